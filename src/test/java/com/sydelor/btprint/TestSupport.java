/*
 * Shared static helpers for the job tests, all run on the test thread that drives Robolectric's
 * paused main looper. The setup helpers (agreed, mountStorage, wifi, savedPrinter, firmwareServer)
 * write global state, so they must run before an activity is built. await and pump are the two
 * waits: await runs only messages already due, while pump also moves the looper clock so delayed
 * messages run. picture and save make test images on app storage, and mismatch and overlap score a
 * printed Page against a picture or a rendered PDF page.
 */
package com.sydelor.btprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.milavel.BTPrinterManager;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the job tests share: a user who already agreed, mounted storage, waiting on the app, pictures and printed pages. */
final class TestSupport {

    private TestSupport() {
    }

    /** The policy was accepted on an earlier start. */
    static void agreed() {
        // Writes the key that StartTest removes, so a splash treats the start as a later one and
        // shows no policy dialog; the disk cache outlives the test, so the entry stays set.
        CacheDiskUtils.getInstance().put("User_agree_policy_tag", "1");
    }

    /** External storage is mounted and the app may manage all files (API 30+ check of MainJXActivity). */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.addExternalDir("emulated/0"); // Environment.isExternalStorageManager() reads the first one
        android.app.Application app = RuntimeEnvironment.getApplication();
        int uid = android.os.Process.myUid();
        // Maps the process uid to this package so the uid and package pair given to setMode below
        // names the app itself.
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Runs the main looper until cond holds, for at most ms milliseconds of real time. */
    static void await(BooleanSupplier cond, long ms) throws InterruptedException {
        // The deadline is wall-clock time, and idle() runs only messages already due, so delayed
        // messages wait for pump. After the loop it idles once more before asserting, so a
        // condition that turns true on that last pass still passes.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in " + ms + " ms", cond.getAsBoolean());
    }

    /** The user allows the runtime permissions activity a asked for last; the system then answers it. */
    static void allow(android.app.Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        // Holds the code and permissions of the activity's most recent request; if the activity
        // never asked, asked is null and the next line throws.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so the activity reads
        // every permission as granted; the grant above makes later permission checks agree.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone is on Wi-Fi (a device's active network has a type name; Robolectric's default has none). */
    static void wifi() {
        android.net.NetworkInfo wifi = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED);
        // newInstance leaves the type name unset, so the field is written by reflection and
        // getTypeName then returns WIFI.
        org.robolectric.util.ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(wifi);
    }

    /** A printer the app connected to before: attached, its name and address saved, so the main screen reconnects it. */
    static StandInPrinter savedPrinter(String name, String address) {
        // attach makes a device with this name and address reachable; the two keys written through
        // MmkvManager are the saved name and address the main screen reconnects from.
        StandInPrinter printer = StandInPrinter.attach(name, address);
        MmkvManager.INSTANCE.encodeAnyString("autoConnectBtName", name);
        MmkvManager.INSTANCE.encodeAnyString("autoConnectBtAddress", address);
        return printer;
    }

    /** The server's newest image for a model as the app asks for it ("TP800R03" for JXM800R03...): V1.4.6, with its version inside. */
    static StandInServer firmwareServer(String model, byte[] image) throws Exception {
        // Every call makes a new temp directory and publishes it through the standin.firmware.dir
        // property before the server is started.
        File firmwareDir = Files.createTempDirectory("firmware").toFile();
        System.setProperty("standin.firmware.dir", firmwareDir.getPath());
        File modelDir = new File(firmwareDir, model);
        assertTrue(modelDir.mkdirs());
        byte[] tag = "build V1.4.6".getBytes(StandardCharsets.US_ASCII);
        // Overwrites bytes 100 onward of the caller's array in place with the 12-byte tag, so
        // image must hold at least 112 bytes or arraycopy throws.
        System.arraycopy(tag, 0, image, 100, tag.length);
        // For example, model TP800R03 gives TP800R03/TP800R03_V1.4.6.bin under the temp directory.
        Files.write(new File(modelDir, model + "_V1.4.6.bin").toPath(), image);
        return StandInServer.startForApp();
    }

    /** In the device manager that open starts, the user (Bluetooth allowed) taps the printer's row: the SDK connects it. */
    static void connectInDeviceManager(Intent open, StandInPrinter printer) throws InterruptedException {
        assertEquals(BluetoothDeviceManager3rActivity.class.getName(), open.getComponent().getClassName());
        // Granted before the activity is built, so the checks it makes at start already pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothDeviceManager3rActivity mgr = Robolectric.buildActivity(BluetoothDeviceManager3rActivity.class, open).setup().get();
        RecyclerView list = mgr.findViewById(R.id.mRecyclerView);
        // pump rather than await, so delayed main-looper messages also run while the list fills;
        // each wait fails after 10 s.
        pump(() -> row(list, printer.address()) != null, 10000);
        // row is called again because the lambda's result is not kept; the connection is then
        // confirmed through the BTPrinterManager singleton, not the screen.
        row(list, printer.address()).performClick();
        pump(() -> BTPrinterManager.getInstance().isConnected(), 10000);
    }

