/*
 * Drives the BluetoothCommunity singleton through one print against StandInPrinter. The callback
 * is set before the manager is initialised and the printer connected; then a 48 by 24 dot page is
 * sent at density 6. Results come back on other threads, so latches and a blocking queue hold
 * them, and every wait is bounded to five seconds. tearDown detaches every attached printer.
 */
package com.sydelor.btprint.links;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.sydelor.btprint.enumdata.PrinterLinkEnum;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;
import com.synera.callback.PrinterCallBack;
import com.sydelor.btprint.enumdata.PrinterWorkStatusEnum;
import com.synera.printer.BluetoothCommunity;

import cn.wandersnail.bluetooth.ConnectCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * BluetoothCommunity's public calls over the BTManager stand-in: connect, density, a bitmap page
 * and its send callback, the printer's state read back through the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothCommunityTest {

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void printsABitmapAndReadsState() throws Exception {
        // Attached at the default address, which is the only thing connectBluetoothPrinter is
        // given.
        StandInPrinter printer = StandInPrinter.attach("JXM800R08" + "A1B2C", StandInPrinter.DEFAULT_ADDRESS);
        // Status callbacks queue in arrival order, so each poll takes the next report; an extra or
        // missing report shifts every later check.
        BlockingQueue<PrinterWorkStatusEnum> states = new LinkedBlockingQueue<>();
        CountDownLatch sent = new CountDownLatch(1);
        BluetoothCommunity community = BluetoothCommunity.getInstance();
        community.setPrinterCallBack(new PrinterCallBack() {
            @Override
            public void onBluetoothAdapterStateChanged(int state) {
            }

            @Override
            public void onConnectionStateChanged(BluetoothDevice device, PrinterLinkEnum state) {
            }

            @Override
            public void onReadStatusCallBack(PrinterWorkStatusEnum status) {
                states.add(status);
            }

            @Override
            public void onSendBitmapCallBack(BluetoothDevice device, byte[] value, boolean isSuccess) {
                if (isSuccess) sent.countDown();
            }
        });
        community.initBluetoothDeviceManager();
        final CountDownLatch connected = new CountDownLatch(1);
        // Only onSuccess counts down, so a failure shows as the 5 s await returning false.
        community.connectBluetoothPrinter(StandInPrinter.DEFAULT_ADDRESS, null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                connected.countDown();
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
            }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        // dots is indexed [row][column], 24 rows of 48. A dot is 1 on the diagonal x == y (columns
        // 0 to 23), along the top row and in the last column, so a transposed or mirrored page
        // would not match.
        byte[][] dots = new byte[24][48];
        for (int y = 0; y < 24; y++) {
            for (int x = 0; x < 48; x++) {
                dots[y][x] = (byte) (x == y || y == 0 || x == 47 ? 1 : 0);
            }
        }
        // Density is set before the page is sent, and the received page must carry it: density()
        // is 6.
        community.SetConcentration(6);
        community.SendBitmapData(dots, 48, 24);

        List<Page> pages = printer.awaitPages(1, 5000);
        Page page = pages.get(0);
        assertEquals(48, page.width());
        assertEquals(24, page.height());
        assertEquals(Integer.valueOf(6), page.density());
        assertTrue(page.matches(dots));
        assertTrue(sent.await(5, TimeUnit.SECONDS));
        // The first queued status is the one reported after the page, so it must be taken before
        // ReadState adds another.
        assertEquals(PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM, states.poll(5, TimeUnit.SECONDS)); // after the page

        community.ReadState();
        assertEquals(PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM, states.poll(5, TimeUnit.SECONDS));
        // Paper out is reported without a request: the next status is NoPage before ReadState is
        // called again, and the read after it reports the same.
        printer.setPaperOut(true);
        assertEquals(PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM, states.poll(5, TimeUnit.SECONDS)); // the printer tells
        community.ReadState();
        assertEquals(PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM, states.poll(5, TimeUnit.SECONDS));
    }
}
