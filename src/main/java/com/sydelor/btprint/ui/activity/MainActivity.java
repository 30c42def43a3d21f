/*
 * Hosts the main screen: a title bar, a tab layout and a view pager with five file-list fragments
 * (all files, pictures, PDF, Word and Excel), plus the Bluetooth connection state shown in the
 * title. initData registers the activity with BTManager, and onDestroy unregisters it. Connection
 * events reach onConnectionStateChanged, which switches the title between the app name and the
 * device name. At launch the activity reconnects to a device name cached in CacheDoubleUtils.
 * onActivityResult handles two request codes: one previews an image path left in MainRightDialog,
 * and the other connects to a device read from a scan result. Leaving with the back key takes two
 * presses.
 */
package com.sydelor.btprint.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.observer.Observe;

import com.billy.android.swipe.SwipeConsumer;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.FragmentAdapter;
import com.sydelor.btprint.databinding.ActivityMainBinding;
import com.sydelor.btprint.databinding.LayoutMainLeftBinding;
import com.sydelor.btprint.dialog.MainRightDialog;
import com.sydelor.btprint.ui.fragment.AllFileListFragment;
import com.sydelor.btprint.ui.fragment.ExcelFileListFragment;
import com.sydelor.btprint.ui.fragment.PdfFileListFragment;
import com.sydelor.btprint.ui.fragment.PictureListFragment;
import com.sydelor.btprint.ui.fragment.WordFileListFragment;
import com.sydelor.btprint.ui.presenter.MainPresenter;
import com.sydelor.btprint.ui.view.IMainView;
import com.king.zxing.CameraScan;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 主页面
 */
