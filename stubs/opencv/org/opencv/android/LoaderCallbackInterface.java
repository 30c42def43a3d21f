// Stand-in for org.opencv.android.LoaderCallbackInterface (OpenCV 3.x Android loader; served OpenCV
// versions no longer have it and carry native code only).
package org.opencv.android;

/**
 * No onPackageInstall, unlike OpenCV's.
 */
public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
