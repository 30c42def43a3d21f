package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.sydelor.btprint.document.PdfDocument;
import com.sydelor.btprint.models.PageBean;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.threer.ui.activity.PrintFilePreview3rActivity;
import com.sydelor.btprint.threer.ui.dialog.PrintPDFStatus3rDialog;
import com.sydelor.btprint.ui.presenter.MainPresenter;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.wandersnail.bluetooth.BTManager;

/**
 * A PDF in PrintFilePreview3rActivity over the legacy (BTManager) link. ReadFileTask's blank
 * extension literals send every file down its Excel branch, so the PDF gives the error state and
 * print does nothing; the print dialog and task, given the pages the task's PDF branch makes, send
 * every page over the BTManager link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilePreviewPrintTest {

    @After
    public void tearDown() {
        BTManager.getInstance().releaseAllConnections();
        StandInPrinter.detachAll();
    }

    @Test
    public void pdfPreviewFailsAndPdfPagesPrintOverLegacyLink() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StandInPrinter printer = StandInPrinter.attach();
        // The file sits in a Download folder that may not exist yet; writePdf makes it.
        File pdf = new File(Environment.getExternalStorageDirectory(), "Download/two.pdf");
        writePdf(pdf);

        // the legacy link, as the main presenter makes it (SPP, BTManager's last connection)
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        // The connect call runs alone, and the wait below polls BTManager until its last
        // connection reports connected.
        new MainPresenter().connectDevice(printer.address());
        TestSupport.await(() -> BTManager.getInstance().getLastConnection() != null
                && BTManager.getInstance().getLastConnection().isConnected(), 5000);

        // what the word tab does for a pdf/xls row behind its BTManager gate
        PrintFilePreview3rActivity.Companion.show(main, pdf.getAbsolutePath());
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintFilePreview3rActivity.class.getName(), open.getComponent().getClassName());
        PrintFilePreview3rActivity preview = Robolectric.buildActivity(PrintFilePreview3rActivity.class, open).setup().get();
        // The title is the file's name without its folder.
        assertEquals("two.pdf", ((TextView) preview.findViewById(R.id.tv_title)).getText().toString());
        // The error stub is inflated only when the load fails, so a non-null lookup marks the end
        // of loading; the 30 s limit covers slow loading in the test environment.
        TestSupport.await(() -> preview.findViewById(R.id.stub_status_error_click) != null, 30000);
        assertTrue(preview.getPresenter().getPageBeanList().isEmpty());
        preview.findViewById(R.id.print_linearlayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Toast toast = ShadowToast.getLatestToast(); // utilcode's ToastUtils shows its text in a view of its own
        assertEquals(preview.getString(R.string.three_loading_tips),
                ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
        // Along with the empty printer log, this shows the print tap stopped at the toast and
        // started no print.
        assertTrue(preview.getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof PrintPDFStatus3rDialog));
        assertTrue(printer.pages().isEmpty());

        // the pages ReadFileTask's PDF branch would hand the presenter, given to the dialog as
        // the presenter's ShowPrintStatusDialog does
        PdfDocument document = new PdfDocument(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
        List<PageBean> pages = new ArrayList<>();
        for (int i = 0; i < document.getPageCount(); i++) {
            // Each PageBean holds its page index and the shared document, so all pages are
            // rendered from one open file.
            PageBean page = new PageBean(true, i, document, pdf.getName());
            page.setRotate(true);
            pages.add(page);
        }
        // The dialog is shown on the preview's own fragment manager, so the finish dialog's tag
        // can be looked up there below.
        new PrintPDFStatus3rDialog(preview, pages, 1, preview.getSupportFragmentManager())
                .setOutCancel(false).setDimAmount(0.3f).setMargin(20).setGravity(Gravity.CENTER)
                .show(preview.getSupportFragmentManager());
        // per page the tagged data write ends the task's send wait and the printer's status frame its
        // print wait (a missed tag costs this model 30 s a page); then the finish dialog
        TestSupport.await(() -> preview.getSupportFragmentManager().findFragmentByTag("pdf") != null, 40000);

        List<Page> printed = printer.pages();
        assertEquals(2, printed.size());
        for (Page page : printed) {
            assertEquals(Integer.valueOf(0), page.density()); // no setup opened: potency 0
        }
        // page 1: the block low on the left; page 2: the block high on the right
        assertTrue(printed.get(0).isBlack(450, 1800));
        assertFalse(printed.get(0).isBlack(1275, 600));
        assertTrue(printed.get(1).isBlack(1275, 600));
        assertFalse(printed.get(1).isBlack(450, 1800));
        assertTrue(printer.commands().contains("feed 96")); // after the pass over the pages
    }

    /** Two A4 pages, one black block each: x 50..250 / y 50..350 pt, then x 345..545 / y 492..792 pt. */
    private static void writePdf(File pdf) throws Exception {
        // mkdirs does nothing if the folder already exists.
        pdf.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            // The pairs are the lower-left corners in PDF points, where y grows upward: on A4
            // (595x842 pt) the first block spans 50..350 near the bottom left, and the second
            // spans 345..545 across and 492..792, ending 50 pt from the right edge.
            float[][] blocks = {{50, 50}, {345, 492}};
            for (float[] block : blocks) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
                    content.addRect(block[0], block[1], 200, 300);
                    content.fill();
                }
            }
            doc.save(pdf);
        }
    }
}
