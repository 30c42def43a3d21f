// Stands in for es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl (PdfViewPager,
// a modified build not served): an HTTP GET with HttpURLConnection on its own thread, written to
// a file; the callbacks run through the given Handler.
package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each download() starts a fresh thread and clears the cancel flag. A non-2xx status, a folder
 * that cannot be made or any exception deletes the file and reports onFailure, or onCancel once
 * cancelled. Progress goes out each time at least 64 KiB more has arrived, with total -1 when the
 * length is unknown, and a final update comes just before onSuccess.
 */
public class DownloadFileUrlConnectionImpl implements DownloadFile {
    private static final int TIMEOUT_MS = 15000;
    private static final int PROGRESS_STEP = 64 * 1024;

    private final Context context;
    private final Handler handler;
    private final Listener listener;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public DownloadFileUrlConnectionImpl(Context context, Handler handler, Listener listener) {
        this.context = context;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destinationPath) {
        cancelled = false;
        new Thread(() -> run(url, destinationPath), "DownloadFile").start();
    }

    private void run(String url, String destinationPath) {
        File destination = new File(destinationPath);
        try {
            File parent = destination.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("Cannot create " + parent);
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            connection = conn;
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final int total = conn.getContentLength();
            int done = 0;
            int reported = 0;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (done - reported >= PROGRESS_STEP) {
                        reported = done;
                        final int progress = done;
                        handler.post(() -> listener.onProgressUpdate(progress, total));
                    }
                }
            } finally {
                conn.disconnect();
            }
            if (cancelled) {
                destination.delete();
                handler.post(listener::onCancel);
                return;
            }
            final int size = done;
            handler.post(() -> {
                listener.onProgressUpdate(size, total);
                listener.onSuccess(url, destinationPath);
            });
        } catch (final Exception e) {
            destination.delete();
            if (cancelled) {
                handler.post(listener::onCancel);
            } else {
                handler.post(() -> listener.onFailure(e));
            }
        }
    }

    /** Stops a running download; its partial file is removed and the listener gets onCancel. */
    public void cancelDownloadFileTask() {
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            new Thread(conn::disconnect).start();
        }
    }
}