    /** The device manager's list row showing address. */
    static View row(RecyclerView list, String address) {
        // Idles first so pending adapter updates are laid out. Only attached child views are
        // searched, so a row that is not laid out yields null.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_goods_address);
            if (t != null && address.equals(t.getText().toString())) return list.getChildAt(i);
        }
        return null;
    }

    /** Portrait, a thick black frame, and a black block top-left (first) or a bar at the bottom. */
    static Bitmap picture(boolean first) {
        // A 300 by 400 white picture.
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.WHITE);
        Canvas c = new Canvas(b);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        black.setStyle(Paint.Style.STROKE);
        black.setStrokeWidth(20);
        // A 20-pixel stroke centred on the rectangle from 10 to 290 and 10 to 390 paints from 0 to
        // 20 inward on each edge. The frame therefore reaches all four borders, and the black
        // bounding box of a faithful print spans the whole picture, as mismatch needs.
        c.drawRect(10, 10, 290, 390, black);
        black.setStyle(Paint.Style.FILL);
        // The first picture fills the top-left quarter (150 by 200); the other fills a full-width
        // band from y 280 to 340.
        if (first) c.drawRect(0, 0, 150, 200, black);
        else c.drawRect(0, 280, 300, 340, black);
        return b;
    }

    static String save(Bitmap b, String name) throws Exception {
        // Written as PNG under Pictures in the app's external files directory. mkdirs' result is
        // ignored, so an existing directory is fine, and an existing file of that name is
        // overwritten.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures");
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    /** Runs the main looper and its clock until cond holds, for at most ms of real time. */
    static void pump(BooleanSupplier cond, long ms) throws InterruptedException {
        // Unlike await, it checks the deadline before each round and does not idle after the
        // condition holds. Each round moves the looper clock 20 ms and sleeps 20 ms of real time
        // so other threads can post results.
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean()) {
            assertTrue("condition not reached in " + ms + " ms", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /**
     * Share of the picture's pixels whose black or white differs from the page, the page taken
     * inside the box its black dots span (the pictures' frame) and scaled to the picture.
     */
    static double mismatch(Page page, Bitmap picture) {
        // First pass: the bounding box of every black dot on the page.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1;
        for (int y = 0; y < page.height(); y++) {
            for (int x = 0; x < page.width(); x++) {
                if (page.isBlack(x, y)) {
                    minX = Math.min(minX, x);
                    maxX = Math.max(maxX, x);
                    minY = Math.min(minY, y);
                    maxY = Math.max(maxY, y);
                }
            }
        }
        // A blank page leaves maxX at -1, and it counts as entirely different.
        if (maxX < 0) return 1;
        int w = picture.getWidth();
        int h = picture.getHeight();
        int differ = 0;
        for (int py = 0; py < h; py++) {
            for (int px = 0; px < w; px++) {
                // Samples the page at the centre of each picture pixel's cell. For example, with a
                // 300-wide picture and a box 600 dots wide from minX 40, px 0 maps to 40 +
                // (int)(0.5 * 600 / 300) = 41 and px 299 to 40 + 599 = 639, the box's last column.
                int x = minX + (int) ((px + 0.5) * (maxX - minX + 1) / w);
                int y = minY + (int) ((py + 0.5) * (maxY - minY + 1) / h);
                // A picture pixel counts as black when its red channel is below 128.
                boolean black = Color.red(picture.getPixel(px, py)) < 128;
                if (black != page.isBlack(x, y)) differ++;
            }
        }
        // The share lies in 0..1, where 0 means every sampled dot agrees; for a 300 by 400 picture
        // the divisor is 120000.
        return (double) differ / (w * h);
    }

    /**
     * Black dots shared by the printed page and PdfRenderer's rendering of pdf page index, over the
     * black dots of either: fitted into the page and centred, or at the page width (real size).
     */
    static double overlap(Page printed, File pdf, int index, boolean fit) throws Exception {
        int w = printed.width();
        int h = printed.height();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
             PdfRenderer.Page page = renderer.openPage(index)) {
            // fit takes the smaller scale so the whole PDF page lies inside the printed page;
            // otherwise the width scale is used and a taller page is cut at the bottom. For
            // example, a 576 by 800 print and a 595 by 842 point page give min(0.968, 0.950) =
            // 0.950 fitted and 0.968 at real size.
            float scale = fit ? Math.min(w / (float) page.getWidth(), h / (float) page.getHeight()) : w / (float) page.getWidth();
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            // Centres only horizontally, and the rendering stays at the top. At width scale the
            // offset is zero apart from rounding.
            m.postTranslate((w - Math.round(page.getWidth() * scale)) / 2f, 0);
            page.render(bitmap, null, m, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        }
        long both = 0;
        long either = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // & 0xFF takes the blue channel of the ARGB pixel, and below 128 counts as black.
                boolean a = (bitmap.getPixel(x, y) & 0xFF) < 128;
                boolean b = printed.isBlack(x, y);
                if (a && b) both++;
                if (a || b) either++;
            }
        }
        // Intersection over union: 1 when both sets of black dots are equal, 0 when they share
        // none. When neither has a black dot it is 0/0, which gives NaN.
        return both / (double) either;
    }
}
