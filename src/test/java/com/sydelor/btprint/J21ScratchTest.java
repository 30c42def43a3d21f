package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Looper;

import com.milavel.BTPrinterManager;
import com.milavel.bean.PrintDataBean;
import com.milavel.enumdata.BTConnectionEnum;
import com.milavel.enumdata.OTAStateEnum;
import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PageSizeEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.listener.BluetoothConnectionListener;
import com.milavel.pos.Pos;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.ShadowStandInBluetoothAdapter;
import com.sydelor.standin.printer.ShadowStandInBluetoothDevice;
import com.sydelor.standin.printer.ShadowStandInBluetoothSocket;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowStandInBluetoothAdapter.class,
        ShadowStandInBluetoothDevice.class, ShadowStandInBluetoothSocket.class})
public class J21ScratchTest {
    final List<String> events = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    void await(BooleanSupplier cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timeout; events=" + events, cond.getAsBoolean());
    }

    @Test
    public void sdk() throws Exception {
        StandInPrinter printer = StandInPrinter.attach();
        BTPrinterManager m = BTPrinterManager.getInstance();
        m.init(RuntimeEnvironment.getApplication());
        m.addBtToAvailableList("JXD800R08", 203);
        m.setBluetoothConnectionListener(new BluetoothConnectionListener() {
            @Override
            public void onConnectionState(BTConnectionEnum state, String btName, String macAdr) {
                events.add("conn " + state + " " + btName + " " + macAdr);
            }

            @Override
            public void onQRCodeInvalidIip() {
                events.add("invalid");
            }
        });
        m.setPrinterStateCallback(s -> events.add("state " + s));
        m.setPrinterVersionCallback(v -> events.add("version " + v));
        m.setPrinterPowerCallback((p, raw) -> events.add("power " + p));
        m.setCommonCallback(d -> events.add("common " + d.length));
        m.connectBluetoothDevice("zz", "x");
        assertTrue(events.contains("invalid"));
        m.connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        await(() -> events.stream().anyMatch(e -> e.startsWith("conn BT_Connected")), 5000);
        assertTrue(m.isConnected());
        await(() -> events.stream().anyMatch(e -> e.startsWith("version V1.4.5"))
                && events.stream().anyMatch(e -> e.startsWith("power 12000"))
                && events.stream().anyMatch(e -> e.startsWith("state PrinterNormal")), 5000);
        m.sendCustomData(new byte[]{0x10, 0x04, 0x04});
        await(() -> events.contains("common 5"), 3000);

        // print a picture on roll paper 384 wide
        Bitmap bmp = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        new Canvas(bmp).drawRect(10, 10, 190, 90, paint);
        PrintDataBean bean = new PrintDataBean();
        bean.getBitmapList().add(bmp);
        bean.setPrintCopies(2);
        bean.setPotency(4);
        bean.setPageSizeEnum(PageSizeEnum.Customize);
        bean.setCustomizeWidth(384);
        bean.setPageModeEnum(PageModeEnum.Mode_One);
        Bundle b = new Bundle();
        b.putParcelable("object1", bean);
        final boolean[] done = {false};
        m.startPrint(100125, b, listener(done));
        await(() -> done[0], 20000);
        assertFalse(m.isPrinting());
        List<Page> pages = printer.pages();
        assertEquals(events.toString(), 2, pages.size());
        assertEquals("1D 76", pages.get(0).command());
        assertEquals(384, pages.get(0).width());
        assertEquals(Integer.valueOf(4), pages.get(0).density());

        // A4 sheet
        bean.setPageSizeEnum(PageSizeEnum.A4);
        bean.setPrintCopies(1);
        done[0] = false;
        m.startPrint(100125, b, listener(done));
        await(() -> done[0], 60000);
        pages = printer.pages();
        assertEquals(3, pages.size());
        System.out.println("A4 page: " + pages.get(2).command() + " " + pages.get(2).width() + "x" + pages.get(2).height());

        // paper out
        printer.setPaperOut(true);
        m.setCheckRepeatTimes(2).setPaperCheckingInterval(200);
        done[0] = false;
        bean.setPageSizeEnum(PageSizeEnum.Customize);
        m.startPrint(100125, b, listener(done));
        await(() -> events.contains("print State_Without_Page") && !m.isPrinting(), 10000);
        printer.setPaperOut(false);

        // OTA
        File bin = File.createTempFile("fw-j21", ".bin");
        try (FileOutputStream out = new FileOutputStream(bin)) {
            out.write(new byte[5000]);
            out.write("V1.4.6".getBytes());
        }
        Bundle ob = new Bundle();
        ob.putString("strpara1", bin.getPath());
        m.startOTA(100127, ob, new Pos.OTAProgressListener() {
            @Override
            public void onTransferProgress(int t, int total) {
                events.add("ota progress " + t + "/" + total);
            }

            @Override
            public void onOTAState(OTAStateEnum s) {
                events.add("ota " + s + " " + s.getIndex());
            }
        });
        await(() -> events.stream().anyMatch(e -> e.startsWith("ota OTA_Upgrade_Suc")), 10000);
        assertFalse(m.isOtaUpgrade());
        assertEquals("V1.4.6", printer.getFirmwareVersion());

        // file print: pages 1 and 3 of 3
        File pdf = File.createTempFile("doc-j21", ".pdf");
        try (org.apache.pdfbox.pdmodel.PDDocument doc = new org.apache.pdfbox.pdmodel.PDDocument()) {
            for (int i = 0; i < 3; i++) doc.addPage(new org.apache.pdfbox.pdmodel.PDPage());
            doc.save(pdf);
        }
        PrintDataBean fb = new PrintDataBean();
        fb.setFilePath(pdf.getPath());
        fb.getIsNeededPrintList().set(0, true);
        fb.getIsNeededPrintList().set(1, false);
        fb.getIsNeededPrintList().set(2, true);
        Bundle fbb = new Bundle();
        fbb.putParcelable("object1", fb);
        int before = printer.pages().size();
        done[0] = false;
        m.startPrint(100126, fbb, listener(done));
        await(() -> done[0], 60000);
        assertEquals(before + 2, printer.pages().size());

        m.disconnectConnection();
        await(() -> events.stream().anyMatch(e -> e.startsWith("conn BT_Disconnected")), 5000);
        assertFalse(m.isConnected());
        System.out.println("EVENTS " + events);
        System.out.println("COMMANDS " + printer.commands());
    }

