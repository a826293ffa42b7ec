// Stand-in for MMKV (com.tencent:mmkv), the key-value store: the registry serves it, but its
// native library does not load on the JVM. Only the members that the project calls.
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * One store per id, kept as a properties file in the root folder that initialize sets
 * (files/mmkv): each read loads the file, each write saves it whole.
 */
public class MMKV {
    private static String rootDir;
    private final String mmapID;

    private MMKV(String mmapID) {
        this.mmapID = mmapID;
    }

    /** Sets the root folder under the context's files folder and returns it. */
    public static synchronized String initialize(Context context) {
        File root = new File(context.getFilesDir(), "mmkv");
        root.mkdirs();
        rootDir = root.getAbsolutePath();
        return rootDir;
    }

    /** The root folder, null until initialize has run. */
    public static synchronized String getRootDir() {
        return rootDir;
    }

    public static synchronized MMKV mmkvWithID(String mmapID) {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return new MMKV(mmapID);
    }

    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public String decodeString(String key, String defaultValue) {
        return load().getProperty(key, defaultValue);
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        String value = load().getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    private File file() {
        return new File(getRootDir(), mmapID);
    }

    /**
     * Every read loads the whole file and every write rewrites it, unlike MMKV, which keeps its
     * store memory-mapped between calls.
     */
    private Properties load() {
        Properties values = new Properties();
        synchronized (MMKV.class) {
            if (file().exists()) {
                try (InputStream in = new FileInputStream(file())) {
                    values.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return values;
    }

    private boolean put(String key, String value) {
        synchronized (MMKV.class) {
            Properties values = load();
            values.setProperty(key, value);
            try (OutputStream out = new FileOutputStream(file())) {
                values.store(out, null);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
