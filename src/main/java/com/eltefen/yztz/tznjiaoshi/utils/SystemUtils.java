/*
 * Reads phone identifiers from TelephonyManager: the device ID and, only when a SIM is ready, its
 * serial number.
 */
package com.eltefen.yztz.tznjiaoshi.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class SystemUtils {
    /**
     * 得到设备的ID
     *
     * @param mContext
     * @return
     */
    public static synchronized String getDeviceId(Context mContext) {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telephonyManager.getDeviceId();


        return deviceId;
    }

    public static synchronized String getSimString(Context mContext) {
        TelephonyManager tManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            return tManager.getSimSerialNumber();
        } else {
            // Any SIM state other than READY returns the literal text "false" rather than null, so
            // callers must check for that string.
            return "false";
        }
    }
}
