/*
 * Shows the pages of a picture file as a horizontally swiped list and routes title-bar, setup and
 * print taps to PrintPicturePreviewPresenter, which does the file work. The path comes in through
 * the launch intent that show() builds. initData registers with BTManager and hands that path to
 * the presenter. The adapter is built on the presenter's own page list, so the presenter fills
 * that list and then calls onShowSuccess, which switches the status layout and redraws the
 * adapter. OpenCV is set up again on every onResume, and the Bluetooth observer added in initData
 * is removed in onStop.
 */
package com.sydelor.btprint.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.PrintPicturePreviewAdapter;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.databinding.ActivityPrintPicturePreviewBinding;
import com.sydelor.btprint.ui.presenter.PrintPicturePreviewPresenter;
import com.sydelor.btprint.ui.view.IPrintPicturePreviewView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

public class PrintPicturePreviewActivity
        extends BindingActivity<IPrintPicturePreviewView, PrintPicturePreviewPresenter, ActivityPrintPicturePreviewBinding>
        implements IPrintPicturePreviewView, EventObserver {
    /**
     * Intent extra key shared by show() and initData; putExtras copies the bundle's entry into the
     * intent extras, so getStringExtra finds the String stored with putSerializable.
     */
    private static final String File_Path = "file_path";

    private StatusLayoutManager mStatusLayoutManager;

    private final String TAG = this.getClass().getSimpleName();

    private String mFilePath;

    private PrintPicturePreviewAdapter mAdapter;

    /**
     * Starts the screen through the caller's startActivity with no extra intent flags; FilePath is
     * passed through as given, null included.
     */
    public static void show(Context context, String FilePath) {
        Intent intent = new Intent(context, PrintPicturePreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(File_Path, FilePath);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Copies every Activity title change into the custom title bar's center text, which is how
     * setTitle in onTitle reaches the screen.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mBinding.titleBar.getCenterTextView().setText(title);
    }

    /**
     * Only logs on SUCCESS; every other status goes to BaseLoaderCallback's own handling of the
     * failed or pending load.
     */
    private BaseLoaderCallback mLoaderCallback=new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(TAG, "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    /**
     * Runs on each resume, not just the first. initDebug tries the native library packed with the
     * app; if that fails, initAsync asks OpenCV Manager for the 3.0.0 library. If it succeeds, the
     * callback is called directly with SUCCESS, so both paths end in the same callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!OpenCVLoader.initDebug()) {
            Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_0_0, this, mLoaderCallback);
        } else {
            Log.d(TAG, "OpenCV library found inside package. Using it!");
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void initUI() {
        initTitleBar();
        initStatusLayoutManager();
        initRecyclerView();
        initListener();
    }

    /**
     * A missing extra leaves mFilePath null, and that null goes to OpenFile unchanged.
     */
    @Override
    public void initData() {
        BTManager.getInstance().registerObserver(this);
        mFilePath = getIntent().getStringExtra(File_Path);
        getPresenter().OpenFile(mFilePath);
    }

    /**
     * Pairs with the registerObserver call in initData, so this screen gets no Bluetooth events
     * once it is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        BTManager.getInstance().unregisterObserver(this);
    }

    @Override
    public PrintPicturePreviewPresenter createPresenter() {
        return new PrintPicturePreviewPresenter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Left button or text goes back; right button or text opens the share dialog for the current
     * file; center text only logs the path.
     */
    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                switch (action) {
                    case CommonTitleBar.ACTION_LEFT_BUTTON:
                    case CommonTitleBar.ACTION_LEFT_TEXT:
                        onBackPressed();
                        break;
                    case CommonTitleBar.ACTION_RIGHT_BUTTON:
                    case CommonTitleBar.ACTION_RIGHT_TEXT:
                        getPresenter().OpenShareDialog(getSupportFragmentManager(), PrintPicturePreviewActivity.this, mFilePath);
                        break;
                    case CommonTitleBar.ACTION_CENTER_TEXT:
                        Log.d(TAG, mFilePath);
                        break;
                }
            }
        });
    }

    /**
     * Wraps the RecyclerView in loading, error and success states and starts in loading until the
     * presenter reports a result.
     */
    private void initStatusLayoutManager() {
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.recyclerView)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {

                    }

                    @Override
                    public void onErrorChildClick(View view) {

                    }
                })
                .build();
        mStatusLayoutManager.showLoadingLayout();
    }

    /**
     * A horizontal LinearLayoutManager plus PagerSnapHelper makes each swipe settle on one whole
     * page. The adapter is given the presenter's list itself rather than a copy of it, so it only
     * shows new pages after notifyDataSetChanged in onShowSuccess.
     */
    private void initRecyclerView() {
        //设置布局管理器
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        //设置页面对齐
        new PagerSnapHelper().attachToRecyclerView(mBinding.recyclerView);
        //设置adapter
        mAdapter = new PrintPicturePreviewAdapter(getPresenter().getPageBeanList(), new PrintPicturePreviewAdapter.IListener() {
            @Override
            public void onViewClick(View view, int position, PrintDataBean item) {

            }
        });
        //设置动画
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    /**
     * The setup button opens the print setup dialog and the print button opens the print status
     * dialog for mFilePath, both through the presenter.
     */
    private void initListener() {
        mBinding.setLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().OpenPrintSetupDialog(getSupportFragmentManager(), PrintPicturePreviewActivity.this);
            }
        });
        mBinding.printLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().OpenPrintStatusDialog(PrintPicturePreviewActivity.this, getSupportFragmentManager(), mFilePath);
            }
        });
    }

    @Override
    public void onAdjustBitmap(int position, Bitmap bitmap) {

    }

    @Override
    public void showToast(int strResID) {
        ToastUtils.showLong(strResID);
    }

    @Override
    public void onTitle(CharSequence title) {
        setTitle(title);
    }

    /**
     * Posted with runOnUiThread so the presenter may call this from a worker thread.
     */
    @Override
    public void onShowLoading() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showLoadingLayout();
            }
        });
    }

    /**
     * Posted to the UI thread, like onShowLoading.
     */
    @Override
    public void onShowError() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
            }
        });
    }

    /**
     * Shows the success layout first, then redraws the adapter so the pages now in the presenter's
     * list appear.
     */
    @Override
    public void onShowSuccess(boolean havePrintStatusFlag) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showSuccessLayout();
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Opens the Bluetooth device list, for example when the presenter needs a printer to be
     * chosen.
     */
    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManagerActivity.class));
    }

    @Override
    public void onTextModeGrade(int grade) {

    }

    @Override
    public void onWritePrintDataToDb() {

    }

    @Override
    public void onAdjustSuc(Bitmap bitmap) {

    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {

    }

    /**
     * Layout that BindingActivity inflates and binds to mBinding.
     */
    @Override
    public int getRootViewId() {
        return R.layout.activity_print_picture_preview;
    }
}
