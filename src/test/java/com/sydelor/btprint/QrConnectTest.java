/*
 * Walks the main screen's scan path: the menu opens a dialog, its scan entry asks for camera
 * permission through utilcode's activity, then starts EasyCaptureActivity for a result. Results
 * are fed back with receiveResult on that same intent. Malformed codes must only show the tip
 * toast and connect nothing, while a code holding the printer's name and address must lead to the
 * Bluetooth permission request, one link to the attached printer and the connected title.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.king.zxing.CameraScan;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.EasyCaptureActivity;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Menu -> scan opens the scanner (request 10087); its "name,address" result connects that
 * printer; a code that is not one shows the code's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class QrConnectTest {

    @After
    public void tearDown() {
        // Detaches the printer so later tests start without it.
        StandInPrinter.detachAll();
    }

    @Test
    public void scannedCodeConnects() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        StandInPrinter printer = StandInPrinter.attach();
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();

        main.findViewById(R.id.iv_right).performClick();
        // Runs the main looper so the menu dialog is showing before its scan entry is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.scan_code_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the camera permission, asked through utilcode's own activity, allowed
        Intent ask = shadowOf(main).getNextStartedActivity();
        TestSupport.allow(Robolectric.buildActivity(Class.forName(ask.getComponent().getClassName()).asSubclass(Activity.class), ask).setup().get());
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(EasyCaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(10087, scan.requestCode);

        // codes that are not "name,address" with a 17-character address: the tip, no connection
        String tip = main.getString(R.string.tip_qr_code);
        // The first code has no comma, the second an address of 14 characters instead of 17.
        for (String code : new String[]{"JXD800R0812345", "JXD800R0812345,60:6E:72:A0:19"}) {
            // Clears earlier toasts so the text read is the one this result showed; the code
            // itself is the assert message.
            ShadowToast.reset();
            shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT, code));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(code, tip, toastText());
        }
        // Neither rejected code started a connection.
        assertFalse(BTPrinterManager.getInstance().isConnected());

        // the printer's own code: Bluetooth permissions asked, allowed, the printer connects
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(CameraScan.SCAN_RESULT,
                StandInPrinter.DEFAULT_NAME + "," + StandInPrinter.DEFAULT_ADDRESS));
        // Grants the Bluetooth permissions the valid code asks for, after which the connect goes
        // ahead.
        TestSupport.allow(main);
        // linkCount 1 shows exactly one link was opened to the printer.
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected() && printer.linkCount() == 1, 5000);
        // The title joins the name from the code and the connected text with a dash.
        TestSupport.await(() -> title(main).equals(StandInPrinter.DEFAULT_NAME + "-" + main.getString(R.string.connected)), 3000);
        assertEquals(StandInPrinter.DEFAULT_ADDRESS, BTPrinterManager.getInstance().getConnectedBtMacAddress());
    }

    /** utilcode's ToastUtils shows its text in a view of its own. */
    private static String toastText() {
        // Null when no toast was shown, so the assert fails on a mismatch instead of throwing.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    private static String title(MainJXActivity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }
}
