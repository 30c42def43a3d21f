// Stand-in for the device's media database (MediaProvider, authority "media"), which Robolectric
// does not have. Its files table is an SQLite table that is brought up to date with the real files
// under the shadow external storage before every query; the callers' selection, arguments, sort
// order and limit are run against it as SQL, as the device does.
package com.sydelor.standin.media;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Register in a test with {@link #register()}. Answers content://media/VOLUME/file,
 * .../images/media, .../video/media, .../audio/media (each optionally with /ID); insert takes
 * _data. Hidden files and Android/data, Android/obb are not indexed, nor are directories.
 */
public class StandInMediaProvider extends ContentProvider {

    public static final String AUTHORITY = "media";

    private static final String[] COLUMNS = {"_id", "_data", "_display_name", "title", "mime_type",
            "media_type", "_size", "date_added", "date_modified", "width", "height", "orientation",
            "duration", "bucket_id", "bucket_display_name", "relative_path", "volume_name"};

    private SQLiteDatabase db;

    public static StandInMediaProvider register() {
        return Robolectric.setupContentProvider(StandInMediaProvider.class, AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, mime_type TEXT, media_type INTEGER, _size INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER,"
                + " orientation INTEGER, duration INTEGER, bucket_id INTEGER, bucket_display_name TEXT,"
                + " relative_path TEXT, volume_name TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        if (args == null) {
            return query(uri, projection, null, null, null, null, null);
        }
        String limit = args.getString(ContentResolver.QUERY_ARG_SQL_LIMIT);
        Integer count = null;
        Integer offset = null;
        if (limit != null) {
            // "N", "N offset M" or "M, N"
            String[] parts = limit.trim().toLowerCase(Locale.ROOT).split("\\s*(offset|,)\\s*");
            boolean comma = limit.contains(",");
            count = Integer.parseInt(parts[comma ? 1 : 0].trim());
            offset = parts.length > 1 ? Integer.parseInt(parts[comma ? 0 : 1].trim()) : null;
        } else if (args.containsKey(ContentResolver.QUERY_ARG_LIMIT)) {
            count = args.getInt(ContentResolver.QUERY_ARG_LIMIT);
            offset = args.containsKey(ContentResolver.QUERY_ARG_OFFSET) ? args.getInt(ContentResolver.QUERY_ARG_OFFSET) : null;
        }
        return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
                args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS),
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), count, offset);
    }

    private synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                      String sortOrder, Integer limit, Integer offset) {
        scan();
        List<String> args = new ArrayList<>();
        StringBuilder where = new StringBuilder();
        if (selection != null && !selection.trim().isEmpty()) {
            where.append('(').append(selection).append(')');
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        restrict(uri, where, args);
        StringBuilder sql = new StringBuilder("SELECT ")
                .append(projection == null ? "*" : String.join(", ", projection)).append(" FROM files");
        if (where.length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (sortOrder != null && !sortOrder.trim().isEmpty()) {
            sql.append(" ORDER BY ").append(sortOrder);
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            args.add(String.valueOf(limit));
            if (offset != null) {
                sql.append(" OFFSET ?");
                args.add(String.valueOf(offset));
            }
        }
        // copied out, so that the caller's thread reads a finished result
        try (Cursor c = db.rawQuery(sql.toString(), args.toArray(new String[0]))) {
            MatrixCursor out = new MatrixCursor(c.getColumnNames(), c.getCount());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER: row[i] = c.getLong(i); break;
                        case Cursor.FIELD_TYPE_FLOAT: row[i] = c.getDouble(i); break;
                        case Cursor.FIELD_TYPE_STRING: row[i] = c.getString(i); break;
                        case Cursor.FIELD_TYPE_BLOB: row[i] = c.getBlob(i); break;
                        default: row[i] = null;
                    }
                }
                out.addRow(row);
            }
            return out;
        }
    }

    /** The table part of the uri (images, video, audio) and its /ID, as conditions with arguments. */
    private static void restrict(Uri uri, StringBuilder where, List<String> args) {
        List<String> seg = uri.getPathSegments();
        if (seg.size() < 2) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // The volume segment is never checked, so internal, external and external_primary all read
        // the one table built from external storage, unlike the device's MediaProvider, which
        // keeps volumes apart.
        int type = mediaTypeOfTable(seg.get(1));
        int idAt = type == 0 ? 2 : 3;
        if (type > 0) {
            and(where).append("media_type=?");
            args.add(String.valueOf(type));
        }
        if (seg.size() > idAt) {
            and(where).append("_id=?");
            args.add(seg.get(idAt));
        }
    }

    private static int mediaTypeOfTable(String table) {
        switch (table) {
            case "file": return 0;
            case "images": return 1;
            case "audio": return 2;
            case "video": return 3;
            default: throw new IllegalArgumentException("Unknown table: " + table);
        }
    }

    private static StringBuilder and(StringBuilder where) {
        return where.length() > 0 ? where.append(" AND ") : where;
    }

    /** Adds new files, refreshes changed ones and drops rows whose file is gone. */
    private void scan() {
        List<String> gone = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT _data FROM files", null)) {
            while (c.moveToNext()) {
                if (!new File(c.getString(0)).isFile()) {
                    gone.add(c.getString(0));
                }
            }
        }
        for (String path : gone) {
            db.delete("files", "_data=?", new String[]{path});
        }
        File root = Environment.getExternalStorageDirectory();
        if (root != null) {
            walk(root, root);
        }
    }

    private void walk(File root, File dir) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File f : list) {
            // Only dot-names are skipped; the device's scanner also leaves out folders holding a
            // .nomedia file, which this walk still indexes.
            if (f.getName().startsWith(".")) {
                continue;
            }
            if (f.isDirectory()) {
                String rel = relative(root, f);
                if (!rel.equalsIgnoreCase("Android/data/") && !rel.equalsIgnoreCase("Android/obb/")) {
                    walk(root, f);
                }
            } else {
                index(root, f);
            }
        }
    }

    private void index(File root, File f) {
        String path = f.getAbsolutePath();
        long modified = f.lastModified() / 1000;
        try (Cursor c = db.rawQuery("SELECT date_modified, _size FROM files WHERE _data=?", new String[]{path})) {
            if (c.moveToFirst() && c.getLong(0) == modified && c.getLong(1) == f.length()) {
                return;
            }
        }
        ContentValues v = describe(root, f);
        if (db.update("files", v, "_data=?", new String[]{path}) == 0) {
            v.put("date_added", System.currentTimeMillis() / 1000);
            db.insert("files", null, v);
        }
    }

    private static ContentValues describe(File root, File f) {
        ContentValues v = new ContentValues();
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        int mediaType = mediaType(mime);
        File parent = f.getParentFile();
        v.put("_data", f.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", dot < 0 ? name : name.substring(0, dot));
        v.put("mime_type", mime);
        v.put("media_type", mediaType);
        v.put("_size", f.length());
        v.put("date_modified", f.lastModified() / 1000);
        v.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
        v.put("bucket_display_name", parent.getName());
        v.put("relative_path", relative(root, parent));
        v.put("volume_name", "external_primary");
        // Duration is always 0 here, even for audio and video, whereas the device fills it from
        // the file's metadata.
        v.put("duration", 0);
        int width = 0;
        int height = 0;
        int orientation = 0;
        // Width, height and orientation are filled only for images; the device's provider also
        // records width and height for video.
        if (mediaType == 1) {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), o);
            width = Math.max(o.outWidth, 0);
            height = Math.max(o.outHeight, 0);
            if ("image/jpeg".equals(mime)) {
                orientation = jpegOrientation(f);
            }
        }
        v.put("width", width);
        v.put("height", height);
        v.put("orientation", orientation);
        return v;
    }

    private static int jpegOrientation(File f) {
        try {
            switch (new ExifInterface(f.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /** MEDIA_TYPE_IMAGE 1, AUDIO 2, VIDEO 3, DOCUMENT 6 (API 30+), else NONE 0. */
    private static int mediaType(String mime) {
        if (mime == null) {
            return 0;
        }
        if (mime.startsWith("image/")) return 1;
        if (mime.startsWith("audio/")) return 2;
        if (mime.startsWith("video/")) return 3;
        if (mime.startsWith("text/") || mime.equals("application/pdf") || mime.equals("application/rtf")
                || mime.equals("application/msword") || mime.startsWith("application/vnd.ms-")
                || mime.startsWith("application/vnd.openxmlformats-officedocument.")
                || mime.startsWith("application/vnd.oasis.opendocument.")) {
            return android.os.Build.VERSION.SDK_INT >= 30 ? 6 : 0;
        }
        return 0;
    }

    private static String relative(File root, File dir) {
        String r = root.getAbsolutePath();
        String d = dir.getAbsolutePath();
        if (!d.startsWith(r)) {
            return d + "/";
        }
        String rel = d.substring(r.length());
        if (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        return rel.isEmpty() ? "" : rel + "/";
    }

    /** Adds a row for the file named in _data (the camera writes it afterwards); returns its uri. */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String path = values == null ? null : values.getAsString("_data");
        // Inserting without _data throws, while the device's MediaProvider on Android 10 and later
        // accepts _display_name and relative_path alone and picks the file path itself.
        if (path == null) {
            throw new IllegalArgumentException("insert without _data is not supported by the stand-in");
        }
        File f = new File(path);
        ContentValues v = describe(Environment.getExternalStorageDirectory(), f);
        v.putAll(values);
        v.put("date_added", System.currentTimeMillis() / 1000);
        long id = db.insertWithOnConflict("files", null, v, SQLiteDatabase.CONFLICT_REPLACE);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        List<String> seg = uri.getPathSegments();
        int idAt = seg.size() > 1 && mediaTypeOfTable(seg.get(1)) > 0 ? 3 : 2;
        if (seg.size() <= idAt) {
            return "vnd.android.cursor.dir/" + (seg.size() > 1 ? seg.get(1) : "file");
        }
        try (Cursor c = query(uri, new String[]{"mime_type"}, null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Always throws, whereas the device's MediaProvider deletes the matching rows together
        // with their files.
        throw new UnsupportedOperationException("delete is not used by the app");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always throws, whereas the device's MediaProvider updates the matching rows.
        throw new UnsupportedOperationException("update is not used by the app");
    }
}
