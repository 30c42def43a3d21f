/*
 * Code-scanning screen built on the zxing CaptureActivity. It locks the screen to portrait,
 * applies an immersive status bar over the toolbar at a 0.2 factor and supplies its own layout. It
 * also turns on a beep and a vibration for each successful scan. Tapping the back icon closes it.
 */
package com.sydelor.btprint.synera.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.sydelor.btprint.R;
import com.sydelor.btprint.utils.StatusBarUtils;
import com.king.zxing.CaptureActivity;

public class EasyCaptureActivity extends CaptureActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //修改为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //初始化状态栏
        StatusBarUtils.immersiveStatusBar(this,(Toolbar) findViewById(R.id.toolbar),0.2f);
    }

    @Override
    public void initCameraScan() {
        // The parent sets up the camera scan first; only the beep and vibration flags are changed
        // afterwards.
        super.initCameraScan();
        //扫码成功时播放提示音并振动
        getCameraScan().setPlayBeep(true).setVibrate(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getLayoutId() {
        return com.sydelor.btprint.R.layout.easy_capture_activity;
    }

    public void onClick(View view) {
        // Only the ivLeft view closes the screen; clicks from any other view are ignored.
        if (view.getId() == com.sydelor.btprint.R.id.ivLeft) {
            finish();
        }
    }
}
