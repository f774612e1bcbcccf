package com.peldevik.sdk.core.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peldevik.sdk.utils.ResUtil;

/**
 * Checks connectivity through the system ConnectivityManager and turns a missing or unconnected
 * active network into a localized hint, looked up by resource name.
 */
public class NetworkUtil {

    /**
     * @return 有网络时为null, 否则为网络不可用的提示
     */
    public static String getFailHint(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and that case is treated
        // the same as a network that is not connected.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return null;
        }
        return context.getString(ResUtil.getStringId(context, "cmge_pay_pay_network_fail"));
    }
}
