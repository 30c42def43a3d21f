/*
 * Drives the file picker from the main screen's menu through a fake storage layout and checks what
 * it lists and what it opens. The test registers two storage volumes with the shadow
 * StorageManager and builds a folder of mixed files under the primary one. It then opens the
 * picker and steps through volume, folder and file rows, checking the intents the picker starts
 * and building each started screen to see it render. The helpers read rows through laid-out view
 * holders, so the picker is built visible, and every tap idles the main looper before the next
 * check.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.threer.ui.activity.FilePicker3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Menu -> import -> FilePicker3rActivity: the storage volumes, then folders and the files it
 * takes (sorted, hidden and other types left out); a PDF opens PdfViewActivity, a picture the
 * picture preview; ".." goes up one folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilePickerTest {

    @Test
    public void browseFoldersAndOpenFiles() throws Exception {
        // These TestSupport steps run before any activity is built, so the main screen starts in
        // the state they set.
        TestSupport.agreed();
        TestSupport.mountStorage();
        Context app = RuntimeEnvironment.getApplication();
        // Both storage permissions are granted up front, so the picker can list folders without a
        // runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File root = Environment.getExternalStorageDirectory();
        // The removable volume needs a folder that really exists, so one is made beside the app's
        // cache folder inside the app data area.
        File card = new File(app.getCacheDir().getParentFile(), "card");
        card.mkdirs();
        StorageManager storage = app.getSystemService(StorageManager.class);
        // The primary emulated volume is registered first and the card second, and the first
        // screen is expected to list them in that same order.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", root, "Internal",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "Card",
                Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());

        // The tree is built to test the filter: "Sub" and the two supported files must show, while
        // notes.txt (another type) and .hidden.pdf (a leading dot) must not.
        File docs = new File(root, "Docs");
        new File(docs, "Sub").mkdirs();
        File pdf = new File(docs, "report.pdf");
        writePdf(pdf);
        File png = new File(docs, "photo.png");
        // A solid 60x40 PNG written at quality 100 gives the picture preview a real image to
        // decode.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(docs, "notes.txt").createNewFile();
        new File(docs, ".hidden.pdf").createNewFile();

        // Building the main activity can start other screens by itself, so they are drained here;
        // the next started intent is then the one the import item opens.
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }
        main.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.import_file_tv).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(FilePicker3rActivity.class.getName(), open.getComponent().getClassName());
        // visible() attaches and lays out the window, so findViewHolderForAdapterPosition returns
        // holders; rows that are not laid out have none.
        FilePicker3rActivity picker = Robolectric.buildActivity(FilePicker3rActivity.class, open).setup().visible().get();
        RecyclerView list = picker.findViewById(R.id.recyclerView);

        // the volumes: name and path
        String internal = app.getString(R.string.internal_storage);
        String sd = app.getString(R.string.sd_storage);
        awaitRows(list, Arrays.asList(internal, sd));
        // On the volume screen the second text of a row carries the volume's path, so the card row
        // shows the folder made above.
        assertEquals(card.getPath(), text(list, 1, R.id.file_time_tv));

        // Tapping the internal volume lists its root, with a ".." row added at position 0.
        tap(list, 0);
        awaitRows(list, Arrays.asList("..", "Docs"));
        // "Docs" is at position 1 because ".." comes first; every folder listing keeps that row on
        // top.
        tap(list, 1);
        // Folders come before files and names are in order, so after ".." and "Sub" the rows read
        // photo.png then report.pdf.
        awaitRows(list, Arrays.asList("..", "Sub", "photo.png", "report.pdf"));
        assertEquals(docs.getPath(), ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());

        // the PDF opens the PDF preview, which shows its page
        tap(list, 3);
        // A PDF row starts PdfViewActivity with a plain start, not one for a result.
        Intent pdfIntent = shadowOf(picker).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), pdfIntent.getComponent().getClassName());
        assertEquals(pdf.getAbsolutePath(), pdfIntent.getStringExtra("File_Path_Key"));
        // The default passed here is 0, so an extra that was never put fails the check rather than
        // passing by accident.
        assertEquals(-1, pdfIntent.getIntExtra("Pre_Loader_ID", 0));
        PdfViewActivity pdfView = Robolectric.buildActivity(PdfViewActivity.class, pdfIntent).setup().get();
        TextView pageText = pdfView.findViewById(R.id.pageTextView);
        // "1/1" appears once the one-page file from writePdf has been loaded and shown.
        TestSupport.await(() -> "1/1".equals(pageText.getText().toString()), 5000);

        // the picture opens the picture preview (request 1), which shows it
        tap(list, 2);
        ShadowActivity.IntentForResult picIntent = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(PrintPicturePreview3rActivity.class.getName(), picIntent.intent.getComponent().getClassName());
        assertEquals(png.getAbsolutePath(), picIntent.intent.getStringExtra("file_path"));
        assertEquals(1, picIntent.requestCode);
        PrintPicturePreview3rActivity preview = Robolectric.buildActivity(PrintPicturePreview3rActivity.class,
                picIntent.intent).setup().get();
        // The picture screen finds rl_iv after setup, so the wait covers both a missing view and
        // one that is not visible yet.
        TestSupport.await(() -> preview.findViewById(R.id.rl_iv) != null
                && preview.findViewById(R.id.rl_iv).getVisibility() == View.VISIBLE, 5000);

        // ".." goes up to the volume's folder
        tap(list, 0);
        awaitRows(list, Arrays.asList("..", "Docs"));
        assertEquals(root.getPath(), ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * One A4 page with a filled 200x300 pt rectangle is enough for the PDF screen to report one
     * page.
     */
    private static void writePdf(File pdf) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage(PDRectangle.A4);
            doc.addPage(page);
            try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                content.addRect(50, 50, 200, 300);
                content.fill();
            }
            doc.save(pdf);
        }
    }

    /** Waits until the list shows exactly these row names (file_name_tv), in order. */
    private static void awaitRows(RecyclerView list, List<String> names) throws InterruptedException {
        // Each pass advances the main looper clock by 20 ms and sleeps 20 ms of real time so
        // background loading can finish; after 5 s the loop stops.
        long end = System.currentTimeMillis() + 5000;
        while (!rows(list).equals(names) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The final assertion runs whether the wait succeeded or timed out, so a timeout reports
        // the rows actually shown.
        assertEquals(names, rows(list));
    }

    /**
     * A row without a view holder adds null, so a list that is not fully laid out never equals the
     * expected names.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Before the picker sets an adapter the list counts as empty.
        if (list.getAdapter() == null) return names;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            names.add(holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.file_name_tv)).getText().toString());
        }
        return names;
    }

    /**
     * The row must already be laid out; a missing holder throws here.
     */
    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * The holder check fails fast on an off-screen or missing row, and the idle afterwards runs
     * the work the click posted before the caller checks the result.
     */
    private static void tap(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        holder.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
