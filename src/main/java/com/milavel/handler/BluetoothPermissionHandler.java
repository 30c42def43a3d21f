/*
 * Gates Bluetooth use on three checks that start() runs in order: the adapter is on, the runtime
 * permissions are granted, and location services are on below Android 12. A failing step either
 * asks the system and returns, or reports through the callback. The hosting activity must forward
 * onActivityResult and onRequestPermissionsResult so the enable and permission requests come back
 * here. A receiver registered on the application context reports adapter on and off changes. It is
 * unregistered when the activity is destroyed, or on the first broadcast after the activity
 * finishes, whichever comes first.
 */
package com.milavel.handler;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.milavel.BTPrinterManager;
import com.milavel.callback.BluetoothPermissionCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the conditions for scanning and connecting: Bluetooth on, runtime permissions granted and,
 * before Android 12, location services on. When all hold, onBlueToothEnabled is called. Adapter
 * on/off changes are reported while the activity lives.
 */
public class BluetoothPermissionHandler {
    /**
     * These request codes tell the two forwarded results apart, so the activity's own request
     * codes must not reuse them.
     */
    public static final int REQUEST_ENABLE_BT = 2000; // 打开蓝牙
    public static final int REQUEST_PERMISSIONS = 2001; // 蓝牙/位置权限

    private final Activity mActivity;
    private final BluetoothPermissionCallBack mCallBack;

    /**
     * Only STATE_ON and STATE_OFF are passed on; turning states and a missing extra (read as
     * ERROR) are ignored.
     */
    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checked first so a broadcast that arrives after the activity ends never reaches its
            // callback.
            if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                context.unregisterReceiver(this);
                return;
            }
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            if (state == BluetoothAdapter.STATE_ON) {
                mCallBack.onBluetoothAdapterStateOn();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                mCallBack.onBluetoothAdapterStateOff();
            }
        }
    };

    public BluetoothPermissionHandler(Activity activity, BluetoothPermissionCallBack callBack) {
        mActivity = activity;
        mCallBack = callBack;
        // Registered on the application context, so it must be unregistered explicitly; the
        // lifecycle callback below does that, and whichever of the two unregisters second gets the
        // caught exception.
        activity.getApplicationContext().registerReceiver(adapterStateReceiver,
                new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Released with the activity; utilcode drops the callback after onActivityDestroyed.
        ActivityUtils.addActivityLifecycleCallbacks(activity, new Utils.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                try {
                    activity.getApplicationContext().unregisterReceiver(adapterStateReceiver);
                } catch (IllegalArgumentException ignored) {
                    // 已在 onReceive 中注销
                }
            }
        });
    }

    /**
     * 依次检查蓝牙开关、权限、定位服务，全部满足时回调 onBlueToothEnabled
     */
    public void start() {
        // A device with no adapter at all is reported as off. The system enable dialog is started
        // only when the config allows it. The answer to that dialog only reports the adapter
        // state, so start() must be called again to reach the permission and location steps.
        if (!checkoutBluetoothAdapter()) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && BTPrinterManager.getInstance().getPrintConfig().isNeedAutoEnableBluetoothAdapter()) {
                mActivity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
            } else {
                mCallBack.onBluetoothAdapterStateOff();
            }
            return;
        }
        List<String> missing = missingPermissions();
        if (!missing.isEmpty()) {
            // The request is asynchronous; its answer arrives through onRequestPermissionsResult,
            // which the activity has to forward.
            ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
            return;
        }
        afterPermission();
    }

    // 蓝牙是否打开
    public boolean checkoutBluetoothAdapter() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    // 权限是否全部授予
    public boolean checkoutPermission() {
        return missingPermissions().isEmpty();
    }

    /**
     * grantResults is ignored and the real grant state is read again, so a partial grant fails.
     * For example, coarse location granted but fine denied leaves one permission missing and calls
     * permissionFailed.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) return;
        if (checkoutPermission()) {
            afterPermission();
        } else {
            mCallBack.permissionFailed();
        }
    }

    /**
     * resultCode is ignored; the adapter is checked directly, so enabling Bluetooth elsewhere
     * while the dialog is open also counts as on.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_ENABLE_BT) return;
        if (checkoutBluetoothAdapter()) {
            mCallBack.onBluetoothAdapterStateOn();
        } else {
            mCallBack.onBluetoothAdapterStateOff();
        }
    }

    private void afterPermission() {
        // 12 以下扫描蓝牙需要打开定位服务
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && !isLocationEnabled()) {
            mCallBack.permissionGPSTip();
            return;
        }
        mCallBack.onBlueToothEnabled();
    }

    private List<String> missingPermissions() {
        String[] needed;
        // Android 12 and later need the scan and connect permissions; earlier versions need both
        // location permissions. Only the ones not yet granted are returned, so an empty list means
        // all are held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        } else {
            needed = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        }
        List<String> missing = new ArrayList<>();
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(mActivity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        return missing;
    }

    private boolean isLocationEnabled() {
        LocationManager lm = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) return false;
        // API 28 and later have a single switch; earlier versions count either the GPS or the
        // network provider as enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return lm.isLocationEnabled();
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
