/*
 * Callbacks for one download's lifecycle, each handed the TextView showing that download's state;
 * DownloadProgressListener triggers onProgress and onFinishDownload.
 */
package com.renretec.download;

import android.widget.TextView;

public interface DownloadListener {

    void onStartDownload(TextView textView);

    void onProgress(long currentLength, long totalLength, TextView textView);

    void onFinishDownload(String filePath, TextView textView);

    void onFail(String errorInfo, TextView textView);

    void onPauseDownload(TextView textView);

    void onCancelDownload(TextView textView);
}
