/*
 * Drives the Bluetooth printer screen: it filters discovered devices by name, requests the runtime
 * permissions discovery needs, connects to one device, and reads its status, battery power and
 * software version through a shared background task. deviceStatusStr and devicePower hold the
 * latest readings and are mirrored into CacheDoubleUtils under Device_Status_Key and
 * Power_Status_Key, which disconnectAllConnections blanks again. Discovered devices reach the view
 * only between addBlueToothDiscoveryListener and removeBlueToothDiscoveryListener, and readings
 * only while the task started by requestThreadData runs until stopRequestThreadData. A server
 * lookup and a download step fetch an upgrade file into AppConst.Path_packages and hand its path
 * to the view.
 */
package com.sydelor.btprint.ui.presenter;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;
import cn.wandersnail.bluetooth.DiscoveryListener;
import cn.wandersnail.commons.util.ToastUtils;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.data.BluetoothCommunication;
import com.sydelor.btprint.network.RetrofitUtils;
import com.sydelor.btprint.task.ReadDeviceInfoThreadTask;
import com.sydelor.btprint.ui.view.IBluetoothDeviceManagerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BlueToothDeviceManagerPresenter extends BasePresenter<IBluetoothDeviceManagerView> {
    private final String TAG = getClass().getSimpleName();

    /**
     * Latest status text and power reading; while one is still empty, the task listener below asks
     * the device for it after the other arrives.
     */
    private String deviceStatusStr = "";
    private String devicePower = "";

    /**
     * Written only by the permission callbacks and only while a view is attached; read through
     * isBluetoothScanOn().
     */
    private boolean isBluetoothScanOn = false;

    /**
     * One shared listener instance, so the same object passed to addDiscoveryListener can later be
     * removed.
     */
    private DiscoveryListener discoveryListener = new DiscoveryListener() {
        @Override
        public void onDiscoveryStart() {
            if (isViewAttached()) {
                getView().onDiscoveryStart();
            }
        }

        @Override
        public void onDiscoveryStop() {
            if (isViewAttached()) {
                getView().onDiscoveryStop();
            }
        }

        @Override
        public void onDiscoveryError(int errorCode, String message) {
            // Codes 0, 1 and 2 are handled and any other code falls through without a log or
            // toast; code 0 only logs, code 1 logs and asks the user to turn on location service,
            // code 2 shows the library's message.
            switch (errorCode) {
                case 0:
                    Log.d(TAG, "缺少定位权限");
                    break;
                case 1:
                    Log.d(TAG, "位置服务未开启");
                    ToastUtils.showShort(R.string.please_open_Location_service);
                    break;
                case 2:
                    ToastUtils.showShort(message);
                    break;
            }
        }

        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi) {
            // Devices with a null or empty name are dropped before the prefix check, since
            // getName() is called repeatedly below.
            if (device == null) {
                return;
            }
            if (StringUtils.isEmpty(device.getName())) {
                return;
            }

            // Only names starting with one of the listed prefixes or with FSC reach the view, and
            // both branches forward the same way. The match is case-sensitive: PRINT_A and FSC_1
            // are shown, while print_a or a device named Headset is ignored.
            if (device.getName().startsWith("JX") || device.getName().startsWith("PRINT") || device.getName().startsWith("YD") || device.getName().startsWith("DM") || device.getName().startsWith("ATD") || device.getName().startsWith("TD") || device.getName().startsWith("JD800R03")) {
                if (isViewAttached()) {
                    getView().onFoundBluetoothDevice(device, rssi);
                }
            } else if (device.getName().startsWith("FSC")) {
                if (isViewAttached()) {
                    getView().onFoundBluetoothDevice(device, rssi);
                }
            }
        }
    };

    /**
     * Single task instance shared by requestThreadData, stopRequestThreadData and these callbacks,
     * which call back into it to ask for the missing reading.
     */
    private ReadDeviceInfoThreadTask mReadDeviceInfoThreadTask = new ReadDeviceInfoThreadTask(new ReadDeviceInfoThreadTask.IListener() {
        @Override
        public void OnDeviceStatus(int resId) {
            //更新设备状态
            if (isViewAttached()) {

                // The task reports a string resource id, resolved here through the application
                // context rather than the view.
                String statusStr = Utils.getApp().getResources().getString(resId);
                deviceStatusStr = statusStr;
                getView().setDeviceStatus(deviceStatusStr);
                CacheDoubleUtils.getInstance().put("Device_Status_Key", statusStr);
                // Status and power requests ping-pong: whichever reading arrives first asks for
                // the other, and once both are non-empty neither callback asks again.
                if (devicePower.equals("")) {
                    mReadDeviceInfoThreadTask.sendGetPowerStatus();
                }
            }
        }

        @Override
        public void OnPowerStatus(String power) {
            if (isViewAttached()) {
                devicePower = power;
                getView().setPowerStatus(devicePower);
                CacheDoubleUtils.getInstance().put("Power_Status_Key", power);
                // Same rule as in OnDeviceStatus with the roles swapped: a power reading asks for
                // the status only if none has been stored.
                if (deviceStatusStr.equals("")) {
                    mReadDeviceInfoThreadTask.sendGetDeviceStatus();
                }
            }
        }

        // Progress, completion, boot and title events from the task are not used by this screen.
        @Override
        public void OnStep(int step, int total) {
        }

        @Override
        public void OnCompleted() {

        }

        @Override
        public void OnBootSuc() {

        }

        @Override
        public void OnTitle(int resId) {

        }

        // The version and device name reach the view 1.5 seconds later, posted to the UI thread.
        @Override
        public void OnDeviceSoftVer(String softVer, final String deviceName) {
            //更新设备版本
            ViewUtils.runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    // Attachment is checked when the delayed runnable runs, because the view can
                    // detach during the 1500 ms wait.
                    if (isViewAttached()) {
                        Log.d("----OnDeviceSoftVer=", softVer + "=======deviceName:" + deviceName);
                        getView().lowerPcSoftVer(softVer, deviceName);
                    }
                }
            }, 1500);
        }

        @Override
        public void OnUpgradeLowerPcSuc() {
            BlueToothDeviceManagerPresenter.this.getView().upgradeLowerPcSuc();
        }
    });

    /**
     * Returns the flag kept by the permission callbacks; it stays false until a grant that
     * includes BLUETOOTH_SCAN arrives while a view is attached.
     */
    public boolean isBluetoothScanOn() {
        return isBluetoothScanOn;
    }

    public void requestDiscoveryBluetooth12() {
        // Requests location plus the BLUETOOTH_SCAN, BLUETOOTH_ADVERTISE and BLUETOOTH_CONNECT
        // runtime permissions; unlike requestDiscoveryBluetooth it neither enables the adapter nor
        // starts discovery, it only records the scan grant in isBluetoothScanOn.
        PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_ADVERTISE", "android.permission.BLUETOOTH_CONNECT").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                if (permissionsGranted.contains("android.permission.BLUETOOTH_SCAN")) {
                    if (isViewAttached()) {
                        isBluetoothScanOn = true;
                    }
                    Log.d(TAG, "onGranted" + permissionsGranted.toString());
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                Log.d(TAG, "onDenied" + permissionsDeniedForever.toString());
                Log.d(TAG, "onDenied" + permissionsDenied.toString());
                if (permissionsDenied.contains("android.permission.BLUETOOTH_SCAN")) {
                    if (isViewAttached()) {
                        isBluetoothScanOn = false;
                    }
                }

                // Location denials and Bluetooth denials are checked separately, so one callback
                // can ask the view for two tips, each keyed by the permission name passed here.
                if (isViewAttached()) {
                    if (permissionsDenied.contains("android.permission.ACCESS_COARSE_LOCATION") || permissionsDenied.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        getView().openPermissionTip("android.permission.ACCESS_FINE_LOCATION");
                    }
                    if (permissionsDenied.contains("android.permission.BLUETOOTH_SCAN") || permissionsDenied.contains("android.permission.BLUETOOTH_ADVERTISE") || permissionsDenied.contains("android.permission.BLUETOOTH_CONNECT")) {
                        getView().openPermissionTip("android.permission.ACCESS_COARSE_LOCATION");
                    }
                }
            }
        }).request();
    }

    public void requestDiscoveryBluetooth() {
        // Requests the legacy Bluetooth and location permissions and, once granted, either
        // switches the adapter on or starts discovery.
        PermissionUtils.permission("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                Log.d(TAG, "onGranted" + permissionsGranted.toString());
                // When the adapter is off it is only enabled; discovery is not started in that
                // branch, so another call is needed once Bluetooth is on.
                if (!BTManager.getInstance().isBluetoothOn()) {
                    //打开蓝牙
                    BTManager.getInstance().getBluetoothAdapter().enable();
                } else {
                    BTManager.getInstance().startDiscovery();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                Log.d(TAG, "onDenied" + permissionsDeniedForever.toString());
                Log.d(TAG, "onDenied" + permissionsDenied.toString());
                if (permissionsDenied.contains("android.permission.BLUETOOTH_SCAN")) {
                    if (isViewAttached()) {
                        isBluetoothScanOn = false;
                    }
                }

                // On this path only a location denial produces a tip for the view.
                if (isViewAttached()) {
                    if (permissionsDenied.contains("android.permission.ACCESS_COARSE_LOCATION") || permissionsDenied.contains("android.permission.ACCESS_FINE_LOCATION")) {
                        getView().openPermissionTip("android.permission.ACCESS_FINE_LOCATION");
                    }
                }
            }
        }).request();
    }

    public void requestLowerPcDetail(String lowerPcId, String deviceType) {
        // Asynchronous lookup of upgrade details for a device id and type; the view hears of it
        // only on success below.
        RetrofitUtils.getServiceApi().getLowerPcDetail(lowerPcId, deviceType).enqueue(new Callback<BaseEntity<LowerPcEntity>>() {
            @Override
            public void onResponse(Call<BaseEntity<LowerPcEntity>> call, Response<BaseEntity<LowerPcEntity>> response) {
                // Only HTTP 200 with non-null data reaches the view; any other status code ends
                // without notice.
                if (response.code() == 200) {
                    if (response.body().data != null) {
                        Log.d("requestLowerPcDetail", response.body().data.getId());
                        if (isViewAttached()) {
                            getView().checkoutLowerPcDetail(response.body());
                        }
                    }
                }
            }

            // Network failures are dropped, so the view gets no callback.
            @Override
            public void onFailure(Call<BaseEntity<LowerPcEntity>> call, Throwable t) {

            }
        });
    }

    public void downloadUpgradeFile(String downloadUrl, String newVersion) {

        // Downloads the file at downloadUrl and stores it as newVersion plus .bin inside
        // AppConst.Path_packages; the view is told only after the whole body has been written.
        RetrofitUtils.getServiceApi().executeDownload(downloadUrl).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                Log.d("testUpgradeFile", "-----------s");
                FileUtils.createOrExistsDir(AppConst.Path_packages);
                // The version string becomes the file name, e.g. newVersion 2.1.0 gives
                // Path_packages/2.1.0.bin.
                final String savePath = AppConst.Path_packages + "/" + newVersion + ".bin";
                // A name that resolves outside the package directory is refused and logged, e.g.
                // ../2.1.0 would land one level up and is rejected, so nothing is written.
                if (!isInsideDir(new File(AppConst.Path_packages), new File(savePath))) {
                    Log.e(TAG, "invalid upgrade file name: " + newVersion);
                    return;
                }

                // Retrofit delivers enqueue callbacks on the Android main thread, so copying the
                // body, which blocks on network reads, is moved to a new thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        InputStream is = null;
                        // The body is copied in chunks of at most 1024 bytes until read returns -1
                        // at end of stream.
                        byte[] buf = new byte[1024];

                        int len = 0;
                        FileOutputStream fos = null;
                        try {

                            File file = new File(savePath);
                            fos = new FileOutputStream(file);
                            response.body().contentLength();
                            is = response.body().byteStream();
                            File dir = new File(savePath);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            while ((len = is.read(buf)) != -1) {
                                fos.write(buf, 0, len);
                            }
                            // The saved path is posted back to the UI thread for the view; an
                            // exception skips this line, is only printed, and the view hears
                            // nothing.
                            ThreadUtils.runOnUiThread(() -> getView().downloadUpgradeFileSuc(savePath));
                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            // Both streams are closed whether the copy finished or failed.
                            try {
                                if (is != null) {
                                    is.close();
                                }
                                if (fos != null) {
                                    fos.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, so a name cannot
     * escape the directory through text tricks alone.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The base gets a trailing separator so a sibling directory sharing its prefix does
            // not match: with base /data/packages, /data/packages2/a.bin fails because it does not
            // start with /data/packages/. The directory itself fails as well, since its own path
            // lacks that trailing separator.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            // If a canonical path cannot be computed, the file is treated as outside the
            // directory.
            return false;
        }
    }

    /**
     * Submits the shared read task to ThreadUtils' CPU pool; stopRequestThreadData calls StopTask
     * on the same instance.
     */
    public void requestThreadData() {
        ThreadUtils.executeByCpu(mReadDeviceInfoThreadTask);
    }

    public void stopRequestThreadData() {
        mReadDeviceInfoThreadTask.StopTask();
    }

    /**
     * Pair with removeBlueToothDiscoveryListener so the view stops receiving devices when it goes
     * away.
     */
    public void addBlueToothDiscoveryListener() {
        BTManager.getInstance().addDiscoveryListener(discoveryListener);
    }

    public void removeBlueToothDiscoveryListener() {
        BTManager.getInstance().removeDiscoveryListener(discoveryListener);
    }

    /**
     * Disconnects and releases only the connection for the given address, then blanks the power
     * and status shown and cached, but only while a view is attached.
     */
    public void disconnectAllConnections(String deviceAddress) {
        BTManager.getInstance().disconnectConnection(deviceAddress);
        BTManager.getInstance().releaseConnection(deviceAddress);
        if (isViewAttached()) {
            getView().setPowerStatus("");
            getView().setDeviceStatus("");
            CacheDoubleUtils.getInstance().put("Power_Status_Key", "");
            CacheDoubleUtils.getInstance().put("Device_Status_Key", "");
        }
    }

    /**
     * Tears down all existing connections before creating the new one, so this presenter works
     * with one device at a time.
     */
    public void connectBluetoothDevice(String deviceAddress) {
        Log.d(TAG, "connectBluetoothDevice:" + deviceAddress);
        BTManager.getInstance().disconnectAllConnections();
        BTManager.getInstance().releaseAllConnections();
        BTManager.getInstance().createConnection(deviceAddress);
        // connect is called on getLastConnection() straight after createConnection, with null as
        // the first argument.
        BTManager.getInstance().getLastConnection().connect(null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                // On success the software-version query is sent from the UI thread, and only if a
                // view is still attached.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isViewAttached()) {
                            BluetoothCommunication.BluetoothReadSoftVerState(TAG);
                        }
                    }
                });

            }

            @Override
            public void onFail(String code, Throwable throwable) {
                throwable.printStackTrace();
                Log.e(TAG, code);
                BTManager.getInstance().disconnectConnection(deviceAddress);
                BTManager.getInstance().releaseConnection(deviceAddress);
            }
        });
    }
}
