package com.sydelor.btprint;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldScrTmpLaunchTest {
    private void launch(Class<? extends Activity> c, Intent extras) {
        try {
            Intent i = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), c);
            if (extras != null) i.putExtras(extras);
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            System.out.println("LAUNCH OK " + c.getSimpleName() + " finishing=" + a.isFinishing());
        } catch (Throwable t) {
            System.out.println("LAUNCH FAIL " + c.getSimpleName() + ": " + t);
            Throwable r = t; while (r.getCause() != null) r = r.getCause();
            System.out.println("   root: " + r);
            for (StackTraceElement e : r.getStackTrace()) { if (e.getClassName().startsWith("com.sydelor") || e.getClassName().startsWith("com.dalvevex")) { System.out.println("   at " + e); } }
        }
    }

    @Test
    public void launchAll() {
        launch(com.sydelor.btprint.ui.activity.AboutActivity.class, null);
        launch(com.sydelor.btprint.ui.activity.SearchActivity.class, null);
        launch(com.sydelor.btprint.ui.activity.FilePickerActivity.class, null);
        launch(com.sydelor.btprint.ui.activity.MainActivity.class, null);
        launch(com.sydelor.btprint.ui.activity.BluetoothDeviceManagerActivity.class, null);
        launch(com.sydelor.btprint.threer.ui.activity.TabPrintFileActivity.class, null);
        launch(com.sydelor.btprint.threer.ui.activity.PrintPicActivity.class, null);
        launch(com.sydelor.btprint.threer.ui.activity.OTAActivity.class, null);
        launch(com.sydelor.btprint.synera.ui.TestBtActivity.class, null);
        Intent x = new Intent(); x.putExtra("File_Path_Key", "/sdcard/none.docx"); x.putExtra("Pre_Loader_ID", -1);
        launch(com.sydelor.btprint.threer.ui.activity.PrintWordPreview3rActivity.class, x);
        launch(com.sydelor.btprint.ui.activity.PrintWordPreviewActivity.class, x);
        launch(com.sydelor.btprint.synera.ui.PrintWordPreviewOnlineActivity.class, x);
        Intent f = new Intent(); f.putExtra("file_path", "/sdcard/none.pdf");
        launch(com.sydelor.btprint.ui.activity.PrintFilePreviewActivity.class, f);
        launch(com.sydelor.btprint.ui.activity.PrintPicturePreviewActivity.class, f);
    }
}
