package com.sydelor.btprint.scratchmain;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.synera.ui.MainJXActivity;
import com.sydelor.btprint.synera.ui.SuppliesActivity;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainScratchTest {
    static void idle(long ms) {
        for (int i = 0; i < 20; i++) {
            try { Thread.sleep(ms / 20 + 1); } catch (InterruptedException e) {}
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void main() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
        shadowOf((android.app.AppOpsManager) app.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(android.app.AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, app.getApplicationInfo().uid, app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard0");
        CacheDiskUtils.getInstance().put("User_agree_policy_tag", "1");
        CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
        MainJXActivity a = Robolectric.buildActivity(MainJXActivity.class).setup().get();
        idle(1500);
        ViewPager vp = a.findViewById(R.id.view_pager);
        System.out.println("pages=" + vp.getAdapter().getCount() + " title=" + ((TextView) a.findViewById(R.id.tv_title)).getText());
        a.findViewById(R.id.iv_right).performClick();
        idle(500);
        vp.setCurrentItem(3);
        idle(1500);
        System.out.println("confirm visible=" + (a.findViewById(R.id.tv_confirm).getVisibility() == View.VISIBLE));
        a.findViewById(R.id.tv_confirm).performClick();
        idle(200);
        a.findViewById(R.id.tv_title).performClick();
        System.out.println("title click -> " + shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void history() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.pdf");
        try (FileOutputStream o = new FileOutputStream(f)) { o.write("%PDF-1.4".getBytes()); }
        PrintHistoryEntry e = new PrintHistoryEntry();
        e.id = f.getAbsolutePath(); e.path = e.id; e.fileName = f.getName(); e.fileType = 1; e.fileTypeName = "pdf"; e.createDate = System.currentTimeMillis();
        DBController.getInstance(RuntimeEnvironment.getApplication()).newOrUpdate(e);
        TabPrintFileHistoryActivity a = Robolectric.buildActivity(TabPrintFileHistoryActivity.class).setup().get();
        idle(1500);
        RecyclerView rv = null;
        for (Fragment fr : a.getSupportFragmentManager().getFragments()) {
            if (fr.getView() != null) { RecyclerView r = fr.getView().findViewById(R.id.recyclerView); if (r != null && r.getAdapter() != null && rv == null) rv = r; }
        }
        System.out.println("history rows=" + (rv == null ? -1 : rv.getAdapter().getItemCount()));
        assertEquals(1, DBController.getInstance(a).queryByFileType(1).size());
        Robolectric.buildActivity(About3rActivity.class).setup();
        Activity set = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Robolectric.buildActivity(CurrentVersionActivity.class).setup();
        Robolectric.buildActivity(SuppliesActivity.class).setup();
        Intent w = new Intent(RuntimeEnvironment.getApplication(), WebView3rActivity.class).putExtra("url_tag", "file:///android_asset/privacy_policy.html").putExtra("title_tag", "x");
        Robolectric.buildActivity(WebView3rActivity.class, w).setup();
        FilePicker3rActivity fp = Robolectric.buildActivity(FilePicker3rActivity.class).setup().get();
        idle(1500);
        RecyclerView frv = fp.findViewById(R.id.recyclerView);
        System.out.println("picker rows=" + frv.getAdapter().getItemCount() + " title=" + ((TextView) fp.findViewById(R.id.tv_title)).getText());
    }
}
