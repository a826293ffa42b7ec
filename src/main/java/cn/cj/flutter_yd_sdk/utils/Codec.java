/*
 * Static helper that turns byte arrays into Base64 text through android.util.Base64 and keeps no
 * state.
 */
package cn.cj.flutter_yd_sdk.utils;

import android.util.Base64;

public class Codec {
    /**
     * Base64 of the bytes, on one line (no line breaks), as the recognizer takes its audio.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
