/*
 * Returns the SIM-based MCC country code by passing the InterlakenCore context to MccUtils.
 */
package com.sylatec.library;

import org.interlaken.core.InterlakenCore;
import org.interlaken.core.util.MccUtils;

public class SylatecUtils {

    /**
     * 获取sim卡国家代码
     *
     * @return sim卡代码
     */
    public static String getMccCountryCode() {
        return MccUtils.getMccCountryCode(InterlakenCore.getContext());
    }

}
