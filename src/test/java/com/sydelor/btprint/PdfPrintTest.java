package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.overlap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.github.gzuliyujiang.wheelpicker.FromToPicker;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.dialog.PrintWordStatus3rDialog;
import com.sydelor.btprint.ui.fragment.PdfFileListFragment;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.standin.media.StandInMediaProvider;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** A PDF tapped in the pdf tab, previewed, set up (copies, density, range, paper) and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfPrintTest {

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void chosenPagesPrintInCopies() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
        // The printer is only saved here and never connected by the test: the await after the main
        // screen is built expects the app to reach it on its own.
        StandInPrinter printer = TestSupport.savedPrinter(StandInPrinter.DEFAULT_NAME, StandInPrinter.DEFAULT_ADDRESS);
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/three.pdf");
        writePdf(pdf);
        // Plain ASCII text under a .pdf name, so the viewer cannot parse it, yet the list should
        // still show it.
        File broken = new File(pdf.getParentFile(), "broken.pdf");
        Files.write(broken.toPath(), "not a PDF".getBytes(StandardCharsets.US_ASCII));
        StandInMediaProvider.register();

        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected(), 5000);
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PdfFileListFragment).findFirst().get();
        RecyclerView list = tab.requireView().findViewById(R.id.recyclerView);
        // Exactly two rows, the PDF and the broken file; open() only looks at rows already laid
        // out, so both must be bound first.
        TestSupport.await(() -> list.getChildCount() == 2, 5000);

        // a damaged PDF: the error page
        PdfViewActivity bad = open(main, list, broken);
        // The broken file gets the error stub instead of a page count.
        TestSupport.await(() -> bad.findViewById(R.id.stub_status_error_click) != null, 5000);

        PdfViewActivity view = open(main, list, pdf);
        TextView pageText = view.findViewById(R.id.pageTextView);
        // 1/3 shows that all three pages were read and that the first is on screen.
        TestSupport.await(() -> "1/3".equals(pageText.getText().toString()), 5000);

        // settings: density low (1), roll paper, 2 copies, pages 2-3; print from the sheet
        view.findViewById(R.id.set_linearlayout).performClick();
        // The sheet is a dialog fragment tagged JINGXIN; sheet() returns null until its dialog
        // window exists.
        TestSupport.await(() -> sheet(view) != null, 2000);
        View sheet = sheet(view);
        // Row 0 of the density list and row 1 of the paper list; the page checks below expect
        // density 1 and the 1D 76 command from these choices.
        click(sheet.findViewById(R.id.rv_concentration), 0);
        click(sheet.findViewById(R.id.rv_page_type), 1);
        ((EditText) sheet.findViewById(R.id.ed_print_copies)).setText("2");
        // Opens the from-to picker, which becomes the newest dialog.
        sheet.findViewById(R.id.button_print_range).performClick();
        FromToPicker picker = (FromToPicker) ShadowDialog.getLatestDialog();
        // One item up on the first wheel moves the start page on by one while the end stays at 3,
        // which the next assert reads back as 2-3.
        drag(picker.getWheelLayout().findViewById(com.github.gzuliyujiang.wheelpicker.R.id.wheel_picker_date_year_wheel), 1);
        picker.findViewById(R.id.stub_picker_ok).performClick();
        assertEquals("2-3", ((TextView) sheet.findViewById(R.id.button_print_range)).getText().toString());
        sheet.findViewById(R.id.rl_print).performClick();

        // Two copies of pages 2-3 give 4 pages; the wait is for at least 4, and the next line then
        // requires exactly 4, so an extra page fails the test.
        TestSupport.await(() -> printer.pages().size() >= 4, 30000);
        List<Page> pages = printer.pages();
        assertEquals(4, pages.size());
        for (int i = 0; i < 4; i++) {
            Page page = pages.get(i);
            assertEquals(Integer.valueOf(1), page.density());
            assertEquals("1D 76", page.command()); // roll paper
            // the best match among the PDF's pages is page 2, 3, 2, 3
            double[] overlap = new double[3];
            // overlap[k] scores the printed page against PDF page k counted from 0, so indices 1
            // and 2 are pages 2 and 3.
            for (int k = 0; k < 3; k++) overlap[k] = overlap(page, pdf, k, true);
            // For i = 0, 1, 2, 3 this gives 1, 2, 1, 2, so each copy prints the whole range before
            // the next copy starts. 3 - expected is then the other range page and index 0 is the
            // page outside the range; the match must beat both by 0.5.
            int expected = 1 + i % 2;
            assertTrue(page + " " + java.util.Arrays.toString(overlap), overlap[expected] > 0.95
                    && overlap[expected] > overlap[3 - expected] + 0.5 && overlap[expected] > overlap[0] + 0.5);
        }
        // The history row is keyed by the absolute path; a PDF is stored with fileType 1, while
        // the picture tests expect 4.
        PrintHistoryEntry row = DBController.getInstance(AppContext.getContext()).queryById(pdf.getAbsolutePath());
        assertEquals(1, row.fileType);
        assertEquals("three.pdf", row.fileName);

        // the same job again on a slow printer, cancelled after its first page
        TestSupport.await(() -> !BTPrinterManager.getInstance().isPrinting(), 5000);
        // 1500 ms per page keeps the job open long enough to press cancel after one page.
        printer.setPrintMillis(1500);
        view.findViewById(R.id.print_linearlayout).performClick();
        // A fifth page means the second job has delivered its first page.
        TestSupport.await(() -> printer.pages().size() >= 5, 10000);
        PrintWordStatus3rDialog status = (PrintWordStatus3rDialog) view.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PrintWordStatus3rDialog).findFirst().get();
        // Cancel asks for confirmation in a new dialog, and that dialog's ok button carries the
        // cancel out.
        status.getDialog().findViewById(R.id.cancel).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ok) != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        String canceled = view.getString(R.string.tip_print_canceled);
        // shows() turns true once the newest dialog is up and its page text reads the cancelled
        // message.
        TestSupport.await(() -> shows(ShadowDialog.getLatestDialog(), canceled), 5000);
        // Two print periods of 1500 ms, so a page already on its way has landed before the count.
        Thread.sleep(3000);
        assertTrue(printer.pages().size() <= 6); // of 4 more, at most the page already sent follows

        // the printer gone: print leads to the device manager
        printer.detach();
        TestSupport.await(() -> !BTPrinterManager.getInstance().isConnected(), 5000);
        // Cleared so that the next started activity can only come from this click.
        shadowOf(view).clearNextStartedActivities();
        view.findViewById(R.id.print_linearlayout).performClick();
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    /** Taps the list row of file and opens the screen it starts. */
    private static PdfViewActivity open(MainJXActivity main, RecyclerView list, File file) {
        // With no matching row nothing is clicked, getNextStartedActivity returns null and the
        // intent check throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (file.getName().equals(((TextView) row.findViewById(R.id.file_name_tv)).getText().toString())) {
                row.performClick();
            }
        }
        // Robolectric only records a started activity, so the test checks the intent and then
        // builds the activity from it.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), open.getStringExtra(PdfViewActivity.File_Path_Key));
        // getIntExtra falls back to 0 here, so reading -1 shows that the extra was really sent.
        assertEquals(-1, open.getIntExtra(PdfViewActivity.Pre_Loader_ID_key, 0));
        return Robolectric.buildActivity(PdfViewActivity.class, open).setup().get();
    }

    /**
     * False when there is no dialog, when the dialog lacks the page text view, or when it is
     * hidden; contentEquals compares the text whatever CharSequence type it is.
     */
    private static boolean shows(Dialog dialog, String text) {
        TextView t = dialog == null ? null : dialog.findViewById(R.id.tv_print_current_page);
        return t != null && dialog.isShowing() && text.contentEquals(t.getText());
    }

    /**
     * Null until the fragment is added and has made its dialog, which lets the result serve as an
     * await condition.
     */
    private static View sheet(PdfViewActivity activity) {
        androidx.fragment.app.DialogFragment f = (androidx.fragment.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("JINGXIN");
        return f == null || f.getDialog() == null ? null : f.getDialog().getWindow().getDecorView();
    }

    /** Taps row position of a settings list. */
    private static void click(View list, int position) throws InterruptedException {
        // findViewHolderForAdapterPosition stays null until the row is laid out and bound, so the
        // row is awaited before the click.
        RecyclerView rv = (RecyclerView) list;
        TestSupport.await(() -> rv.findViewHolderForAdapterPosition(position) != null, 2000);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Drags a wheel up by steps items, as a finger would. */
    private static void drag(View wheel, int steps) {
        // One item is taken as 40 dp; at density 1 and steps 1 the finger goes from y 300 to y
        // 260.
        float itemHeight = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        float y = 300;
        // All three events share the down time t; the move comes 50 ms after it and the lift 100
        // ms after it.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - steps * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y - steps * itemHeight, 0));
    }

    private static void writePdf(File file) throws Exception {
        // Creates the Download folder under external storage if it is missing.
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                // The content stream is closed by its own try block before the document is saved.
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    // a block whose place tells the page: left, middle, right third; lower as i grows
                    content.addRect(40 + i * 180, 600 - i * 250, 150, 200);
                    content.fill();
                }
            }
            doc.save(file);
        }
    }
}
