/*
 * Static helpers for sizing the login page. Screen sizes and dp/px conversions read the given
 * context's display metrics, but createDrawable uses the system metrics. Text sizes are set in sp
 * or dp units, and withFontScale returns a derived context whose sp sizes scale by the chosen
 * factor.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.TextView;

/** Screen sizes, dp / px conversion, text sizes and plain drawables. */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int pxToDp(Context context, float px) {
        // Adding 0.5 before the int cast rounds to nearest for positive values: 100 px at density
        // 2.75 gives 36.36 + 0.5, which truncates to 36.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        // Example: 44 dp at density 3 gives 132 + 0.5, which truncates to 132, and negative input
        // rounds toward zero instead.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** A button background of the given colour with rounded corners (22 dp, half the button height). */
    public static Drawable createDrawable(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // Resources.getSystem() ignores any context, so the radius follows the system display
        // density rather than a context's own override.
        drawable.setCornerRadius(22 * Resources.getSystem().getDisplayMetrics().density);
        return drawable;
    }

    public static Drawable createColorDrawable(int color) {
        return new ColorDrawable(color);
    }

    public static void setTextSizeSp(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static void setTextSizeDp(TextView textView, float size) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    /** The context with the given font scale, so that sp sizes follow it. */
    public static Context withFontScale(Context context, float fontScale) {
        // The configuration is copied first, so the context's own configuration is left unchanged
        // and only the returned context gets the new fontScale.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.fontScale = fontScale;
        return context.createConfigurationContext(configuration);
    }
}
