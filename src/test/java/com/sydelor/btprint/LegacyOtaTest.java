/*
 * Tests the firmware screen reached over a BTManager link. Each test attaches a printer with a
 * fixed name and address, links it directly through BTManager, and opens the screen against a
 * server that serves a fixed image. The shared update helper runs consent, Wi-Fi, permissions,
 * server, link, screen and confirmation in that order, and returns the screen with the update
 * under way. One test checks for the boot command and a byte-exact image before the done title.
 * The other drops the link after boot and expects the error title with no image received.
 */
package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.pump;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.sydelor.btprint.threer.ui.activity.OTAActivity2;
import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;

/**
 * OTAActivity2, the firmware screen of the legacy BTManager link: the version read over the
 * link, the printer's name shown renamed, and the update put into boot mode before the image;
 * "done" only on the printer's success reply.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyOtaTest {
    /**
     * The screen is expected to show this name with its JXM prefix replaced by TP, as
     * bootThenImage asserts.
     */
    private static final String NAME = "JXM800R03" + "A1B2C";
    private static final String ADDRESS = "60:6E:72:A0:19:03";

    private static final byte[] IMAGE = new byte[3000];

    static {
        // Each byte is i*13+5 truncated to a byte, giving 5, 18, 31 and so on; index 20 gives 265,
        // which wraps to 9. Any dropped or shifted chunk therefore breaks assertArrayEquals.
        for (int i = 0; i < IMAGE.length; i++) IMAGE[i] = (byte) (i * 13 + 5);
    }

    /**
     * Kept in a field so that tearDown can stop it. It stays null if a test fails before the
     * server starts.
     */
    private StandInServer server;

    @After
    public void tearDown() {
        BTManager.getInstance().releaseAllConnections();
        StandInPrinter.detachAll();
        if (server != null) server.stop();
    }

    @Test
    public void bootThenImage() throws Exception {
        StandInPrinter printer = StandInPrinter.attach(NAME, ADDRESS);
        OTAActivity2 ota = update(printer);
        assertEquals("V1.4.5", ((TextView) ota.findViewById(R.id.tv_current_version)).getText().toString());
        assertEquals("TP800R03A1B2C", ((TextView) ota.findViewById(R.id.tv_bluetooth_name)).getText().toString());
        // The 3000-byte transfer gets up to 30 s to arrive.
        pump(() -> printer.firmwareImages().size() == 1, 30000);
        assertArrayEquals(IMAGE, printer.firmwareImages().get(0));
        assertTrue(printer.commands().contains("boot"));
        pump(() -> ota.getString(R.string.three_done_upgrade).equals(title()), 20000);
    }

    @Test
    public void linkLostBeforeImage() throws Exception {
        StandInPrinter printer = StandInPrinter.attach(NAME, ADDRESS);
        OTAActivity2 ota = update(printer);
        pump(() -> printer.commands().contains("boot"), 15000);
        // Dropping every link right after the boot command leaves the image no path to the
        // printer.
        BTManager.getInstance().releaseAllConnections();
        // nothing reaches the printer, so no success reply: the failure tip, not "done"
        pump(() -> ota.getString(R.string.ota_upgrade_error_tip).equals(title()), 20000);
        assertTrue(printer.firmwareImages().isEmpty());
    }

    /** Links the printer, opens the screen once the server offers the update, and confirms it. */
    private OTAActivity2 update(StandInPrinter printer) throws Exception {
        TestSupport.agreed();
        TestSupport.wifi();
        // the user allowed Bluetooth and location earlier (device manager)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        server = TestSupport.firmwareServer("TP800R03", IMAGE);
        CountDownLatch linked = new CountDownLatch(1);
        // Only onSuccess counts the latch down. On a failure the five-second await returns false
        // and the assertTrue fails.
        BTManager.getInstance().createConnection(ADDRESS).connect(null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                linked.countDown();
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
            }
        });
        assertTrue(linked.await(5, TimeUnit.SECONDS));

        OTAActivity2 ota = Robolectric.buildActivity(OTAActivity2.class).setup().get();
        View red = ota.findViewById(R.id.iv_red);
        // The entry is clicked only after the red mark shows, which happens once the screen has
        // the server's offer.
        pump(() -> red.getVisibility() == View.VISIBLE, 15000);
        ota.findViewById(R.id.ly_ota).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return ota;
    }

    /**
     * String.valueOf turns a null title into "null" instead of throwing, so pump can keep polling
     * while no dialog has a title.
     */
    private static String title() {
        return String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
    }
}
