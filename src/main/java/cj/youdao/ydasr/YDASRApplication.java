/*
 * Keeps SDK-wide static state: the application context, the app key and a shared HttpHelper, all
 * set up by init. Each init call reuses any existing instance and helper, then calls getHosts on
 * the helper.
 */
package cj.youdao.ydasr;

import android.content.Context;

import java.io.UnsupportedEncodingException;

public class YDASRApplication {
    static YDASRApplication application;
    static Context          mContext;
    static String mAppKey;
    static HttpHelper       httpHelper;


    private YDASRApplication(Context context, String appKey) {
        // Keeps the application context rather than the one passed in.
        mContext = context.getApplicationContext();
        mAppKey = appKey;
    }

    public static Context getApplicationContext() {
        return mContext;
    }

    private static void getAvailableHost(Context context, String appKey) throws UnsupportedEncodingException {
        if (application == null || mContext == null)
            application = new YDASRApplication(context, appKey);
        // A helper from an earlier call is reused, so a later call's appKey does not reach it.
        if (httpHelper == null)
            httpHelper = new HttpHelper(context, appKey);
        httpHelper.getHosts();
    }

    public String getAppKey() {
        return mAppKey;
    }

    public static void init(Context context, String appKey) throws UnsupportedEncodingException {
        getAvailableHost(context, appKey);
    }

}
