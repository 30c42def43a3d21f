/*
 * Seeds MMKV with a saved printer name and address and turns the Bluetooth adapter on, then starts
 * the main screen twice. The first start runs with no printer attached: the title shows
 * connecting, the main looper's clock is moved past the manager's connect timeout, and the title
 * must fall back to disconnected before that activity is torn down. The second start, with the
 * printer attached, must connect by itself with a single link and show the connected title.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The printer saved by the last connection (MMKV, as ConnectTest shows it stored) is connected
 * at the start of the main screen; out of range, the start gives up after the connect timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectTest {

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void savedPrinterConnectsAtStart() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        // Written before any activity starts, since the start reads them to choose the printer.
        MmkvManager.INSTANCE.encodeAnyString("autoConnectBtName", StandInPrinter.DEFAULT_NAME);
        MmkvManager.INSTANCE.encodeAnyString("autoConnectBtAddress", StandInPrinter.DEFAULT_ADDRESS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        // printer off: the start tries, the connect timeout ends it, the title names it disconnected
        ActivityController<MainJXActivity> first = Robolectric.buildActivity(MainJXActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Right after setup the title already shows the saved name with the connecting text.
        assertEquals(StandInPrinter.DEFAULT_NAME + "-" + first.get().getString(R.string.connecting), title(first.get()));
        // Advances the main looper's clock by the manager's connect timeout in milliseconds, so
        // the attempt runs out without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BTPrinterManager.getInstance().getPrintConfig().getConnectTimeOutTimes()));
        TestSupport.await(() -> title(first.get()).endsWith(first.get().getString(R.string.index_disconnect)), 3000);
        assertEquals(StandInPrinter.DEFAULT_NAME + "-" + first.get().getString(R.string.index_disconnect), title(first.get()));
        // The first activity is torn down so only the second one reacts to the connection.
        first.pause().stop().destroy();

        // printer on: the next start connects it by itself
        StandInPrinter printer = StandInPrinter.attach();
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        // One link opened with no action from the test shows the saved address was used.
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected() && printer.linkCount() == 1, 5000);
        TestSupport.await(() -> title(main).equals(StandInPrinter.DEFAULT_NAME + "-" + main.getString(R.string.connected)), 3000);
        assertEquals(StandInPrinter.DEFAULT_ADDRESS, BTPrinterManager.getInstance().getConnectedBtMacAddress());
    }

    private static String title(MainJXActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }
}
