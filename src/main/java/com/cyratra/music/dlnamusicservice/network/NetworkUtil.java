/*
 * Reads the active network from ConnectivityManager: whether one is connected, and whether it is
 * ethernet (1) or Wi-Fi (2); any other network, or none, gives 0.
 */
package com.cyratra.music.dlnamusicservice.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_ETHERNET = 1;
    public static final int NETWORK_WIFI = 2;

    /**
     * Returns null both when the system gives no ConnectivityManager and when no network is
     * active, so callers treat the two cases alike.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // True only for an active network that reports itself connected; a network that is still
        // connecting gives false.
        return info != null && info.isConnected();
    }

    /**
     * Returns a type code, not a boolean: an active network that is not yet connected gives
     * NETWORK_NONE, just as having no network does.
     */
    public static int isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Only ethernet and Wi-Fi map to their own codes; mobile and every other type fall to
        // NETWORK_NONE, so a caller cannot tell them apart from having no network.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return NETWORK_WIFI;
            default:
                return NETWORK_NONE;
        }
    }
}
