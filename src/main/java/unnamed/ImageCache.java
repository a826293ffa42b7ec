/*
 * Keeps the Application it is given and nothing more, since no method stores or reads images.
 */
package unnamed;

import android.app.Application;

/** The image cache of the login page, kept with the application (only created so far). */
public class ImageCache {
    public final Application application;

    public ImageCache(Application application) {
        this.application = application;
    }
}
