// Stand-in for the app's firmware server (test class path): a folder with one sub-folder of
// firmware images (.bin) per printer model; the version is read from the file name ("..._V1.4.6.bin").
package com.sydelor.standin.server;

import java.io.File;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class FirmwareStore {

    /** The newest image of a model. */
    static final class Image {
        final String model;
        final File file;
        final int[] version;

        Image(String model, File file, int[] version) {
            this.model = model;
            this.file = file;
            this.version = version;
        }

        /** File name without ".bin": the app saves the download as "<softwareName>.bin". */
        String softwareName() {
            String name = file.getName();
            return name.substring(0, name.length() - 4);
        }

        /** The version as the app sends it: digits without dots ("1.4.6" -> 146). */
        long versionNumber() {
            StringBuilder sb = new StringBuilder();
            for (int part : version) {
                sb.append(part);
            }
            return Long.parseLong(sb.toString());
        }
    }

    private static final Pattern VERSION = Pattern.compile("[Vv](\\d+(?:\\.\\d+)*)");

    private final File root;

    FirmwareStore(File root) {
        this.root = root;
    }

    /**
     * The model folder for a device name: the one with the same name, or else the longest folder
     * name the device name starts with ("TP800R03-1A2B" -> "TP800R03"). Null when none fits.
     */
    File modelDir(String deviceName) {
        if (deviceName == null || deviceName.trim().isEmpty()) {
            return null;
        }
        String device = deviceName.trim().toUpperCase(Locale.ROOT);
        File[] dirs = root.listFiles(File::isDirectory);
        File best = null;
        if (dirs != null) {
            for (File dir : dirs) {
                String model = dir.getName().toUpperCase(Locale.ROOT);
                if (device.startsWith(model) && (best == null || model.length() > best.getName().length())) {
                    best = dir;
                }
            }
        }
        return best;
    }

    /** The image with the highest version in a model folder, null when it has none. */
    Image newest(File modelDir) {
        File[] files = modelDir.listFiles((dir, name) -> name.toLowerCase(Locale.ROOT).endsWith(".bin"));
        Image best = null;
        if (files != null) {
            for (File f : files) {
                int[] version = version(f.getName().substring(0, f.getName().length() - 4));
                if (version != null && (best == null || compare(version, best.version) > 0)) {
                    best = new Image(modelDir.getName(), f, version);
                }
            }
        }
        return best;
    }

    /** A file of a model folder by name; null for anything else. */
    File file(String model, String name) {
        File dir = new File(root, model);
        File file = new File(dir, name);
        if (!name.equals(file.getName()) || !model.equals(dir.getName()) || !file.isFile()
                || !dir.getParentFile().equals(root)) {
            return null;
        }
        return file;
    }

    /** The last "V<digits>[.<digits>...]" of a name, null when there is none. */
    static int[] version(String name) {
        Matcher m = VERSION.matcher(name);
        String found = null;
        while (m.find()) {
            found = m.group(1);
        }
        if (found == null) {
            return null;
        }
        String[] parts = found.split("\\.");
        int[] version = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                version[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return version;
    }

    static int compare(int[] a, int[] b) {
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? a[i] : 0;
            int y = i < b.length ? b[i] : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
