package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.mismatch;
import static com.sydelor.btprint.TestSupport.picture;
import static com.sydelor.btprint.TestSupport.pump;
import static com.sydelor.btprint.TestSupport.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.threer.ui.dialog.PrintCancelConfirmDialog;
import com.sydelor.btprint.threer.ui.dialog.PrintPDFFinish3rDialog;
import com.sydelor.btprint.threer.ui.dialog.PrintPictureStatus3rDialog;
import com.sydelor.btprint.threer.ui.popup.BaseDialog;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Two pictures opened in the picture preview as the picture list opens it, 2 copies set in the
 * print settings, print: the printer gets the 4 pages drawn from the pictures, the status dialog
 * shows the pages and the end, the history holds both pictures; with no printer, print opens the
 * device manager. Cancel stops a job.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintPicturesTest {

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void twoPicturesTwoCopies() throws Exception {
        StandInPrinter printer = StandInPrinter.attach();
        BTPrinterManager.getInstance().connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        pump(() -> BTPrinterManager.getInstance().isConnected(), 5000);

        Bitmap first = picture(true);
        Bitmap second = picture(false);
        // The preview takes a single comma-joined path string; the history check later splits it
        // back apart.
        String paths = save(first, "first.png") + "," + save(second, "second.png");
        PrintPicturePreview3rActivity preview = open(paths);
        RecyclerView list = preview.findViewById(R.id.recyclerView);
        // The list turns visible once the pictures are loaded.
        pump(() -> list.getVisibility() == View.VISIBLE, 10000);
        // Two items, one per path in the joined string.
        assertEquals(2, list.getAdapter().getItemCount());

        // settings: style tab, 2 copies, print
        preview.findViewById(R.id.set_linearlayout).performClick();
        // The settings dialog is a BaseDialog fragment, which find() skips until its dialog is
        // made.
        pump(() -> find(preview, BaseDialog.class) != null, 3000);
        View settings = find(preview, BaseDialog.class).requireView();
        ((ViewPager) settings.findViewById(R.id.view_pager)).setCurrentItem(1);
        pump(() -> settings.findViewById(R.id.ed_print_copies) != null, 3000);
        ((EditText) settings.findViewById(R.id.ed_print_copies)).setText("2");
        settings.findViewById(R.id.rl_print).performClick();

        // Keeps every distinct status text seen while polling, in the order seen, so texts that
        // show only for a moment are still caught.
        Set<String> shown = new LinkedHashSet<>();
        pump(() -> {
            PrintPictureStatus3rDialog status = find(preview, PrintPictureStatus3rDialog.class);
            if (status != null && status.getView() != null) {
                shown.add(((TextView) status.requireView().findViewById(R.id.tv_print_current_page)).getText().toString());
            }
            // Polling ends when all 4 pages are in and the finish dialog is up; status texts are
            // gathered on each poll until then.
            return printer.pages().size() == 4 && find(preview, PrintPDFFinish3rDialog.class) != null;
        }, 120000);
        // At least one poll saw the status text built from three_print_from with 2.
        assertTrue(shown.toString(), shown.contains(preview.getString(R.string.three_print_from, 2)));
        PrintPDFFinish3rDialog done = find(preview, PrintPDFFinish3rDialog.class);
        assertEquals(preview.getString(R.string.three_done_print),
                ((TextView) done.requireView().findViewById(R.id.tv_print_current_page)).getText().toString());
        // The status dialog is gone once the finish dialog shows.
        assertTrue(find(preview, PrintPictureStatus3rDialog.class) == null);

        List<Page> pages = printer.pages();
        // Two copies of two pictures print as first, second, first, second, because each copy runs
        // through both pictures in turn.
        Bitmap[] expected = {first, second, first, second};
        for (int i = 0; i < 4; i++) {
            double miss = mismatch(pages.get(i), expected[i]);
            assertTrue("page " + i + " differs from its picture by " + miss, miss < 0.03);
            // (i + 1) % 2 picks the other picture: page 0 must be far from second, page 1 far from
            // first, and so on.
            assertTrue("page " + i + " is not the other picture", mismatch(pages.get(i), expected[(i + 1) % 2]) > 0.1);
        }

        List<String> history = new ArrayList<>();
        for (PrintHistoryEntry e : DBController.getInstance(preview).queryAll()) {
            // Only picture rows with fileType 4 are collected; other history rows are ignored.
            if (e.fileType == 4) history.add(e.path);
        }
        // containsAll is used, so older picture rows in the history do not fail the check.
        assertTrue(history.toString(), history.containsAll(Arrays.asList(paths.split(","))));

        // without a printer, print opens the device manager
        BTPrinterManager.getInstance().disconnectConnection();
        pump(() -> !BTPrinterManager.getInstance().isConnected(), 5000);
        // The finish dialog is dismissed before print is clicked again.
        done.dismissAllowingStateLoss();
        pump(() -> true, 100);
        // Cleared so that only an activity started by this click is read.
        shadowOf(preview).clearNextStartedActivities();
        preview.findViewById(R.id.print_linearlayout).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void cancelStopsTheJob() throws Exception {
        StandInPrinter printer = StandInPrinter.attach();
        // 3000 ms per page leaves time to cancel while the first picture prints.
        printer.setPrintMillis(3000);
        BTPrinterManager.getInstance().connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        pump(() -> BTPrinterManager.getInstance().isConnected(), 5000);
        PrintPicturePreview3rActivity preview = open(save(picture(true), "first.png") + "," + save(picture(false), "second.png"));
        View list = preview.findViewById(R.id.recyclerView);
        pump(() -> list.getVisibility() == View.VISIBLE, 10000);

        // No settings were changed, so the job runs with the default copies.
        preview.findViewById(R.id.print_linearlayout).performClick();
        // The first raster command in the log marks the job as under way, and the cancel follows.
        pump(() -> printer.commands().stream().anyMatch(c -> c.contains("raster")), 30000);
        find(preview, PrintPictureStatus3rDialog.class).requireView().findViewById(R.id.cancel).performClick();
        pump(() -> find(preview, PrintCancelConfirmDialog.class) != null, 3000);
        // ok confirms the cancel.
        find(preview, PrintCancelConfirmDialog.class).requireView().findViewById(R.id.ok).performClick();
        // The finish dialog must then show the cancelled text.
        pump(() -> {
            PrintPDFFinish3rDialog end = find(preview, PrintPDFFinish3rDialog.class);
            return end != null && preview.getString(R.string.tip_print_canceled).equals(
                    ((TextView) end.requireView().findViewById(R.id.tv_print_current_page)).getText().toString());
        }, 10000);
        assertTrue(find(preview, PrintPictureStatus3rDialog.class) == null);
        pump(() -> !BTPrinterManager.getInstance().isPrinting(), 5000);
        // Longer than one 3000 ms page, so a second picture sent after the cancel would show up in
        // the log.
        Thread.sleep(4000);
        // Only one raster command, so the second picture never went out.
        assertEquals(1, printer.commands().stream().filter(c -> c.contains("raster")).count());
        // BTPrinterManager is reached through getInstance and so outlives this test; it is left
        // disconnected.
        BTPrinterManager.getInstance().disconnectConnection();
    }

    /** The preview as the picture list starts it. */
    static PrintPicturePreview3rActivity open(String paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrintPicturePreview3rActivity.class);
        Bundle bundle = new Bundle();
        // The path string goes into a Bundle as a Serializable under file_path, the way the
        // picture list passes it.
        bundle.putSerializable("file_path", paths);
        intent.putExtras(bundle);
        return Robolectric.buildActivity(PrintPicturePreview3rActivity.class, intent).setup().get();
    }

    static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first fragment of the type. A DialogFragment counts only while
            // getDialog() is non-null, so one that is not yet showing reads as null.
            if (type.isInstance(f) && (!(f instanceof DialogFragment) || ((DialogFragment) f).getDialog() != null)) return type.cast(f);
        }
        return null;
    }
}
