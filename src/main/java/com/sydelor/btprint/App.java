/*
 * Sets up process-wide state when the app starts. It registers default pull-to-refresh header and
 * footer views, then initialises the utility, database, cache, key-value storage and Bluetooth
 * printing components, and stores the screen size in static fields for other code to read. Crash
 * capture, swipe-back and UMConfigure analytics start only when a cached consent flag equals "1".
 * MultiDex is installed in attachBaseContext, which Android calls before onCreate, so classes from
 * secondary dex files can be loaded during startup.
 */
package com.sydelor.btprint;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import androidx.multidex.MultiDex;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.commons.poster.ThreadMode;

import com.billy.android.swipe.SmartSwipeBack;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.sydelor.btprint.exception.CatchException;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.AppUtils;
import com.sydelor.btprint.utils.BluetoothPrinterSingletonManager;
import com.sydelor.btprint.utils.FileCacheUtil;
import com.milavel.BTPrinterManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.mmkv.MMKV;
import com.umeng.commonsdk.UMConfigure;

public class App extends Application {

    /**
     * Set at the start of onCreate and returned by getInstance; it is null until onCreate runs.
     */
    private static App application;
    /**
     * Screen size in pixels, filled once in onCreate from the default display; both stay zero
     * before that.
     */
    public static int width, height;
    private int count = 1;

    static {
        // Runs when the class is loaded, so every SmartRefreshLayout created later gets a classic
        // header, and a footer with drawable size 20, unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        AppUtils.init(this);
        AppContext.getInstance().init(this.getApplicationContext());
        // 用户同意隐私政策后才初始化统计等组件
        if (CacheDiskUtils.getInstance().getString("User_agree_policy_tag", "0").equals("1")) {
            SmartSwipeBack.activityStayBack(this, null);
            initCatchException();
            UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", "Umeng");
            UMConfigure.init(this, "YOUR_UMENG_APPKEY"
                    , "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "android");
        }
        BTPrinterManager.getInstance().init(this);
        initBTManager();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        DBController.getInstance(this.getApplicationContext());
        FileCacheUtil.getInstance(this.getApplicationContext());
        MMKV.initialize(this);
        BluetoothPrinterSingletonManager.INSTANCE.init();

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install((this));
    }

    private void initCatchException() {
        CatchException.getInstance().init(getApplicationContext());
    }

    private void initBTManager() {
        // Observer methods must carry the annotation, and observer methods without an explicit
        // thread mode run on a background thread.
        BTManager.getBuilder()
                .setObserveAnnotationRequired(true)
                .setMethodDefaultThreadMode(ThreadMode.BACKGROUND)
                .build()
                .initialize(this);
    }

    /**
     * 自定义获取上下文对象
     */
    public static App getInstance() {
        if (application != null) {
            return application;
        } else {
            return new App();
        }
    }

}
