/*
 * Feeds raw byte counts from a download into its DownloadInfo, then reports them to a
 * DownloadListener on the Android main thread. progress updates the stored lengths on the calling
 * thread, then posts one RxJava callback that reports either completion or progress, depending on
 * the done flag and the info's state.
 */
package com.renretec.download;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;

public class DownloadProgressListener {


    private DownloadListener listener;
    private DownloadInfo info;

    public DownloadProgressListener(DownloadInfo info, DownloadListener listener) {
        this.info = info;
        this.listener = listener;
    }

    public void progress(long currentLength, long totalLength, boolean done) {
        // A stored length larger than the reported total means the reported counts cover only the
        // rest of a resumed file. The difference is therefore added: with 1000 stored, total 400
        // and current 100, the read length becomes 700.
        if (info.getContentLength() > totalLength) {
            currentLength += info.getContentLength() - totalLength;
        } else {
            info.setContentLength(totalLength);
        }
        info.setReadLength(currentLength);
        Observable.just(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) {
                        // done wins over the state. onFinishDownload runs before the state is set
                        // to FINISH, and progress is reported only while the state is DOWNLOADING.
                        if (done) {

                            listener.onFinishDownload(info.getSavePath() + File.separator + info.getFileName(), info.getStateTextView());
                            info.setState(DownState.FINISH);
                        } else if (info.getState() == DownState.DOWNLOADING) {
                            if (info.getContentLength() > 0) {
                                listener.onProgress(info.getReadLength(), info.getContentLength(), info.getStateTextView());
                            } else {
                                // A total length of zero or below is reported as -1.
                                listener.onProgress(info.getReadLength(), -1, info.getStateTextView());
                            }
                        }
                    }
                });
    }

}
