package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.google.common.primitives.Bytes;
import com.milavel.BTPrinterManager;
import com.milavel.bean.PrintDataBean;
import com.milavel.constant.ErrorOTAConst;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.pos.Pos;
import com.milavel.utils.BitmapData;
import com.sydelor.btprint.utils.BluetoothPrinterSingletonManager;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The rules the printing jobs rest on: status bits to the app's printer states, reply frames whole,
 * joined and cut in pieces, raster packing, and the error answers of a print and an OTA.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterRulesTest {

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void repliesStatesAndErrors() throws Exception {
        // The app-side singleton whose version, power and state are read back.
        BluetoothPrinterSingletonManager app = BluetoothPrinterSingletonManager.INSTANCE;
        BTPrinterManager m = BTPrinterManager.getInstance();
        // Written by the listener callbacks and read by await(); a copy-on-write list lets both
        // happen on different threads.
        List<String> events = new CopyOnWriteArrayList<>();

        // disconnected: a print and an OTA are answered with errors
        m.startPrint(100125, bundle(new PrintDataBean()), listener(events));
        m.startOTA(100127, new Bundle(), ota(events));
        // The OTA error arrives with index 0.
        await(() -> events.contains("print State_Error") && events.contains("ota OTA_Error 0"), 3000);

        // connected, the app polls status, version and battery in one write: one 29-byte answer
        StandInPrinter printer = StandInPrinter.attach();
        // Set before connecting so that the first battery answer already carries it.
        printer.setBatteryMillivolts(10950);
        m.connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        // Connecting alone fills in the version, the power and state 4 (ready); the test calls
        // nothing else.
        await(() -> "V1.4.5".equals(app.getPrinterVersion()) && "50%".equals(app.getPrinterPower())
                && app.printerStateCheck() == 4, 5000);
        // Joined with commas, the command log shows the three queries side by side.
        assertTrue(String.join(",", printer.commands()).contains("status?,version?,battery?"));

        // the same answers cut in 2-byte pieces
        printer.setReplyPieceBytes(2);
        printer.setFirmwareVersion("V1.4.7");
        printer.setBatteryMillivolts(11475);
        await(() -> "V1.4.7".equals(app.getPrinterVersion()) && "75%".equals(app.getPrinterPower()), 5000);

        // status bits pushed by the printer: no paper 3, cover open 2, overheated 1, ready 4
        printer.setPaperOut(true);
        await(() -> app.printerStateCheck() == 3, 3000);
        // Each fault is cleared before the next is set, so only one bit is up at a time; with all
        // of them clear the state is back to 4.
        printer.setPaperOut(false);
        printer.setCoverOpen(true);
        await(() -> app.printerStateCheck() == 2, 3000);
        printer.setCoverOpen(false);
        printer.setOverheat(true);
        await(() -> app.printerStateCheck() == 1, 3000);
        printer.setOverheat(false);
        await(() -> app.printerStateCheck() == 4, 3000);

        // no paper: the check before the first page stops the job, nothing is printed
        printer.setReplyPieceBytes(0);
        printer.setPaperOut(true);
        // Two paper checks 200 ms apart, so the stop comes well within the 5000 ms wait.
        m.setCheckRepeatTimes(2).setPaperCheckingInterval(200);
        // One all-black 64 x 16 page, so the job has a page to refuse.
        Bitmap picture = Bitmap.createBitmap(64, 16, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLACK);
        PrintDataBean bean = new PrintDataBean();
        bean.getBitmapList().add(picture);
        events.clear();
        m.startPrint(100125, bundle(bean), listener(events));
        // The job ends with State_Without_Page and an idle manager.
        await(() -> events.contains("print State_Without_Page") && !m.isPrinting(), 5000);
        assertEquals(0, printer.pages().size());
        // No page reached the printer and onCompleted never fired.
        assertFalse(events.contains("completed"));

        // OTA with a file that is not there
        m.startOTA(100127, new Bundle(), ota(events));
        await(() -> events.contains("ota OTA_Error " + ErrorOTAConst.Error_OTA_Bin_File_No_Exist) && !m.isOtaUpgrade(), 3000);
        // No firmware image reached the printer.
        assertTrue(printer.firmwareImages().isEmpty());
        m.disconnectConnection();
    }

    @Test
    public void rasterPacking() {
        // 16 x 2 dots: row 0 = the first dot and dots 8..11, row 1 = the last dot
        byte[] dots = new byte[32];
        // dots[31] is x 15 of row 1, with the dots stored row by row, 16 per row.
        dots[0] = 1;
        for (int x = 8; x < 12; x++) dots[x] = 1;
        dots[31] = 1;
        // Packed most significant bit first, 8 dots per byte: row 0 is 1000 0000 (dot 0) and 1111
        // 0000 (dots 8..11); row 1 is 0000 0000 and 0000 0001 (dot 15).
        byte[] rows = {(byte) 0x80, (byte) 0xF0, 0x00, 0x01};

        // Header, then rows: 1D 76 30 00, then 02 00 and 02 00 for 2 bytes per row and 2 rows,
        // each value low byte first.
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00, (byte) 0x80, (byte) 0xF0, 0x00, 0x01},
                BitmapData.compressBinaryData(dots, 16, 2));
        // The same dots given as a 2 x 16 matrix must give the same bytes.
        byte[][] matrix = {java.util.Arrays.copyOfRange(dots, 0, 16), java.util.Arrays.copyOfRange(dots, 16, 32)};
        assertArrayEquals(new byte[]{0x1D, 0x76, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00, (byte) 0x80, (byte) 0xF0, 0x00, 0x01},
                Bytes.toArray(BitmapData.CompressBinaryData(matrix, 16, 2)));
        // one 1D 82 header per row, each with the whole height
        List<List<Byte>> perRow = BitmapData.CompressSubBinaryData(matrix, 16, 2);
        // Row 1 is its header followed by 00 01.
        assertArrayEquals(new byte[]{0x1D, (byte) 0x82, 0x30, 0x00, 0x02, 0x00, 0x02, 0x00, 0x00, 0x01}, Bytes.toArray(perRow.get(1)));
        // sheets: 1D 0E 1B 2A 22 + width in dots + rows + 1D 0C (page) / 1D 0B (label); black mark without 1D 0E
        assertArrayEquals(new byte[]{0x1D, 0x0E, 0x1B, 0x2A, 0x22, 0x10, 0x00, 0x02, 0x00, (byte) 0x80, (byte) 0xF0, 0x00, 0x01, 0x1D, 0x0C},
                BitmapData.compressBinaryDataPro(dots, 16, 2, 1, 1));
        assertArrayEquals(new byte[]{0x1D, 0x0E, 0x1B, 0x2A, 0x22, 0x10, 0x00, 0x02, 0x00, (byte) 0x80, (byte) 0xF0, 0x00, 0x01, 0x1D, 0x0B},
                BitmapData.compressBinaryDataPro(dots, 16, 2, 2, 1));
        assertArrayEquals(new byte[]{0x1B, 0x2A, 0x22, 0x10, 0x00, 0x02, 0x00, (byte) 0x80, (byte) 0xF0, 0x00, 0x01, 0x1D, 0x0C},
                BitmapData.compressBinaryDataPro(dots, 16, 2, 3, 1));
        // The bin form puts 5 bytes before the rows, so bytes 5..8 are the four row bytes.
        assertArrayEquals(rows, java.util.Arrays.copyOfRange(BitmapData.compressBinaryDataToBin(dots, 16, 2), 5, 9));
    }

    /**
     * The print data goes in as a Parcelable under object1.
     */
    private static Bundle bundle(PrintDataBean bean) {
        Bundle b = new Bundle();
        b.putParcelable("object1", bean);
        return b;
    }

    private static Pos.OTAProgressListener ota(List<String> events) {
        return new Pos.OTAProgressListener() {
            @Override
            public void onTransferProgress(int sent, int total) {
            }

            @Override
            public void onOTAState(OTAStateEnum state) {
                // Records the state with its index, for example ota OTA_Error 0.
                events.add("ota " + state + " " + state.getIndex());
            }
        };
    }

    private static Pos.IProgressListener listener(List<String> events) {
        return new Pos.IProgressListener() {
            @Override
            public void onProgress(int page, int pages, int percent, int copies, int copy) {
            }

            @Override
            public void onCompleted() {
                events.add("completed");
            }

            @Override
            public void onPrintingState(PrintingStateEnum state) {
                // Print states are recorded as print followed by the state name; progress and sent
                // bitmaps are ignored.
                events.add("print " + state);
            }

            @Override
            public void onFinalSendBitmap(Bitmap bitmap, int pageIndex) {
            }
        };
    }
}
