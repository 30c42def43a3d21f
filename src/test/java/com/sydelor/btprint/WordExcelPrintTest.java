/*
 * One long test drives the app from the main screen. A saved printer is reconnected, the word tab
 * lists two .docx files, and tapping one opens PdfViewActivity, which needs the network to get the
 * file converted by StandInServer. The steps share the printer, the server and the files, so they
 * run in order: offline to reach the network error page, then Wi-Fi and a retry, then printing
 * both pages, then the damaged file. tearDown detaches the printer and stops the server.
 */
package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.overlap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.PathUtils;
import com.google.android.material.tabs.TabLayout;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.ui.fragment.WordFileListFragment;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.standin.media.StandInMediaProvider;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPageSz;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/**
 * A Word file tapped in the word tab goes to the conversion server, comes back as a PDF,
 * shows and prints; offline and a failed conversion take the screen's error pages.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordExcelPrintTest {

    /**
     * Set in the test; null in tearDown when the test failed before starting it.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
        if (server != null) server.stop();
    }

    @Test
    public void wordFileConvertedAndPrinted() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        // Put into the same disk cache as the policy key before the main screen is built, so the
        // screen starts with it already set.
        CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
        server = StandInServer.startForApp();
        StandInPrinter printer = TestSupport.savedPrinter(StandInPrinter.DEFAULT_NAME, StandInPrinter.DEFAULT_ADDRESS);
        File docx = new File(Environment.getExternalStorageDirectory(), "Documents/report.docx");
        writeDocx(docx);
        File broken = new File(docx.getParentFile(), "damaged.docx");
        // Fourteen ASCII bytes that do not form a .docx; this file is used for the failed
        // conversion at the end.
        Files.write(broken.toPath(), "not a document".getBytes(StandardCharsets.US_ASCII));
        // Registered after both files are written and before the screen is built, so the tab's
        // list can show exactly these two rows.
        StandInMediaProvider.register();

        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected(), 5000);
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Index 1 is taken as the word tab, whose fragment list() looks for.
        tabs.getTabAt(1).view.performClick();
        // list(main) returns null until the fragment has a view. The two rows are report.docx and
        // damaged.docx.
        TestSupport.await(() -> list(main) != null && list(main).getChildCount() == 2, 5000);

        // offline: the network page; online again, its button converts
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the viewer is expected to show its network error page instead of
        // converting.
        shadowOf(cm).setActiveNetworkInfo(null);
        PdfViewActivity view = open(main, docx);
        // The retry button exists only on the error page, so its appearance shows the viewer saw
        // no network.
        TestSupport.await(() -> view.findViewById(R.id.bt_status_error_click) != null, 5000);
        TestSupport.wifi();
        view.findViewById(R.id.bt_status_error_click).performClick();
        TextView pageText = view.findViewById(R.id.pageTextView);
        // 1/2 in the page counter means the PDF came back with both pages and opened; the 120 s
        // limit covers the whole conversion.
        TestSupport.await(() -> "1/2".equals(pageText.getText().toString()), 120000);
        // The test expects the converted PDF under files/pdf, named by the MD5 of the .docx
        // contents.
        File converted = new File(PathUtils.getExternalAppDataPath() + "/files/pdf/" + EncryptUtils.encryptMD5File2String(docx) + ".pdf");
        assertTrue(converted.isFile());

        view.findViewById(R.id.print_linearlayout).performClick();
        // Waits for at least two pages, then a further second so an extra page would arrive before
        // the count is checked to be exactly 2.
        TestSupport.await(() -> printer.pages().size() >= 2, 30000);
        Thread.sleep(1000);
        List<Page> pages = printer.pages();
        assertEquals(2, pages.size());
        for (int i = 0; i < 2; i++) {
            // page i of the converted PDF, fitted as the settings show (not real size, not the other page)
            double fit = overlap(pages.get(i), converted, i, true);
            // Each printed page must overlap its own fitted PDF page by more than 0.6 and beat
            // both the other page and the real-size rendering by more than 0.2, so a swapped order
            // or an unfitted print fails.
            assertTrue(pages.get(i) + " " + fit, fit > 0.6 && fit > overlap(pages.get(i), converted, 1 - i, true) + 0.2
                    && fit > overlap(pages.get(i), converted, i, false) + 0.2);
        }
        // The file's record in the app database, found by absolute path, must carry fileType 2
        // after the print.
        assertEquals(2, DBController.getInstance(AppContext.getContext()).queryById(docx.getAbsolutePath()).fileType);

        // a damaged file: the server cannot convert it, the error page
        PdfViewActivity bad = open(main, broken);
        // This time the network is up, so the stub's appearance means the server's conversion
        // failed rather than the link.
        TestSupport.await(() -> bad.findViewById(R.id.stub_status_error_click) != null, 60000);
    }

    private static RecyclerView list(MainJXActivity main) {
        // Returns null until the word fragment exists and has a view, which lets await poll before
        // the tab is shown.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WordFileListFragment && f.getView() != null).findFirst()
                .map(f -> (RecyclerView) f.requireView().findViewById(R.id.recyclerView)).orElse(null);
    }

    /** Taps the list row of file and opens the screen it starts. */
    private static PdfViewActivity open(MainJXActivity main, File file) {
        RecyclerView list = list(main);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows are matched by the file name they show; with no match nothing starts and the
            // next line fails.
            if (file.getName().equals(((TextView) row.findViewById(R.id.file_name_tv)).getText().toString())) {
                row.performClick();
            }
        }
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), open.getStringExtra(PdfViewActivity.File_Path_Key));
        // Robolectric does not start activities by itself, so the viewer is built from the
        // captured intent.
        return Robolectric.buildActivity(PdfViewActivity.class, open).setup().get();
    }

    /** Two A4 pages of large text, made with POI. */
    private static void writeDocx(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (XWPFDocument doc = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            // The page size is in twips: 11906 by 16838 is 210 by 297 mm at 1440 twips per inch,
            // which is A4.
            CTPageSz a4 = doc.getDocument().getBody().addNewSectPr().addNewPgSz();
            a4.setW(BigInteger.valueOf(11906)); // twips
            a4.setH(BigInteger.valueOf(16838));
            XWPFRun run = doc.createParagraph().createRun();
            // 72-point text makes large black areas for overlap to compare. The page break moves
            // the six lines onto a second page, which gives two pages.
            run.setFontSize(72);
            run.setText("Page one");
            run.addBreak(BreakType.PAGE);
            for (int i = 0; i < 6; i++) {
                run.setText("Page two, line " + (i + 1));
                run.addBreak();
            }
            doc.write(out);
        }
    }
}
