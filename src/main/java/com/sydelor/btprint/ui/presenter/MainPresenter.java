/*
 * Drives the main screen: it opens popups, starts a Bluetooth connection through BTManager,
 * launches the code scanner and runs the camera and storage permission requests. Popups are built
 * with XPopup and permissions with PermissionUtils, and results reach the IMainView only while a
 * view is attached. The storage path branches on Android version: from Android 11 it checks
 * all-files access, and below that it requests the runtime read and write permissions. Both
 * storage paths report back with the caller's from value. connectDevice and getConnectDeviceName
 * both work on BTManager's last connection.
 */
package com.sydelor.btprint.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.R;
import com.sydelor.btprint.dialog.MainRightDialog;
import com.sydelor.btprint.synera.ui.EasyCaptureActivity;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.ui.view.IMainView;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;

import java.util.List;
import java.util.UUID;

public class MainPresenter extends BasePresenter<IMainView> {
    private final String TAG = getClass().getSimpleName();
    public MainPresenter() {
    }

    /**
     * Shows MainRightDialog as a popup anchored to v and relays the dialog's permission callback
     * to the view's openPermissionTip; the popup is destroyed on dismiss.
     */
    public void OpenMainRightDialog(Activity activity, View v) {
        MainRightDialog mainRightDialog = new MainRightDialog(activity, new MainRightDialog.OnPermissionListener() {
            @Override
            public void onOpenPermission() {
                if (isViewAttached()) {
                    getView().openPermissionTip();
                }
            }
        });
        new XPopup.Builder(activity)
                .isDestroyOnDismiss(true) //对于只使用一次的弹窗，推荐设置这个
                .atView(v)
                .isViewMode(false)
                .hasShadowBg(true)
                .asCustom(mainRightDialog)
                .show();
    }

    //请选择设备型号
    public void OpenCenterDialog(Activity context) {
        // The list preselects index 1, and only that entry, the Bluetooth printer, opens
        // BluetoothDeviceManager3rActivity; choosing index 0, the Wi-Fi printer, starts nothing.
        new XPopup.Builder(context)
                .asBottomList("请选择设备型号", new String[]{"wifi打印机", "蓝牙打印机"}, null, 1,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                if (position==1){
                                    context.startActivity(new Intent(context, BluetoothDeviceManager3rActivity.class));
                                }
                            }
                        })
                .show();
    }

    /**
     * Returns without connecting when createConnection gives an empty result or BTManager has no
     * last connection; the connect call then runs on getLastConnection, not on the value
     * createConnection returned.
     */
    public void connectDevice(String address) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().createConnection(address))) {
            return;
        }
        if (BTManager.getInstance().getLastConnection() == null) {
            return;
        }
        BTManager.getInstance().getLastConnection().connect(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"), new ConnectCallback() {
            @Override
            public void onSuccess() {
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()==true){
                        }
                    }
                });
            }

            @Override
            public void onFail(String errMsg, Throwable e) {
                // A failed attempt is both disconnected and released, keyed by the same address
                // that was passed to createConnection.
                BTManager.getInstance().disconnectConnection(address);
                BTManager.getInstance().releaseConnection(address);
            }
        });
    }

    /**
     * Gives an empty string when there is no last connection or it is not connected, so callers
     * get "" rather than null when no device is in use.
     */
    public String getConnectDeviceName(){
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())){
            return "";
        }

        if (BTManager.getInstance().getLastConnection().isConnected()==false){
            return "";
        }

        return BTManager.getInstance().getLastConnection().getDevice().getName();
    }

    /**
     * Requests the camera permission and opens the scanner only once it is granted; a denial is
     * just logged, and nothing is sent to the view.
     */
    public void RequestQRCode(Activity activity){
        PermissionUtils.permission("android.permission.CAMERA")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        openScan(activity);
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        Log.d(TAG, "onDenied"+permissionsDeniedForever.toString());
                        Log.d(TAG, "onDenied"+permissionsDenied.toString());
                    }
                })
                .request();
    }

    private void openScan(Activity activity) {
        final ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.in, R.anim.out);
        Intent intent = new Intent(activity, EasyCaptureActivity.class);
        intent.putExtra("key_continuous_scan", false);
        // The calling activity receives the scanner's result in onActivityResult under request
        // code 10087, so the code checked there must match this one.
        ActivityCompat.startActivityForResult(activity, intent,10087, compat.toBundle());
    }

    //申请存储权限
    public void requestPermissionData() {
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    // Granting the permissions sends nothing to the view; only a denial reaches
                    // it, through openPermissionTip.
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (isViewAttached()==true){
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        if (isViewAttached()==true){
                            getView().openPermissionTip();
                        }
                    }
                })
                .request();
    }

    /**
     * On Android 11 and later no runtime request is made, and Environment.isExternalStorageManager
     * alone decides between onManagerStorageTip and onStoragePermissionSuc; from is passed through
     * untouched either way.
     */
    public void StorageManager(Activity activity, String from) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                if (isViewAttached()==true){
                    getView().onManagerStorageTip(from);
                }
            }else {
                if (isViewAttached()){
                    getView().onStoragePermissionSuc(from);
                }
            }
        }else {
            requestStoragePermission(from);
        }
    }

    //申请存储权限
    public void requestStoragePermission(final String from) {
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.READ_EXTERNAL_STORAGE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        if (isViewAttached()) {
                            getView().onStoragePermissionSuc(from);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // The view gets permissionsDenied together with from;
                        // permissionsDeniedForever is not passed on.
                        if (isViewAttached()) {
                            getView().onPermissionTip(permissionsDenied, from);
                        }
                    }
                })
                .request();
    }
}
