/*
 * Lists files found by the presenter's scan and sends a tapped file to the print preview screen
 * that fits its extension, or to the Bluetooth device manager when there is no live connection.
 * initUI sets up the title bar, the status layout and the list. initData starts a scan with an
 * empty keyword, and a search submitted from the title bar rescans with the typed text. The
 * adapter holds the list returned by getPresenter().getFileList(). The presenter reports progress
 * through the ISearchView callbacks, which switch the status layout, and onShowSuccess re-renders
 * that shared list.
 */
package com.sydelor.btprint.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.wandersnail.bluetooth.BTManager;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.FileInfoAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.databinding.ActivitySearchBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.loader.ReadWordFileLoader;
import com.sydelor.btprint.ui.presenter.SearchPresenter;
import com.sydelor.btprint.ui.view.ISearchView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import java.io.File;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

public class SearchActivity extends BindingActivity<ISearchView, SearchPresenter, ActivitySearchBinding> implements ISearchView {
    private final String TAG = this.getClass().getSimpleName();

    public static final String Current_Index = "Current_Index";

    /**
     * 状态布局管理器，用于切换加载、空、错误、成功页面
     */
    private StatusLayoutManager mStatusLayoutManager;
    private FileInfoAdapter mAdapter;

    private int mResTitle = -1;

    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.All;

    /**
     * Plain entry point with no extras, because the screen always starts with the empty-keyword
     * scan in initData.
     */
    public static void show(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_search;
    }

    @Override
    public SearchPresenter createPresenter() {
        return new SearchPresenter();
    }

