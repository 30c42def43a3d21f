/*
 * Lists Bluetooth (and Wi-Fi-flagged) devices and lets the user connect or disconnect them by
 * tapping a row, or add one by scanning a QR code. A single list, mDeviceInfoList, is shared with
 * DeviceInfoAdapter and is changed in place. It is rebuilt from BTManager's current connections
 * when discovery starts, and grows as the presenter reports found devices. It is updated when
 * BTManager, with this activity registered as its EventObserver, reports connection state changes.
 * initData registers the observer and starts the presenter's listener, thread data and discovery,
 * and onDestroy undoes each of these. A header row shows the device status text read from
 * CacheDoubleUtils.
 */
package com.sydelor.btprint.ui.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.observer.Observe;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.DeviceInfoAdapter;
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.LowerPcEntity;
import com.sydelor.btprint.databinding.ActivityBluetoothDeviceManagerBinding;
import com.sydelor.btprint.databinding.HeaderBluetoothDeviceManagerBinding;
import com.sydelor.btprint.enumdata.CommunicationEnum;
import com.sydelor.btprint.synera.ui.EasyCaptureActivity;
import com.sydelor.btprint.ui.presenter.BlueToothDeviceManagerPresenter;
import com.sydelor.btprint.ui.view.IBluetoothDeviceManagerView;
import com.king.zxing.CameraScan;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 蓝牙设备管理界面
 */
