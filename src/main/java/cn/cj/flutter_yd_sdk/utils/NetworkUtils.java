/*
 * Static wrapper whose one method hands the connectivity check to the speech SDK's NetworkUtil and
 * keeps no state.
 */
package cn.cj.flutter_yd_sdk.utils;

import android.content.Context;

import cj.youdao.ydasr.common.NetworkUtil;

public class NetworkUtils {
    /**
     * Whether the active network is connected; the speech SDK's own check.
     */
    public static boolean isNetworkConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }
}
