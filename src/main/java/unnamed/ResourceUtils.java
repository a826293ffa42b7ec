/*
 * Static wrappers that resolve resource ids through ContextCompat or the Context. An id that does
 * not exist makes the underlying call throw Resources.NotFoundException.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

/** The plug-in's bundled resources. */
public class ResourceUtils {

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static String getString(Context context, int id) {
        return context.getString(id);
    }
}
