package com.sydelor.btprint;

import static com.sydelor.btprint.TestSupport.mismatch;
import static com.sydelor.btprint.TestSupport.picture;
import static com.sydelor.btprint.TestSupport.pump;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

import com.milavel.BTPrinterManager;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.standin.camera.StandInCamera;
import com.sydelor.standin.media.StandInMediaProvider;
import com.sydelor.standin.printer.Page;
import com.sydelor.standin.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Menu -> photo; the camera writes the photo where the app asked; the photo opens in the
 * picture preview, is turned once and printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPrintTest {

    @After
    public void tearDown() {
        StandInPrinter.detachAll();
    }

    @Test
    public void photoOpensInPreviewAndPrints() throws Exception {
        TestSupport.agreed();
        StandInMediaProvider.register(); // the phone's media store keeps the path the app gives the photo
        StandInCamera.install();
        TestSupport.mountStorage();
        StandInPrinter printer = StandInPrinter.attach();
        MainJXActivity main = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        BTPrinterManager.getInstance().connectBluetoothDevice(StandInPrinter.DEFAULT_ADDRESS, StandInPrinter.DEFAULT_NAME);
        pump(() -> BTPrinterManager.getInstance().isConnected(), 5000);

        // The right icon opens the menu dialog that holds the take-photo entry.
        main.findViewById(R.id.iv_right).performClick();
        pump(() -> ShadowDialog.getLatestDialog() != null, 2000);
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo_tv).performClick();
        Bitmap scene = picture(true);
        // shoot() answers the capture the app started, using scene, and returns the file it wrote;
        // the app chose a path under its files/photos directory.
        File photo = StandInCamera.shoot(main, scene);
        assertTrue(photo.getPath(), photo.getPath().contains("/files/photos/"));

        // The photo goes straight to the picture preview, which receives its path as file_path.
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(PrintPicturePreview3rActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(photo.getPath(), open.getStringExtra("file_path"));
        PrintPicturePreview3rActivity preview = Robolectric.buildActivity(PrintPicturePreview3rActivity.class, open).setup().get();
        // rl_iv turns visible once the photo is shown in the preview.
        pump(() -> preview.findViewById(R.id.rl_iv) != null && preview.findViewById(R.id.rl_iv).getVisibility() == View.VISIBLE, 10000);

        preview.findViewById(R.id.tv_rotate).performClick();
        preview.findViewById(R.id.print_linearlayout).performClick();
        // One page and an idle manager together mean the job has fully ended, not merely sent its
        // page.
        pump(() -> printer.pages().size() == 1 && !BTPrinterManager.getInstance().isPrinting(), 60000);

        // a quarter turn in the preview makes it landscape; the SDK turns it another quarter to fill the A4 sheet
        Matrix half = new Matrix();
        half.postRotate(180);
        // The expected page is the scene turned 180 degrees.
        Bitmap turned = Bitmap.createBitmap(scene, 0, 0, scene.getWidth(), scene.getHeight(), half, true);
        Page page = printer.pages().get(0);
        assertTrue(page.toString(), mismatch(page, turned) < 0.03);
        // The page must also be far from the unturned scene, so a page printed without any turn
        // fails here.
        assertTrue(mismatch(page, scene) > 0.1);
        // 4 is the picture fileType, and the row is keyed by the photo path.
        assertEquals(4, DBController.getInstance(preview).queryById(photo.getPath()).fileType);
    }
}
