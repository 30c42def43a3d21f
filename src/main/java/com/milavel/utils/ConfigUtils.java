/*
 * Loads a properties file under the app root once, on the first lookup, through a double-checked
 * lock on a volatile flag, then serves typed lookups from it. Every getter goes through getString,
 * which prints each key and value to standard output.
 */
package com.milavel.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class ConfigUtils {

    private static final Properties properties = new Properties();
    /**
     * Reading this path initialises Constant, which calls BTPrinterManager.getInstance().
     */
    public static final String CONFIG_FILE_PATH = Constant.APP_ROOT_DIR + "/application_v2.0.5.prop";
    private static volatile boolean initialized = false;

    private static void init() {
        if (!initialized) {
            synchronized (ConfigUtils.class) {
                if (!initialized) {
                    doInit();
                    // Set even when loading failed, so a missing or unreadable file leaves the
                    // properties empty for the rest of the process.
                    initialized = true;
                }
            }
        }
    }

    private static void doInit() {
        FileInputStream inputStream = null;

        try {
            inputStream = new FileInputStream(CONFIG_FILE_PATH);
            properties.load(inputStream);
            System.out.println("=====conf: " + properties.toString());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getString(String key) {
        if (!initialized) {
            init();
        }

        // Missing keys yield null; getInt and getLong then throw NumberFormatException, getDouble
        // throws NullPointerException and getBoolean returns false.
        String r = properties.getProperty(key);
        System.out.println("key: " + key + ", value: " + r);
        return r;
    }

    public static int getInt(String key) {
        String s = getString(key);
        return Integer.parseInt(s);
    }

    public static long getLong(String key) {
        String s = getString(key);
        return Long.parseLong(s);
    }

    public static double getDouble(String key) {
        String s = getString(key);
        return Double.parseDouble(s);
    }

    public static boolean getBoolean(String key) {
        String s = getString(key);
        return Boolean.parseBoolean(s);
    }
}
