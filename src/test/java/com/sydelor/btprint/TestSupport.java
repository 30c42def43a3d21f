package com.sydelor.btprint;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Environment;
import android.os.Looper;

import com.blankj.utilcode.util.CacheDiskUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.function.BooleanSupplier;

/** What the job tests share: a user who already agreed, mounted storage, waiting on the app. */
final class TestSupport {

    private TestSupport() {
    }

    /** The policy was accepted on an earlier start. */
    static void agreed() {
        CacheDiskUtils.getInstance().put("User_agree_policy_tag", "1");
    }

    /** External storage is mounted and the app may manage all files (API 30+ check of MainJXActivity). */
    static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        android.app.Application app = RuntimeEnvironment.getApplication();
        int uid = android.os.Process.myUid();
        shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE,
                uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** Runs the main looper until cond holds, for at most ms milliseconds of real time. */
    static void await(BooleanSupplier cond, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not reached in " + ms + " ms", cond.getAsBoolean());
    }
}
