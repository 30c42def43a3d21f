/*
 * Boots the app inside Robolectric the way a device launcher would, then records what ends up on
 * screen. start attaches the printer and starts the server before any activity exists. It then
 * resolves the launcher activity from the package manager's launch intent, drives it through setup
 * and one second of main-looper time, and hands the output directory to snapshot. snapshot reads
 * every root view from WindowManagerGlobal, draws each into its own bitmap and layers the bitmaps,
 * in window-type order, into one composite.
 */
package com.sydelor.btprint;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.robolectric.RuntimeEnvironment;

import com.sydelor.standin.printer.StandInPrinter;
import com.sydelor.standin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part of a start: Robolectric creates the Application from the manifest, this class
 * starts the stand-in printer and server, the launcher activity, runs the main looper and writes a
 * PNG of every window shown, and of the whole screen, to target/launch/.
 * Run it with: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void start() throws Exception {
        // Attached before the activity is built, so whatever its start-up code reaches already
        // exists.
        StandInPrinter.attach();
        StandInServer.startForApp();
        android.content.Context app = RuntimeEnvironment.getApplication();
        // Asking the package manager follows whichever activity the manifest marks as launcher;
        // with no launcher entry the intent is null and the next line throws.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> cls = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup runs create, start, postCreate, resume and visible, so the window is attached and
        // laid out before anything is drawn.
        Robolectric.buildActivity(cls, launcher).setup();
        // Advances the paused main looper's clock by one second and runs every post due in that
        // time, so delayed dialogs or popups are on screen for the snapshot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snapshot(new File("target/launch"));
    }

    /**
     * Writes each window that is on screen (activities, dialogs, popups) as a PNG, and screen.png
     * with the later windows dimmed and centred over the first.
     */
    static void snapshot(File dir) throws Exception {
        dir.mkdirs();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        Bitmap screen = null;
        Canvas canvas = null;
        int n = 0;
        java.util.List<String> names = new java.util.ArrayList<>(java.util.Arrays.asList(wm.getViewRootNames()));
        // the activity's window (TYPE_BASE_APPLICATION) first, then dialogs and popups above it
        names.sort(java.util.Comparator.comparingInt(name -> ((android.view.WindowManager.LayoutParams) wm.getRootView(name).getLayoutParams()).type));
        for (String name : names) {
            View root = wm.getRootView(name);
            // Roots not yet laid out have zero size, and createBitmap throws on a zero width or
            // height, so they are skipped.
            if (root == null || root.getWidth() == 0 || root.getHeight() == 0) continue;
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            if (screen == null) {
                // The first window drawn (lowest type) becomes the base; it is copied mutable so
                // later windows can be painted onto it while this bitmap is still saved as its own
                // file.
                screen = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                canvas = new Canvas(screen);
            } else {
                // Alpha 76 of 255, about 30% black, dims everything drawn so far before the next
                // window is laid over it.
                canvas.drawColor(Color.argb(76, 0, 0, 0));
                // Centring: on the 720x1280 px screen these qualifiers give, a 600x400 dialog
                // lands at (60, 440).
                canvas.drawBitmap(bitmap, (screen.getWidth() - bitmap.getWidth()) / 2f, (screen.getHeight() - bitmap.getHeight()) / 2f, null);
            }
            // n counts only windows actually written, so prefixes follow draw order; runs of other
            // characters collapse to one underscore, e.g. "a/b:c" as the first window gives
            // "1-a_b_c.png".
            String file = (++n) + "-" + name.replaceAll("[^A-Za-z0-9]+", "_") + ".png";
            try (FileOutputStream out = new FileOutputStream(new File(dir, file))) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Launch: wrote " + new File(dir, file));
        }
        // screen stays null when no window had a size, and then no screen.png is written.
        if (screen != null) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
                screen.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
