/*
 * Static generic helper: orDefault returns its first argument unless that is null, so
 * orDefault(null, 5) is 5 and orDefault(3, 5) is 3.
 */
package cn.cj.flutter_yd_sdk.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Values {
    /**
     * The value, or the default when it is null (an optional field that Dart left out).
     */
    @NonNull
    public static <T> T orDefault(@Nullable T value, @NonNull T defaultValue) {
        return value == null ? defaultValue : value;
    }
}
