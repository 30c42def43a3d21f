/*
 * Shows the lower PC software version of a connected Bluetooth printer, asks the presenter whether
 * a newer build exists, and on user confirmation runs the upgrade. The flow is a chain of
 * presenter callbacks: lowerPcSoftVer leads to requestLowerPcDetail, whose reply reaches
 * checkoutLowerPcDetail. That stores lowerPcEntity and shows the red dot. Tapping lyOta asks the
 * printer to enter boot mode, toBootSuc downloads the image, and downloadUpgradeFileSuc sends it
 * on a background thread. That thread then reports success from isUpgradeSuc, which
 * upgradeLowerPcSuc sets. initData registers with BTManager and starts discovery; onDestroy undoes
 * both.
 */
package com.sydelor.btprint.threer.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.observer.Observe;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.DeviceInfoAdapter;
import com.sydelor.btprint.adapter.DeviceInfoAdapter.DataBean;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;
import com.sydelor.btprint.data.BluetoothCommunication;
import com.sydelor.btprint.databinding.ActivityOtaBinding;
import com.sydelor.btprint.databinding.HeaderBluetoothDeviceManagerBinding;
import com.sydelor.btprint.enumdata.CommunicationEnum;
import com.sydelor.btprint.synera.ui.EasyCaptureActivity;
import com.sydelor.btprint.threer.presenter.OtaPresenter;
import com.sydelor.btprint.ui.view.IBluetoothDeviceManagerView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BluetoothNameUtil;
import com.sydelor.btprint.utils.StatusBarUtil;
import com.king.zxing.CameraScan;
import com.renretec.download.DownloadListener;
import com.renretec.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OTAActivity2 extends BindingActivity<IBluetoothDeviceManagerView, OtaPresenter, ActivityOtaBinding> implements IBluetoothDeviceManagerView
        , EventObserver {

    /**
     * Static and volatile, so one value is shared by every instance and writes from any thread are
     * seen by others.
     */
    public static volatile boolean isStopWaiting = false;
    private final String TAG = getClass().getSimpleName();
    /**
     * Rows keyed by address, kept in ascending order of the value stored as rssi by the two onAdd
     * methods.
     */
    private List<DataBean> mDeviceInfoList = new ArrayList<>();
    private DeviceInfoAdapter mAdapter;
    private HeaderBluetoothDeviceManagerBinding mHeaderBluetoothDeviceManagerBinding = null;
    /**
     * Set only by checkoutLowerPcDetail when the server reply carries an update flag; toBootSuc
     * reads its url and software name, so that reply must arrive before the boot reply.
     */
    private LowerPcEntity lowerPcEntity;
    /**
     * Set by the printer's upgrade-success reply (upgradeLowerPcSuc) while the image is sent.
     */
    private volatile boolean isUpgradeSuc;

    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_QR_CODE = "key_code";
    /**
     * 扫码请求码
     */
    public static final int REQUEST_CODE_SCAN = 0x01;
    /**
     * 图片识别请求码
     */
    public static final int REQUEST_CODE_PHOTO = 0x02;
    /**
     * 是否连续扫码
     */
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";


    @Override
    public void initUI() {
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        StatusBarUtil.INSTANCE.setColorNoTranslucent(this, getResources().getColor(R.color.white));

        // Manual refresh: restarts the discovery sequence used by initData and also asks for
        // device info again, which in turn drives lowerPcSoftVer.
        mBinding.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().addBlueToothDiscoveryListener();
                getPresenter().requestThreadData();
                getPresenter().requestDiscoveryBluetooth();
                getPresenter().getDeviceInfo();
            }
        });


        mBinding.tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mBinding.lyOta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The red dot is the update-available flag set by checkoutLowerPcDetail; when it
                // is hidden, the tap does nothing.
                if (mBinding.ivRed.getVisibility() == View.VISIBLE) {
                    String name = Thread.currentThread().getName();

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle(R.string.three_dialog_title_upgrade_lower_pc);
                    builder.setPositiveButton(R.string.three_yes_2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only asks the printer to enter boot mode; the download starts later
                            // from the toBootSuc callback, not here.
                            BluetoothCommunication.BluetoothToBoot(TAG);

                        }
                    });
                    builder.setNegativeButton(R.string.three_no_2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            dialog.dismiss();
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        });
    }

    /**
     * Downloads the image into path; on success the saved file path is passed to
     * downloadUpgradeFileSuc, while a failure only logs and shows the error text as a toast.
     */
    public void downloadUpgradeFile(String url, String path, String softwareName) {
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onStartDownload(TextView tv) {
                Log.d(TAG, "1 onStartDownload() called");
            }

            @Override
            public void onProgress(long downloaded, long total, TextView tv) {
                Log.d(TAG, "1 onProgress() called with: downloaded = [" + downloaded + "], total = [" + total + "]");
            }

            @Override
            public void onPauseDownload(TextView tv) {
                Log.d(TAG, "1 onPauseDownload() called");
            }

            @Override
            public void onCancelDownload(TextView tv) {
                Log.d(TAG, "1 onCancelDownload() called");
            }

            @Override
            public void onFinishDownload(String saveFilePath, TextView tv) {
                Log.d(TAG, "1 onFinishDownload() called:" + saveFilePath);
                downloadUpgradeFileSuc(saveFilePath);

            }

            @Override
            public void onFail(String errorInfo, TextView tv) {
                Log.d(TAG, "1 onFail() called with: errorInfo = [" + errorInfo + "]");
                ToastUtils.showLong(String.valueOf(errorInfo));
            }
        };

        String fileName = softwareName + ".bin";
        // File.getName keeps only the last path segment, so a name containing a separator fails
        // the check: softwareName "a/b" gives "a/b.bin" against "b.bin" and the method returns
        // without downloading or telling the user.
        if (!fileName.equals(new File(fileName).getName())) {
            Log.d(TAG, "downloadUpgradeFile() invalid file name: " + fileName);
            return;
        }

        DownloadManager.getInstance().download(OTAActivity2.this, url, path, fileName, downloadListener);

    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");

        // Needed so BTManager delivers adapter and discovery callbacks to this activity; it is
        // removed again in onDestroy.
        BTManager.getInstance().registerObserver(this);

        getPresenter().addBlueToothDiscoveryListener();
        getPresenter().requestThreadData();
        getPresenter().requestDiscoveryBluetooth();

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        // Undoes what initData set up: stops observing, stops discovery and the presenter's data
        // requests, and removes the discovery listener.
        BTManager.getInstance().unregisterObserver(this);
        BTManager.getInstance().stopDiscovery();
        getPresenter().stopRequestThreadData();
        getPresenter().removeBlueToothDiscoveryListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Requests the camera permission first; the scanner opens only when it is granted, and a
     * denial is only logged.
     */
    public void openCaptureActivity() {
        PermissionUtils.FullCallback callback=new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(@NonNull List<String> permissionsGranted) {
                openScan();
            }

            @Override
            public void onDenied(@NonNull List<String> permissionsDeniedForever, @NonNull List<String> permissionsDenied) {
                Log.d(TAG, "onDenied" + permissionsDeniedForever.toString());
                Log.d(TAG, "onDenied" + permissionsDenied.toString());
            }
        };

        PermissionUtils.permission(android.Manifest.permission.CAMERA).callback(callback).request();
    }

    /**
     * 打开扫码界面
     */
    private void openScan() {
        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.in, R.anim.out);
        Intent intent = new Intent(this, EasyCaptureActivity.class);
        // The scanner is opened for a single scan, so at most one result comes back to
        // onActivityResult.
        intent.putExtra(KEY_TITLE, "扫码连接");
        intent.putExtra(KEY_IS_CONTINUOUS, false);
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, optionsCompat.toBundle());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed scans are ignored before the request code is checked.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 处理扫码结果
        if (requestCode == REQUEST_CODE_SCAN) {
            if (data == null) {
                return;
            }
            String result = CameraScan.parseScanResult(data);
            // Expects the code text to be "name,mac"; for example "P1,00:11:22:33:44:55" splits
            // into two parts and connects to the MAC, while any other part count is ignored.
            String[] splits = RegexUtils.getSplits(result, ",");
            if (splits.length == 2) {
                String name = splits[0];
                String mac = splits[1];
                getPresenter().connectBluetoothDevice(mac);
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_ota;
    }

    @Override
    public OtaPresenter createPresenter() {
        return new OtaPresenter();
    }

    /**
     * 连接蓝牙设备回调
     * @param device
     */
    @Override
    public void setConnectSuccess(BluetoothDevice device) {
    }

    /**
     * 设置设备状态
     * @param deviceStatus 设备状态
     */
    @Override
    public void setDeviceStatus(String deviceStatus) {
        

    }

    @Override
    public void setPowerStatus(String powerStatus) {


    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showLong(resId);
    }

    @Override
    public void openPermissionTip(String permissionTip) {
    }

    /**
     * 下位机软件版本
     * @param version
     * @param magicNumber
     */
    @Override
    public void lowerPcSoftVer(String version, String magicNumber) {
        // The raw string is shown first; the first character and the dots are then removed, so
        // "V1.2.3" becomes "123" and is sent as 123. Leading zeros drop ("V0.1.2" gives 12), and
        // anything left that is not digits makes Integer.valueOf throw.
        mBinding.tvCurrentVersion.setText(version);
        version = version.substring(1).replace(".", "");
        int versionCount = Integer.valueOf(version);
        Log.d("lowerPcSoftVer==", version);

        getPresenter().requestLowerPcDetail(String.valueOf(versionCount), magicNumber);
    }

    /**
     * 下位机升级内容
     * @param response
     */
    @Override
    public void checkoutLowerPcDetail(BaseEntity<LowerPcEntity> response) {

        // A reply without an update flag leaves lowerPcEntity and the views unchanged; UI updates
        // go through runOnUiThread because this callback is not assumed to be on the main thread.
        if (response != null && response.data != null && response.data.getUpdate() != null) {
            lowerPcEntity = response.data;
            if (response.data.getUpdate()) {
                runOnUiThread(() -> {

                    mBinding.tvUpdate.setText(R.string.three_update);
                    mBinding.tvUpdate.setClickable(true);
                    // Both branches hide tvUpdate, so the red dot is the only visible difference
                    // between "update available" and "up to date".
                    mBinding.tvUpdate.setVisibility(View.GONE);
                    mBinding.ivRed.setVisibility(View.VISIBLE);

                });
            } else {
                runOnUiThread(() -> {
                    mBinding.tvUpdate.setText(R.string.three_tip_lower_pc_new);
                    mBinding.tvUpdate.setClickable(false);
                    mBinding.tvUpdate.setVisibility(View.GONE);
                    mBinding.ivRed.setVisibility(View.GONE);

                });
            }
        }

    }

    /**
     * 升级文件下载完成，发送给下位机
     * @param softwareName 升级文件路径
     */
    @Override
    public void downloadUpgradeFileSuc(final String softwareName) {
        // The parameter holds the saved file path from the download listener, not a bare name.
        ProgressDialog progressDialog = new ProgressDialog(getContext());
        progressDialog.setTitle(getString(R.string.three_send_data));
        progressDialog.setMax(100);
        progressDialog.setCanceledOnTouchOutside(false);

        //控制进度条样式 HORIZONTAL：水平滚动条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();

        new Thread(() -> {
            // The bar fills from 0 to 100 in 10 ms steps, about one second, on a timer and not
            // from actual transfer progress.
            for (int i = 0; i <= 100; i++) {
                progressDialog.setProgress(i);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }


            // Cleared before sending so a success reply left over from an earlier attempt cannot
            // count for this one.
            isUpgradeSuc = false;
            BluetoothCommunication.BluetoothSendUpgradeFile(TAG, softwareName);
            try {
                runOnUiThread(() -> progressDialog.setTitle(getString(R.string.three_upgrading)));
                // The result shown is whatever isUpgradeSuc holds after five seconds; a success
                // reply that arrives later still produces the failure tip.
                Thread.sleep(5000);
                runOnUiThread(() -> {
                    // Device info is read again so the version shown reflects the printer after
                    // the upgrade.
                    getPresenter().getDeviceInfo();
                    progressDialog.dismiss();

                    //提示框
                    AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                    //设置标题: the printer's success reply, else the failure tip
                    builder.setTitle(isUpgradeSuc ? R.string.three_done_upgrade : R.string.ota_upgrade_error_tip);
                    //设置正面按钮
                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    AlertDialog dialog = builder.create();
                    dialog.show();
                });

            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }).start();
    }

    /**
     * 升级下位机成功
     */
    @Override
    public void upgradeLowerPcSuc() {
        // The flag is set before the one-second sleep so the sending thread sees it as soon as
        // possible; the sleep blocks whichever thread delivers this callback.
        isUpgradeSuc = true;
        try {
            Thread.sleep(1000);
            // After the reboot delay, the discovery sequence restarts and device info is requested
            // so the new version can be read.
            getPresenter().addBlueToothDiscoveryListener();
            getPresenter().requestThreadData();
            getPresenter().requestDiscoveryBluetooth();
            getPresenter().getDeviceInfo();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 进入引导成功
     */
    @Override
    public void toBootSuc() {

        // Makes sure the app's private files directory exists before the downloader writes the
        // .bin file there.
        FileUtils.createOrExistsDir(AppContext.getContext().getFilesDir().getPath());
        // Depends on lowerPcEntity having been set by checkoutLowerPcDetail; the upgrade dialog is
        // only reachable when the red dot shows, which follows that assignment.
        downloadUpgradeFile(lowerPcEntity.getUrl(), AppContext.getContext().getFilesDir().getPath(), lowerPcEntity.getSoftwareName());
    }

    /**
     * 添加蓝牙设备
     *
     * @param address
     * @param name
     * @param connectionState
     */
    private void onAddBluetoothDevice(String address, String name, int connectionState) {
        // A known address only gets its rssi replaced with connectionState and returns without
        // re-sorting; a new address is appended and the whole list sorted.
        for (DataBean bean : mDeviceInfoList) {
            if (bean.getAddress().equals(address)) {
                bean.setRssi(connectionState);
                return;
            }
        }

        mDeviceInfoList.add(new DataBean(address, name, connectionState, CommunicationEnum.Communication_BlueTooth));
        Collections.sort(mDeviceInfoList, new Comparator<DataBean>() {
            @Override
            public int compare(DataBean o1, DataBean o2) {
                // Ascending by rssi, so -70 sorts before -40; subtraction cannot overflow for
                // values in the small range RSSI readings use.
                return o1.getRssi() - o2.getRssi();
            }
        });
        mAdapter.notifyDataSetChanged();

    }

    /**
     * 添加wifi蓝牙设备
     *
     * @param address
     * @param name
     * @param connectionState
     */
    private void onAddBluetoothWifiDevice(String address, String name, int connectionState) {
        // Same merge-and-sort rule as onAddBluetoothDevice, but new rows are tagged as Wi-Fi
        // communication.
        for (DataBean bean : mDeviceInfoList) {
            if (bean.getAddress().equals(address)) {
                bean.setRssi(connectionState);
                return;
            }
        }

        mDeviceInfoList.add(new DataBean(address, name, connectionState, CommunicationEnum.Communication_Wifi));
        Collections.sort(mDeviceInfoList, new Comparator<DataBean>() {
            @Override
            public int compare(DataBean o1, DataBean o2) {
                return o1.getRssi() - o2.getRssi();
            }
        });
        mAdapter.notifyDataSetChanged();

    }


    /**
     * Each discovery start re-runs the full setup and requests device info at least twice: once at
     * once and once more after a one-second sleep that blocks the calling thread.
     */
    @Override
    public void onDiscoveryStart() {
        getPresenter().addBlueToothDiscoveryListener();
        getPresenter().requestThreadData();
        getPresenter().requestDiscoveryBluetooth();
        getPresenter().getDeviceInfo();
        List<Connection> connections = BTManager.getInstance().getOrderedConnections();
        // Every connected link shows its renamed device name and triggers another info request, so
        // several connections mean several requests.
        for (Connection connection : connections) {
            if (connection.isConnected()) {
                runOnUiThread(() -> {

                    mBinding.tvBluetoothName.setText(BluetoothNameUtil.renameBluetooth(connection.getDevice().getName()));
                });
                getPresenter().getDeviceInfo();
            }

        }
        try {
            Thread.sleep(1000);
            getPresenter().getDeviceInfo();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDiscoveryStop() {
        Log.d(TAG, "onDiscoveryStop");
    }

    @Override
    public void onFoundBluetoothDevice(BluetoothDevice device, int rssi) {
    }

    @Override
    public void onFoundBluetoothWifiDevice(BluetoothDevice device, int rssi) {


    }

    @Override
    public void onBluetoothAdapterStateChanged(int state) {
        Log.d(TAG, String.format("onBluetoothAdapterStateChanged:%d", state));
        // Only the switch to STATE_ON restarts discovery; other adapter states are only logged.
        if (state == BluetoothAdapter.STATE_ON) {
            BTManager.getInstance().startDiscovery();
        }
    }

    @Observe
    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int newState) {
    }


}
