/*
 * Lists document files in one of two modes fixed by the showSidebar flag: a scan of storage with a
 * letter sidebar, or a print history read from a database that reloads on resume and on bus
 * events. The presenter fills its word file list, which the adapter was built on, and reports back
 * through the IWordFileListView callbacks, which switch the status layout between loading, empty,
 * error, a custom permission screen and success. On success the sidebar and a scroll listener are
 * wired so that tapping a letter jumps to the first matching row and scrolling updates the letter
 * shown. Tapping a file routes by extension to a preview screen, or to the Bluetooth device screen
 * when no printer connection is up; long-pressing a history row deletes its record.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.bluetooth.BTManager;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.FileInfoAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.databinding.FragmentWordFileListBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.synera.ui.online.pdfview.PdfViewActivity;
import com.sydelor.btprint.loader.ReadWordFileLoader;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintFilePreview3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.threer.ui.dialog.GeneralDialog;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;
import com.sydelor.btprint.ui.presenter.WordFileListPresenter;
import com.sydelor.btprint.ui.view.IWordFileListView;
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
import org.jetbrains.annotations.NotNull;

public class WordFileListFragment extends LazyBindingFragment<IWordFileListView, WordFileListPresenter, FragmentWordFileListBinding> implements IWordFileListView {
    private final String TAG = getClass().getSimpleName();
    private FileInfoAdapter mAdapter;
    private StatusLayoutManager mStatusLayoutManager;
    private int mResTitle = -1;
    public static final String Title = "Title";
    /**
     * Never reassigned here, so every scan and every database query asks for Word documents.
     */
    private DocumentTypeEnum mDocumentTypeEnum = DocumentTypeEnum.Word;
    /**
     * -1 means no scroll state change has been seen since the list last went idle; connectData
     * only updates the sidebar letter while this is not -1.
     */
    private int mScrollState = -1;
    /**
     * Bundle key that carries showSidebar across recreation, since the value set through the
     * constructor is lost when the system rebuilds the fragment.
     */
    private final String showSidebarStr = "show_sidebar";

    /**
     * True selects scan mode with the sidebar; false selects history mode backed by the database.
     */
    private boolean showSidebar = false;

    /**
     * Used when the system recreates the fragment; showSidebar is then restored from the saved
     * state in onCreate.
     */
    public WordFileListFragment() {

    }

    public WordFileListFragment(boolean showSidebar) {
        this.showSidebar = showSidebar;
    }


    /**
     * Only history mode listens to the event bus, where onMessageEvent reloads the database list.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return !showSidebar;
    }


    /**
     * The status layout is built first because onLazyLoad and the presenter callbacks call into
     * it; the adapter is then built on the presenter's list.
     */
    @Override
    public void onLoadUI() {
        mScrollState = -1;
        initStatusLayoutManager();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
     * In scan mode the first load shows the permission screen instead of scanning, and only later
     * loads scan; history mode always queries the database.
     */
    @Override
    public void onLazyLoad() {
        if (showSidebar) {
            // The cache value reads "0" when absent, so a fresh install takes the else branch once
            // and stores "1" for every later load.
            if (CacheDiskUtils.getInstance().getString("FIRST_TIME_LOAD_FILE", "0").equals("1")) {
                getFile();
            } else {
                CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
                // The button with id bt_status_error_click in this layout triggers
                // onCustomerChildClick, which asks the presenter for storage permission.
                mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
            }

        } else {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    /**
     * Shared by pull-to-refresh, checkPermissionSuc and onLazyLoad: scan mode rescans storage,
     * history mode rereads the database.
     */
    private void getFile() {
        if (showSidebar) {
            getPresenter().ScanFile(mDocumentTypeEnum);
        } else {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    /**
     * Shown only while the fragment is visible; the positive button opens the app's system
     * settings page so the user can grant permission by hand, the negative one just closes the
     * dialog.
     */
    private void getPermissionTipDialog() {
        if (isVisible()) {
            new GeneralDialog(getActivity(), new GeneralDialog.IGeneralListener() {
                @Override
                public void onPositive() {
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
                    .setMargin(30)
                    .showAllowingStateLoss(getParentFragmentManager(), "file");
        }
    }


    private void initStatusLayoutManager() {
        // The status layouts replace the refresh layout's content, so the list stays hidden until
        // showSuccessLayout runs.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.refreshLayout)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                        // Tapping the empty screen repeats the first load, including the scan-mode
                        // first-time check.
                        WordFileListFragment.this.onLazyLoad();
                    }

                    @Override
                    public void onCustomerChildClick(View view) {
                        // The presenter answers through checkPermissionSuc or openPermissionTip.
                        getPresenter().requestPermissionData();
                    }

                    @Override
                    public void onErrorChildClick(View view) {

                    }

                }).build();
        // Loading is shown until one of the presenter callbacks picks another layout.
        mStatusLayoutManager.showLoadingLayout();

    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new FileInfoAdapter(getPresenter().getWordFileList());
        mAdapter.setAnimationEnable(true);

        mBinding.recyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(@NonNull @NotNull BaseQuickAdapter adapter, @NonNull @NotNull View view, int position) {
                // Deleting is only offered in history mode; returning false in scan mode leaves
                // the long press unhandled.
                if (!showSidebar) {
                    //删除历史功能
                    new androidx.appcompat.app.AlertDialog.Builder(getActivity()).setMessage(R.string.three_delete_print_history)
                            .setPositiveButton(R.string.three_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The history record is keyed by the file path, the same key
                                    // gotoFile uses to drop records of missing files.
                                    getPresenter().deleteHistory(((File) mAdapter.getData().get(position).getObject()).getPath());
                                    mAdapter.getData().remove(position);
                                    mAdapter.notifyDataSetChanged();
                                    // Once the last row is removed, the database is queried again
                                    // so the presenter can switch to the empty layout.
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
                    // Consumes the long press so no normal click follows it.
                    return true;
                }
                return false;
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter adapter, @NonNull @NotNull View view, int position) {
                Log.d("BluetoothDevice", "onItemClick");
                // Only FileInfoBean rows whose disk head kind is File are opened; every other kind
                // is ignored.
                if (adapter.getData().get(position) instanceof FileInfoBean) {
                    FileInfoBean fileInfoBean = (FileInfoBean) adapter.getData().get(position);
                    switch (fileInfoBean.getFileDiskHeadEnum()) {
                        case File:
                            gotoFile((FileInfoBean) adapter.getData().get(position));
                            break;
                    }
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new com.chad.library.adapter.base.listener.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull @NotNull BaseQuickAdapter adapter, @NonNull @NotNull View view, int position) {
            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void initRefreshLayout() {
        mBinding.refreshLayout.setEnableLoadMore(true);

        // The later call wins, so the list only reloads through pull-to-refresh, which calls
        // getFile.
        mBinding.refreshLayout.setEnableLoadMore(false);
        mBinding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull @NotNull RefreshLayout refreshLayout) {
                getFile();
            }
        });
    }


    /**
     * Same connection check as openPrintFileActivity, but it opens PrintFilePreviewActivity
     * instead of the 3r preview.
     */
    private void openActivity(String file) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            PrintFilePreviewActivity.show(getContext(), file);
        }
    }

    @Override
    public WordFileListPresenter createPresenter() {
        return new WordFileListPresenter();
    }


    @Override
    public void showToast(final int resId) {
        ToastUtils.showShort(resId);
    }

    /**
     * Each view callback posts its work to the main thread, so the presenter may call them from
     * any thread.
     */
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
                // Stops the pull-to-refresh spinner when the load was started by a pull.
                mBinding.refreshLayout.finishRefresh();
                // The sidebar is shown or hidden even when there is no data, so it matches the
                // mode on every outcome.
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
                // Redraws the adapter, which was built on the presenter's list, with the rows just
                // loaded.
                mAdapter.notifyDataSetChanged();
                // Sidebar wiring happens only after a successful load, because its callbacks index
                // into the loaded list.
                connectData();
            }
        });

    }

    private void showSideBarLayout() {
        if (showSidebar) {
            mBinding.sideBarLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the sidebar keeps its space in history mode.
            mBinding.sideBarLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    /**
     * Shows the permission screen behind the dialog, so dismissing the dialog still leaves a
     * button to retry.
     */
    @Override
    public void openPermissionTip() {
        mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        getPermissionTipDialog();
    }

    @Override
    public void checkPermissionSuc() {
        getFile();
    }

    /**
     * In history mode a missing file has its record deleted, a toast is shown and the list is
     * reloaded; otherwise the extension picks the screen.
     */
    private void gotoFile(FileInfoBean fileInfoBean) {
        File file = (File) fileInfoBean.getObject();
        //历史功能
        if (!showSidebar && !file.exists()) {
            String filePath = file.getPath();
            // The record is deleted by path straight through DBController rather than through the
            // presenter, and the reload below then omits it.
            DBController.getInstance(AppContext.getContext()).deleteById(filePath);
            ThreadUtils.runOnUiThread(() -> {
                //文件不存在提示
                ToastUtil.toastShort(R.string.three_file_no_longer_exist);
            });
            getPresenter().getDataFormDb(mDocumentTypeEnum);
            return;
        }
        // Extensions are compared ignoring case, so "Report.PDF" gives "PDF", which matches "pdf"
        // and opens the file preview.
        String fileSuffix = FileUtils.getFileExtension(file);
        // Directories and other non-file paths open nothing.
        if (file.isFile()) {
            // Excel and PDF files share the same 3r file preview.
            if (StringUtils.equalsIgnoreCase(fileSuffix, "xls") || StringUtils.equalsIgnoreCase(fileSuffix, "xlsx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(fileSuffix, "pdf")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(fileSuffix, "doc") || StringUtils.equalsIgnoreCase(fileSuffix, "docx")) {
                openPrintWordActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(fileSuffix, "jpg") || StringUtils.equalsIgnoreCase(fileSuffix, "jpeg")
                    || StringUtils.equalsIgnoreCase(fileSuffix, "png") || StringUtils.equalsIgnoreCase(fileSuffix, "bmp")) {
                openPrintPictureActivity(file.getAbsolutePath());
            }
            // Runs for any regular file, even one whose extension matched no branch.
            FileUtils.notifySystemToScan(file);
        }

    }

    /**
     * Word files check the BTPrinterManager connection rather than the BTManager one used by the
     * other openers.
     */
    private void openPrintWordActivity(String file) {
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            // The Word file is read in the background by the loader, and the returned token lets
            // PdfViewActivity pick up that result.
            int token = PreLoader.preLoad(new ReadWordFileLoader(file));
            PdfViewActivity.show(getContext(), file, token);
        }
    }

    /**
     * With no last connection, or one that is no longer connected, the device screen opens instead
     * of the preview.
     */
    private void openPrintFileActivity(String file) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            PrintFilePreview3rActivity.Companion.show(getContext(), file);
        }
    }

    /**
     * Same connection check as openPrintFileActivity; the context is cast to Activity for the
     * picture preview.
     */
    private void openPrintPictureActivity(String path) {
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            PrintPicturePreview3rActivity.Companion.show((Activity) getContext(), path);
        }
    }

    /**
     * Links the sidebar and the list both ways: letter taps scroll the list, and list scrolling
     * updates the letter.
     */
    private void connectData() {
        showSideBarLayout();
        mBinding.sideBarLayout.setSideBarLayout(new SideBarLayout.OnSideBarLayoutListener() {
            @Override
            public void onSideBarScrollUpdateItem(String word) {
                // Scans from the top for the first row whose word equals the letter; with words A,
                // A, B, C, tapping "B" stops at index 2.
                for (int i = 0; i < getPresenter().getWordFileList().size(); i++) {
                    if (getPresenter().getWordFileList().get(i).getWord().equals(word)) {
                        // The offset scroll right after the smooth scroll puts the matching row at
                        // the very top of the list.
                        mBinding.recyclerView.smoothScrollToPosition(i);
                        ((LinearLayoutManager) mBinding.recyclerView
                                .getLayoutManager()).scrollToPositionWithOffset(i, 0);
                        break;
                    }
                }

            }
        });

        // Records every scroll state change so onScrolled can tell a real scroll from a callback
        // that arrives without one, such as after a relayout.
        mBinding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Updates are skipped until a scroll state change has been seen.
                if (mScrollState != -1) {
                    int firstVisiblePosition = 0;
                    // For VERTICAL and HORIZONTAL layouts, we just return the first child position
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                    }

                    // NO_POSITION is returned when no row is visible, such as for an empty list.
                    if (firstVisiblePosition != RecyclerView.NO_POSITION) {
                        // Positions are read from the presenter's list, the list the adapter was
                        // built with, so row i maps to word i.
                        mBinding.sideBarLayout.OnItemScrollUpdateText(getPresenter().getWordFileList().get(firstVisiblePosition).getWord());
                    }

                    // After the scroll settles the gate closes again until the next drag or fling.
                    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        mScrollState = -1;
                    }

                }
            }
        });
    }


    /**
     * History mode reloads on every resume, so files printed from other screens appear when the
     * user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!showSidebar) {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBusUtil.INSTANCE.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(@NotNull Object data) {
        // Every object posted on the bus must be an Event, or this cast throws. Only code 100 is
        // handled, and it reloads this fragment's history.
        if (((Event) data).getCode() == 100) {
            getPresenter().getDataFormDb(mDocumentTypeEnum);
        }
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_word_file_list;
    }
}
