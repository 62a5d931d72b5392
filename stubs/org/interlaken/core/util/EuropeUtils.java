// Stand-in for the interlaken core library's region helper: EU/EEA countries, the UK and Switzerland.
package org.interlaken.core.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class EuropeUtils {
    private static final Set<String> CODES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO", "GB", "UK", "CH"));

    public static boolean isEuropeanCountry(String countryCode) {
        return countryCode != null && CODES.contains(countryCode.trim().toUpperCase(Locale.US));
    }
}
