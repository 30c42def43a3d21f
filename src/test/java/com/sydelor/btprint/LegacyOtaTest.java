package com.sydelor.btprint;

import static com.sydelor.btprint.PrintPicturesTest.pump;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.sydelor.btprint.threer.ui.activity.OTAActivity2;
import com.sydelor.btprint.threer.ui.activity.SettingActivity;
import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;

/**
 * J20: settings -> OTAActivity2 over the legacy BTManager link: version read, newer image on the
 * server, boot, download, the image sent whole, success and the new version read back.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyOtaTest {
    private static final String NAME = "JXM800R03" + "A1B2C";
    private static final String ADDRESS = "60:6E:72:A0:19:03";

    private StandInServer server;

    @After
    public void tearDown() {
        BTManager.getInstance().releaseAllConnections();
        StandInPrinter.detachAll();
        if (server != null) server.stop();
    }

    @Test
    public void bootTransferAndNewVersion() throws Exception {
        TestSupport.agreed();
        TestSupport.wifi();
        // the user allowed Bluetooth and location earlier (device manager)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        File firmwareDir = Files.createTempDirectory("firmware").toFile();
        System.setProperty("standin.firmware.dir", firmwareDir.getPath());
        File modelDir = new File(firmwareDir, "TP800R03");
        assertTrue(modelDir.mkdirs());
        byte[] image = new byte[3000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 13 + 5);
        byte[] tag = "build V1.4.6".getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(tag, 0, image, 40, tag.length);
        Files.write(new File(modelDir, "TP800R03_V1.4.6.bin").toPath(), image);
        server = StandInServer.startForApp();

        StandInPrinter printer = StandInPrinter.attach(NAME, ADDRESS);
        CountDownLatch linked = new CountDownLatch(1);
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

        // settings -> firmware row (live legacy link) -> OTAActivity2
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rl_ota).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(OTAActivity2.class.getName(), open.getComponent().getClassName());
        OTAActivity2 ota = Robolectric.buildActivity(OTAActivity2.class, open).setup().get();
        TextView version = ota.findViewById(R.id.tv_current_version);
        View red = ota.findViewById(R.id.iv_red);

        // the version read over the link, the server has a newer one: the red dot
        pump(() -> red.getVisibility() == View.VISIBLE, 15000);
        assertEquals("V1.4.5", version.getText().toString());
        assertEquals("TP800R03A1B2C", ((TextView) ota.findViewById(R.id.tv_bluetooth_name)).getText().toString());

        // update: confirm -> boot -> download -> the image, whole -> done
        ota.findViewById(R.id.ly_ota).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(() -> printer.firmwareImages().size() == 1, 30000);
        assertArrayEquals(image, printer.firmwareImages().get(0));
        assertTrue(printer.commands().contains("boot"));
        pump(() -> ota.getString(R.string.three_done_upgrade).equals(
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle())), 20000);

        // the new version read back; now the newest
        pump(() -> "V1.4.6".equals(version.getText().toString()), 15000);
        TextView update = ota.findViewById(R.id.tv_update);
        pump(() -> ota.getString(R.string.three_tip_lower_pc_new).equals(update.getText().toString()), 10000);
        assertEquals(View.GONE, red.getVisibility());
    }
}
