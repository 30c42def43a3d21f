// Stand-in device (test side): the phone's camera app, answering MediaStore.ACTION_IMAGE_CAPTURE under
// Robolectric, together with the media store's part of saving the photo.
package com.sydelor.standin.camera;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * {@link #install()} puts a camera app on the phone (it answers the capture intent) and lets the app
 * use the camera; {@link #shoot} takes the picture a screen asked for with startActivityForResult:
 * the scene goes as a JPEG to the request's EXTRA_OUTPUT (a file: URI, or a content: URI of a
 * media-store row whose _data column names the file) and RESULT_OK goes back to the screen.
 */
public final class StandInCamera {
    public static final ComponentName CAMERA = new ComponentName("com.sydelor.standin.camera",
            "com.sydelor.standin.camera.CaptureActivity");

    private StandInCamera() {
    }

    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(CAMERA);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(CAMERA, filter);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Answers the capture request activity started last; returns the file written. */
    public static File shoot(Activity activity, Bitmap scene) throws IOException {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        if (request == null || !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.intent.getAction())) {
            throw new IllegalStateException("no capture request from " + activity);
        }
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) throw new IllegalStateException("capture request without EXTRA_OUTPUT");
        File file = fileOf(activity.getContentResolver(), output);
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            scene.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
        return file;
    }

    /** The file behind a file: URI, or the _data of the media row inserted as content://.../n. */
    private static File fileOf(ContentResolver resolver, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return new File(uri.getPath());
        // A content: URI is resolved only through a row the app itself inserted with _data, as
        // Robolectric recorded it; a real camera app writes through the URI with the content
        // resolver, so output URIs without such a row fail here.
        String table = uri.toString().substring(0, uri.toString().lastIndexOf('/'));
        ShadowContentResolver shadow = shadowOf(resolver);
        List<ShadowContentResolver.InsertStatement> inserts = shadow.getInsertStatements();
        for (int i = inserts.size() - 1; i >= 0; i--) {
            ContentValues values = inserts.get(i).getContentValues();
            if (table.equals(inserts.get(i).getUri().toString()) && values != null
                    && values.getAsString(MediaStore.MediaColumns.DATA) != null) {
                return new File(values.getAsString(MediaStore.MediaColumns.DATA));
            }
        }
        throw new IllegalStateException("no media row for " + uri);
    }
}
