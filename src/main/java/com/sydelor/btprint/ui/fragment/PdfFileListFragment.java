/*
 * Shows a list of document files in one of two modes chosen by the constructor flag. Sidebar mode
 * scans storage through the presenter and keeps a letter index bar in step with the list. History
 * mode loads entries from the database, reloads on resume and on bus event code 100, and lets a
 * long press delete an entry. The presenter fills the list and reports through the loading, empty,
 * error and success callbacks, which switch the status layout on the UI thread. Tapping a file
 * routes it by extension to a viewer, or to the Bluetooth device screen when no connection is up.
 */
package com.sydelor.btprint.ui.fragment;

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
import com.sydelor.btprint.databinding.FragmentPdfFileListBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.dialog.GeneralDialog;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;
import com.sydelor.btprint.ui.activity.PrintPicturePreviewActivity;
import com.sydelor.btprint.ui.presenter.PdfFileListPresenter;
import com.sydelor.btprint.ui.view.IPdfFileListView;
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

/**
 * The presenter drives this view only through the IPdfFileListView callbacks below, so each one
 * must tolerate being called after any load request.
 */
public class PdfFileListFragment extends LazyBindingFragment<IPdfFileListView, PdfFileListPresenter, FragmentPdfFileListBinding> implements IPdfFileListView {

    private FileInfoAdapter mAdapter;
    private final String TAG = getClass().getSimpleName();
    public static final String Title = "Title";
    private int mResTitle = -1;
    private StatusLayoutManager mStatusLayoutManager;
    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.PDF;
    /**
     * Holds the last RecyclerView scroll state, or -1 when no user scroll is in progress;
     * onScrolled only syncs the sidebar while this is not -1.
     */
    private int mScrollState = -1;
    /**
     * True selects scan mode with the letter sidebar; false selects history mode backed by the
     * database.
     */
    private boolean showSidebar = false;
    /**
     * Bundle key that carries showSidebar across fragment recreation.
     */
    private final String showSidebarStr = "show_sidebar";

    public PdfFileListFragment(boolean showSidebar) {
        this.showSidebar = showSidebar;
    }

    /**
     * The framework recreates fragments through this constructor, so showSidebar starts false here
     * and is corrected from the saved bundle in onCreate.
     */
    public PdfFileListFragment() {

    }

    @Override
    protected boolean isRegisterEventBus() {
        // Only history mode answers true, matching onMessageEvent, whose code 100 reloads the
        // database list.
        return !showSidebar;
    }

