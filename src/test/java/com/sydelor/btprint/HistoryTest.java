/*
 * Checks the print history screen, reached from the main screen's menu, against rows the test
 * writes to the database itself. Five files are recorded through the presenters'
 * writePrintDataToDB, with short sleeps so their times differ. The test then opens the history and
 * reads each tab's list from its fragment's adapter data, and taps, long-presses and clears rows.
 * After each step it checks the database through DBController, the toasts and dialogs shown and
 * the EventBus codes caught by Posted. Later steps rely on earlier ones: old.pdf is removed before
 * the picture tab is used, and the empty-clear case needs the full clear to have run.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewerViewPresenter;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.threer.ui.activity.TabPrintFileHistoryActivity;
import com.sydelor.btprint.threer.ui.fragment.PictureList3rFragment;
import com.sydelor.btprint.ui.fragment.ExcelFileListFragment;
import com.sydelor.btprint.ui.fragment.PdfFileListFragment;
import com.sydelor.btprint.ui.fragment.WordFileListFragment;
import com.sydelor.btprint.ui.presenter.PrintPicturePreviewPresenter;
import com.sydelor.standin.printer.StandInPrinter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Menu -> print history. Rows written as the print screens write them show per type, newest
 * first; a tap opens the preview, a missing file is dropped with the code's toast, a long press
 * deletes a row, clear deletes all and posts event 100.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /** Catches what the app posts on EventBus. */
    public static class Posted {
        /**
         * Codes are kept in the order they arrive; other event types are ignored.
         */
        final List<Integer> codes = new ArrayList<>();

        /**
         * Subscribing to Object makes EventBus deliver every post to this method, and the type
         * check keeps only Event.
         */
        @Subscribe
        public void on(Object event) {
            if (event instanceof Event) codes.add(((Event<?>) event).getCode());
        }
    }

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void historyPerTypeReopenDeleteClear() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        // The printer is saved before the main activity is built, so the main screen finds it and
        // connects on start.
        StandInPrinter printer = TestSupport.savedPrinter(StandInPrinter.DEFAULT_NAME, StandInPrinter.DEFAULT_ADDRESS);

        // printed files, recorded the way the preview screens record a print
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        File oldPdf = file(dir, "old.pdf");
        File newPdf = file(dir, "new.pdf");
        File word = file(dir, "report.docx");
        File excel = file(dir, "sheet.xlsx");
        File picture = file(dir, "photo.png");
        // The PDF presenter records all four document types here, and each tab below must sort
        // them by type.
        PdfViewerViewPresenter documents = new PdfViewerViewPresenter();
        for (File f : Arrays.asList(oldPdf, newPdf, word, excel)) {
            documents.writePrintDataToDB(f, f.getPath());
            // The 5 ms gap gives each row a later time than the one before, so new.pdf is written
            // after old.pdf and comes first in a newest-first list.
            Thread.sleep(5);
        }
        new PrintPicturePreviewPresenter().writePrintDataToDB(picture, picture.getPath());
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        // All five rows, the picture included, are in one table before any screen opens.
        assertEquals(5, db.queryAll().size());

        // main screen (connects the saved printer by itself) -> menu -> history
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected(), 10000);
        // The main screen can open other screens on start, so they are drained; the next started
        // intent is then the history screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }
        main.findViewById(R.id.iv_right).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_history).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(TabPrintFileHistoryActivity.class.getName(), open.getComponent().getClassName());
        TabPrintFileHistoryActivity history = Robolectric.buildActivity(TabPrintFileHistoryActivity.class, open).setup().get();
        TabLayout tabs = history.findViewById(R.id.tab_layout);
        // Tabs 0 to 3 are PDF, Word, Excel and pictures, the order the selections below rely on.
        assertEquals(4, tabs.getTabCount());

        // each tab lists its type, newest first
        RecyclerView pdfList = list(history, PdfFileListFragment.class);
        // The PDF list is looked up once and kept; tapping the other tabs and back reuses the same
        // RecyclerView.
        TestSupport.await(() -> names(pdfList).equals(Arrays.asList("new.pdf", "old.pdf")), 5000);
        tabs.getTabAt(1).select();
        TestSupport.await(() -> names(list(history, WordFileListFragment.class)).equals(Arrays.asList("report.docx")), 5000);
        tabs.getTabAt(2).select();
        TestSupport.await(() -> names(list(history, ExcelFileListFragment.class)).equals(Arrays.asList("sheet.xlsx")), 5000);

        // a tap opens the preview to print again
        tabs.getTabAt(0).select();
        // Waiting for the second holder makes sure both rows are laid out before either is tapped.
        TestSupport.await(() -> pdfList.findViewHolderForAdapterPosition(1) != null, 5000);
        pdfList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent preview = shadowOf(history).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(newPdf.getAbsolutePath(), preview.getStringExtra("File_Path_Key"));

        // a printed file deleted since: the code's toast, the row goes
        assertTrue(oldPdf.delete());
        // Position 1 is old.pdf, whose file was just deleted; the screen must drop the row instead
        // of opening a preview.
        pdfList.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestSupport.await(() -> names(pdfList).equals(Arrays.asList("new.pdf")), 5000);
        assertEquals(history.getString(R.string.three_file_no_longer_exist), ShadowToast.getTextOfLatestToast());
        // The database row is keyed by the path given to writePrintDataToDB, so it is looked up by
        // that path.
        assertNull(db.queryById(oldPdf.getPath()));
        assertNull(shadowOf(history).getNextStartedActivity());

        // picture tab: tap opens the picture preview; a long press deletes the row
        tabs.getTabAt(3).select();
        // The picture fragment's view only appears after its tab is selected, so the list is
        // looked up again until it is not null.
        TestSupport.await(() -> list(history, PictureList3rFragment.class) != null, 2000);
        RecyclerView pictures = list(history, PictureList3rFragment.class);
        TestSupport.await(() -> pictures.findViewHolderForAdapterPosition(0) != null, 5000);
        assertEquals(Arrays.asList("photo.png"), names(pictures));
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        preview = shadowOf(history).getNextStartedActivity();
        assertEquals(PrintPicturePreview3rActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(picture.getAbsolutePath(), preview.getStringExtra("file_path"));
        // the long press is used up by the delete question: no tap follows on release
        assertTrue(pictures.findViewHolderForAdapterPosition(0).itemView.performLongClick());
        yes(ShadowDialog.getLatestDialog());
        // The database delete and the list update are awaited separately, since the test does not
        // rely on their order.
        TestSupport.await(() -> db.queryById(picture.getPath()) == null, 2000);
        TestSupport.await(() -> pictures.getAdapter().getItemCount() == 0, 2000);

        // clear: every row goes, event 100, a done dialog; the lists reload (empty)
        Posted posted = new Posted();
        // The subscriber is registered before clear is tapped so the event posted by the clear is
        // caught.
        EventBus.getDefault().register(posted);
        history.findViewById(R.id.tv_clear_cache).performClick();
        yes(ShadowDialog.getLatestDialog());
        // The rows are gone as soon as the confirm click is handled, while the event is awaited.
        assertEquals(0, db.queryAll().size());
        TestSupport.await(() -> posted.codes.contains(100), 2000);
        assertEquals(history.getString(R.string.three_tip_clear_cache_done),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        tabs.getTabAt(0).select();
        Fragment pdf = fragment(history, PdfFileListFragment.class);
        // The empty-state stub in the PDF fragment shows that the list reloaded from the now empty
        // table.
        TestSupport.await(() -> pdf.getView().findViewById(R.id.stub_status_empty_text) != null, 5000);
        // Unregistering stops this subscriber from catching events posted after this step.
        EventBus.getDefault().unregister(posted);

        // clear with no rows: the code's toast, no dialog
        Dialog before = ShadowAlertDialog.getLatestDialog();
        history.findViewById(R.id.tv_clear_cache).performClick();
        assertEquals(history.getString(R.string.no_print_history), ShadowToast.getTextOfLatestToast());
        assertTrue(before == ShadowAlertDialog.getLatestDialog());
    }

    /**
     * Every file gets content, so it exists with a size above zero before it is recorded.
     */
    private static File file(File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("content of " + name).getBytes());
        }
        return f;
    }

    /**
     * button1 is the dialog's positive button; the idle then runs the work its click posted.
     */
    private static void yes(Dialog dialog) {
        assertNotNull(dialog);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first fragment of that type the activity holds, or null if there is none yet.
     */
    private static Fragment fragment(FragmentActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    /**
     * Returns null while the fragment or its view is missing, which the awaits above treat as not
     * ready yet.
     */
    private static RecyclerView list(FragmentActivity activity, Class<? extends Fragment> type) {
        Fragment f = fragment(activity, type);
        return f == null || f.getView() == null ? null : f.getView().findViewById(R.id.recyclerView);
    }

    /** File names of the rows a list holds. */
    private static List<String> names(RecyclerView list) {
        // Names come from the adapter's data and not from view holders, so rows that are not laid
        // out still count; each row is cast to FileInfoBean holding a File.
        List<String> names = new ArrayList<>();
        if (list == null || list.getAdapter() == null) return names;
        for (Object row : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            names.add(((File) ((FileInfoBean) row).getObject()).getName());
        }
        return names;
    }
}
