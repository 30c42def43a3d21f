// Stand-in for org.opencv.android.BaseLoaderCallback (OpenCV 3.x Android loader): the default
// handling of a failed load tells the user and closes the activity.
package org.opencv.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {
    private static final String TAG = "OpenCVLoader";
    protected Context mAppContext;

    public BaseLoaderCallback(Context context) {
        mAppContext = context;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status == SUCCESS) {
            return;
        }
        Log.e(TAG, "OpenCV loading failed, status " + status);
        // The library casts mAppContext to Activity unconditionally; here any other context only
        // logs.
        if (mAppContext instanceof Activity) {
            Activity activity = (Activity) mAppContext;
            new AlertDialog.Builder(activity)
                    .setMessage("OpenCV error: the library could not be loaded (status " + status + ")")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    })
                    .show();
        }
    }
}
