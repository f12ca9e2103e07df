/*
 * Reads app meta-data and a device id. get_prjid and get_imei use the Context that init stores
 * statically, so init must run first; getMateDate takes its context as an argument.
 */
package com.google.extra.platform;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

public class Utils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static String getMateDate(Context context, String name) {
        try {
            // Any meta-data value is turned into text with String.valueOf, so an integer entry 5
            // gives "5". A missing bundle, a missing key or an unknown package name gives null.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String get_prjid() {
        return getMateDate(sContext, "prjid");
    }

    /**
     * Gives "" rather than null when the id is null or the permission is refused.
     */
    public static String get_imei() {
        try {
            String imei = ((TelephonyManager) sContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if (imei != null)
                return imei;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return "";
    }
}
