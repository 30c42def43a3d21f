/*
 * Runs the SDK firmware screen end to end. The test serves a 5000-byte image under the model key
 * and attaches the printer at V1.4.5. It then connects the printer from the device manager and
 * opens OTANewActivity from the menu's OTA row. After that it waits on the red marker, confirms
 * the update and checks the image both on disk and as received by the printer. It also checks the
 * progress dialog and the OTA flag, then the new version and the up-to-date message. A final
 * picture print shows the link still works; tearDown disconnects, detaches and stops the server.
 */
package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.picture;
import static com.sydelor.btprint.TestSupport.pump;
import static com.sydelor.btprint.TestSupport.save;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.OTANewActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * A printer connected in the device manager, menu -> firmware update (SDK stack). The
 * printer's version is read, the server offers a newer image, the app downloads it and sends it to
 * the printer, which reports success and the new version; then the server's answer is "already
 * newest", and a picture still prints.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtaTest {
    private static final String NAME = "JXM800R08" + "A1B2C"; // a model of the SDK's list, asked for as TP800R08
    private static final String ADDRESS = "60:6E:72:A0:19:08";

    private StandInServer server;

    @After
    public void tearDown() {
        BTPrinterManager.getInstance().disconnectConnection();
        StandInPrinter.detachAll();
        if (server != null) server.stop();
    }

    @Test
    public void updateFromServerThenPrint() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        TestSupport.wifi();
        byte[] image = new byte[5000];
        // Each byte is (i*31+7) truncated, e.g. i=10 gives 317, stored as 61; a chunk out of place
        // breaks the array comparisons.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31 + 7);
        server = TestSupport.firmwareServer("TP800R08", image);
        StandInPrinter printer = StandInPrinter.attach(NAME, ADDRESS);
        // The printer starts one version behind what the server offers, so an update is on offer.
        assertEquals("V1.4.5", printer.getFirmwareVersion());

        // main screen: title -> device manager -> the printer's row; then menu -> firmware update
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }
        main.findViewById(R.id.tv_title).performClick();
        // The device-manager intent started by the title tap is handed to the helper that connects
        // the printer there.
        TestSupport.connectInDeviceManager(shadowOf(main).getNextStartedActivity(), printer);
        main.findViewById(R.id.iv_right).performClick();
        // Waits until the latest dialog is the menu with its rows, not just any dialog.
        pump(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ly_ota) != null, 2000);
        View row = ShadowDialog.getLatestDialog().findViewById(R.id.ly_ota);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(OTANewActivity.class.getName(), open.getComponent().getClassName());
        OTANewActivity ota = Robolectric.buildActivity(OTANewActivity.class, open).setup().get();
        TextView version = ota.findViewById(R.id.tv_current_version);
        View red = ota.findViewById(R.id.iv_red);

        // version read (event 108), the server has a newer one: the red dot
        pump(() -> red.getVisibility() == View.VISIBLE, 10000);
        assertEquals("V1.4.5", version.getText().toString());

        // update: confirm, download, transfer, success
        ota.findViewById(R.id.ly_ota).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The confirmation's title ends with the offered image's name, the model key followed by
        // the new version.
        assertTrue(shadowOf(confirm).getTitle().toString().endsWith("TP800R08_V1.4.6"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(() -> printer.firmwareImages().size() == 1, 30000);
        assertArrayEquals(image, printer.firmwareImages().get(0));
        // The download is kept in the app's files directory under that name, byte for byte equal
        // to the served image.
        assertArrayEquals(image, Files.readAllBytes(new File(ota.getFilesDir(), "TP800R08_V1.4.6.bin").toPath()));
        pump(() -> ota.getString(R.string.three_done_upgrade).equals(
                String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle())), 20000);
        ProgressDialog progress = null;
        // getShownDialogs keeps dismissed dialogs too; the loop ends on the last ProgressDialog,
        // and with none the next line throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog) progress = (ProgressDialog) d;
        }
        assertEquals(100, progress.getProgress());
        assertFalse(progress.isShowing());
        // The OTA flag must be cleared, or later printing would run with the update still marked
        // as in progress.
        assertFalse(BTPrinterManager.getInstance().isOtaUpgrade());

        // the printer reports the new version; now it is the newest: the code's message, no dot
        pump(() -> "V1.4.6".equals(version.getText().toString()), 10000);
        TextView update = ota.findViewById(R.id.tv_update);
        // Once the server's answer is that the printer is up to date, tv_update shows that
        // message.
        pump(() -> ota.getString(R.string.three_tip_lower_pc_new).equals(update.getText().toString()), 10000);
        assertEquals(View.GONE, red.getVisibility());

        // printing works after the update
        Intent print = new Intent(main, PrintPicturePreview3rActivity.class).putExtra("file_path", save(picture(true), "after-ota.png"));
        // A fresh preview activity on the same connection; it needs no main-screen navigation.
        PrintPicturePreview3rActivity preview = Robolectric.buildActivity(PrintPicturePreview3rActivity.class, print).setup().get();
        pump(() -> preview.findViewById(R.id.rl_iv) != null && preview.findViewById(R.id.rl_iv).getVisibility() == View.VISIBLE, 10000);
        preview.findViewById(R.id.print_linearlayout).performClick();
        // Done when one page has arrived and the SDK no longer reports printing, with up to 60 s
        // allowed.
        pump(() -> printer.pages().size() == 1 && !BTPrinterManager.getInstance().isPrinting(), 60000);
    }
}
