// Stand-in for com.tencent.mmkv.MMKV (MMKV, served only with native code): a key-value store kept in
// the properties file <files dir>/mmkv/mmkv.default; every encode writes the file, so values outlive
// the process. initialize(Context) must run before defaultMMKV().
package com.tencent.mmkv;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class MMKV {
    private static File rootDir;
    private static MMKV defaultInstance;

    private final File file;
    private final Properties values = new Properties();

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /** Sets up the store's folder; returns its path. */
    public static synchronized String initialize(Context context) {
        rootDir = new File(context.getFilesDir(), "mmkv");
        rootDir.mkdirs();
        defaultInstance = null;
        return rootDir.getAbsolutePath();
    }

    public static synchronized MMKV defaultMMKV() {
        if (rootDir == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        if (defaultInstance == null) {
            defaultInstance = new MMKV(new File(rootDir, "mmkv.default"));
        }
        return defaultInstance;
    }

    /** A null value removes the key. */
    public boolean encode(String key, String value) {
        return put(key, value);
    }

    public boolean encode(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean encode(String key, float value) {
        return put(key, String.valueOf(value));
    }

    public String decodeString(String key) {
        return decodeString(key, null);
    }

    public synchronized String decodeString(String key, String defaultValue) {
        return values.getProperty(key, defaultValue);
    }

    public synchronized boolean decodeBool(String key, boolean defaultValue) {
        String value = values.getProperty(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    public synchronized int decodeInt(String key, int defaultValue) {
        try {
            String value = values.getProperty(key);
            return value == null ? defaultValue : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public synchronized float decodeFloat(String key, float defaultValue) {
        try {
            String value = values.getProperty(key);
            return value == null ? defaultValue : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Rewrites the whole properties file on every call, where MMKV appends to a memory-mapped
     * file. When the write fails, it returns false, yet the change stays in memory for later
     * decodes in this process.
     */
    private synchronized boolean put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, value);
        }
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, null);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
