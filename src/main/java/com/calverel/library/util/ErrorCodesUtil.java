/*
 * Picks the language of an error-code description from the country that CalverelApi reports. "CN"
 * gets the default description, while "HK", "TW" or "MO" get the Hk variant.
 */
package com.calverel.library.util;

import com.calverel.library.CalverelApi;
import com.calverel.library.enums.CalverelErrorCodesEnum;

public class ErrorCodesUtil {

    public static String getAmbaErrorMsg(int errorCode) {
        String errorMsg;
        String country = CalverelApi.getInstance().getCountry();
        // Calling equalsIgnoreCase on the literal keeps a null country safe. Null, or any other
        // code, falls through to the English description.
        if ("CN".equalsIgnoreCase(country)) {
            errorMsg = CalverelErrorCodesEnum.getDescriptionByType(errorCode);
        } else if ("HK".equalsIgnoreCase(country) || "TW".equalsIgnoreCase(country) || "MO".equalsIgnoreCase(country)) {
            errorMsg = CalverelErrorCodesEnum.getDescriptionHkByType(errorCode);
        } else {
            errorMsg = CalverelErrorCodesEnum.getDescriptionEnByType(errorCode);
        }
        return errorMsg;
    }
}
