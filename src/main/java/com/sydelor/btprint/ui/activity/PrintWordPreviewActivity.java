/*
 * Previews a document one rendered page at a time and lets the user page through it by pulling
 * down (previous page) or up (next page). show() passes a file path and a PreLoader id. initData
 * sets the title to the file name and asks PrintWordPreviewPresenter for the document tied to that
 * id. The presenter reports back through onPage, which sets the allowed pull directions and the
 * page counter, and through onShowLoading, onShowError and onShowSuccess. onShowSuccess reads the
 * current page's bitmap from the disk cache. A small loading dialog covers page changes, and
 * onDestroy frees the preloader and the presenter's print data.
 */
package com.sydelor.btprint.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.databinding.ActivityPrintWordPreviewBinding;
import com.sydelor.btprint.ui.presenter.PrintWordPreviewPresenter;
import com.sydelor.btprint.ui.view.IPrintWordPreviewView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public class PrintWordPreviewActivity
        extends BindingActivity<IPrintWordPreviewView, PrintWordPreviewPresenter, ActivityPrintWordPreviewBinding>
        implements IPrintWordPreviewView, EventObserver {

    /**
     * Key for the document path; show() writes it through a Bundle and initData reads it with
     * getStringExtra.
     */
    public static final String File_Path_Key = "File_Path_Key";

    /**
     * Key for the PreLoader id; show() writes it as a plain int extra.
     */
    public static final String Pre_Loader_ID_key = "Pre_Loader_ID";

    private StatusLayoutManager mStatusLayoutManager;

    private final String TAG = this.getClass().getSimpleName();

    private String mFilePath;

    /**
     * Becomes -1 when the intent carries no id, because of the default value in initData; both
     * GetFileDocument and PreLoader.destroy receive it.
     */
    private int mPreLoaderID;

    /**
     * This is static and volatile so code on other threads sees the stop from onDestroy. This
     * class only ever sets it to true.
     */
    public static volatile boolean isStopWaiting=false;

    /**
     * The id goes straight into the intent and the path goes into a Bundle. putExtras then merges
     * the Bundle into the intent, and both values survive because their keys differ.
     */
    public static void show(Context context, String FilePath, int preLoaderId) {
        Intent intent = new Intent(context, PrintWordPreviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(File_Path_Key, FilePath);
        intent.putExtra(Pre_Loader_ID_key, preLoaderId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Copies Activity title changes into the custom title bar, so the file name set in initData
     * appears there.
     */
    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mBinding.titleBar.getCenterTextView().setText(title);
    }

    @Override
    public void initUI() {
        initTitleBar();
        initStatusLayoutManager();
        initRefreshLayout();
        initListener();
        initLoading();
    }

    private BaseNiceDialog mNiceDialog;

    /**
     * The title is set from the file name before the presenter loads the document, so it shows
     * while the loading layout is up.
     */
    @Override
    public void initData() {
        BTManager.getInstance().registerObserver(this);
        mFilePath = getIntent().getStringExtra(File_Path_Key);
        mPreLoaderID = getIntent().getIntExtra(Pre_Loader_ID_key, -1);
        onTitle(FileUtils.getFileName(mFilePath));
        getPresenter().GetFileDocument(mPreLoaderID);
    }

    /**
     * Removes the observer that initData registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        BTManager.getInstance().unregisterObserver(this);
        // The preloader and the presenter's print data are released when the screen goes; a stop
        // (another screen on top, the app in the background) keeps them for the return.
        PreLoader.destroy(mPreLoaderID);
        getPresenter().ReleasePrintData();
        isStopWaiting=true;
    }

    @Override
    public PrintWordPreviewPresenter createPresenter() {
        return new PrintWordPreviewPresenter();
    }

    /**
     * Left button or text goes back; right button or text opens the share dialog for mFilePath.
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
                        getPresenter().OpenShareDialog(getSupportFragmentManager(), PrintWordPreviewActivity.this, mFilePath);
                        break;
                }
            }
        });
    }

    /**
     * The status layout wraps the refresh layout and starts in loading until the presenter reports
     * a result.
     */
    private void initStatusLayoutManager() {
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.mRefreshLayout)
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
     * Both pull directions start enabled; onPage then narrows them to the ones that fit the
     * current page.
     */
    private void initRefreshLayout() {
        mBinding.mRefreshLayout.setEnableRefresh(true);
        mBinding.mRefreshLayout.setEnableLoadMore(true);
        mBinding.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //返回上一页
                getPresenter().OpenLastPage(mFilePath);
            }
        });
        mBinding.mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //去下一页
                getPresenter().OpenNextPage(mFilePath);
            }
        });
    }

    /**
     * Builds the 100 by 100 loading dialog with no dimming once. onShowLoadPage and onHideLoadPage
     * then show and hide this same instance.
     */
    public void initLoading() {
        mNiceDialog = NiceDialog
                .init()
                .setLayoutId(R.layout.layout_loading)
                .setTheme(R.style.LoadingDialog)
                .setWidth(100)
                .setHeight(100)
                .setDimAmount(0);
    }

    /**
     * The setup button opens the print setup dialog; the print button opens the print status
     * dialog, here without a file path.
     */
    private void initListener() {
        mBinding.setLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().OpenPrintSetupDialog(getSupportFragmentManager(), PrintWordPreviewActivity.this);
            }
        });
        mBinding.printLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().OpenPrintStatusDialog(PrintWordPreviewActivity.this, getSupportFragmentManager());
            }
        });
    }

    @Override
    public void showToast(int strResID) {
        ToastUtils.showLong(strResID);
    }

    @Override
    public void onTitle(CharSequence title) {
        setTitle(title);
    }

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
     * showAllowingStateLoss lets the dialog be shown even after the Activity's state has been
     * saved, where a normal show would throw.
     */
    @Override
    public void onShowLoadPage() {
        mNiceDialog.showAllowingStateLoss(getSupportFragmentManager(), "word");
    }

    @Override
    public void onHideLoadPage() {
        mNiceDialog.dismiss();
    }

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
     * finishRefresh and finishLoadMore end whichever pull gesture asked for the page. The bitmap
     * is read under the key bitmap:N, where N is the presenter's current page: page 3 gives
     * bitmap:3. If nothing is cached under that key, setImageBitmap gets null.
     */
    @Override
    public void onShowSuccess() {
        mBinding.mRefreshLayout.finishRefresh();
        mBinding.mRefreshLayout.finishLoadMore();
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showSuccessLayout();
                Bitmap bitmap = CacheDiskUtils.getInstance().getBitmap(String.format("bitmap:%d", getPresenter().GetCurrentPage()));
                mBinding.imageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManagerActivity.class));
    }

    @Override
    public void onWritePrintDataToDb() {

    }

    /**
     * The page position decides which pulls are allowed. max 1 (or less) turns both off. Page 1 of
     * 5 allows only pull-up (next). Page 5 of 5 allows only pull-down (previous). Page 3 of 5
     * allows both, and the counter then reads 3/5.
     */
    @Override
    public void onPage(int page, int max) {
        if (max <= 1) {
            mBinding.mRefreshLayout.setEnableRefresh(false);
            mBinding.mRefreshLayout.setEnableLoadMore(false);
        } else {
            if (page == 1) {
                Log.d(TAG, "currentPage==1");
                mBinding.mRefreshLayout.setEnableRefresh(false);
                mBinding.mRefreshLayout.setEnableLoadMore(true);
            } else {
                if (page == max) {
                    mBinding.mRefreshLayout.setEnableRefresh(true);
                    mBinding.mRefreshLayout.setEnableLoadMore(false);
                } else {
                    mBinding.mRefreshLayout.setEnableRefresh(true);
                    mBinding.mRefreshLayout.setEnableLoadMore(true);
                }
            }
        }
        mBinding.pageTextView.setText(String.format("%d/%d", page, max));
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {

    }

    /**
     * Layout that BindingActivity inflates and binds to mBinding.
     */
    @Override
    public int getRootViewId() {
        return R.layout.activity_print_word_preview;
    }
}
