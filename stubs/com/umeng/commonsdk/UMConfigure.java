// Stand-in for the analytics SDK (com.umeng.commonsdk, not served by any registry here): it
// collects nothing and sends nothing; it logs its set-up and looks up the device's OAID.
package com.umeng.commonsdk;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.umeng.commonsdk.listener.OnGetOaidListener;

public class UMConfigure {
    private static final String TAG = "UMConfigure";
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appkey, String channel) {
        Log.i(TAG, "preInit appkey " + appkey + ", channel " + channel);
    }

    /**
     * Context and push secret go unused here, while the SDK's init keeps them for its reporting
     * and push set-up.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i(TAG, "init appkey " + appkey + ", channel " + channel + ", device type " + deviceType);
    }

    /**
     * Looks the OAID up on a thread of its own and hands it to the listener there: the device's
     * id (its ANDROID_ID), or an empty string where the device has none.
     */
    public static void getOaid(Context context, OnGetOaidListener listener) {
        new Thread(() -> {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            listener.onGetOaid(id == null ? "" : id);
        }, "umeng-oaid").start();
    }
}
