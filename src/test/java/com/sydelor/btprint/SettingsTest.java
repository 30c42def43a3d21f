package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewerViewPresenter;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.OTAActivity2;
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
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;

/**
 * J14: menu -> settings. Clear cache empties the print history after a confirm; the firmware row
 * opens OTAActivity2 only with a live BTManager link, else the device manager.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @After
    public void tearDown() {
        BTManager.getInstance().releaseAllConnections();
        StandInPrinter.detachAll();
    }

    @Test
    public void clearCacheAndFirmwareRow() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        ShadowEnvironment.addExternalDir("emulated/0"); // Environment.isExternalStorageManager() reads the first one
        StandInPrinter printer = StandInPrinter.attach();
        File dir = new File(Environment.getExternalStorageDirectory(), "Download");
        dir.mkdirs();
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
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }
        main.findViewById(R.id.iv_right).performClick();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.ly_setting).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, open).setup().get();

        // clear cache: "no" keeps the history, "yes" clears it and says so
        settings.findViewById(R.id.rl_clear_cache).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.three_clear_cache), shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, db.queryAll().size());
        settings.findViewById(R.id.rl_clear_cache).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.queryAll().size());
        assertEquals(settings.getString(R.string.three_tip_clear_cache_done),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

        // firmware row: no BTManager link -> device manager
        settings.findViewById(R.id.rl_ota).performClick();
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // a live legacy link -> the firmware screen
        CountDownLatch linked = new CountDownLatch(1);
        BTManager.getInstance().createConnection(printer.address()).connect(null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                linked.countDown();
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
            }
        });
        assertTrue(linked.await(5, TimeUnit.SECONDS));
        settings.findViewById(R.id.rl_ota).performClick();
        assertEquals(OTAActivity2.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // the link dropped -> device manager again
        printer.dropLinks();
        TestSupport.await(() -> !BTManager.getInstance().getLastConnection().isConnected(), 3000);
        settings.findViewById(R.id.rl_ota).performClick();
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
