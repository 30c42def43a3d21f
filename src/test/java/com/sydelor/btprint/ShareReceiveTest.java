/*
 * Builds a Word file with POI and a PNG with a black square on external storage, registers them
 * with StandInMediaProvider and shares each by its media uri. receive() resolves an intent through
 * the package manager to ShareReceiveActivity, runs it until it finishes and returns the screen it
 * started. The Word share must reach PdfViewActivity with the file's path and a preloader
 * delivering a one-page Document, then print a page with text. The picture must reach
 * PrintPicturePreview3rActivity and print a solid black square that keeps its 2:1 shape; the main
 * screen started first supplies the printer connection both prints use.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import com.aspose.words.Document;
import com.billy.android.preloader.PreLoader;
import com.billy.android.preloader.interfaces.DataListener;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.share.ShareReceiveActivity;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.standin.media.StandInMediaProvider;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Files handed to the app by other apps: a Word file shared (SEND) opens the document preview
 * with a preloaded Word reader and prints; a picture opened with the app (VIEW) opens the picture
 * preview and prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareReceiveTest {

    /**
     * Started in the test and stopped in tearDown; null when the test ended before starting it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
        if (server != null) server.stop();
    }

    @Test
    public void sharedWordAndPictureArePrintable() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions so the app can read the files written under external storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TestSupport.wifi();
        server = StandInServer.startForApp();
        // The printer the main screen connects to on start, as the await after its setup requires.
        StandInPrinter printer = TestSupport.savedPrinter(StandInPrinter.DEFAULT_NAME, StandInPrinter.DEFAULT_ADDRESS);
        File docx = new File(Environment.getExternalStorageDirectory(), "Download/letter.docx");
        docx.getParentFile().mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(docx)) {
            XWPFRun run = doc.createParagraph().createRun();
            // 48-point text so the printed page shows more than 1000 black dots.
            run.setFontSize(48);
            run.setText("Shared letter");
            doc.write(out);
        }
        File png = new File(Environment.getExternalStorageDirectory(), "Pictures/square.png");
        png.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // A default Paint draws black, so the square from (50,50) to (250,150) is 200 by 100 on
        // white: the 2:1 ratio checked at the end.
        new Canvas(picture).drawRect(50, 50, 250, 150, new Paint());
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // mediaUri below looks both files up in it by path.
        StandInMediaProvider.register();
        Uri docUri = mediaUri(MediaStore.Files.getContentUri("external"), docx);
        Uri picUri = mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, png);

        // the app is open; another app shares the Word file into it
        Robolectric.buildActivity(MainJXActivity.class).setup();
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected(), 5000);
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                .putExtra(Intent.EXTRA_STREAM, docUri);
        Intent next = receive(send);
        assertEquals(PdfViewActivity.class.getName(), next.getComponent().getClassName());
        // The share screen turns the content uri back into the file's absolute path.
        assertEquals(docx.getAbsolutePath(), next.getStringExtra(PdfViewActivity.File_Path_Key));
        // the Word file is read ahead, locally (Aspose, evaluation mode: no licence in the app)
        AtomicReference<Document> preloaded = new AtomicReference<>();
        // listenData returns true only when a preloader with that id exists; the Document it
        // delivers is kept for the page count.
        assertTrue(PreLoader.listenData(next.getIntExtra(PdfViewActivity.Pre_Loader_ID_key, -1), (DataListener<Document>) preloaded::set));
        TestSupport.await(() -> preloaded.get() != null, 30000);
        assertEquals(1, preloaded.get().getPageCount());
        PdfViewActivity word = Robolectric.buildActivity(PdfViewActivity.class, next).setup().get();
        TextView pageText = word.findViewById(R.id.pageTextView);
        // Up to two minutes for the page to render and the counter to read 1/1.
        TestSupport.await(() -> "1/1".equals(pageText.getText().toString()), 120000);
        word.findViewById(R.id.print_linearlayout).performClick();
        TestSupport.await(() -> printer.pages().size() >= 1, 30000);
        // The first printed page carries the large text: more than 1000 black dots.
        assertTrue(printer.pages().get(0).blackCount() > 1000);

        // a gallery opens the picture with the app
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(picUri, "image/png");
        next = receive(view);
        assertEquals(PrintPicturePreview3rActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(png.getAbsolutePath(), next.getStringExtra("file_path"));
        // a photo shared under an upper-case name opens the same preview
        File photo = new File(png.getParentFile(), "IMG_0001.JPG");
        // The PNG bytes copied under an upper-case JPG name and shared as image/jpeg must reach
        // the same preview with their own path.
        Files.copy(png.toPath(), photo.toPath());
        Intent photoNext = receive(new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                .putExtra(Intent.EXTRA_STREAM, mediaUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo)));
        assertEquals(PrintPicturePreview3rActivity.class.getName(), photoNext.getComponent().getClassName());
        assertEquals(photo.getAbsolutePath(), photoNext.getStringExtra("file_path"));
        // The preview built is the one for square.png, not the copied photo.
        PrintPicturePreview3rActivity preview = Robolectric.buildActivity(PrintPicturePreview3rActivity.class, next).setup().get();
        TestSupport.await(() -> preview.findViewById(R.id.iv) != null && preview.findViewById(R.id.iv).getVisibility() == android.view.View.VISIBLE, 10000);
        preview.findViewById(R.id.print_linearlayout).performClick();
        TestSupport.await(() -> printer.pages().size() >= 2, 30000);
        // the picture's black square, solid and in its proportions (2:1, or 1:2 turned to the page)
        Page page = printer.pages().get(1);
        // The bounds start inverted so the first black dot sets them; the loop then finds the
        // smallest box around all black dots.
        int left = page.width(), top = page.height(), right = -1, bottom = -1;
        for (int y = 0; y < page.height(); y++) {
            for (int x = 0; x < page.width(); x++) {
                if (page.isBlack(x, y)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int w = right - left + 1;
        int h = bottom - top + 1;
        // 200 by 100 gives 2.0 either way round, since the larger side is divided by the smaller,
        // with 0.05 allowed for scaling.
        assertEquals(2.0, Math.max(w, h) / (double) Math.min(w, h), 0.05);
        // More than 98 percent of the box is black, so the square printed solid.
        assertTrue(page.blackCount() > 0.98 * w * h);
    }

    /** The media database's uri of file, as a gallery or file app shares it. */
    private static Uri mediaUri(Uri table, File file) {
        // Finds the row whose _data column is the file's absolute path and appends its _id to the
        // table uri; moveToFirst fails the test when no row matches.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(table, new String[]{"_id"},
                "_data=?", new String[]{file.getAbsolutePath()}, null)) {
            assertTrue(c.moveToFirst());
            return ContentUris.withAppendedId(table, c.getLong(0));
        }
    }

    /** Hands intent to the app as the system does (resolved through the manifest); the screen it opens. */
    private static Intent receive(Intent intent) throws InterruptedException {
        // Exactly one activity must answer the intent, and it must be ShareReceiveActivity, as the
        // manifest routes it.
        List<ResolveInfo> targets = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        assertEquals(1, targets.size());
        assertEquals(ShareReceiveActivity.class.getName(), targets.get(0).activityInfo.name);
        // Sets the resolved component on the intent, as the system does when delivering it.
        intent.setClassName(RuntimeEnvironment.getApplication(), targets.get(0).activityInfo.name);
        Activity share = Robolectric.buildActivity(ShareReceiveActivity.class, intent).setup().get();
        // The share screen finishes once it has started the next screen, which is returned.
        TestSupport.await(share::isFinishing, 2000);
        return shadowOf(share).getNextStartedActivity();
    }
}
