/*
 * Previews a document given by file path and only allows setup and printing once loading has
 * succeeded. show() packs the path and a PreLoader id into the launch intent. initUI builds the
 * toolbar, a status layout that starts in its loading state, disabled pull gestures, the click
 * listeners and a loading dialog; initData reads the extras, sets the title and hands the path and
 * its extension to the presenter's uploadFile. The view callbacks then move the status layout
 * between loading, error, network-error and success, and onShowSuccess is the only place that sets
 * isLoadSuc, which the setup and print buttons check. onDestroy unregisters the Bluetooth observer
 * and EventBus and tells the presenter to release its data.
 */
package com.sydelor.btprint.synera.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.databinding.ActivityPrintWordPreviewOnlineBinding;
import com.sydelor.btprint.synera.ui.online.IPrintWordPreviewOnlineView;
import com.sydelor.btprint.synera.ui.online.PrintWordPreviewOnlinePresenter;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.dialog.PrintPDFFinish3rDialog;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;

import java.io.File;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrintWordPreviewOnlineActivity extends BindingActivity<IPrintWordPreviewOnlineView, PrintWordPreviewOnlinePresenter, ActivityPrintWordPreviewOnlineBinding> implements IPrintWordPreviewOnlineView, EventObserver {
    private StatusLayoutManager mStatusLayoutManager;
    /**
     * Both keys name launch extras; the path goes in through a Bundle with putSerializable, and
     * since a String is Serializable it comes back unchanged through getStringExtra in initData.
     */
    public static final String File_Path_Key = "File_Path_Key";
    public static final String Pre_Loader_ID_key = "Pre_Loader_ID";
    private String mFilePath;
    private BaseNiceDialog mNiceDialog;
    /**
     * Set only in initData when the path is non-empty, so it stays null otherwise; both print
     * paths pass it to writePrintDataToDB together with the raw path.
     */
    private volatile File mFile;
    private int mPreLoaderID;
    private final String TAG = getClass().getSimpleName();
    public static volatile boolean isStopWaiting;
    /**
     * Becomes true only in onShowSuccess and is never cleared, so after one successful load the
     * buttons stay active even if a later retry ends in onShowError.
     */
    private boolean isLoadSuc = false;

    /**
     * Launches the preview; the path travels in a Bundle merged by putExtras and the PreLoader id
     * as a plain int extra, which initData reads with a default of -1.
     */
    public static void show(Context context, String Path, int preLoaderID) {
        Intent intent = new Intent(context, PrintWordPreviewOnlineActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(File_Path_Key, Path);

        intent.putExtra(Pre_Loader_ID_key, preLoaderID);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
    }

    @Override
    public void initUI() {
        StatusBarUtil.INSTANCE.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initTitleBar();

        //初始化Loading页面
        initStatusLayoutManager();
        //初始化刷新控件
        initRefreshLayout();

        initListener();

        // initLoading only builds the dialog; it is shown later by onShowLoadPage and closed by
        // onHideLoadPage.
        initLoading();
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy; the observer callback implemented here,
        // onConnectionStateChanged, is empty.
        BTManager.getInstance().registerObserver(this);
        //获取需要转换文件的路径并提交到presenter
        mFilePath = getIntent().getStringExtra(File_Path_Key);
        // Holds -1 when the extra is absent. That value is still passed to PreLoader.destroy in
        // onDestroy.
        mPreLoaderID = getIntent().getIntExtra(Pre_Loader_ID_key, -1);
        onTitle(FileUtils.getFileName(mFilePath));
        // Only a non-null, non-empty path starts an upload; otherwise mFile stays null and nothing
        // here moves the status layout off the loading state.
        if (mFilePath != null && !mFilePath.equals("")) {
            mFile = new File(mFilePath);
            // For a path such as /sdcard/a.docx the extension passed on as the file type is docx.
            String fileType = FileUtils.getFileExtension(mFile);
            getPresenter().uploadFile(mFilePath, this, mBinding.linearLayout1, fileType);
            // While uploading, the pdfViewPager is shown and imageView hidden; onShowSuccess swaps
            // them back.
            mBinding.imageView.setVisibility(View.INVISIBLE);
            mBinding.pdfViewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void uploadFile() {

    }

    @Override
    public PrintWordPreviewOnlinePresenter createPresenter() {
        return new PrintWordPreviewOnlinePresenter();
    }

    private void initStatusLayoutManager() {
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.lyContain)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    // Error-layout retry: re-derives the extension from mFilePath, switches back
                    // to loading and repeats the same upload call as initData.
                    @Override
                    public void onErrorChildClick(View view) {
                        File file = new File(mFilePath);
                        String fileType = FileUtils.getFileExtension(file);
                        //重新上传
                        mStatusLayoutManager.showLoadingLayout();
                        getPresenter().uploadFile(mFilePath, getContext(), mBinding.linearLayout1, fileType);
                    }

                    @Override
                    public void onCustomerChildClick(View view) {
                        File file = new File(mFilePath);
                        String fileType = FileUtils.getFileExtension(file);
                        //重新上传
                        mStatusLayoutManager.showLoadingLayout();
                        getPresenter().uploadFile(mFilePath, getContext(), mBinding.linearLayout1, fileType);
                    }

                    @Override
                    public void onEmptyChildClick(View view) {

                    }
                })
                .build();

        // The screen opens in the loading state; only the view callbacks below change it.
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initTitleBar() {
    }

    //初始化刷新控件
    private void initRefreshLayout() {
        // Pull-to-refresh and load-more are both disabled, so the user cannot start either gesture
        // while these stay false; onShowSuccess still calls finishRefresh and finishLoadMore.
        mBinding.mRefreshLayout.setEnableRefresh(false);
        mBinding.mRefreshLayout.setEnableLoadMore(false);
        mBinding.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().OpenLastPage(mFilePath);
            }
        });

        mBinding.mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                getPresenter().OpenNextPage(mFilePath);
            }
        });
    }

    //初始化Loading界面
    public void initLoading() {
        // A 100 by 100 dialog with no background dimming, built once and reused by onShowLoadPage
        // and onHideLoadPage.
        mNiceDialog = NiceDialog.init().setLayoutId(R.layout.layout_loading).setTheme(R.style.LoadingDialog).setWidth(100).setHeight(100).setDimAmount(0);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_print_word_preview_online;
    }

    //初始化监听事件
    private void initListener() {
        mBinding.setLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings need the loaded document, so before onShowSuccess the click only shows
                // the three_loading_tips toast.
                if (isLoadSuc == true) {
                    //弹出设置界面
                    getPresenter().openSetupDialog(PrintWordPreviewOnlineActivity.this, getSupportFragmentManager());
                } else {
                    // Click handlers already run on the main thread, so runOnUiThread executes the
                    // toast at once.
                    runOnUiThread(() -> ToastUtils.showShort(getResources().getString(R.string.three_loading_tips)));
                }
            }
        });

        mBinding.printLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoadSuc == true) {
                    // The print record is written before the print status dialog opens;
                    // onWritePrintDataToDb makes the same call.
                    getPresenter().writePrintDataToDB(mFile,mFilePath);
                    getPresenter().OpenPrintStatusDialog(PrintWordPreviewOnlineActivity.this, getSupportFragmentManager());
                } else {
                    runOnUiThread(() -> ToastUtils.showShort(getResources().getString(R.string.three_loading_tips)));
                }
            }
        });
    }

    @Override
    public void showToast(int resid) {
        ToastUtils.showLong(resid);
    }


    //设置标题文件名
    @Override
    public void onTitle(CharSequence title) {
        mBinding.tvTitle.setText(title);
        mBinding.tvTitle.isTextSelectable();
        // A TextView only runs a marquee while selected, so this lets a long file name scroll if
        // the layout uses marquee ellipsizing.
        mBinding.tvTitle.setSelected(true);
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {

    }

    //开始转换
    @Override
    public void onShowLoading() {
        // Posted to the main thread so a caller on any thread can use it; onShowNetworkError,
        // onShowLoadPage and onHideLoadPage touch views directly and need a main-thread caller.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showLoadingLayout();
            }
        });

    }

    //显示加载条
    @Override
    public void onShowLoadPage() {
        mNiceDialog.show(getSupportFragmentManager());
    }

    //关闭加载条
    @Override
    public void onHideLoadPage() {
        mNiceDialog.dismiss();
    }

    //显示转换错误
    @Override
    public void onShowError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
            }
        });
    }

    //显示网络错误
    @Override
    public void onShowNetworkError() {
        // The custom layout's bt_status_error_click button leads to onCustomerChildClick; the page
        // counter and bottom bar are hidden so no stale page number shows.
        mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_network_error,
                new int[]{R.id.bt_status_error_click});
        mBinding.pageTextView.setVisibility(View.INVISIBLE);
        mBinding.lyBottom.setVisibility(View.INVISIBLE);
    }

    //显示转换成功
    @Override
    public void onShowSuccess() {
        // Set on the calling thread before the UI switch is posted, so the buttons accept clicks
        // as soon as this runs; the two refresh finish calls also run on the caller's thread.
        this.isLoadSuc = true;
        mBinding.mRefreshLayout.finishRefresh();
        mBinding.mRefreshLayout.finishLoadMore();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showSuccessLayout();
                // Swaps back from the pdfViewPager shown during upload to imageView, and reveals
                // the page counter and bottom bar that onShowNetworkError hides.
                mBinding.pdfViewPager.setVisibility(View.GONE);
                mBinding.imageView.setVisibility(View.VISIBLE);
                mBinding.pageTextView.setVisibility(View.VISIBLE);
                mBinding.lyBottom.setVisibility(View.VISIBLE);
            }
        });

    }

    //开启查询蓝牙界面
    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    //页面变更时调用，更新底部页码
    @Override
    public void onPage(int position, int pageCount) {
        Log.d(TAG, "currentPage=" + position + "--allPage=-" + pageCount);
        // Values are shown as given: position 3 with pageCount 10 prints 3/10, so any zero-based
        // adjustment must happen before this call.
        mBinding.pageTextView.setText(String.format("%d/%d", position, pageCount));
    }

    //写入打印数据至DB
    @Override
    public void onWritePrintDataToDb() {
        getPresenter().writePrintDataToDB(mFile,mFilePath);
    }

    //关闭当前页面时释放资源
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BTManager.getInstance().unregisterObserver(this);
        PreLoader.destroy(mPreLoaderID);
        getPresenter().ReleasePrintData();
        // The flag is static, so it is shared by every instance. It is raised when a screen goes
        // and never lowered in this class.
        isStopWaiting = true;
        EventBusUtil.INSTANCE.unregister(this);
        getPresenter().releaseAllRender();
        getPresenter().cancelBitmapCacheTask();
    }

    @Override
    protected boolean isRegisterEventBus() {
        // Returning true opts this screen into EventBus delivery, which onMessageEvent receives
        // and onDestroy unregisters.
        return true;
    }

    /**
     * Subscribes to Object, so every posted event reaches here; the cast to Event throws for other
     * types and the empty catch drops them, and any other Event code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        try {
            //107：蓝牙连接已断开
            if (((Event) event).getCode() == AppConst.BLUETOOTH_DISCONNECTED) {
                // The presenter is told first, then a dialog that outside touches cannot dismiss
                // explains the disconnect; showAllowingStateLoss lets it appear even after state
                // has been saved.
                this.getPresenter().bluetoothDisconnect();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PrintPDFFinish3rDialog(getBaseActivity(), getString(R.string.tip_bluetooth_disconnected),
                                getString(R.string.tip_i_got_it), false)
                                .setOutCancel(false).setDimAmount(0.3f).setMargin(50).setGravity(Gravity.CENTER)
                                .showAllowingStateLoss(getSupportFragmentManager(), "pic");
                    }
                });
            }
        } catch (Exception e) {
        }

    }
}
