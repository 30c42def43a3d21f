/*
 * Shows a scrollable list of files found by the presenter and opens the supported ones for
 * printing. The presenter scans on first lazy load and on each pull-to-refresh, then reports back
 * through the onShow callbacks. Each callback switches the status layout and stops the refresh
 * spinner on the UI thread, so the presenter may call it from any thread. Tapping a regular file
 * picks a viewer by its extension. The viewer opens only while the Bluetooth printer is connected;
 * otherwise the device manager screen opens instead.
 */
package com.sydelor.btprint.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.FileInfoAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.databinding.FragmentAllFileListBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.loader.ReadWordFileLoader;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.ui.activity.PrintPicturePreviewActivity;
import com.sydelor.btprint.ui.presenter.AllFileListPresenter;
import com.sydelor.btprint.ui.view.IAllFileListView;
import com.milavel.BTPrinterManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

/**
 * Plugs AllFileListPresenter and the generated binding into the lazy fragment base, and acts as
 * the presenter's view through IAllFileListView.
 */
public class AllFileListFragment extends LazyBindingFragment<IAllFileListView, AllFileListPresenter, FragmentAllFileListBinding> implements IAllFileListView {

    private final String TAG = getClass().getSimpleName();

    public static final String Title = "Title";

    private int mResTitle = -1;

    /**
     * Filter passed to every scan; no method here reassigns it, so each scan uses All.
     */
    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.All;

    private FileInfoAdapter mAdapter;

    /**
     * Wraps the refresh layout, so loading, empty, error and success states replace the list area
     * as a whole.
     */
    private StatusLayoutManager mStatusLayoutManager;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_all_file_list;
    }

    @Override
    public void onLoadUI() {
        initStatusLayoutManager();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onLazyLoad() {
        // Starts the first scan; the result arrives later through onShowEmpty, onShowError or
        // onShowSuccess.
        getPresenter().ScanFile(mDocumentTypeEnum);
    }

    private void initStatusLayoutManager() {
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.refreshLayout)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener(){

                    @Override
                    public void onEmptyChildClick(View view) {

                    }

                    @Override
                    public void onErrorChildClick(View view) {

                    }

                })
                .build();
        // Shows loading at once so the still-empty list is not visible before the first scan
        // reports.
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on the list the presenter returns. onShowSuccess only calls
        // notifyDataSetChanged, so scan results appear only if they are written into this same
        // list.
        mAdapter = new FileInfoAdapter(getPresenter().getAllFileList());
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");

                // Items that are not FileInfoBean are ignored on tap.
                if (adapter.getData().get(position) instanceof FileInfoBean) {
                    FileInfoBean bean = (FileInfoBean) adapter.getData().get(position);
                    // Only the File kind reacts to a tap; every other kind falls through to
                    // default and does nothing.
                    switch (bean.getFileDiskHeadEnum()) {
                        case File: {
                            gotoFile(bean);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mBinding.refreshLayout.setEnableLoadMore(true);
        // 不允许加载更多
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Re-runs the same scan; the spinner is stopped in onShowError, onShowEmpty or
                // onShowSuccess, not in onShowLoading.
                getPresenter().ScanFile(mDocumentTypeEnum);
            }
        });
    }

    @Override
    public AllFileListPresenter createPresenter() {
        return new AllFileListPresenter();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public void onShowLoading() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showLoadingLayout();
            }
        });
    }

    @Override
    public void onShowError() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
                mBinding.refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onShowEmpty() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showEmptyLayout();
                mBinding.refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onShowSuccess() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showSuccessLayout();
                mBinding.refreshLayout.finishRefresh();

                // Redraws the rows from the adapter's list after a scan succeeds.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        // Lets the presenter send the user to Bluetooth device management.
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    private void gotoFile(FileInfoBean fileInfoBean) {
        // Assumes File-kind beans carry a java.io.File; any other object here throws a
        // ClassCastException.
        File file = (File) fileInfoBean.getObject();

        String extendName = FileUtils.getFileExtension(file);

        // Directories and paths that are no longer regular files skip both opening and the media
        // scan.
        if (file.isFile()) {
            // Extensions are matched case-insensitively: "Report.XLSX" opens like "report.xlsx".
            // Excel and PDF go to the same viewer, and an extension matching no branch opens
            // nothing.
            if (StringUtils.equalsIgnoreCase(extendName, "xls") || StringUtils.equalsIgnoreCase(extendName, "xlsx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extendName, "pdf")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extendName, "doc") || StringUtils.equalsIgnoreCase(extendName, "docx")) {
                openPrintWordActivity(file.getAbsolutePath());
            }  else if (StringUtils.equalsIgnoreCase(extendName, "jpg") || StringUtils.equalsIgnoreCase(extendName, "jpeg")
                 || StringUtils.equalsIgnoreCase(extendName, "png") || StringUtils.equalsIgnoreCase(extendName, "bmp")) {
                openPrintPictureActivity(file.getAbsolutePath());
            }
            // Runs for every regular file that is tapped, even when no viewer opened or the
            // printer is disconnected.
            FileUtils.notifySystemToScan(file);
        }
    }

    private void openPrintWordActivity(String filePath) {
        // When the printer is not connected the document is not opened, and the user must tap the
        // file again after connecting.
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));

        } else {
            // Starts reading the Word file in the background; the returned id is handed to the
            // viewer along with the path.
            int loadId = PreLoader.preLoad(new ReadWordFileLoader(filePath));
            PdfViewActivity.show(getContext(), filePath, loadId);
        }
    }

    private void openPrintFileActivity(String filePath) {
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            // Passes -1 in place of a preload id, since nothing is preloaded for Excel or PDF.
            PdfViewActivity.show(getContext(), filePath, -1);
        }
    }

    private void openPrintPictureActivity(String filePath) {
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));

        } else {
            // Images open in the picture print preview instead of the document viewer.
            PrintPicturePreviewActivity.show(getContext(), filePath);
        }
    }
}
