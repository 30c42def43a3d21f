package com.renretec.download;

import android.widget.TextView;

/**
 * One download: source url, target folder and file name, lengths so far and state. The state
 * TextView is handed to every listener call (null when the caller shows none).
 */
public class DownloadInfo {

    private final String url;
    private final String savePath;
    private final String fileName;
    private TextView stateTextView;
    private long contentLength;
    private long readLength;
    private DownState state = DownState.START;

    public DownloadInfo(String url, String savePath, String fileName) {
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getFileName() {
        return fileName;
    }

    public TextView getStateTextView() {
        return stateTextView;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public DownState getState() {
        return state;
    }

    public void setState(DownState state) {
        this.state = state;
    }
}
