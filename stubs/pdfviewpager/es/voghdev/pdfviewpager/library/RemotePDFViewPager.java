// Stands in for es.voghdev.pdfviewpager.library.RemotePDFViewPager (PdfViewPager, a modified build
// not served): a ViewPager whose PDF is kept as <external app data>/files/pdf/<name>. When that file is
// there (and not empty) it is used as it is; otherwise the url (http/https) is downloaded into it,
// or a local file is copied. The outcome goes to the listener on the main thread.
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

public class RemotePDFViewPager extends ViewPager implements DownloadFile.Listener {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final DownloadFile.Listener listener;

    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener, String name) {
        super(context);
        this.listener = listener;
        File destination = new File(pdfFolder(), name);
        if (destination.isFile() && destination.length() > 0) {
            main.post(() -> onSuccess(url, destination.getAbsolutePath()));
        } else if (url.startsWith("http://") || url.startsWith("https://")) {
            new DownloadFileUrlConnectionImpl(context, main, this).download(url, destination.getAbsolutePath());
        } else {
            new Thread(() -> copy(url, destination), "RemotePDFViewPager").start();
        }
    }

    /** <external app data>/files/pdf, the folder the app keeps its PDFs in (its PathUtils path). */
    public static File pdfFolder() {
        return new File(PathUtils.getExternalAppDataPath() + "/files/pdf");
    }

    private void copy(String path, File destination) {
        try {
            File parent = destination.getParentFile();
            if (parent != null) parent.mkdirs();
            try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(destination)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            }
            main.post(() -> onSuccess(path, destination.getAbsolutePath()));
        } catch (Exception e) {
            destination.delete();
            main.post(() -> onFailure(e));
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        listener.onSuccess(url, destinationPath);
    }

    @Override
    public void onFailure(Exception e) {
        listener.onFailure(e);
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        listener.onProgressUpdate(progress, total);
    }

    @Override
    public void onCancel() {
        listener.onCancel();
    }
}
