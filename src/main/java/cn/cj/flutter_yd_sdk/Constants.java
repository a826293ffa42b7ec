/*
 * Holds log settings and the app key, which configYdSdk overwrites at runtime.
 */
package cn.cj.flutter_yd_sdk;

public class Constants {
    public static final boolean LOG_ENABLE = false;
    public static final String LOG_TAG = "YdSdk";
    public static final String LOG_TAG_RV = "YdSdk.RV";

    public static String APP_KEY = "YOUR_APP_KEY";
}
