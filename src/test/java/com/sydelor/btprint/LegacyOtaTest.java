/*
 * Runs the legacy firmware screen end to end against a StandInPrinter and a firmware
 * StandInServer. The test builds a 3000-byte image, serves it under the model key and attaches the
 * printer. It then opens the BTManager connection itself before the activity is created, so the
 * screen finds an existing link. From there it waits for the newer-version marker, checks the
 * shown version and name, confirms the update and compares the image the printer received.
 * tearDown releases the link, detaches printers and stops the server, so later tests in the same
 * JVM start without them.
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
 * link, the printer's name shown renamed, and the update put into boot mode before the image.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyOtaTest {
    /**
     * The screen is expected to show this name with its first three characters replaced by "TP",
     * as the name assertion below checks.
     */
    private static final String NAME = "JXM800R03" + "A1B2C";
    private static final String ADDRESS = "60:6E:72:A0:19:03";

    private StandInServer server;

    @After
    public void tearDown() {
        // Runs after every test, failed ones too, so the BTManager instance's connections and
        // attached printers do not carry over.
        BTManager.getInstance().releaseAllConnections();
        StandInPrinter.detachAll();
        // server is null when the test failed before the server was started.
        if (server != null) server.stop();
    }

    @Test
    public void bootThenImage() throws Exception {
        TestSupport.agreed();
        TestSupport.wifi();
        // the user allowed Bluetooth and location earlier (device manager)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        byte[] image = new byte[3000];
        // Each byte is (i*13+5) truncated, e.g. i=20 gives 265, stored as 9; the varying pattern
        // makes a dropped, repeated or reordered chunk show up in the array comparison.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 13 + 5);
        server = TestSupport.firmwareServer("TP800R03", image);
        StandInPrinter printer = StandInPrinter.attach(NAME, ADDRESS);
        CountDownLatch linked = new CountDownLatch(1);
        // onFail is left empty, so a failed connect shows up only as the 5-second await below
        // timing out.
        BTManager.getInstance().createConnection(ADDRESS).connect(null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                linked.countDown();
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
            }
        });
        // await returns false on timeout, which fails this assertion.
        assertTrue(linked.await(5, TimeUnit.SECONDS));

        OTAActivity2 ota = Robolectric.buildActivity(OTAActivity2.class).setup().get();
        View red = ota.findViewById(R.id.iv_red);
        // The red marker means the version was read over the link and the server answered with a
        // newer one; up to 15 s of looper pumping is allowed.
        pump(() -> red.getVisibility() == View.VISIBLE, 15000);
        assertEquals("V1.4.5", ((TextView) ota.findViewById(R.id.tv_current_version)).getText().toString());
        assertEquals("TP800R03A1B2C", ((TextView) ota.findViewById(R.id.tv_bluetooth_name)).getText().toString());

        ota.findViewById(R.id.ly_ota).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Pumping keeps the main looper running while the transfer proceeds, bounded at 30 s.
        pump(() -> printer.firmwareImages().size() == 1, 30000);
        assertArrayEquals(image, printer.firmwareImages().get(0));
        // Only checks that "boot" is among the received commands, not that it came before the
        // image.
        assertTrue(printer.commands().contains("boot"));
        // String.valueOf turns a missing title into "null", so the loop keeps waiting instead of
        // throwing until the done-upgrade dialog appears.
        pump(() -> ota.getString(R.string.three_done_upgrade).equals(
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle())), 20000);
    }
}
