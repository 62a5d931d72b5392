/*
 * Validates currency codes against java.util.Currency's known ISO 4217 codes.
 */
package com.sylatec.library.util;

import android.text.TextUtils;

import java.util.Currency;

public class CurrencyTypeCheckUtils {

    /**
     * True for a known ISO 4217 currency code such as "USD"; false for null, empty and unknown codes.
     */
    public static boolean isValidCurrencyType(String currencyType) {
        if (TextUtils.isEmpty(currencyType)) {
            return false;
        }
        try {
            // Currency.getInstance throws IllegalArgumentException for an unknown code, and the
            // match is case-sensitive, so "usd" is rejected.
            return Currency.getInstance(currencyType) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
