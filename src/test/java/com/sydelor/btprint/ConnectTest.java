/*
 * Drives one end-to-end run from the main screen into the device manager, with printers attached
 * through StandInPrinter. The single test works through the prompts in order, Bluetooth off first
 * and then nearby-device permission. It then waits for discovery and taps rows to connect and
 * disconnect, checking the list header, the row status, the main title and the values saved in
 * MMKV. Each step leaves the state that the next step asserts against: adapter enabled,
 * permissions granted, link open or closed.
 */
package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * From the main title to the device manager: Bluetooth prompt, permission prompt, discovery of
 * the admitted printers, tap connects (header battery and status, main title, saved in MMKV for the next start),
 * tap disconnects; an 800R21 shows the self-check button, which makes the printer print its test page.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    /**
     * JUnit runs this after the test whether it passed or failed.
     */
    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void findConnectDisconnect() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        Application app = RuntimeEnvironment.getApplication();
        StandInPrinter printer = StandInPrinter.attach();
        // Its address is the one later asserted missing from the list, which shows that discovery
        // filters by model.
        StandInPrinter.attach("OTHER0012345", "11:22:33:44:55:66"); // not in the model list
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts disabled so that the manager opens with the Bluetooth prompt first.
        shadowOf(adapter).setEnabled(false);

        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        // Under Robolectric the click only records the intent. The test reads that intent and
        // builds the manager from it, so the manager starts exactly as the click asked.
        main.findViewById(R.id.tv_title).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(), open.getComponent().getClassName());
        BluetoothDeviceManager3rActivity mgr = Robolectric.buildActivity(BluetoothDeviceManager3rActivity.class, open).setup().get();
        // Runs the posted main-thread work so the first prompt is on screen before its title is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Bluetooth off: its prompt leads to the Bluetooth settings
        assertEquals(mgr.getString(R.string.permission_off_bluetooth), text(mgr, R.id.tv_permission_title));
        positive(mgr, "bt");
        // The prompt starts the settings screen for a result, so the intent is read from the
        // for-result queue.
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(mgr).getNextStartedActivityForResult().intent.getAction());
        // the user switches it on there; without the permissions the permission prompt follows
        shadowOf(adapter).setEnabled(true);
        // The broadcast is sent by hand, so that a receiver registered for state changes sees
        // Bluetooth turn on.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        TestSupport.await(() -> showing(mgr, "nearby"), 2000);
        assertEquals(mgr.getString(R.string.permision_not_allow_nearby_device), text(mgr, R.id.tv_permission_title));
        positive(mgr, "nearby");
        // Answers the system permission request that accepting the prompt led to.
        TestSupport.allow(mgr);

        // discovery lists the admitted printer only
        RecyclerView list = mgr.findViewById(R.id.mRecyclerView);
        // The main looper is advanced by the discovery time so that the scan can finish. The await
        // then holds until the research icon is visible again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(StandInPrinter.discoveryMillis));
        TestSupport.await(() -> mgr.findViewById(R.id.iv_research_bt).getVisibility() == View.VISIBLE, 5000); // search over
        assertNotNull(row(list, printer.address()));
        assertNull(row(list, "11:22:33:44:55:66"));

        // tap connects
        row(list, printer.address()).performClick();
        // The connection completes asynchronously, so the test polls the manager instead of
        // asserting right after the click.
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected(), 5000);
        // The header may not be bound yet, so it is checked for null before its text is read. Both
        // power and status must be filled before their values are compared.
        TestSupport.await(() -> header(list, R.id.power_status) != null
                && header(list, R.id.power_status).getText().length() > 0
                && header(list, R.id.overheat_status).getText().length() > 0, 5000);
        assertEquals("100%", header(list, R.id.power_status).getText().toString());
        assertEquals(mgr.getString(R.string.normal), header(list, R.id.overheat_status).getText().toString());
        // paper taken out: the header says so, and normal again once it is back
        printer.setPaperOut(true);
        TestSupport.await(() -> mgr.getString(R.string.lack_paper).equals(header(list, R.id.overheat_status).getText().toString()), 5000);
        printer.setPaperOut(false);
        TestSupport.await(() -> mgr.getString(R.string.normal).equals(header(list, R.id.overheat_status).getText().toString()), 5000);
        assertEquals(mgr.getString(R.string.connected), ((TextView) row(list, printer.address()).findViewById(R.id.tv_connection_status)).getText().toString());
        // The main activity still exists behind the manager, so its title reads the printer name,
        // a hyphen, then the connected string.
        assertEquals(StandInPrinter.DEFAULT_NAME + "-" + main.getString(R.string.connected), text(main, R.id.tv_title));
        // These keys hold the last connected address and name, which the next start reads.
        assertEquals(StandInPrinter.DEFAULT_ADDRESS, MmkvManager.INSTANCE.decodeAnyString("autoConnectBtAddress"));
        assertEquals(StandInPrinter.DEFAULT_NAME, MmkvManager.INSTANCE.decodeAnyString("autoConnectBtName"));
        assertEquals(View.GONE, mgr.findViewById(R.id.tv_self_check).getVisibility()); // 800R08: no self-check

        // second tap disconnects
        row(list, printer.address()).performClick();
        // Both sides are checked: the printer reports no links, and the manager reports that it is
        // disconnected.
        TestSupport.await(() -> printer.linkCount() == 0 && !BTPrinterManager.getInstance().isConnected(), 5000);
        TestSupport.await(() -> text(main, R.id.tv_title).endsWith(main.getString(R.string.index_disconnect)), 3000);
        assertEquals(mgr.getString(R.string.disconnect), ((TextView) row(list, printer.address()).findViewById(R.id.tv_connection_status)).getText().toString());

        // an 800R21 has the self-check print: found on a new search, connected, button shown
        StandInPrinter r21 = StandInPrinter.attach("JXD800R2154321", "60:6E:72:A0:21:21");
        mgr.findViewById(R.id.iv_research_bt).performClick();
        TestSupport.await(() -> row(list, r21.address()) != null, 5000);
        row(list, r21.address()).performClick();
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected()
                && mgr.findViewById(R.id.tv_self_check).getVisibility() == View.VISIBLE, 5000);
        TestSupport.await(() -> header(list, R.id.overheat_status).getText().length() > 0, 5000);
        mgr.findViewById(R.id.tv_self_check).performClick();
        // awaitPages gets up to 5000 ms to wait for one page. The size check then makes sure
        // exactly one page came out.
        assertEquals(1, r21.awaitPages(1, 5000).size());
        assertTrue(r21.commands().contains("self-test"));
    }

    private static String text(android.app.Activity a, int id) {
        // The cast fails with an exception if the id is absent or its view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean showing(FragmentActivity a, String tag) {
        // Returns true only when the tagged fragment exists and its dialog is created and showing.
        // Any missing step gives false rather than an exception, so the check can be polled.
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getDialog() != null && f.getDialog().isShowing();
    }

    private static void positive(FragmentActivity a, String tag) throws InterruptedException {
        // Gives the tagged dialog up to 2000 ms to appear before its ok view is clicked.
        TestSupport.await(() -> showing(a, tag), 2000);
        DialogFragment f = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
        f.getDialog().findViewById(R.id.ok).performClick();
        // Drains the main looper so that work posted by the click has run before the caller goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TextView header(RecyclerView list, int id) {
        // Draining the looper first finishes pending layout and binds. The loop then returns the
        // first attached child holding the id, or null when none does, for example before any row
        // is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null) return t;
        }
        return null;
    }
}