    public static class Sub {
        final List<String> got = new CopyOnWriteArrayList<>();

        @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.POSTING)
        public void onEvent(com.sydelor.btprint.models.Event<?> e) {
            Object d = e.getData();
            if (d instanceof com.sydelor.btprint.bean.BTConnectionEntity) d = ((com.sydelor.btprint.bean.BTConnectionEntity) d).getBtConnectionStr();
            got.add(e.getCode() + ":" + d);
        }
    }

    @Test
    public void sdkEventsCancelDrop() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.sydelor.btprint.utils.AppUtils.init(app);
        com.tencent.mmkv.MMKV.initialize(app);
        StandInPrinter printer = StandInPrinter.attach();
        BTPrinterManager m = BTPrinterManager.getInstance();
        m.init(app);
        com.sydelor.btprint.utils.SDKPrinterParamUtil.setBtAvailableList();
        com.sydelor.btprint.utils.BluetoothPrinterSingletonManager.INSTANCE.init();
        Sub sub = new Sub();
        org.greenrobot.eventbus.EventBus.getDefault().register(sub);
        m.connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        await(() -> sub.got.contains("110:BT_Connected") && sub.got.stream().anyMatch(e -> e.startsWith("105:"))
                && sub.got.stream().anyMatch(e -> e.startsWith("108:")) && sub.got.stream().anyMatch(e -> e.startsWith("106:")), 8000);
        System.out.println("BUS " + sub.got);
        // cancel
        Bitmap bmp = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.GRAY);
        PrintDataBean bean = new PrintDataBean();
        for (int i = 0; i < 4; i++) bean.getBitmapList().add(bmp);
        bean.setPageSizeEnum(PageSizeEnum.A4);
        Bundle b = new Bundle();
        b.putParcelable("object1", bean);
        final boolean[] done = {false};
        printer.setPrintMillis(1500);
        m.startPrint(100125, b, listener(done));
        await(() -> events.stream().anyMatch(e -> e.startsWith("progress 1/4")), 20000);
        m.cancelPrint();
        await(() -> events.contains("print State_Cancel_Print"), 20000);
        assertFalse(m.isPrinting());
        Thread.sleep(2000);
        System.out.println("after cancel pages=" + printer.pages().size() + " " + events);
        // drop during print
        events.clear();
        m.startPrint(100125, b, listener(done));
        await(() -> events.stream().anyMatch(e -> e.startsWith("progress 1/4")), 20000);
        printer.dropLinks();
        await(() -> events.contains("print State_Printing_Process_BT_Disconnected") && sub.got.contains("107:0"), 10000);
        assertFalse(m.isConnected());
        assertFalse(m.isPrinting());
        System.out.println("after drop " + events + " BUS " + sub.got);
        // reconnect
        m.connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        await(() -> m.isConnected(), 5000);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(sub);
        m.disconnectConnection();
        await(() -> !m.isConnected(), 5000);
    }

    Pos.IProgressListener listener(boolean[] done) {
        return new Pos.IProgressListener() {
            @Override
            public void onProgress(int currentPage, int pageCount, int pct, int copies, int copy) {
                if (pct == 100) events.add("progress " + currentPage + "/" + pageCount + " " + copy + "/" + copies);
            }

            @Override
            public void onCompleted() {
                events.add("completed");
                done[0] = true;
            }

            @Override
            public void onPrintingState(PrintingStateEnum s) {
                events.add("print " + s);
            }

            @Override
            public void onFinalSendBitmap(Bitmap finalBitmap, int pageIndex) {
            }
        };
    }
}
