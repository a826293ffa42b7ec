/*
 * Saves one chosen host string in a private preferences file and reads it back.
 */
package cj.youdao.ydasr.asrengine.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferencesUtils {
    private static String YD_DB       = "YD_DB";
    private static String YD_HOST_KEY = "YD_HOST";

    public static String getFasterHost(Context context) {
        SharedPreferences sp = context.getSharedPreferences(YD_DB, Context.MODE_PRIVATE);
        // Returns an empty string when nothing has been saved yet.
        return sp.getString(YD_HOST_KEY, "");
    }

    public static void saveFasterHost(Context context, String fastHost) {
        // Null or empty hosts are ignored, so any earlier saved value is kept. apply writes to
        // disk asynchronously.
        if (TextUtils.isEmpty(fastHost)) return;
        SharedPreferences.Editor editor = context.getSharedPreferences(YD_DB, Context.MODE_PRIVATE).edit();
        editor.putString(YD_HOST_KEY, fastHost);
        editor.apply();
    }
}
