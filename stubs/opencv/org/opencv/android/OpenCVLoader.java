// Stand-in for org.opencv.android.OpenCVLoader (OpenCV 3.x Android loader; the served OpenCV AARs
// hold only native code that cannot load on a JVM). The app calls no OpenCV function beyond this
// loader, so there is nothing to load: initDebug() reports the library as present (the app then
// takes its "bundled OpenCV" path) and initAsync() reports SUCCESS to the callback on the main thread.
package org.opencv.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class OpenCVLoader {
    public static final String OPENCV_VERSION_3_0_0 = "3.0.0";

    public static boolean initDebug() {
        Log.d("OpenCVLoader", "OpenCV stand-in: no native library needed");
        return true;
    }

    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onManagerConnected(LoaderCallbackInterface.SUCCESS));
        return true;
    }
}
