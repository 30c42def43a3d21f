/*
 * Fills the print history with two documents, then goes from the main screen's menu to
 * SettingActivity. Clear cache is checked both ways: the negative button keeps both database rows,
 * the positive one empties the table and shows a done dialog. The firmware row is clicked twice:
 * with no connection it starts the device manager, where TestSupport connects the printer, and
 * once connected it starts OTANewActivity.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.OTANewActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewerViewPresenter;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.SettingActivity;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Menu -> settings. Clear cache empties the print history after a confirm; the firmware row
 * opens the firmware screen only with the printer connected, else the device manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        // The firmware step leaves the printer connected, so the manager disconnects before the
        // printer is detached.
        BTPrinterManager.getInstance().disconnectConnection();
        StandInPrinter.detachAll();
    }

    @Test
    public void clearCacheAndFirmwareRow() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        StandInPrinter printer = StandInPrinter.attach();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
        // A PDF and a spreadsheet are written under Download and recorded in the print history
        // through the presenter, so the database holds two rows.
        PdfViewerViewPresenter documents = new PdfViewerViewPresenter();
        for (String name : new String[]{"a.pdf", "b.xlsx"}) {
            File f = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(name.getBytes());
            }
            documents.writePrintDataToDB(f, f.getPath());
        }
        DBController db = DBController.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(2, db.queryAll().size());

        // main screen -> menu -> settings
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        // Drains activities the main screen started on its own, so the next started one is the
        // settings screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }
        main.findViewById(R.id.iv_right).performClick();
        // Waits for the menu dialog; its ly_setting entry starts SettingActivity.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        // clear cache: "no" keeps the history, "yes" clears it and says so
        settings.findViewById(R.id.rl_clear_cache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.three_clear_cache), shadowOf(confirm).getTitle().toString());
        // Negative button: the history keeps both rows.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.queryAll().size());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.queryAll().size());
        assertEquals(settings.getString(R.string.three_tip_clear_cache_done),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

        // firmware row: no printer -> device manager, where the user connects it; then the firmware screen
        settings.findViewById(R.id.rl_ota).performClick();
        // With no connection the row starts the device manager; TestSupport connects the printer
        // there.
        TestSupport.connectInDeviceManager(shadowOf(settings).getNextStartedActivity(), printer);
        // Now connected, the same row starts OTANewActivity.
        settings.findViewById(R.id.rl_ota).performClick();
        assertEquals(OTANewActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
