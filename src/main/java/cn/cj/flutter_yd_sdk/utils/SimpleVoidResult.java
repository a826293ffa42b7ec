/*
 * Logs how a Messages call from Android to Dart ended, tagged with the name given at construction.
 * Successes are logged at debug level only when Constants.LOG_ENABLE is set; failures are always
 * logged at error level with the Throwable's stack trace.
 */
package cn.cj.flutter_yd_sdk.utils;

import android.util.Log;

import androidx.annotation.NonNull;

import cn.cj.flutter_yd_sdk.Constants;
import cn.cj.flutter_yd_sdk.Messages;

/**
 * The answer of Dart to a call made on it, logged under the name of that call.
 */
public class SimpleVoidResult implements Messages.VoidResult {
    private final String name;

    public SimpleVoidResult(String name) {
        this.name = name;
    }

    @Override
    public void success() {
        if (Constants.LOG_ENABLE) {
            Log.d(Constants.LOG_TAG_RV, name + " delivered");
        }
    }

    @Override
    public void error(@NonNull Throwable error) {
        Log.e(Constants.LOG_TAG_RV, name + " failed: " + error.getMessage(), error);
    }
}
