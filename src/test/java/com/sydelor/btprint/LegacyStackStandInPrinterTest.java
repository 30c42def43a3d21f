package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.common.primitives.Bytes;
import com.sydelor.btprint.data.BitmapData;
import com.sydelor.btprint.data.BluetoothCommunication;
import com.sydelor.btprint.enumdata.PageTypeEnum;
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

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;
import cn.wandersnail.commons.poster.ThreadMode;

/** The legacy stack (BTManager + BluetoothCommunication) prints one page on the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {ShadowStandInBluetoothAdapter.class,
        ShadowStandInBluetoothDevice.class, ShadowStandInBluetoothSocket.class})
public class LegacyStackStandInPrinterTest {

    @After
    public void tearDown() {
        BTManager.getInstance().releaseAllConnections();
        StandInPrinter.detachAll();
    }

    @Test
    public void densityAndRasterPageReachThePrinter() throws Exception {
        StandInPrinter printer = StandInPrinter.attach();
        BTManager.getBuilder().setObserveAnnotationRequired(true)
                .setMethodDefaultThreadMode(ThreadMode.BACKGROUND)
                .build().initialize((Application) RuntimeEnvironment.getApplication());

        final CountDownLatch connected = new CountDownLatch(1);
        BTManager.getInstance().createConnection(StandInPrinter.DEFAULT_ADDRESS).connect(null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                connected.countDown();
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
            }
        });
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        // a 64 x 40 dot picture: frame and diagonal
        byte[][] dots = new byte[40][64];
        for (int y = 0; y < 40; y++) {
            for (int x = 0; x < 64; x++) {
                boolean frame = x == 0 || y == 0 || x == 63 || y == 39;
                dots[y][x] = (byte) (frame || x == y ? 1 : 0);
            }
        }
        BluetoothCommunication.BluetoothSetConcentration("test", 5);
        BluetoothCommunication.BluetoothSendByteData("test",
                Bytes.toArray(BitmapData.CompressBinaryData(dots, 64, 40, PageTypeEnum.Page_Type_A4_Roll)));

        List<Page> pages = printer.awaitPages(1, 5000);
        assertEquals(1, pages.size());
        Page page = pages.get(0);
        assertEquals("1D 76", page.command());
        assertEquals(64, page.width());
        assertEquals(40, page.height());
        assertEquals(Integer.valueOf(5), page.density());
        assertTrue(page.matches(dots));
    }
}
