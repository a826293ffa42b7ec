/*
 * Bundles the five collaborators a download would need, all final and set in the constructor. No
 * method uses them, so they are reached only through the public fields.
 */
package unnamed;

import android.app.Activity;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * The image downloader of the login page: its cache, its thread pool and the folder and file name
 * it saves to (only created so far).
 */
public class ImageDownloader {
    public final ImageCache imageCache;
    public final ThreadPoolExecutor executor;
    public final Activity activity;
    public final String folderName;
    public final String fileName;

    /**
     * Nothing is checked, so null arguments and any folder or file name are stored exactly as
     * given.
     */
    public ImageDownloader(ImageCache imageCache, ThreadPoolExecutor executor, Activity activity, String folderName, String fileName) {
        this.imageCache = imageCache;
        this.executor = executor;
        this.activity = activity;
        this.folderName = folderName;
        this.fileName = fileName;
    }
}
