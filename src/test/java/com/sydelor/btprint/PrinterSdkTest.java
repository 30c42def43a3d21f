/*
 * Drives BTPrinterManager's public calls one after another against an attached StandInPrinter, in
 * a single test whose steps share one connection and the printer's recorded state: connect, read
 * state and sensors, feed and configure, send raw bytes, print bitmaps, cancel, survive another
 * device's disconnect, print chosen PDF pages, upgrade firmware, then disconnect. Callback and
 * listener replies go into the events list as short strings, and has() finds them by prefix. Each
 * step then waits with await until its strings appear or until what StandInPrinter recorded
 * matches. Later steps depend on earlier ones: every print and the OTA need the connection made
 * first, and the cancel and headset steps count pages relative to those already printed.
 */
package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;

import com.milavel.BTPrinterManager;
import com.milavel.bean.PrintDataBean;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PageSizeEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.pos.Pos;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The public calls of BTPrinterManager, initialised by the App as it starts, against the
 * stand-in printer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrinterSdkTest {
    /**
     * Collects every callback and listener reply as a line of text; a CopyOnWriteArrayList lets
     * has() stream over it while a callback adds a line, even from another thread, without a
     * ConcurrentModificationException, and clear() between steps drops earlier lines.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        // Unhooks every attached StandInPrinter so the next test starts with no printer present.
        StandInPrinter.detachAll();
    }

    /**
     * True once any recorded line starts with prefix, so "progress 1/4" matches a line such as
     * "progress 1/4 1/1" whatever its copy part.
     */
    private boolean has(String prefix) {
        return events.stream().anyMatch(e -> e.startsWith(prefix));
    }

    @Test
    public void everyCallDoesItsJob() throws Exception {
        StandInPrinter printer = StandInPrinter.attach();
        BTPrinterManager m = BTPrinterManager.getInstance();
        m.connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        // the app takes the connection (keeps the printer for the next start, turns polling on)
        await(() -> StandInPrinter.DEFAULT_ADDRESS.equals(MmkvManager.INSTANCE.decodeAnyString("autoConnectBtAddress")), 5000);
        assertTrue(m.isConnected());
        assertEquals(StandInPrinter.DEFAULT_NAME, m.getConnectedBtName());

        // polling off, so that each answer comes from its call
        m.setAutoCheckoutPrinterState(false).setAutoCheckoutPrinterVersion(false).setAutoCheckoutPrinterPower(false);
        // Each setter returns the manager so the calls chain; every callback turns its reply into
        // a line: millivolts for the power and the four sensors, and for the common callback the
        // reply length and its byte at index 3.
        m.setPrinterStateCallback(s -> events.add("state " + s))
                .setPrinterVersionCallback(v -> events.add("version " + v))
                .setPrinterPowerCallback((mv, raw) -> events.add("power " + mv))
                .setPaperFeedSensorVoltageCallback((mv, raw) -> events.add("feed " + mv))
                .setBlackMarkSensorVoltageCallback((mv, raw) -> events.add("mark " + mv))
                .setThroughBeamSensorVoltageCallback((mv, raw) -> events.add("beam " + mv))
                .setPaperExitSensorVoltageCallback((mv, raw) -> events.add("exit " + mv))
                .setCommonCallback(d -> events.add("common " + d.length + " " + d[3]));
        Thread.sleep(300);
        printer.setBatteryMillivolts(11000);
        // Sensors 0 to 3 get 1000 to 1003 mV; the wait below ties index 0 to the paper feed
        // sensor, 1 to black mark, 2 to through beam and 3 to paper exit.
        for (int i = 0; i < 4; i++) printer.setSensorMillivolts(i, 1000 + i);
        // Each request is answered through its own callback in whatever order the replies come, so
        // one await checks for all seven lines together.
        m.getPrinterState();
        m.getPrinterVersion();
        m.getPrinterPower();
        m.getPaperFeedSensorVoltage();
        m.getBlackMarkSensorVoltage();
        m.getThroughBeamSensorVoltage();
        m.getPaperExitSensorVoltage();
        await(() -> has("state PrinterNormal") && has("version V1.4.5") && has("power 11000") && has("feed 1000")
                && has("mark 1001") && has("beam 1002") && has("exit 1003"), 5000);

        // feed (300 dots go out as 255 + 45), feed back, page mode, calibration, auto power-off
        m.stepLines(40);
        m.stepAnyLines(300);
        m.stepAnyBackLines(20);
        m.setPageMode(2);
        m.pagerAdjustment();
        m.setAutoPowerOff(1);
        // 40 + 300 = 340 dots fed forward and 20 back, page mode 2, one calibration and auto
        // power-off 1, all read from what StandInPrinter recorded.
        await(() -> printer.getFedDots() == 340 && printer.getFedBackDots() == 20 && Integer.valueOf(2).equals(printer.getPageMode())
                && printer.getCalibrations() == 1 && Integer.valueOf(1).equals(printer.getAutoPowerOff()), 5000);

        // custom bytes: a status request; its reply goes to the common callback
        m.sendCustomData(new byte[]{0x10, 0x04, 0x04});
        // The reply is 5 bytes long with 32 at index 3, as the common callback formats it.
        await(() -> has("common 5 32"), 3000);

        // bitmaps on 384-dot roll paper, 2 copies: a picture of that width prints dot for dot
        Bitmap picture = Bitmap.createBitmap(384, 120, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // drawRect(16, 8, 200, 100) fills x 16..199 and y 8..99, the same cells the dots loop
        // below marks with 1.
        new Canvas(picture).drawRect(16, 8, 200, 100, black);
        PrintDataBean bean = new PrintDataBean();
        bean.getBitmapList().add(picture);
        // Two copies of one page at density 4, on a custom width of 384 dots equal to the
        // bitmap's, so no scaling should change the dots.
        bean.setPrintCopies(2);
        bean.setPotency(4);
        bean.setPageSizeEnum(PageSizeEnum.Customize);
        bean.setCustomizeWidth(384);
        // A one-element array lets the anonymous listener set the flag the test thread polls; it
        // is reset before each later print that waits on it.
        boolean[] done = {false};
        m.startPrint(100125, bundle(bean), listener(done));
        await(() -> done[0], 20000);
        assertFalse(m.isPrinting());
        // One page, second of two copies, both sent at 100 percent; the event list is the failure
        // message.
        assertTrue(events.toString(), has("progress 1/1 2/2"));
        List<Page> pages = printer.pages();
        assertEquals(2, pages.size());
        byte[][] dots = new byte[120][384];
        for (int y = 8; y < 100; y++) for (int x = 16; x < 200; x++) dots[y][x] = 1;
        for (Page page : pages) {
            // Every copy arrives as its own page with the same command, density 4 and exactly the
            // rectangle's dots.
            assertEquals("1D 76", page.command());
            assertEquals(Integer.valueOf(4), page.density());
            assertTrue(page.toString(), page.matches(dots));
        }

        // cancel: of 4 slow A4 pages, the rest stop once the first is sent
        printer.setPrintMillis(1500);
        PrintDataBean a4 = new PrintDataBean();
        for (int i = 0; i < 4; i++) a4.getBitmapList().add(picture);
        // Pages printed so far, so the count after cancelling is compared with it.
        int printed = printer.pages().size();
        events.clear();
        m.startPrint(100125, bundle(a4), listener(done));
        await(() -> has("progress 1/4"), 20000);
        m.cancelPrint();
        await(() -> has("print State_Cancel_Print") && !m.isPrinting(), 20000);
        // Waits longer than one page's 1500 ms, so a page still sent after cancelling would show
        // in the count; at most the page in progress may be added, and onCompleted must never
        // arrive.
        Thread.sleep(2500);
        assertTrue(printer.pages().size() <= printed + 1);
        assertFalse(has("completed"));

        // a headset dropping its link while the pages print: the print goes on
        printed = printer.pages().size();
        done[0] = false;
        m.startPrint(100125, bundle(bean), listener(done));
        await(m::isPrinting, 3000);
        // A disconnect broadcast for a different, unconnected device while the one-page, two-copy
        // print runs; the app must not take it as the printer's link dropping.
        BluetoothDevice headset = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, headset));
        await(() -> done[0], 20000);
        assertTrue(m.isConnected());
        // Both copies printed and the printer link is still up.
        assertEquals(printed + 2, printer.pages().size());
        // Back to a short print time for the remaining prints.
        printer.setPrintMillis(300);

        // a PDF file, pages 1 and 3 of 3
        File pdf = File.createTempFile("doc", ".pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) doc.addPage(new PDPage());
            doc.save(pdf);
        }
        PrintDataBean file = new PrintDataBean();
        file.setFilePath(pdf.getPath());
        // Pages 1 and 3 of 3 chosen and page 2 skipped, so two pages print and the last progress
        // line starts "progress 2/2".
        file.getIsNeededPrintList().set(0, true);
        file.getIsNeededPrintList().set(1, false);
        file.getIsNeededPrintList().set(2, true);
        int before = printer.pages().size();
        done[0] = false;
        events.clear();
        m.startPrint(100126, bundle(file), listener(done));
        await(() -> done[0], 60000);
        assertEquals(before + 2, printer.pages().size());
        assertTrue(has("progress 2/2"));

        // OTA: the image reaches the printer whole and the new version is reported
        File bin = File.createTempFile("firmware", ".bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            // 5000 zero bytes followed by the 6-byte version text make a 5006-byte image; the
            // upgraded printer is then expected to report the version at its end.
            out.write(new byte[5000]);
            out.write("V1.4.6".getBytes());
        }
        Bundle ota = new Bundle();
        ota.putString("strpara1", bin.getPath());
        // strpara1 carries the image path; the listener records transfer progress and state
        // changes as lines.
        m.startOTA(100127, ota, new Pos.OTAProgressListener() {
            @Override
            public void onTransferProgress(int sent, int total) {
                events.add("ota progress " + sent + "/" + total);
            }

            @Override
            public void onOTAState(OTAStateEnum state) {
                events.add("ota " + state);
            }
        });
        await(() -> has("ota OTA_Upgrade_Suc"), 10000);
        // The last progress line counts all 5006 bytes, and the first image the printer stored has
        // exactly that length.
        assertTrue(has("ota progress 5006/5006"));
        assertFalse(m.isOtaUpgrade());
        assertEquals(5006, printer.firmwareImages().get(0).length);
        m.getPrinterVersion();
        await(() -> has("version V1.4.6"), 3000);

        // Ends the test with the link closed, waiting until the manager reports it.
        m.disconnectConnection();
        await(() -> !m.isConnected(), 5000);
    }

    /**
     * Wraps bean in a Bundle under key object1, the form every startPrint call here is given.
     */
    private static Bundle bundle(PrintDataBean bean) {
        Bundle b = new Bundle();
        b.putParcelable("object1", bean);
        return b;
    }

    /**
     * Records progress only at 100 percent, so each page and copy adds one line "page/pages
     * copy/copies"; onCompleted adds completed and sets done[0] for the waits, and printing states
     * go in as print lines.
     */
    private Pos.IProgressListener listener(boolean[] done) {
        return new Pos.IProgressListener() {
            @Override
            public void onProgress(int page, int pages, int percent, int copies, int copy) {
                if (percent == 100) events.add("progress " + page + "/" + pages + " " + copy + "/" + copies);
            }

            @Override
            public void onCompleted() {
                events.add("completed");
                done[0] = true;
            }

            @Override
            public void onPrintingState(PrintingStateEnum state) {
                events.add("print " + state);
            }

            @Override
            public void onFinalSendBitmap(Bitmap bitmap, int pageIndex) {
            }
        };
    }
}
