package com.sydelor.btprint;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.blankj.utilcode.util.ThreadUtils;
import com.renretec.download.DownloadListener;
import com.renretec.download.DownloadManager;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.ConvertEntity;
import com.sydelor.btprint.bean.LowerPcEntity;
import com.sydelor.btprint.network.RetrofitUtils;
import com.sydelor.btprint.task.DownloadPdfTask;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.btprint.utils.NetWorkUtils;
import com.sydelor.standin.server.StandInServer;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The app's network calls against the stand-in server on 127.0.0.1 (base server set through
 * MmkvManager): a Word file converted to PDF by LibreOffice, a damaged one refused, the newest
 * firmware of a model offered and downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConversionServerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private StandInServer server;
    private byte[] newestImage;

    @Before
    public void startServer() throws IOException {
        File firmware = tmp.newFolder("firmware");
        File model = new File(firmware, "TP800R03");
        model.mkdirs();
        // 1.4.10 is the newest, though it sorts before 1.4.6 by name.
        Files.write(new File(model, "TP800R03_V1.4.5.bin").toPath(), new byte[300]);
        Files.write(new File(model, "TP800R03_V1.4.6.bin").toPath(), new byte[400]);
        newestImage = new byte[50_000];
        for (int i = 0; i < newestImage.length; i++) {
            newestImage[i] = (byte) (i * 31);
        }
        Files.write(new File(model, "TP800R03_V1.4.10.bin").toPath(), newestImage);
        server = StandInServer.start(firmware, tmp.newFolder("work"));
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MmkvManager.INSTANCE.setBaseServer(server.baseUrl());
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void wordFileComesBackAsPdf() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertNotEquals("disconnect", NetWorkUtils.getNetworkTypeName(app));

        File docx = tmp.newFile("print me.docx");
        writeDocx(docx, "Hello printer");
        Response<BaseEntity<ConvertEntity>> answer = RetrofitUtils.getServiceApi().uploadFile(upload(docx)).execute();
        assertEquals("200", answer.body().code);
        String url = answer.body().data.getUrl();
        assertTrue(url, url.startsWith(server.baseUrl()));

        // Fetched as ReadPdfFileTask does, with DownloadPdfTask into the cache path.
        File cached = new File(tmp.getRoot(), "files/pdf/cache.pdf");
        AtomicReference<String> saved = new AtomicReference<>();
        AtomicReference<Throwable> error = new AtomicReference<>();
        ThreadUtils.executeByCpu(new DownloadPdfTask(url, app, cached.getPath(), new DownloadPdfTask.IListener() {
            public void onStart() { }
            public void onSuccess(String filePath) { saved.set(filePath); }
            public void onError(Throwable t) { error.set(t); }
            public void onCancel() { }
        }));
        for (int i = 0; i < 500 && saved.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(error.get());
        assertEquals(cached.getPath(), saved.get());
        byte[] bytes = Files.readAllBytes(cached.toPath());
        assertEquals("%PDF-", new String(bytes, 0, 5, StandardCharsets.ISO_8859_1));

        // Damaged Word file: the conversion fails and the answer says so.
        File broken = tmp.newFile("broken.docx");
        Files.write(broken.toPath(), "not a document".getBytes(StandardCharsets.UTF_8));
        BaseEntity<ConvertEntity> refused = RetrofitUtils.getServiceApi().uploadFile(upload(broken)).execute().body();
        assertNotEquals("200", refused.code);
        assertNull(refused.data);

        // Offline: the app's check reads "disconnect".
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("disconnect", NetWorkUtils.getNetworkTypeName(app));
    }

    @Test
    public void firmwareDetailOffersNewestImage() throws Exception {
        LowerPcEntity offer = RetrofitUtils.getServiceApi().getLowerPcDetail("145", "TP800R03").execute().body().data;
        assertEquals("TP800R03_V1.4.10", offer.getSoftwareName());
        assertTrue(offer.getUpdate());
        LowerPcEntity current = RetrofitUtils.getServiceApi().getLowerPcDetail("1410", "TP800R03").execute().body().data;
        assertFalse(current.getUpdate());
        assertNull(RetrofitUtils.getServiceApi().getLowerPcDetail("145", "UNKNOWN1").execute().body().data);

        // The download the firmware screens start: the listener hears of it once the file is whole.
        File dir = tmp.newFolder("files");
        AtomicReference<String> finished = new AtomicReference<>();
        AtomicReference<String> failed = new AtomicReference<>();
        DownloadManager.getInstance().download(RuntimeEnvironment.getApplication(), offer.getUrl(), dir.getPath(),
                offer.getSoftwareName() + ".bin", new DownloadListener() {
                    public void onStartDownload(TextView t) { }
                    public void onProgress(long current, long total, TextView t) { }
                    public void onFinishDownload(String path, TextView t) { finished.set(path); }
                    public void onFail(String error, TextView t) { failed.set(error); }
                    public void onPauseDownload(TextView t) { }
                    public void onCancelDownload(TextView t) { }
                });
        for (int i = 0; i < 500 && finished.get() == null && failed.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(failed.get());
        assertNotNull(finished.get());
        assertArrayEquals(newestImage, Files.readAllBytes(new File(finished.get()).toPath()));
    }

    /** The request body ReadPdfFileTask builds: part "file", name URL-encoded. */
    private static MultipartBody upload(File file) throws IOException {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return new MultipartBody.Builder()
                .addFormDataPart("file", URLEncoder.encode(file.getName(), "UTF-8"), requestFile)
                .build();
    }

    /** A minimal Word document: content types, package relation, one paragraph. */
    private static void writeDocx(File file, String text) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "[Content_Types].xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/>"
                    + "</Types>");
            put(zip, "_rels/.rels", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/>"
                    + "</Relationships>");
            put(zip, "word/document.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                    + "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\">"
                    + "<w:body><w:p><w:r><w:t>" + text + "</w:t></w:r></w:p></w:body></w:document>");
        }
    }

    private static void put(ZipOutputStream zip, String name, String content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
