/*
 * Reads the active network from the connectivity service and reduces it to one of three codes.
 */
package com.jallenix.cloudmaster.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前网络：-1 无网络，0 非 WiFi，1 WiFi
 */
public class NetworkUtils {

    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also counts as none.
        if (info == null || !info.isConnected()) {
            return -1;
        }
        // Anything other than Wi-Fi, such as mobile data, gives 0.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
    }

    public static int getNetworkState(Context context) {
        return getNetworkType(context);
    }
}
