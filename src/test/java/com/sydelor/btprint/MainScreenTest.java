/*
 * Builds an external storage tree of documents and pictures, registers a media provider, connects
 * a printer, then walks MainJXActivity's four tabs in a fixed order. document and picture write
 * files under root, and picture also fixes modified times so the picture order is known in
 * advance. names, paths and fragment read state from the views, while tap and pull drive them;
 * pump advances the main looper in 20 ms slices until a condition holds. The steps depend on each
 * other: first the all-files explainer, then the request-101 result, then the rebuilt pdf page
 * with refresh and side bar, and last the word, excel and picture tabs.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.ui.fragment.ExcelFileListFragment;
import com.sydelor.btprint.ui.fragment.PdfFileListFragment;
import com.sydelor.btprint.ui.fragment.PictureListFragment;
import com.sydelor.btprint.ui.fragment.WordFileListFragment;
import com.sydelor.standin.media.StandInMediaProvider;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * The pdf / word / excel tabs list the device's files of their type by name, A-Z side bar,
 * pull to refresh, empty state, after the all-files explainer and request 101.
 * The pictures tab lists the gallery, at most 9 picked, confirm opens the picture preview
 * with the paths; confirm with none picked gets the toast.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Set once the external directory is registered; document and picture write beneath it, so
     * they must not run before that.
     */
    private File root;

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void documentsAndPictures() throws Exception {
        TestSupport.agreed();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // all-files access as on a fresh install: not granted
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        // the primary volume, read by Environment.isExternalStorageManager()
        root = ShadowEnvironment.addExternalDir("emulated/0");
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        StandInMediaProvider.register();
        shadowOf(app).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sub-folders, a Chinese name, a leading digit and an upper-case extension; the expected
        // list orders Latin names A-Z ignoring case, places 中文.pdf among them after the s/t names,
        // and puts 2024.pdf last.
        String[] pdfs = {"romeo.pdf", "Download/alpha.pdf", "echo.pdf", "Documents/sub/中文.pdf", "2024.pdf",
                "Bravo.PDF", "charlie.pdf", "delta.pdf", "foxtrot.pdf", "golf.pdf", "hotel.pdf", "india.pdf",
                "juliet.pdf", "lima.pdf", "mike.pdf", "november.pdf", "oscar.pdf", "papa.pdf", "quebec.pdf",
                "sierra.pdf"};
        for (String p : pdfs) document(p);
        // notes.txt must not appear in the word tab, and none of these files suit the excel tab,
        // which therefore stays empty.
        for (String p : new String[]{"report.docx", "Download/agenda.doc", "会议.docx", "notes.txt"}) document(p);
        // A zero-byte pdf, absent from every expected list, so empty files must be left out.
        Files.createFile(new File(root, "empty.pdf").toPath());
        List<String> pictures = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // Even i go to DCIM/Camera as png, odd i to Pictures as jpg; i also sets the modified
            // time, so p9 is the newest of the ten.
            pictures.add(picture(i % 2 == 0 ? "DCIM/Camera/p" + i + ".png" : "Pictures/p" + i + ".jpg", i));
        }
        // The gif gets the newest time of all (i=20) yet must not appear in the grid.
        picture("anim.gif", 20);

        StandInPrinter.attach();
        // Connected through the printer SDK's instance before the screen is built; pump waits up
        // to 5 s for isConnected.
        BTPrinterManager.getInstance().connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        pump(() -> BTPrinterManager.getInstance().isConnected(), 5000);

        // no all-files access yet: the explainer, then the settings page for request 101
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        pump(() -> ShadowDialog.getLatestDialog() != null, 2000);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.manager_storage_tip),
                ((TextView) tip.findViewById(R.id.tv_privacy_tips)).getText().toString());
        // the pdf page meanwhile offers its storage permission button (first visit)
        View allow = fragment(main, PdfFileListFragment.class).getView().findViewById(R.id.bt_status_error_click);
        // The permission button is already on the pdf page while the explainer is open.
        assertTrue(allow != null && allow.isShown());
        tip.findViewById(R.id.tv_agree).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        assertEquals(101, settings.requestCode);
        TestSupport.mountStorage();
        // The result is delivered only after TestSupport.mountStorage has run.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Runs what the result handling posted, so the pages are rebuilt before the pdf fragment
        // is looked up again.
        shadowOf(Looper.getMainLooper()).idle();

        // access granted: the pages are built again and the pdf page scans
        PdfFileListFragment pdf = fragment(main, PdfFileListFragment.class);
        List<String> expected = new ArrayList<>(Arrays.asList("alpha.pdf", "Bravo.PDF", "charlie.pdf", "delta.pdf",
                "echo.pdf", "foxtrot.pdf", "golf.pdf", "hotel.pdf", "india.pdf", "juliet.pdf", "lima.pdf",
                "mike.pdf", "november.pdf", "oscar.pdf", "papa.pdf", "quebec.pdf", "romeo.pdf", "sierra.pdf",
                "中文.pdf", "2024.pdf"));
        // The scan runs off the main looper, so the list is polled rather than checked once.
        pump(() -> names(pdf).equals(expected), 5000);
        assertEquals(View.VISIBLE, pdf.getView().findViewById(R.id.sideBarLayout).getVisibility());

        // pull to refresh finds a new file
        document("kilo.pdf");
        pull(pdf.getView().findViewById(R.id.refreshLayout));
        // kilo sorts between juliet and lima, so it goes in at lima's old index, 10.
        expected.add(expected.indexOf("lima.pdf"), "kilo.pdf");
        pump(() -> names(pdf).equals(expected), 5000);
        // a renamed file, as many files as before: the list shows the new name
        Files.move(new File(root, "kilo.pdf").toPath(), new File(root, "tango.pdf").toPath());
        pull(pdf.getView().findViewById(R.id.refreshLayout));
        expected.remove("kilo.pdf");
        // The renamed file sorts after sierra and before the Chinese name.
        expected.add(expected.indexOf("中文.pdf"), "tango.pdf");
        pump(() -> names(pdf).equals(expected), 5000);

        // the side bar's M brings the first name under M into view, from the top of the list
        LinearLayoutManager rows = (LinearLayoutManager) ((RecyclerView) pdf.getView().findViewById(R.id.recyclerView)).getLayoutManager();
        ViewGroup sideBar = pdf.getView().findViewById(R.id.sideBarLayout);
        // The list starts at its top, so the side-bar jump is measured from position 0.
        assertEquals(0, rows.findFirstVisibleItemPosition());
        // mike.pdf starts off screen, otherwise the jump could not be seen.
        assertTrue(rows.findLastVisibleItemPosition() < expected.indexOf("mike.pdf"));
        // Counting A as child 0, child 12 of the side bar is M.
        sideBar.getChildAt(12).performClick();
        // The list must have moved off the top and mike.pdf must now be on screen.
        pump(() -> rows.findFirstVisibleItemPosition() > 0 && rows.findFirstVisibleItemPosition() <= expected.indexOf("mike.pdf")
                && rows.findLastVisibleItemPosition() >= expected.indexOf("mike.pdf"), 2000);

        // word tab
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tabs by index: 0 pdf, 1 word, 2 excel, 3 pictures.
        tabs.getTabAt(1).view.performClick();
        WordFileListFragment word = fragment(main, WordFileListFragment.class);
        // 会议.docx sits between agenda and report, matching how the pdf list places 中文.pdf among
        // the Latin names.
        pump(() -> names(word).equals(Arrays.asList("agenda.doc", "会议.docx", "report.docx")), 5000);

        // excel tab: nothing of its type, the empty page
        tabs.getTabAt(2).view.performClick();
        ExcelFileListFragment excel = fragment(main, ExcelFileListFragment.class);
        pump(() -> {
            // The empty view may not exist yet, so both null and hidden keep the loop waiting.
            View empty = excel.getView().findViewById(R.id.stub_status_empty_text);
            return empty != null && empty.isShown();
        }, 5000);

        // pictures tab: newest first after the camera header, no gif
        tabs.getTabAt(3).view.performClick();
        // Confirm lives in the activity's toolbar, not in the fragment.
        View confirm = main.findViewById(R.id.toolbar).findViewById(R.id.tv_confirm);
        assertEquals(View.VISIBLE, confirm.getVisibility());
        PictureListFragment pics = fragment(main, PictureListFragment.class);
        // picture returned paths in ascending i, i.e. oldest first; reversing gives the grid's
        // newest-first order.
        List<String> newestFirst = new ArrayList<>(pictures);
        Collections.reverse(newestFirst);
        pump(() -> paths(pics).equals(newestFirst), 5000);
        RecyclerView grid = pics.getView().findViewById(R.id.recyclerView);

        confirm.performClick();
        // Confirm with nothing picked only toasts and starts nothing.
        assertEquals(main.getString(R.string.three_tip_pick_up_pic), ShadowToast.getTextOfLatestToast());

        TextView count = pics.getView().findViewById(R.id.iv_right);
        // Positions 1 to 10 are the ten pictures, 0 being the camera header; the tenth tap goes
        // past the cap of 9, which shows the toast and leaves the count at 9/9.
        for (int i = 1; i <= 10; i++) tap(grid, i);
        assertEquals(main.getString(R.string.three_tip_capacity_9), ShadowToast.getTextOfLatestToast());
        assertEquals("（9/9）", count.getText().toString());
        // Tapping 3 to 9 again deselects seven of the nine, leaving positions 1 and 2, the two
        // newest.
        for (int i = 3; i <= 9; i++) tap(grid, i);
        assertEquals("（2/9）", count.getText().toString());

        confirm.performClick();
        pump(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 3000);
        Intent preview = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PrintPicturePreview3rActivity.class.getName(), preview.getComponent().getClassName());
        // Picked paths are joined with a comma in grid order.
        assertEquals(newestFirst.get(0) + "," + newestFirst.get(1), preview.getStringExtra("file_path"));
    }

    /**
     * Every file gets a short text starting with a PDF header whatever its extension; the test
     * checks only names, types and order.
     */
    private void document(String path) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), ("%PDF-1.4 " + path).getBytes(StandardCharsets.UTF_8));
    }

    /** A noise picture, modified i minutes after the first. */
    private String picture(String path, int i) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(i);
        // Random seeded with i makes each picture distinct yet the same on every run.
        for (int y = 0; y < 48; y++) for (int x = 0; x < 64; x++) image.setRGB(x, y, random.nextInt());
        String ext = path.substring(path.lastIndexOf('.') + 1);
        // ImageIO's writer for .jpg files is named "jpeg"; the other extensions are used as writer
        // names directly.
        ImageIO.write(image, ext.equals("jpg") ? "jpeg" : ext, f);
        // The modified time is a fixed base plus i minutes, e.g. i=3 adds 180,000 ms.
        f.setLastModified(1_700_000_000_000L + i * 60_000L);
        return f.getAbsolutePath();
    }

    private static <T extends Fragment> T fragment(MainJXActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Instances without a view are skipped, so only a fragment that currently shows its
            // page is returned.
            if (type.isInstance(f) && f.getView() != null) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The names the fragment's list shows, none while a status page covers it. */
    private static List<String> names(Fragment f) {
        List<String> names = new ArrayList<>();
        RecyclerView list = f.getView().findViewById(R.id.recyclerView);
        if (list == null) return names;
        for (Object o : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((FileInfoBean) o).getFileName());
        }
        return names;
    }

    /** The grid's picture paths, after its camera header. */
    private static List<String> paths(Fragment f) {
        List<String> paths = new ArrayList<>();
        RecyclerView grid = f.getView().findViewById(R.id.recyclerView);
        if (grid == null) return paths;
        List<?> data = ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData();
        // Index 0 is skipped: it is the camera header, not a picture.
        for (int i = 1; i < data.size(); i++) paths.add(String.valueOf(((FileInfoBean) data.get(i)).getObject()));
        // Anything but the header first yields an empty list, so pump keeps waiting until the
        // header is in place.
        return data.isEmpty() || !((FileInfoBean) data.get(0)).isPicHead() ? new ArrayList<>() : paths;
    }

    private static void tap(RecyclerView grid, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the row is
        // scrolled into view first.
        grid.scrollToPosition(position);
        pump(() -> grid.findViewHolderForAdapterPosition(position) != null, 2000);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        // A single 20 ms looper slice lets the click's toast and count update land before the next
        // tap.
        pump(() -> true, 20);
    }

    /** Drags the list down by 400 px and lets go. */
    private static void pull(View layout) throws InterruptedException {
        // All four events share the down time t and are 20 ms apart.
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        // The first move (60 px) starts the drag; the second takes it to 400 px below the
        // touch-down point.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, 80, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x, 420, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, 420, 0));
    }

    /** Runs the main looper (frames included) until cond holds, for at most ms of real time. */
    private static void pump(BooleanSupplier cond, long ms) throws InterruptedException {
        // The deadline is wall-clock time: each round advances the looper 20 ms and sleeps 10 ms,
        // so work on other threads also gets real time.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
        // One last check after the deadline, so a condition met on the final round still passes.
        assertTrue("condition not reached in " + ms + " ms", cond.getAsBoolean());
    }
}