    @Override
    public void onLoadUI() {
        // The status layout is built first because the presenter callbacks and onLazyLoad call
        // mStatusLayoutManager without a null check.
        mScrollState = -1;
        initStatusLayoutManager();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mode saved by onSaveInstanceState; without it a recreated scan-mode
        // fragment would fall back to history mode.
        if (savedInstanceState != null) {
            this.showSidebar = savedInstanceState.getBoolean(showSidebarStr);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(showSidebarStr, showSidebar);
    }

    @Override
    public void onLazyLoad() {

        // In scan mode the first load only stores a disk flag and shows the permission layout. For
        // example, on first run the cache returns the default "0", so "1" is written and no scan
        // happens; the next lazy load reads "1" and scans at once.
        if (showSidebar) {
            String firstTime = CacheDiskUtils.getInstance().getString("FIRST_TIME_LOAD_FILE", "0");
            if (firstTime.equals("1")) {
                getFile();
            } else {
                CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
                // The button in this layout triggers onCustomerChildClick, which asks the
                // presenter for permission; success comes back through checkPermissionSuc.
                mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
            }
        } else {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    /**
     * Dispatches the load by mode: a storage scan with the sidebar, or a database read without it.
     */
    private void getFile() {

        if (showSidebar) {
            getPresenter().ScanFile(mDocumentTypeEnum);
        } else {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }

    }

    private void getPermissionTipDialog() {
        // The dialog is shown only while the fragment is visible; showAllowingStateLoss lets it
        // appear even after the state has been saved.
        if (isVisible())
            new GeneralDialog(getActivity(), new GeneralDialog.IGeneralListener() {
                @Override
                public void onPositive() {
                    // Opens the system settings page for this app so the user can grant the
                    // permission by hand.
                    PermissionUtils.launchAppDetailsSettings();
                }

                @Override
                public void onNegative() {

                }
            }).setTitle(getString(R.string.permission_tip))
                    .setSubTitle(getString(R.string.permission_tip_content))
                    .setPosTitle(getString(R.string.permission_allow))
                    .setNegativeTitle(getString(R.string.permission_cancel))
                    .setOutCancel(true)
                    .setGravity(Gravity.CENTER)
                    .setDimAmount(0.3f)
                    .setMargin(30).showAllowingStateLoss(getParentFragmentManager(), "file");
    }

    private void initStatusLayoutManager() {

        // Wraps the refresh layout. An empty-view click reruns onLazyLoad, a custom (permission)
        // click requests permission, and an error-view click does nothing. The loading view stays
        // up until the presenter reports a result.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.refreshLayout)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                        onLazyLoad();
                    }

                    @Override
                    public void onCustomerChildClick(View view) {
                        getPresenter().requestPermissionData();
                    }

                    @Override
                    public void onErrorChildClick(View view) {
                    }
                })
                .build();
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter receives the presenter's list once; later loads are displayed by
        // notifyDataSetChanged in onShowSuccess, not by handing over a new list.
        mAdapter = new FileInfoAdapter(getPresenter().getPdfFileList());
        mAdapter.setAnimationEnable(true);
        mBinding.recyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Deletion is offered only in history mode. Returning true there consumes the long
                // press; in scan mode false lets it pass on.
                if (!showSidebar) {

                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.three_delete_print_history)
                            .setPositiveButton(R.string.three_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The item's object is cast to File and its path is used as
                                    // the database key, the same key gotoFile deletes by.
                                    getPresenter().deleteHistory(((File) mAdapter.getData().get(position).getObject()).getPath());
                                    mAdapter.getData().remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    // When the last entry is removed, the database is read again
                                    // so the presenter reports empty and the empty layout appears.
                                    // For example, with one entry left, the size becomes 0 and
                                    // getDataFormDb runs.
                                    if (mAdapter.getData().size() == 0) {
                                        getPresenter().getDataFormDb(mDocumentTypeEnum);
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.three_cancel, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                return !showSidebar;
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");
                // Only FileInfoBean items whose disk-head value is File open anything; other
                // values fall through the switch and nothing happens.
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

    private void initRefreshLayout() {
        mBinding.refreshLayout.setEnableLoadMore(true);
        mBinding.refreshLayout.setEnableLoadMore(false);
        // Pull-to-refresh reruns the current mode's loader. The spinner is stopped by
        // finishRefresh in the error, empty or success callback.
        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (showSidebar) {
                    getPresenter().ScanFile(mDocumentTypeEnum);
                } else {
                    getPresenter().getDataFormDb(mDocumentTypeEnum);
                }
            }
        });
    }

    /**
     * Sends the user to the device manager when there is no last connection or it is down;
     * otherwise it opens the print file preview for the given id.
     */
    private void openActivity(String uuid) {

        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Intent intent = new Intent(getContext(), BluetoothDeviceManager3rActivity.class);
            startActivity(intent);
        } else {
            if (!BTManager.getInstance().getLastConnection().isConnected()) {
                Intent intent = new Intent(getContext(), BluetoothDeviceManager3rActivity.class);
                startActivity(intent);
            } else {
                PrintFilePreviewActivity.show(getContext(), uuid);
            }
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_pdf_file_list;
    }

    @Override
    public PdfFileListPresenter createPresenter() {
        return new PdfFileListPresenter();
    }

    @Override
    public void showToast(int msg) {
        ToastUtils.showShort(msg);
    }

    @Override
    public void onShowLoading() {
        // Each presenter callback is posted through runOnUiThread so view changes happen on the
        // main thread whichever thread reports.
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
                // Each terminal callback ends the pull-to-refresh animation and sets the sidebar
                // visibility for the mode.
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

    private void showSideBarLayout() {
        if (showSidebar) {
            mBinding.sideBarLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE hides the bar in history mode while keeping its space in the layout.
            mBinding.sideBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onShowSuccess() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showSuccessLayout();
                mBinding.refreshLayout.finishRefresh();
                // The list contents changed inside the presenter, so the adapter is told to redraw
                // before the sidebar is wired to it.
                mAdapter.notifyDataSetChanged();
                showSideBarLayout();
                connectData();
            }
        });

    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    @Override
    public void openPermissionTip() {
        // Replaces the list with the permission layout and also opens the settings dialog, so the
        // user has two ways to act.
        mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        getPermissionTipDialog();
    }

    @Override
    public void checkPermissionSuc() {
        // Reached after permission is granted; loads according to the current mode.
        getFile();
    }

