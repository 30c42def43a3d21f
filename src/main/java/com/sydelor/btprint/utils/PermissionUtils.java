/*
 * Helps a screen decide, after a runtime permission is denied, whether asking again is pointless
 * and the user must go to the app's settings page instead. isPermissionPermanentlyDenied detects
 * that state. openAppSettings opens the page and tags its return with REQUEST_CODE_APP_SETTINGS,
 * so onActivityResult can tell that return apart and check the permission again.
 */
package com.sydelor.btprint.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission helpers of the device manager: a denial with "don't ask again" and the way
 * out to the app's settings page (its result comes back as request 1002).
 */
public class PermissionUtils {

    public static final int REQUEST_CODE_APP_SETTINGS = 1002;

    /**
     * True when the permission is not granted and the system no longer shows the request dialog
     * for it (denied with "don't ask again"). Meant to be called from onRequestPermissionsResult.
     */
    public static boolean isPermissionPermanentlyDenied(Activity activity, String permission) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // shouldShowRequestPermissionRationale is also false before the permission has ever been
        // requested. Calling this before the first request would therefore report a fresh
        // permission as permanently denied.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Opens this app's details page in the system settings.
     */
    public static void openAppSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
    }
}