    @Override
    public void initUI() {
        // The status layout must exist before any presenter callback arrives, since every onShow*
        // method below uses mStatusLayoutManager without a null check.
        initTitleBar();
        //初始化 StateLayout
        initStatusLayoutManager();
        initRecyclerView();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void initData() {
        // First scan uses an empty keyword; the title bar's search submit repeats this call with
        // the typed text.
        getPresenter().ScanFile("");
    }


    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // Only the back actions and search submit do real work; the other search actions
                // are just logged.
                if (action == CommonTitleBar.ACTION_LEFT_BUTTON || action == CommonTitleBar.ACTION_LEFT_TEXT) {
                    onBackPressed();
                } else if (action == CommonTitleBar.ACTION_SEARCH) {
                    Log.d(TAG, "ACTION_SEARCH");
                } else if (action == CommonTitleBar.ACTION_SEARCH_SUBMIT) {
                    Log.d(TAG, "ACTION_SEARCH_SUBMIT");
                    // For ACTION_SEARCH_SUBMIT the title bar passes the entered search text in
                    // extra, and that text becomes the new scan keyword.
                    getPresenter().ScanFile(extra);
                } else if (action == CommonTitleBar.ACTION_SEARCH_VOICE) {
                    Log.d(TAG, "ACTION_SEARCH_SUBMIT");
                } else if (action == CommonTitleBar.ACTION_SEARCH_DELETE) {
                    Log.d(TAG, "ACTION_SEARCH_DELETE");
                }
            }
        });
    }

    /**
     * 初始化 StateLayout
     * 初始化各种状态页面
     */
    private void initStatusLayoutManager() {
        // The builder wraps the RecyclerView, so the loading, empty and error pages take its place
        // until showSuccessLayout brings the list back; the empty and error click handlers below
        // do nothing.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.recyclerView)
                // 设置空页面提示信息文字
                .setDefaultEmptyText(R.string.no_search_file)
                // 设置空页面提示按钮文字
                .setDefaultEmptyClickViewText(R.string.goto_search)
                // 设置状态页面点击监听
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {

                    }

                    @Override
                    public void onErrorChildClick(View view) {
                    }
                }).build();
        // Starts in the loading state, which stays until the presenter calls one of the onShow*
        // callbacks.
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps the presenter's list itself, so new results only appear if the
        // presenter changes that same list in place and then calls onShowSuccess.
        mAdapter = new FileInfoAdapter(getPresenter().getFileList());
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");

                // Only FileInfoBean rows react to a tap, and of those only rows whose head type is
                // File; any other row is ignored.
                if (adapter.getData().get(position) instanceof FileInfoBean) {
                    FileInfoBean fileInfoBean = (FileInfoBean) adapter.getData().get(position);

                    switch (fileInfoBean.getFileDiskHeadEnum()) {
                        case File:
                            gotoFile(fileInfoBean);
                            break;
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
            }
        });

        mBinding.recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public void onShowLoading() {
        mStatusLayoutManager.showLoadingLayout();
    }

    @Override
    public void onShowError() {
        mStatusLayoutManager.showErrorLayout();
    }

    @Override
    public void onShowEmpty() {
        mStatusLayoutManager.showEmptyLayout();
    }

    @Override
    public void onShowSuccess() {
        mStatusLayoutManager.showSuccessLayout();
        // Redraws the whole list because the presenter changed the shared list directly, without
        // per-item notifications.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        // Lets the presenter send the user to device pairing.
        startActivity(newIntent(BluetoothDeviceManagerActivity.class));
    }

    /**
     * Requires getObject() to hold a java.io.File for File rows. Directories are skipped entirely.
     * Extensions match case-insensitively, so "Report.XLSX" gives ext "XLSX", which matches "xlsx"
     * and opens the file preview. Spreadsheets and PDFs share PrintFilePreviewActivity. An
     * unlisted extension opens nothing.
     */
    private void gotoFile(FileInfoBean fileInfoBean) {
        File file = (File) fileInfoBean.getObject();

        String ext = FileUtils.getFileExtension(file);
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(ext, "xls") || StringUtils.equalsIgnoreCase(ext, "xlsx")) {
                openPrintFileActivity(file.getAbsolutePath());

            } else if (StringUtils.equalsIgnoreCase(ext, "pdf")) {
                openPrintFileActivity(file.getAbsolutePath());

            } else if (StringUtils.equalsIgnoreCase(ext, "doc") || StringUtils.equalsIgnoreCase(ext, "docx")) {
                openPrintWordActivity(file.getAbsolutePath());

            } else if (StringUtils.equalsIgnoreCase(ext, "jpg") || StringUtils.equalsIgnoreCase(ext, "jpeg") || StringUtils.equalsIgnoreCase(ext, "png") || StringUtils.equalsIgnoreCase(ext, "bmp")) {
                openPrintPictureActivity(file.getAbsolutePath());
            }
            // Runs for every regular file, whether or not a preview was opened.
            FileUtils.notifySystemToScan(file);
        }
    }

    private void openPrintWordActivity(String path) {
        // Each open* method below repeats this two-step gate. With no last connection, or with one
        // that is not connected, it opens the device manager and returns. The empty check comes
        // first so that isConnected is never called on a missing connection.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManagerActivity.class));
            return;
        }


        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManagerActivity.class));
            return;
        }


        // PreLoader.preLoad starts ReadWordFileLoader before the preview exists and returns an id.
        // The preview receives that id along with the path, so it can pick up the result that is
        // already loading.
        int key = PreLoader.preLoad(new ReadWordFileLoader(path));
        PrintWordPreviewActivity.show(getContext(), path, key);
    }

    /**
     * Same connection gate as the Word path, without preloading, for spreadsheets and PDFs.
     */
    private void openPrintFileActivity(String path) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManagerActivity.class));
            return;
        }


        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManagerActivity.class));
            return;
        }

        PrintFilePreviewActivity.show(getContext(), path);
    }

    /**
     * Same connection gate, then opens the picture preview for jpg, jpeg, png and bmp files.
     */
    private void openPrintPictureActivity(String path) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManagerActivity.class));
            return;
        }


        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManagerActivity.class));
            return;
        }

        PrintPicturePreviewActivity.show(getContext(), path);
    }
}
