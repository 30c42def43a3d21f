/*
 * Bridges java.io.File paths and Android Uris in both directions. getUriFromFile turns a local
 * file into a Uri that another app may open, using the authority from getAuthority on Android 7
 * and later. getFilePathByUri goes the other way: it prefers a path it can read directly and
 * otherwise copies the stream into cache/received, using queryColumn to look up provider columns
 * and copy to move the bytes. copyFile hands path-to-path copies to the utilcode FileUtils.
 */
package com.sydelor.btprint.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers: content Uris for sharing (FileProvider) and real paths for received Uris.
 */
public class FileUtil {

    /** Authority of the FileProvider declared in the manifest. */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }

    public static Uri getUriFromFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, getAuthority(context), file);
        }
        return Uri.fromFile(file);
    }

    /**
     * A readable path for the Uri: the file itself for file:// and for content Uris that still carry
     * a _data column, else a copy of the stream in the cache folder.
     */
    public static String getFilePathByUri(Context context, Uri uri, String type) throws IOException {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri with no scheme is read as a plain path, so a Uri parsed from "/sdcard/a.pdf" gives
        // "/sdcard/a.pdf" back.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        // Any other scheme, such as http, gives null, so callers must handle a missing path.
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        // Some media providers still expose the real path in _data. It is used only if this
        // process can read that file, because a listed path may not be openable under scoped
        // storage.
        String data = queryColumn(context, uri, MediaStore.MediaColumns.DATA);
        if (!TextUtils.isEmpty(data) && new File(data).canRead()) {
            return data;
        }
        // Picks the name for the copy. The provider's display name is used as given. Without one,
        // the last path segment is used, or the current time in milliseconds, and an extension
        // from the MIME type is appended. For example, segment "1234" with type application/pdf
        // becomes "1234.pdf".
        String name = queryColumn(context, uri, OpenableColumns.DISPLAY_NAME);
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
            if (TextUtils.isEmpty(name)) {
                name = String.valueOf(System.currentTimeMillis());
            }
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (ext != null && !name.endsWith("." + ext)) {
                name = name + "." + ext;
            }
        }
        // Keeps only the last path part, so a name like "a/b.pdf" still lands directly in the
        // received folder as "b.pdf".
        name = new File(name).getName();
        File dir = new File(context.getCacheDir(), "received");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A cached file of the same name is overwritten, so two received documents with one name
        // share a single copy.
        File target = new File(dir, name);
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(target)) {
            if (in == null) {
                return null;
            }
            copy(in, out);
        }
        return target.getAbsolutePath();
    }

    /**
     * Reads one column from the first row of a query on the Uri. It gives null when the cursor is
     * null or empty, when the column is absent, or when the provider throws, so callers treat null
     * as "not available".
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(column);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // providers without that column
        }
        return null;
    }

    /** Copies a file; the target's folders are made. false when the source is missing or on error. */
    public static boolean copyFile(String srcPath, String destPath) {
        return FileUtils.copy(srcPath, destPath);
    }

    /**
     * Streams in 8 KB chunks until read returns -1. Closing both streams is left to the caller's
     * try-with-resources.
     */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        out.flush();
    }
}
