/*
 * Turns an image reference sent from Dart into a Drawable. It tries a file on disk first and then
 * a drawable resource of the app's own package.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.io.File;

/** Images named by the Dart side. */
public class DrawableUtils {

    /**
     * A path of an image file, else the name of a drawable bundled with the app; null when it is
     * neither.
     */
    public static Drawable loadDrawable(Context context, String pathOrName) {
        if (TextUtils.isEmpty(pathOrName)) {
            return null;
        }
        // A readable file path wins over a resource of the same name, and Drawable.createFromPath
        // can still give null for a file it cannot decode.
        if (new File(pathOrName).isFile()) {
            return Drawable.createFromPath(pathOrName);
        }
        int id = context.getResources().getIdentifier(pathOrName, "drawable", context.getPackageName());
        // getIdentifier answers 0 when no drawable has that name, so 0 maps to null before any
        // resource lookup can fail.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