public class BluetoothDeviceManagerActivity extends BindingActivity<IBluetoothDeviceManagerView,
        BlueToothDeviceManagerPresenter, ActivityBluetoothDeviceManagerBinding> implements IBluetoothDeviceManagerView, EventObserver {

    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created in initRecyclerView around mDeviceInfoList, so the list reference must never be
     * replaced: only clear, add and sort it, then notify the adapter.
     */
    private DeviceInfoAdapter mAdapter;
    private List<DeviceInfoAdapter.DataBean> mDeviceInfoList = new ArrayList<>();
    /**
     * Inflated by getHeaderView during initRecyclerView and used by setDeviceStatus. It stays null
     * until the recycler view has been set up.
     */
    private HeaderBluetoothDeviceManagerBinding mHeaderBluetoothDeviceManagerBinding = null;

    // 请求扫码图片
    public static final int REQUEST_CODE_SCAN = 1;
    /**
     * Request code passed to the scanner, and the only code onActivityResult handles.
     */
    public static final int REQUEST_CODE_PHOTO = 2;
    public static final String KEY_TITLE = "key_title";
    public static final String KEY_IS_QR_CODE = "key_code";
    public static final String KEY_IS_CONTINUOUS = "key_continuous_scan";
    /**
     * Volatile, so a write made on one thread is seen by reads on other threads.
     */
    public static volatile boolean isStopWaiting = false;

    public static void show(Context context) {
        Intent intent = new Intent(context, BluetoothDeviceManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_bluetooth_device_manager;
    }

    @Override
    public void initUI() {
        initTitleBar();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void initData() {
        Log.d(TAG, "initData");

        // setDeviceStatus writes into the header binding, so this relies on initRecyclerView
        // having already inflated the header.
        initStatus();

        BTManager.getInstance().registerObserver(this);

        initDeviceList();

        getPresenter().addBlueToothDiscoveryListener();

        getPresenter().requestThreadData();

        // On API 31 (S) and above this calls requestDiscoveryBluetooth, and below it calls
        // requestDiscoveryBluetooth12.
        if (isAndroid12()) {
            getPresenter().requestDiscoveryBluetooth();
        } else {
            getPresenter().requestDiscoveryBluetooth12();
        }

    }

    private boolean isAndroid12() {
        // True when SDK_INT is at least Build.VERSION_CODES.S (API 31).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();

        // This is the teardown of what initData set up: observer, discovery, thread data, then the
        // discovery listener. It keeps the BTManager singleton and the presenter from calling back
        // into a destroyed activity.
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

    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                Log.d(TAG, "initTitleBar::ACTION_CENTER_TEXT");
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_RIGHT_BUTTON) {
                    // 打开普通扫码
                    openCaptureActivity();
                }
            }
        });
    }

    private void initStatus() {
        // power
        String powerStatus = CacheDoubleUtils.getInstance().getString("Power_Status_Key");
        setPowerStatus(powerStatus);

        // device
        String deviceStatus = CacheDoubleUtils.getInstance().getString("Device_Status_Key");
        setDeviceStatus(deviceStatus);

    }

    private void initDeviceList() {
        // The whole list is rebuilt from BTManager's ordered connections. Found devices that are
        // not among those connections drop out until discovery reports them again. Connected
        // entries get state 4, and the rest keep DataBean's default state.
        mDeviceInfoList.clear();
        List<Connection> connections = BTManager.getInstance().getOrderedConnections();
        DeviceInfoAdapter.DataBean iDataBean;
        for (Connection iConnection : connections
        ) {
            iDataBean = new DeviceInfoAdapter.DataBean(iConnection.getDevice().getAddress(), iConnection.getDevice().getName(), CommunicationEnum.Communication_BlueTooth);
            if (iConnection.isConnected()) {
                // 4：已连接
                iDataBean.setConnectionState(4);
            }
            mDeviceInfoList.add(iDataBean);
        }

        mAdapter.notifyDataSetChanged();
    }

    private View getHeaderView() {
        // The header is inflated with the recycler view as its layout parent but not attached
        // (false), because the adapter attaches it as a header row.
        mHeaderBluetoothDeviceManagerBinding = DataBindingUtil.inflate(LayoutInflater.from(this),
                R.layout.header_bluetooth_device_manager, mBinding.mRecyclerView, false);
        return mHeaderBluetoothDeviceManagerBinding.getRoot();
    }

    public void openCaptureActivity() {
        // The scanner opens only once camera permission is granted. A denial is only logged, and
        // the user gets no message.
        PermissionUtils.permission("android.permission.CAMERA")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> granted) {
                        openScan();
                    }

                    @Override
                    public void onDenied(List<String> deniedForever, List<String> denied) {
                        Log.d(TAG, "onDenied" + deniedForever.toString());
                        Log.d(TAG, "onDenied" + denied.toString());
                    }

                })
                .request();
    }

    private void openScan() {
        //1. 转场动画
        ActivityOptionsCompat compat = ActivityOptionsCompat.makeCustomAnimation(this, R.anim.in,
                R.anim.out);
        //2. 传参
        Intent intent = new Intent(this, EasyCaptureActivity.class);
        // A single scan, not continuous, so the scanner returns one result to onActivityResult.
        intent.putExtra(KEY_TITLE, "扫码连接");
        intent.putExtra(KEY_IS_CONTINUOUS, false);
        //3. 开启
        ActivityCompat.startActivityForResult(this, intent, REQUEST_CODE_SCAN, compat.toBundle());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_SCAN) {
                    //4. 获取传来的CodeResult
                    String result = CameraScan.parseScanResult(data);

                    // The QR text must be exactly "name,address". For example,
                    // "Printer,00:11:22:33:44:55" splits into two parts and yields name "Printer"
                    // and the address. Any other count of parts is ignored.
                    String[] resultArray = RegexUtils.getSplits(result, ",");
                    if (resultArray.length != 2) {
                        return;
                    }
                    String name = resultArray[0];
                    String address = resultArray[1];

                    // The device is added with rssi 0 before connecting, so the row exists when
                    // the connection state callback looks it up by address. If the address is
                    // already listed, only its rssi is set to 0.
                    onAddBluetoothDevice(address, name, 0);
                    getPresenter().connectBluetoothDevice(address);
                }
            }
        }
    }

    private void initRecyclerView() {
        mBinding.mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DeviceInfoAdapter(mDeviceInfoList);
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");
                // The cast is needed because the raw adapter returns untyped data. The position is
                // taken straight from the adapter's data list.
                DeviceInfoAdapter.DataBean dataBean = (DeviceInfoAdapter.DataBean) adapter.getData().get(position);
                // 已连接则断开，否则尝试连接
                if (dataBean.getConnectionState() == 4) {
                    getPresenter().disconnectAllConnections(dataBean.getAddress());
                } else {
                    getPresenter().connectBluetoothDevice(dataBean.getAddress());
                }
            }
        });

        View headerView = getHeaderView();
        mAdapter.addHeaderView(headerView);

        mBinding.mRecyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mBinding.mRefreshLayout.setEnableLoadMore(true);//是否启用上拉加载功能
        // The later call wins, so pull-up load-more stays off and only pull-down refresh is
        // active.
        mBinding.mRefreshLayout.setEnableLoadMore(false);

        mBinding.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull-down starts a new discovery. The spinner is stopped in onDiscoveryStop.
                getPresenter().requestDiscoveryBluetooth();
            }
        });
    }

    @Override
    public BlueToothDeviceManagerPresenter createPresenter() {
        return new BlueToothDeviceManagerPresenter();
    }

    @Override
    public void showToast(int errorMsg) {
        ToastUtils.showLong(errorMsg);
    }

    @Override
    public void openPermissionTip(String tips) {

    }

    @Override
    public void downloadUpgradeFileSuc(String filePath) {

    }

    @Override
    public void upgradeLowerPcSuc() {

    }

    /**
     * Left empty, so the cached power status read in initStatus is not displayed.
     */
    @Override
    public void setPowerStatus(String powerStatus) {

    }

    @Override
    public void setDeviceStatus(String deviceStatus) {
        mHeaderBluetoothDeviceManagerBinding.overheatStatus.setText(deviceStatus);
    }

    @Override
    public void onDiscoveryStart() {
        // 开始更新蓝牙设备列表
        initDeviceList();
    }

    @Override
    public void onDiscoveryStop() {
        Log.d(TAG, "onDiscoveryStop");
        // Ends the pull-to-refresh animation that onRefresh started.
        mBinding.mRefreshLayout.finishRefresh();
    }

    @Override
    public void onFoundBluetoothDevice(BluetoothDevice device, int rssi) {
        // 更新数据
        onAddBluetoothDevice(device.getAddress(), device.getName(), rssi);
    }

    @Override
    public void onFoundBluetoothWifiDevice(BluetoothDevice device, int rssi) {
        // 热点设备
        onAddBluetoothWifiDevice(device.getAddress(), device.getName(), rssi);
    }

    /**
     * Devices are deduplicated by address across Bluetooth and Wi-Fi entries. A known address only
     * has its rssi replaced, with no re-sort or adapter notify, so the new value shows on the next
     * notify. A new device is appended and the list is re-sorted.
     */
    private void onAddBluetoothDevice(String address, String deviceName, int rssi) {
        for (DeviceInfoAdapter.DataBean iDataBean : mDeviceInfoList
        ) {
            if (iDataBean.getAddress().equals(address)) {
                iDataBean.setRssi(rssi);
                return;
            }
        }
        // 不存在的情况下
        mDeviceInfoList.add(new DeviceInfoAdapter.DataBean(address, deviceName, rssi, CommunicationEnum.Communication_BlueTooth));

        // Sorts by ascending rssi. For -80 and -50 the compare gives -30, so the -80 entry comes
        // first. Scanned entries with rssi 0 sort after any negative readings.
        Collections.sort(mDeviceInfoList, new Comparator<DeviceInfoAdapter.DataBean>() {
            @Override
            public int compare(DeviceInfoAdapter.DataBean o1, DeviceInfoAdapter.DataBean o2) {
                return o1.getRssi() - o2.getRssi();
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same as onAddBluetoothDevice, but new entries are tagged Communication_Wifi. An address
     * already present keeps its original type.
     */
    private void onAddBluetoothWifiDevice(String address, String deviceName, int rssi) {
        for (DeviceInfoAdapter.DataBean iDataBean : mDeviceInfoList
        ) {
            if (iDataBean.getAddress().equals(address)) {
                iDataBean.setRssi(rssi);
                return;
            }
        }
        // 不存在的情况下
        mDeviceInfoList.add(new DeviceInfoAdapter.DataBean(address, deviceName, rssi, CommunicationEnum.Communication_Wifi));

        Collections.sort(mDeviceInfoList, new Comparator<DeviceInfoAdapter.DataBean>() {
            @Override
            public int compare(DeviceInfoAdapter.DataBean o1, DeviceInfoAdapter.DataBean o2) {
                return o1.getRssi() - o2.getRssi();
            }
        });

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBluetoothAdapterStateChanged(int state) {
        Log.d(TAG, String.format("onBluetoothAdapterStateChanged:%d", state));
        // Discovery restarts only when the adapter has fully turned on. Other states are only
        // logged.
        if (state == BluetoothAdapter.STATE_ON) {
            BTManager.getInstance().startDiscovery();
        }
    }

    @Override
    @Observe
    public void onConnectionStateChanged(BluetoothDevice device, int newState) {
        // The list and adapter are touched only on the UI thread, so the update is posted there
        // whatever thread BTManager calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onConnectionStateChanged:" + device.getAddress());
                for (DeviceInfoAdapter.DataBean iDataBean : mDeviceInfoList) {
                    Log.d(TAG, "onConnectionStateChanged>>iDataBean:" + iDataBean.getAddress());
                    Log.d(TAG, "onConnectionStateChanged>>device:" + device.getAddress());
                    if (iDataBean.getAddress().equals(device.getAddress())) {
                        // Every entry with the matching address takes newState. The address is
                        // cached as the connected device on any state change for a listed device,
                        // not only on connect.
                        iDataBean.setConnectionState(newState);
                        // 设置当前连接设备地址
                        CacheDoubleUtils.getInstance().put("Connected_Device_Key", device.getAddress());
                    }
                }

                // Notified once after the loop, even when no entry matched.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void setConnectSuccess(BluetoothDevice device) {

    }

    @Override
    public void lowerPcSoftVer(String result, String serialNo) {

    }

    @Override
    public void checkoutLowerPcDetail(BaseEntity<LowerPcEntity> result) {

    }

    @Override
    public void toBootSuc() {

    }
}
