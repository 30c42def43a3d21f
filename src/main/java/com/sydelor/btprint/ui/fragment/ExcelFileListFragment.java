/*
 * Lists document files in one of two modes fixed at construction: with the sidebar, files come
 * from a presenter scan of storage; without it, they come from a stored print history that is
 * reloaded on resume, on pull-to-refresh and on an event-bus message with code 100. The presenter
 * owns the list the adapter shows and reports back through onShowLoading, onShowEmpty, onShowError
 * and onShowSuccess, which switch the status layout on the UI thread. On success the list is
 * redrawn and the sidebar index is wired to it. Tapping an entry opens a print preview chosen by
 * file extension, but only with a connected Bluetooth printer; otherwise the device manager screen
 * opens instead. The mode flag is saved in and restored from the instance-state Bundle.
 */
package com.sydelor.btprint.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.bluetooth.BTManager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.FileInfoAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.databinding.FragmentExcelFileListBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.threer.ui.dialog.GeneralDialog;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;
import com.sydelor.btprint.ui.presenter.ExcelFileListPresenter;
import com.sydelor.btprint.ui.view.IExcelFileListView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.ToastUtil;
import com.milavel.BTPrinterManager;
import com.lzj.sidebar.SideBarLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExcelFileListFragment extends LazyBindingFragment<IExcelFileListView, ExcelFileListPresenter, FragmentExcelFileListBinding> implements IExcelFileListView {

    /**
     * Public no-argument constructor as Android needs for recreating fragments; it leaves
     * showSidebar false (history mode) until onCreate restores the saved flag.
     */
    public ExcelFileListFragment() {
    }

    /**
     * Passing true selects scan mode with the alphabetical sidebar; false selects print-history
     * mode.
     */
    public ExcelFileListFragment(boolean showSidebar) {
        this.showSidebar = showSidebar;
    }

    private final String TAG = getClass().getSimpleName();
    public static final String Title = "Title";
    private FileInfoAdapter mAdapter;
    private int mResTitle = -1;
    private StatusLayoutManager mStatusLayoutManager;
    /**
     * Document type passed to every presenter load; it is fixed to Excel here.
     */
    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.Excel;
    /**
     * -1 means no scroll state has been reported since the list last went idle; onScrolled only
     * updates the sidebar letter while this is not -1.
     */
    private int mScrollState = -1;
    /**
     * Bundle key used by onSaveInstanceState and onCreate to carry the mode flag across
     * recreation.
     */
    private final String showSidebarStr = "show_sidebar";
    private boolean showSidebar = false;

    @Override
    protected boolean isRegisterEventBus() {
        // Only history mode listens to the event bus, where a code-100 event reloads the list from
        // the database.
        return !showSidebar;
    }

    @Override
    public void onLoadUI() {
        // Reset so a new view does not inherit a scroll state recorded on the old one.
        mScrollState = -1;
        // The status manager is built first because it shows the loading layout at once and every
        // later presenter callback switches its layouts.
        initStatusLayoutManager();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated fragment has saved state; a fresh one keeps the value given to the
        // constructor.
        if (savedInstanceState != null) {
            showSidebar = savedInstanceState.getBoolean(showSidebarStr);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showSidebarStr, showSidebar);
    }

    /**
     * Picks the source by mode: a scan of storage with the sidebar, the print-history database
     * without it.
     */
    private void getFile() {
        if (showSidebar) {
            getPresenter().ScanFile(mDocumentTypeEnum);
        } else {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    @Override
    public void onLazyLoad() {
        if (showSidebar) {
            // A disk-cache flag makes the permission screen appear only on the first scan-mode
            // load; once the flag is "1", later loads go straight to getFile.
            if (CacheDiskUtils.getInstance().getString("FIRST_TIME_LOAD_FILE", "0").equals("1")) {
                getFile();
                return;
            }
            // The flag is stored before the permission layout is shown, so even if the user leaves
            // without answering, the next load scans directly.
            CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
            mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        } else {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    private void getPermissionTipDialog() {
        // The dialog appears only while the fragment is visible; the positive button opens this
        // app's system settings page and the negative button does nothing else.
        if (isVisible()) {
            new GeneralDialog(getActivity(), new GeneralDialog.IGeneralListener() {
                @Override
                public void onPositive() {
                    PermissionUtils.launchAppDetailsSettings();
                }

                @Override
                public void onNegative() {
                }
            })
                    .setTitle(getString(R.string.permission_tip))
                    .setSubTitle(getString(R.string.permission_tip_content))
                    .setPosTitle(getString(R.string.permission_allow))
                    .setNegativeTitle(getString(R.string.permission_cancel))
                    .setOutCancel(true)
                    .setGravity(Gravity.CENTER)
                    .setDimAmount(0.3f)
                    .setMargin(30)
                    .showAllowingStateLoss(getParentFragmentManager(), "file");
        }
    }

    private void initStatusLayoutManager() {
        // Status layouts wrap the refresh layout: the empty-state button reruns onLazyLoad, the
        // custom permission layout button asks the presenter for permission, and the error button
        // has no action.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.refreshLayout)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                        onLazyLoad();
                    }

                    @Override
                    public void onErrorChildClick(View view) {
                    }

                    @Override
                    public void onCustomerChildClick(View view) {
                        getPresenter().requestPermissionData();
                    }
                })
                .build();
        // The loading layout stays up until the presenter reports empty, error or success.
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is built on the presenter's list, so the presenter fills that list and the
        // view only needs notifyDataSetChanged in onShowSuccess.
        mAdapter = new FileInfoAdapter(getPresenter().getExcelFileList());
        mAdapter.setAnimationEnable(true);
        mBinding.recyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Deleting is offered only for history entries, and only there is the long
                // click consumed.
                if (!showSidebar) {
                    new AlertDialog.Builder(getActivity()).setMessage(R.string.three_delete_print_history)
                            .setPositiveButton(R.string.three_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The entry's object is cast to File and its path is the
                                    // history key to delete; the row is then removed locally, and
                                    // when the last row goes the list is reloaded from the
                                    // database so the presenter can report the empty state.
                                    getPresenter().deleteHistory(((File) (mAdapter.getData().get(position).getObject())).getPath());
                                    mAdapter.getData().remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    if (mAdapter.getData().size() == 0) {
                                        getPresenter().getDataFormDb(mDocumentTypeEnum);
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.three_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
                return !showSidebar;
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");
                // Only FileInfoBean rows whose disk head is File open anything; other kinds are
                // ignored.
                if (adapter.getData().get(position) instanceof FileInfoBean) {
                    FileInfoBean bean = (FileInfoBean) adapter.getData().get(position);
                    switch (bean.getFileDiskHeadEnum()) {
                        case File:
                            gotoFile(bean);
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
        // The second call overrides the first, so load-more stays off and only pull-to-refresh is
        // active.
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh uses the same mode choice as getFile.
                if (showSidebar) {
                    getPresenter().ScanFile(mDocumentTypeEnum);
                } else {
                    getPresenter().getDataFormDb(mDocumentTypeEnum);
                }
            }
        });
    }

    private void openActivity(String path) {
        // Both a missing last connection and one that is no longer connected send the user to the
        // device manager before the preview opens.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        PrintFilePreviewActivity.show(getContext(), path);
    }

    @Override
    public ExcelFileListPresenter createPresenter() {
        return new ExcelFileListPresenter();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }


    @Override
    public void onShowLoading() {
        // Posted through ThreadUtils so the status layout changes on the UI thread whichever
        // thread the presenter calls from.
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
                // Each outcome ends the pull-to-refresh spinner, so a refresh never stays stuck
                // spinning.
                mBinding.refreshLayout.finishRefresh();
                showSideBarLayout();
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
                showSideBarLayout();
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
                // The list is redrawn before the sidebar is wired, so connectData scrolls over the
                // updated rows.
                mAdapter.notifyDataSetChanged();
                showSideBarLayout();
                connectData();
            }
        });
    }

    private void showSideBarLayout() {
        if (showSidebar) {
            mBinding.sideBarLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the sidebar but keeps its layout space, so the list width is the
            // same in both modes.
            mBinding.sideBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    @Override
    public void openPermissionTip() {
        // Shows the permission layout, whose button retries the request, and also shows the dialog
        // that leads to app settings.
        mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        getPermissionTipDialog();
    }

    @Override
    public void checkPermissionSuc() {
        // Once permission is granted, loading goes through the normal mode choice.
        getFile();
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_excel_file_list;
    }

    /**
     * 根据文件类型跳转对应界面(xls xlsx  pdf doc docx 图片)
     *
     */
    private void gotoFile(FileInfoBean bean) {

        // In history mode a file that has gone from disk has its record deleted by path, a toast
        // is shown and the list is reloaded, so the stale row disappears instead of opening.
        File mFile = (File) bean.getObject();
        if (!showSidebar) {
            if (!mFile.exists()) {
                String id = mFile.getPath();
                DBController.getInstance(AppContext.getContext()).deleteById(id);
                ThreadUtils.runOnUiThread(() -> ToastUtil.toastShort(R.string.three_file_no_longer_exist));
                getPresenter().getDataFormDb(mDocumentTypeEnum);
                return;
            }
        }
        // Matching is case-insensitive: for "Report.XLSX" the extension "XLSX" equals "xlsx" and
        // the file goes to openPrintFileActivity; spreadsheet, PDF and Word files all take that
        // same route.
        String extension = FileUtils.getFileExtension(mFile);
        // Directories open nothing; files with other extensions open nothing either, but are still
        // passed to the media scanner.
        if (mFile.isFile()) {
            if (StringUtils.equalsIgnoreCase(extension, "xls") || StringUtils.equalsIgnoreCase(extension, "xlsx")) {
                openPrintFileActivity(mFile.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extension, "pdf")) {
                openPrintFileActivity(mFile.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extension, "doc") || StringUtils.equalsIgnoreCase(extension, "docx")) {
                openPrintFileActivity(mFile.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(extension, "jpg")
                    || StringUtils.equalsIgnoreCase(extension, "jpeg")
                    || StringUtils.equalsIgnoreCase(extension, "png")
                    || StringUtils.equalsIgnoreCase(extension, "bmp")
            ) {
                openPrintPictureActivity(mFile.getAbsolutePath());
            }
            FileUtils.notifySystemToScan(mFile);
        }
    }

    /**
     * 打开打印文件预览界面
     *
     */
    private void openPrintFileActivity(String filePath) {
        // Documents check BTPrinterManager's connection, while pictures check BTManager's last
        // connection; the two routes can therefore disagree about whether a printer is connected.
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        PdfViewActivity.show(getContext(), filePath, -1);
    }

    /**
     * 打开打印图片
     *
     */
    private void openPrintPictureActivity(String FilePath) {
        // A missing last connection is checked before isConnected is called on it; either failure
        // opens the device manager.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        // getContext() is cast to Activity, so the fragment must be hosted directly by an
        // Activity.
        PrintPicturePreview3rActivity.Companion.show((Activity) getContext(), FilePath);
    }

    private void connectData() {

        // Touching a sidebar letter scrolls to the first row whose word equals that letter; if no
        // row matches, nothing moves.
        mBinding.sideBarLayout.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {

            @Override
            public void onSideBarScrollUpdateItem(String word) {
                for (int i = 0; i < getPresenter().getExcelFileList().size(); i++) {
                    if (getPresenter().getExcelFileList().get(i).getWord().equals(word)) {
                        // The smooth scroll starts the motion and the offset scroll right after it
                        // pins the matched row to the top of the list.
                        mBinding.recyclerView.smoothScrollToPosition(i);
                        ((LinearLayoutManager) mBinding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        // Each call adds another scroll listener, and onShowSuccess calls this after every
        // successful load.
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sidebar highlighting follows only scrolls that have reported a state; the -1
                // reset at idle stops it once the list has settled.
                if (mScrollState != -1) {
                    int firstItemPosition = 0;
                    final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    // findFirstVisibleItemPosition returns -1 when no row is visible, so the
                    // lookup into the presenter's list is skipped then.
                    if (firstItemPosition != -1) {
                        mBinding.sideBarLayout.OnItemScrollUpdateText(getPresenter().getExcelFileList().get(firstItemPosition).getWord());

                    }
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        mScrollState = -1;
                    }
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // History can change while other screens are on top, for example after printing, so
        // history mode reloads every time the fragment resumes.
        if (!showSidebar) {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.INSTANCE.unregister(this);
    }

    /**
     * Every posted object is cast to Event. Code 100 reloads the list with mDocumentTypeEnum.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object tEvent) {
        Event event = (Event) tEvent;
        if (event.getCode() == 100) {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }


}
