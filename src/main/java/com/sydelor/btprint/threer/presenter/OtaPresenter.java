/*
 * Presenter for a Bluetooth device screen that scans for, connects to and reads status from
 * devices, and fetches device details and upgrade files over HTTP. Scanning begins once
 * permissions are granted. Only devices whose names start with JXM800R0 reach the view through
 * discoveryListener, which must be registered with addBlueToothDiscoveryListener and removed
 * later. After a connection succeeds, a software-version read is sent. A background
 * ReadDeviceInfoThreadTask reports status, power and version back to the attached view and mirrors
 * status and power in CacheDoubleUtils. Downloads are written under AppConst.Path_packages as
 * newVerName.bin, and the view gets that path.
 */
package com.sydelor.btprint.threer.presenter;

import android.Manifest;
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
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BluetoothNameUtil;
import com.sydelor.btprint.utils.NetWorkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtaPresenter extends BasePresenter<IBluetoothDeviceManagerView> {
    private final String TAG = this.getClass().getSimpleName();



    // 申请蓝牙与定位权限，授权后打开蓝牙或开始扫描
    public  void requestDiscoveryBluetooth(){

        // All four permissions are requested in one batch, and onGranted runs only when every one
        // is granted.
        PermissionUtils.permission(
                Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION
        )
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        Log.d(TAG,"onGranted" + permissionsGranted.toString());
                        // When the adapter is off, this call only enables it and does not start
                        // discovery, so discovery needs a later call once Bluetooth is on.
                        if (!BTManager.getInstance().isBluetoothOn()) {
                            BTManager.getInstance().getBluetoothAdapter().enable();
                        } else {
                            BTManager.getInstance().startDiscovery();
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // A denial is only logged, and no message is shown to the user here.
                        Log.d(TAG,"onDenied" + permissionsDeniedForever.toString());
                        Log.d(TAG,"onDenied" + permissionsDenied.toString());
                    }
                })
                .request();

    }

    public void requestLowerPcDetail(String lowerPcId ,String bluetoothName){
        // The "disconnect" result only triggers a toast, and the request below is still sent
        // either way.
        String networkType = NetWorkUtils.getNetworkTypeName(AppContext.getContext());
        if (networkType.equals("disconnect")){
            ViewUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    com.blankj.utilcode.util.ToastUtils.showShort(R.string.tip_network_errot);
                }
            });
        }

        // The server is queried with the name returned by BluetoothNameUtil.renameBluetooth, not
        // with the raw advertised name.
        String realName = BluetoothNameUtil.renameBluetooth(bluetoothName);
        Call<BaseEntity<LowerPcEntity>> lowerPcDetail = RetrofitUtils.getServiceApi().getLowerPcDetail(lowerPcId,realName);
        lowerPcDetail.enqueue(new Callback<BaseEntity<LowerPcEntity>>() {
            @Override
            public void onResponse(Call<BaseEntity<LowerPcEntity>> call, Response<BaseEntity<LowerPcEntity>> response) {
                // Any HTTP code other than 200, or a body whose data is null, ends the callback
                // silently and the view is not told.
                if (response.code() != 200) return;
                if (null == response.body().data) return;
                Log.d("requestLowerPcDetail",response.body().data.getId());
                // The response arrives asynchronously, so the view may already be detached and is
                // checked before use.
                if (isViewAttached()){
                    getView().checkoutLowerPcDetail(response.body());
                }

            }

            @Override
            public void onFailure(Call<BaseEntity<LowerPcEntity>> call, Throwable t) {

            }
        });

    }

    public void downloadUpgradeFile(String downloadUrl,String newVerName){
        Call<ResponseBody> responseBodyCall = RetrofitUtils.getServiceApi().executeDownload(downloadUrl);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String threadName = Thread.currentThread().getName();
                // A failed response or a missing body is dropped without telling the view.
                if (!response.isSuccessful() || response.body() == null) return;
                FileUtils.createOrExistsDir(AppConst.Path_packages);
                // newVerName comes from the caller and becomes part of a path, so the resolved
                // target must stay inside the packages directory. For example, a name of "../x"
                // would resolve to x.bin in the parent folder, and nothing would be written.
                if (!isInsideDir(new File(AppConst.Path_packages), new File(AppConst.Path_packages, newVerName + ".bin"))) {
                    return;
                }
                // This is the same file that isInsideDir checked, built as a string so it can be
                // passed on to the view.
                String currentPackageFile = AppConst.Path_packages + "/" + newVerName + ".bin";
                boolean isSuc = writeFileToSDCard(response.body(),currentPackageFile);
                if (isSuc){
                    getView().downloadUpgradeFileSuc(currentPackageFile);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Both paths are made canonical, so ".." parts and symbolic links are resolved before
     * comparing; if either cannot be resolved, false is returned.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/data/packages2/a.bin" from matching
            // the base "/data/packages".
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Streams the body to the file at path and returns true only if every read and write, and both
     * closes, finish without IOException. An existing file at path is overwritten.
     */
    private boolean writeFileToSDCard(ResponseBody responseBody, String path) {
        try {
            File packageFile = new File(path);

            InputStream inputStream = null;
            OutputStream outputStream = null;

            try {
                byte[] buffer = new byte[4096];

                // contentLength can be -1 when the server sends no length, so this value is only
                // used in the progress log.
                long fileSize = responseBody.contentLength();
                long fileSizeDownloaded = 0;

                inputStream = responseBody.byteStream();
                outputStream = new FileOutputStream(packageFile);

                while (true) {
                    // read returns up to 4096 bytes, and -1 at end of stream. Only the first read
                    // bytes of the buffer are valid and are written.
                    int read = inputStream.read(buffer);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(buffer, 0, read);

                    fileSizeDownloaded += read;

                    Log.d(TAG, "file download: " + fileSizeDownloaded + " of " + fileSize);
                }

                outputStream.flush();

                // The finally block still runs before this value is returned, so a close that
                // fails turns it into false through the outer catch.
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // 关闭流失败也视为写入失败
            return false;
        }
    }



    /**
     * 后台读取设备状态、电量与软件版本
     */
    private ReadDeviceInfoThreadTask mReadDeviceInfoThreadTask = new ReadDeviceInfoThreadTask(
            new ReadDeviceInfoThreadTask.IListener(){

                // Each callback below may run on the task's worker thread, and each one checks
                // that the view is still attached before touching it.
                @Override
                public void OnDeviceStatus(int resId) {
                    if (!isViewAttached()) return;

                    String newDeviceStatus = Utils.getApp().getResources().getString(resId);
                    getView().setDeviceStatus(newDeviceStatus);
                    // The status text is cached under "Device_Status_Key" so it can outlive this
                    // view, and disconnectAllConnections clears it to an empty string.
                    CacheDoubleUtils.getInstance().put("Device_Status_Key",newDeviceStatus);
                }

                @Override
                public void OnPowerStatus(String electricity) {
                    if (!isViewAttached()) return;

                    getView().setPowerStatus(electricity);
                    CacheDoubleUtils.getInstance().put("Power_Status_Key",electricity);
                }

                @Override
                public void OnBootSuc() {
                    if (!isViewAttached()) return;

                    getView().toBootSuc();
                }

                @Override
                public void OnDeviceSoftVer(final String version,final String deviceName) {
                    // The version is handed to the view 1500 ms later on the UI thread, and
                    // attachment is checked when the delayed runnable runs, not when the callback
                    // arrives.
                    ViewUtils.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) return;

                            Log.d("----OnDeviceSoftVer=",version + "=======deviceName:"+deviceName );
                            getView().lowerPcSoftVer(version,deviceName);
                        }
                    },1500L);
                }

                @Override
                public void OnUpgradeLowerPcSuc() {
                    if (!isViewAttached()) return;

                    getView().upgradeLowerPcSuc();
                }

                // Progress, title and completion events are received but ignored by this
                // presenter.
                @Override
                public void OnStep(int count, int obtain) {

                }

                @Override
                public void OnTitle(int resTitle) {

                }

                @Override
                public void OnCompleted() {

                }
            }
    );

    public void requestThreadData(){
        // The single task instance held in the field is run on the CPU thread pool.
        ThreadUtils.executeByCpu(mReadDeviceInfoThreadTask);
    }

    public void stopRequestThreadData(){
        // Asks the task to stop, and the listener above stays attached to it.
        mReadDeviceInfoThreadTask.StopTask();
    }

    public void addBlueToothDiscoveryListener(){
        // Uses the same listener instance as removeBlueToothDiscoveryListener, so the two calls
        // pair up.
        BTManager.getInstance().addDiscoveryListener(discoveryListener);

    }
    public void removeBlueToothDiscoveryListener(){
        BTManager.getInstance().removeDiscoveryListener(discoveryListener);
    }
    /**
     * Affects only the given address. The view and the cached power and status values are cleared
     * only if a view is attached.
     */
    public void disconnectAllConnections( String address){
        BTManager.getInstance().disconnectConnection(address);
        BTManager.getInstance().releaseConnection(address);

        if (isViewAttached()){
            getView().setPowerStatus("");
            getView().setDeviceStatus("");
            CacheDoubleUtils.getInstance().put("Power_Status_Key","");
            CacheDoubleUtils.getInstance().put("Device_Status_Key","");
        }
    }



    /**
     * 读取设备软件版本
     */
    public void getDeviceInfo(){
        BluetoothCommunication.BluetoothReadSoftVerState(TAG);
    }

    /**
     * 连接蓝牙
     * @param address 设备地址
     */
    public void connectBluetoothDevice(final String address) {
        Log.d(TAG,"connectBluetoothDevice:"+address);

        // Dropping every existing connection first leaves the one created next as the only
        // connection, which getLastConnection then returns.
        BTManager.getInstance().disconnectAllConnections();
        BTManager.getInstance().releaseAllConnections();
        BTManager.getInstance().createConnection(address);
        BTManager.getInstance().getLastConnection().connect(null, new ConnectCallback() {

            @Override
            public void onSuccess() {

                // The version read is posted to the UI thread and skipped when no view is
                // attached. Its answer is expected to come back through
                // ReadDeviceInfoThreadTask.OnDeviceSoftVer.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isViewAttached()) return;
                        BluetoothCommunication.BluetoothReadSoftVerState(TAG);

                    }
                });

            }

            @Override
            public void onFail(String errMsg, Throwable e) {
                e.printStackTrace();
                Log.e(TAG, errMsg);
                // A failed connect is disconnected and released, so a later connectBluetoothDevice
                // starts from scratch.
                BTManager.getInstance().disconnectConnection(address);
                BTManager.getInstance().releaseConnection(address);

            }
        });
    }
    // 监听扫描的蓝牙设备
    private DiscoveryListener discoveryListener = new DiscoveryListener() {
        // Discovery start and stop are passed on to the view only while it is attached.
        @Override
        public void onDiscoveryStart() {
            if (!isViewAttached()) return;
            getView().onDiscoveryStart();
        }

        @Override
        public void onDiscoveryStop() {
            if (!isViewAttached()) return;
            getView().onDiscoveryStop();
        }

        @Override
        public void onDiscoveryError(int errorCode, String errorMsg) {
            // Codes 0 and 1 show the same location-service toast, code 2 shows the message it was
            // given, and any other code is ignored.
            switch (errorCode) {
                case 0://缺少定位权限
                    ToastUtils.showShort(R.string.please_open_Location_service);

                    Log.d(TAG,"缺少定位权限");
                    break;
                case 1://位置服务未开启
                    Log.d(TAG,"位置服务未开启");
                    ToastUtils.showShort(R.string.please_open_Location_service);
                    break;
                case 2:
                    ToastUtils.showShort(errorMsg);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onDeviceFound(BluetoothDevice device, int rssi) {
            // Devices without a name are dropped before the prefix test, which also keeps
            // startsWith from running on a null name.
            if (StringUtils.isEmpty(device.getName())) return;
            if (device.getName().startsWith("JXM800R0")){
                if (!isViewAttached()) return;

                getView().onFoundBluetoothDevice(device,rssi);
            }

        }
    };
}
