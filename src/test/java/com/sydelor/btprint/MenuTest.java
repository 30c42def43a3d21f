/*
 * Opens the main menu in three states: no printer, a saved RT12 printer and a saved 800R21
 * printer. The row checks go through two helpers: openMenu taps iv_right and returns the dialog,
 * while tap opens it, taps one row and returns the intent that row started. Each test method
 * builds a fresh MainJXActivity and drains the intents its start-up sent. The saved-printer tests
 * store the printer through TestSupport.savedPrinter before the activity exists. tearDown
 * disconnects the printer SDK and detaches printers, so each method in the fixed name order starts
 * unconnected.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.SuppliesActivity;
import com.sydelor.btprint.threer.ui.activity.About3rActivity;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.CurrentVersionActivity;
import com.sydelor.btprint.threer.ui.activity.FilePicker3rActivity;
import com.sydelor.btprint.threer.ui.activity.WebView3rActivity;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The main menu (iv_right -> MainRightDialog): the rows no other job test taps go where their code
 * says; About; supplies with an RT12 printer; auto power-off with an 800R21 printer.
 * The printer-SDK connection is a singleton per JVM: the methods run in name order, the one
 * without a printer first.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

    @After
    public void tearDown() {
        // Runs after every method, so a later method's reconnection starts from a disconnected
        // state.
        BTPrinterManager.getInstance().disconnectConnection();
        StandInPrinter.detachAll();
    }

    @Test
    public void a_menuRowsAndAbout() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes each intent it returns, so looping until null empties the
        // queue; later calls then see only what a tap started.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }

        // no printer: no auto power-off row; the OTA row leads to the device manager, the menu stays
        Dialog menu = openMenu(main);
        // With no printer connected the auto power-off row is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.ly_auto_power).getVisibility());
        menu.findViewById(R.id.ly_ota).performClick();
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Unlike the other rows, the OTA row leaves the menu open, so the test dismisses it
        // itself.
        assertTrue(menu.isShowing());
        menu.dismiss();

        // the rows that no other job test takes (import, history, scan, photo, settings: FilePickerTest,
        // HistoryTest, QrConnectTest, PhotoPrintTest, SettingsTest)
        assertEquals(FilePicker3rActivity.class.getName(), tap(main, R.id.ly_load_file).getComponent().getClassName());
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(), tap(main, R.id.search_device_tv).getComponent().getClassName());

        // About shows the version and opens the version, agreement and policy pages
        Intent aboutIntent = tap(main, R.id.about_me_tv);
        assertEquals(About3rActivity.class.getName(), aboutIntent.getComponent().getClassName());
        About3rActivity about = Robolectric.buildActivity(About3rActivity.class, aboutIntent).setup().get();
        // The version text is "Version:" followed by the version name, expected to be 1.0.0 here.
        assertEquals("Version:1.0.0", ((TextView) about.findViewById(R.id.version_tv)).getText().toString());
        about.findViewById(R.id.rl_current_version).performClick();
        Intent versionIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(CurrentVersionActivity.class.getName(), versionIntent.getComponent().getClassName());
        Activity version = Robolectric.buildActivity(CurrentVersionActivity.class, versionIntent).setup().get();
        assertEquals("1.0.0", ((TextView) version.findViewById(R.id.version_tv)).getText().toString());

        about.findViewById(R.id.rl_agreement).performClick();
        // Each page must open WebView3rActivity with the matching URL and title strings.
        assertWebPage(shadowOf(about).getNextStartedActivity(), about.getString(R.string.user_agree_url),
                about.getString(R.string.user_protocol));
        about.findViewById(R.id.rl_private).performClick();
        assertWebPage(shadowOf(about).getNextStartedActivity(), about.getString(R.string.privacy_policy_url),
                about.getString(R.string.privacy_policy));
    }

    @Test
    public void b_rt12PrinterShowsSupplies() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        MainJXActivity main = startWithSavedPrinter("JXD800R12P" + "A1B2C", "60:6E:72:A0:19:12");
        // The supplies screen is reached through tv_left, so the test waits up to 5 s for it to
        // show after start-up.
        TestSupport.await(() -> main.findViewById(R.id.tv_left).getVisibility() == View.VISIBLE, 5000);

        main.findViewById(R.id.tv_left).performClick();
        Intent suppliesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(SuppliesActivity.class.getName(), suppliesIntent.getComponent().getClassName());
        Activity supplies = Robolectric.buildActivity(SuppliesActivity.class, suppliesIntent).setup().get();
        supplies.findViewById(R.id.tv_buy).performClick();
        Intent page = shadowOf(supplies).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The buy button opens the shop page as a plain ACTION_VIEW intent.
        assertEquals(Uri.parse("https://shop.example/offer/supplies.html"), page.getData());

        // not a model with auto power-off
        Dialog menu = openMenu(main);
        // This model has no auto power-off row even with a printer linked.
        assertEquals(View.GONE, menu.findViewById(R.id.ly_auto_power).getVisibility());
    }

    @Test
    public void c_r21PrinterTakesAutoPowerOff() throws Exception {
        TestSupport.agreed();
        TestSupport.mountStorage();
        MainJXActivity main = startWithSavedPrinter("JXD800R21" + "A1B2C", "60:6E:72:A0:19:21");
        StandInPrinter printer = StandInPrinter.find("60:6E:72:A0:19:21");
        // A single link confirms the saved printer was reconnected exactly once.
        TestSupport.await(() -> BTPrinterManager.getInstance().isConnected() && printer.linkCount() == 1, 5000);

        Dialog menu = openMenu(main);
        View row = menu.findViewById(R.id.ly_auto_power);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog list = ShadowDialog.getLatestDialog();
        assertTrue(list instanceof AlertDialog);
        ListView items = findListView(list.getWindow().getDecorView());
        // Four choices, of which the second (position 1) is 15 minutes.
        assertEquals(4, items.getAdapter().getCount());
        assertEquals(main.getString(R.string.auto_power_15_min), items.getAdapter().getItem(1));
        // Position 1 is passed as both position and id.
        items.performItemClick(items.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!list.isShowing());
        TestSupport.await(() -> printer.getAutoPowerOff() != null, 3000);
        // The printer records 1 for the second choice in the list.
        assertEquals(Integer.valueOf(1), printer.getAutoPowerOff()); // 15 minutes
    }

    /** A printer the app connected to before: its name and address are saved, the main screen reconnects. */
    private static MainJXActivity startWithSavedPrinter(String name, String address) {
        // Saved before the activity is built, so its start-up reads the saved printer.
        TestSupport.savedPrinter(name, address);
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // whatever the start itself opened
        }
        return main;
    }

    private static Dialog openMenu(MainJXActivity main) {
        main.findViewById(R.id.iv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        // about_me_tv is what tells the menu apart from any other latest dialog.
        assertNotNull(menu.findViewById(R.id.about_me_tv));
        assertTrue(menu.isShowing());
        return menu;
    }

    /** Opens the menu, taps a row: the menu closes and the row's screen is started. */
    private static Intent tap(MainJXActivity main, int row) {
        Dialog menu = openMenu(main);
        menu.findViewById(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Every row but OTA closes the menu when it starts its screen.
        assertTrue(!menu.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    private static void assertWebPage(Intent intent, String url, String title) {
        assertEquals(WebView3rActivity.class.getName(), intent.getComponent().getClassName());
        WebView3rActivity web = Robolectric.buildActivity(WebView3rActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(view).getLastLoadedUrl());
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
    }

    private static ListView findListView(View v) {
        // Depth-first search in child order; returns the first ListView found, or null when there
        // is none.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ListView found = findListView(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
