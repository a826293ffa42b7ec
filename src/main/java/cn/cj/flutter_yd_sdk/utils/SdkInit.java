/*
 * Static helper for one-time setup that forwards the app key straight to ASRRecognizer.init
 * without checking it.
 */
package cn.cj.flutter_yd_sdk.utils;

import android.content.Context;

import com.youdao.voicerecognize.online.ASRRecognizer;

public class SdkInit {
    /**
     * Gives the app key to the online recognizer, which answers no request without one.
     */
    public static void init(Context context, String appKey) {
        ASRRecognizer.init(appKey);
    }
}