public class MainActivity extends BindingActivity<IMainView, MainPresenter, ActivityMainBinding>
        implements IMainView, EventObserver {

    private final String TAG = getClass().getSimpleName();
    public static final String Current_Index = "Current_Index";
    private int mCurrentIndex=-1;
    /**
     * Time in ms of the last back press that showed the exit toast. It starts at 0, so the first
     * press always shows the toast.
     */
    private long exitTime=0;
    private LayoutMainLeftBinding mLayoutMainLeftBinding;
    private SwipeConsumer mCurrentDrawerConsumer;

    /**
     * The order of entries sets both the tab order and the pager positions, so position 0 is the
     * all-files list.
     */
    private List<FragmentAdapter.DataBean> mFragmentDataList=new ArrayList<>();

    @Override
    public int getRootViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Activity.setTitle ends up here, so every setTitle call in this class updates the custom
        // title bar's center text.
        mBinding.titleBar.getCenterTextView().setText(title);
    }

    @Override
    public void initUI() {
        initTitleBar();
        initViewPager();
        initTabLayout();
    }

    @Override
    public void initData() {
        // Registered before the reconnect attempt below, so state changes it causes can reach
        // onConnectionStateChanged.
        BTManager.getInstance().registerObserver(this);
        // A non-empty cached value under Connected_Device_Key triggers a reconnect at launch; an
        // empty or missing value skips it.
        String deviceName=CacheDoubleUtils.getInstance().getString("Connected_Device_Key");
        if (!StringUtils.isEmpty(deviceName))
            getPresenter().connectDevice(deviceName);
        // Sets the title from a connection the presenter already reports, without waiting for a
        // state-change event.
        String connectDeviceName=getPresenter().getConnectDeviceName();
        if (!StringUtils.isEmpty(connectDeviceName))
            setTitle(connectDeviceName);
    }

    @Override
    public void onManagerStorageTip(String openTip) {

    }

    @Override
    public void onStoragePermissionSuc(String path) {

    }

    @Override
    public void onPermissionTip(List<String> wouldDeniedPermissions, String openTip) {

    }

    @Override
    public void openPermissionTip() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //判断是否是点击退出按钮
        if(keyCode == KeyEvent.KEYCODE_BACK){
            //判断两次点击时间间隔
            if((System.currentTimeMillis() - exitTime) > 2000){
                //弹出提示
                ToastUtils.showShort(R.string.exit_remind);
                //记录当前按钮点击时间
                exitTime = System.currentTimeMillis();
            }else{
                //则退出程序
                System.exit(0);
            }
            // Returning true consumes the back key, so the default handling never finishes the
            // activity. Example: a press at 10000 ms shows the toast and stores 10000. A press at
            // 11500 ms is 1500 ms later and exits. A press at 12500 ms instead is 2500 ms later,
            // so it shows the toast again and stores the new time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG,"onDestroy");
        super.onDestroy();
        // Unregisters with BTManager so it stops sending connection events to this activity once
        // it is destroyed.
        BTManager.getInstance().unregisterObserver(this);
    }

    @Override
    @Observe
    public void onConnectionStateChanged(BluetoothDevice device, int state) {
        // device.getName() is read on the calling thread. The title change is posted to the UI
        // thread because it touches views.
        Log.d(TAG,"onConnectionStateChanged:"+device.getName());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 0: disconnected, 4: connected
                switch (state){
                    case 0:
                    {
                        setTitle(R.string.app_name);
                        break;
                    }
                    case 4:
                    {
                        setTitle(device.getName());
                        break;
                    }
                    // Any other state value leaves the title unchanged.
                    default:break;
                }

            }
        });
    }

    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 1, 2: left side; 3, 4: right side; 9: center text
                if (action == 1 ||
                        action == 2) {
                    // The left side opens the Bluetooth device manager. The right side passes the
                    // activity and the clicked view to the presenter's dialog.
                    startActivity(newIntent(BluetoothDeviceManagerActivity.class));
                } else if (action == 3 ||
                        action == 4) {
                    getPresenter().OpenMainRightDialog(MainActivity.this,v);
                }
                else if(action==9){
                    getPresenter().OpenCenterDialog(MainActivity.this);
                }
            }
        });

    }

    private void initViewPager() {
        // Cleared first so that calling this again does not add a second set of fragments.
        mFragmentDataList.clear();

        AllFileListFragment allFileListFragment = new AllFileListFragment();
        mFragmentDataList.add(new FragmentAdapter.DataBean(allFileListFragment, R.string.all));
        PictureListFragment pictureListFragment = new PictureListFragment();
        mFragmentDataList.add(new FragmentAdapter.DataBean(pictureListFragment,R.string.picture));

        PdfFileListFragment pdfFileListFragment = new PdfFileListFragment();
        // The last three tabs use literal titles, while the first two use string resources.
        mFragmentDataList.add(new FragmentAdapter.DataBean(pdfFileListFragment,"pdf"));

        WordFileListFragment wordFileListFragment = new WordFileListFragment();
        mFragmentDataList.add(new FragmentAdapter.DataBean(wordFileListFragment,"word"));

        ExcelFileListFragment excelFileListFragment = new ExcelFileListFragment();
        mFragmentDataList.add(new FragmentAdapter.DataBean(excelFileListFragment,"excel"));

        mBinding.viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), mFragmentDataList));
        mBinding.viewPager.setCurrentItem(0);
    }
    private void initTabLayout() {
        // Binding the tab layout reads the pager's adapter, which is why initUI runs initViewPager
        // before this.
        mBinding.tabLayout.setViewPager(mBinding.viewPager);
        mBinding.tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Keeps the pager in step with the tab the user taps.
                mBinding.viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }


    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //获取扫描结果
        switch (requestCode) {
            case 10086:
            {
                if (resultCode == RESULT_OK) {
                    // This branch takes its image path from the static MainRightDialog.mImagePath,
                    // not from the result intent, and shows nothing when that path is empty.
                    // notifySystemToScan makes the new image visible to the system's media index.
                    String imagePath=MainRightDialog.mImagePath;
                    if (!StringUtils.isEmpty(imagePath)){
                        PrintPicturePreviewActivity.show(this,imagePath);
                        FileUtils.notifySystemToScan(imagePath);
                    }
                }
                break;
            }
            case 10087:
            {
                if (resultCode == RESULT_OK) {
                    String result = CameraScan.parseScanResult(data);
                    // The scanned text must split on ',' into exactly two parts, name then
                    // address, e.g. P1,AA:BB:CC:DD:EE:FF. Only the address is passed to
                    // connectDevice. Any other count, including a name that contains a comma, is
                    // ignored.
                    String[] strings=RegexUtils.getSplits(result,",");
                    if (strings.length==2){
                        String name=strings[0];
                        String address=strings[1];
                        getPresenter().connectDevice(address);
                    }
                }
                break;
            }
            default:break;
        }


    }
}