    private void gotoFile(FileInfoBean fileInfoBean) {
        File file = (File) fileInfoBean.getObject();
        // In history mode a missing file is removed from the database by its path, a toast is
        // shown, and the list is reloaded. Scan mode skips this check.
        if (!showSidebar && !file.exists()) {

            String path = file.getPath();
            DBController.getInstance(AppContext.getContext()).deleteById(path);

            ThreadUtils.runOnUiThread(() -> {
                        ToastUtil.toastShort(R.string.three_file_no_longer_exist);
                    }
            );
            getPresenter().getDataFormDb(mDocumentTypeEnum);
            return;
        }
        String fileExtension = FileUtils.getFileExtension(file);
        // Directories fall through without opening anything. Extensions match regardless of case:
        // "Report.PDF" gives "PDF", which equals "pdf" ignoring case. Spreadsheet, PDF and Word
        // files go to the document viewer, common image types go to the picture preview, and other
        // extensions open nothing.
        if (file.isFile()) {

            if (StringUtils.equalsIgnoreCase(fileExtension, "xls") ||
                    StringUtils.equalsIgnoreCase(fileExtension, "xlsx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(fileExtension, "pdf")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(fileExtension, "doc") || StringUtils.equalsIgnoreCase(fileExtension, "docx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(fileExtension, "jpg")
                    || StringUtils.equalsIgnoreCase(fileExtension, "jpeg")
                    || StringUtils.equalsIgnoreCase(fileExtension, "png")
                    || StringUtils.equalsIgnoreCase(fileExtension, "bmp")
            ) {
                openPrintPictureActivity(file.getAbsolutePath());
            }
            // Asks the system media scanner to index the file; this runs for every regular file
            // that reaches here, whether or not its extension matched.
            FileUtils.notifySystemToScan(file);
        }

    }

    private void openPrintFileActivity(String uuid) {
        // Documents check the printer manager's connection, while pictures check the last
        // Bluetooth connection in openPrintPictureActivity.
        if (!BTPrinterManager.getInstance().isConnected()) {
            Intent intent = new Intent(getContext(), BluetoothDeviceManager3rActivity.class);
            startActivity(intent);
        } else {
            PdfViewActivity.show(getContext(), uuid, -1);
        }
    }

    private void openPrintPictureActivity(String uuid) {

        // ObjectUtils.isEmpty also covers null, so having no previous connection and having a
        // dropped one both lead to the device manager.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Intent intent = new Intent(getContext(), BluetoothDeviceManager3rActivity.class);
            startActivity(intent);
        } else {
            if (!BTManager.getInstance().getLastConnection().isConnected()) {
                Intent intent = new Intent(getContext(), BluetoothDeviceManager3rActivity.class);
                startActivity(intent);
            } else {
                PrintPicturePreviewActivity.show(getContext(), uuid);
            }
        }
    }

    /**
     * Links the letter bar and the list both ways. Touching a letter jumps to the first item with
     * that word; scrolling updates the highlighted letter from the first visible item. Both
     * directions index the presenter's list by adapter position, so the list and the adapter must
     * stay in the same order.
     */
    private void connectData() {
        // SideBar 设置点击事件并返回被点击的字母文字
        mBinding.sideBarLayout.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {
            @Override
            public void onSideBarScrollUpdateItem(String word) {

                // A linear search stops at the first match. For example, with words A, A, C and
                // letter "C", index 2 is chosen; a letter with no matching item leaves the list
                // where it is.
                for (int i = 0; i < getPresenter().getPdfFileList().size(); i++) {
                    String firstWord = getPresenter().getPdfFileList().get(i).getWord();
                    if (firstWord.equals(word)) {
                        mBinding.recyclerView.smoothScrollToPosition(i);
                        ((LinearLayoutManager) mBinding.recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }
            }
        });
        //RecyclerView 滚动监听
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Records every state change, including the final idle state, so onScrolled can
                // tell that a user scroll is in progress.
                mScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //当前在滑动
                if (mScrollState != -1) {
                    int firstItemPosition = 0;
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }
                    Log.d("firstItemPosition", firstItemPosition + "");
                    // findFirstVisibleItemPosition gives NO_POSITION when no item is shown, for
                    // example on an empty list, so the list is not indexed then.
                    if (firstItemPosition != RecyclerView.NO_POSITION) {
                        mBinding.sideBarLayout.OnItemScrollUpdateText(getPresenter().getPdfFileList().get(firstItemPosition).getWord());
                    }
                    //滚动停止
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Resetting to -1 on idle stops layout-driven onScrolled calls, such as
                        // after a reload, from moving the letter bar.
                        mScrollState = -1;
                    }
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // History mode reads the database again each time the fragment resumes, so entries added
        // elsewhere show up; scan mode does not rescan here.
        if (!showSidebar) {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from the bus in onDestroy, the counterpart of the registration that
        // isRegisterEventBus allows in history mode.
        EventBusUtil.INSTANCE.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // Every object posted to this subscriber is treated as an Event; codes other than 100 are
        // ignored.
        Event tmpEvent = (Event) event;
        switch (tmpEvent.getCode()) {
            case 100:
                // Code 100 reloads this fragment's history.
                getPresenter().getDataFormDb(mDocumentTypeEnum);
                break;
        }
    }
}
