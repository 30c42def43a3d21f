/*
 * Shows the picture print history as a three-column grid and opens a print preview for the tapped
 * file. PictureListPresenter loads the Picture-type records from the database into its own file
 * list, and the adapter is built on that list. The presenter then reports the outcome through
 * onShowLoading, onShowEmpty, onShowError or onShowSuccess, which switch the status layout on the
 * UI thread. A tap on a tile goes through gotoFile, which checks the Bluetooth connection before
 * opening a preview. A long press deletes the record after the user confirms. Pull-to-refresh,
 * deleting the last item, a missing file and event code 100 each trigger a reload.
 */
package com.sydelor.btprint.threer.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;

import cn.wandersnail.bluetooth.BTManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.databinding.FragmentPictureList3rBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.adapter.ImagePicker3rAdapter;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;
import com.sydelor.btprint.ui.presenter.PictureListPresenter;
import com.sydelor.btprint.ui.view.IPictureListView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.ToastUtil;
import com.milavel.BTPrinterManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureList3rFragment extends LazyBindingFragment<IPictureListView, PictureListPresenter, FragmentPictureList3rBinding> implements IPictureListView {
    public static final String Current_Index = "Current_Index";
    private ImagePicker3rAdapter mAdapter;
    private final String TAG = getClass().getSimpleName();
    private int mCurrentIndex = -1;
    private int mResTitle = -1;
    private StatusLayoutManager mStatusLayoutManager;
    /**
     * When true, isRegisterEventBus answers false, so this instance does not ask to receive the
     * code-100 reload event.
     */
    private boolean showSidebar = false;

    public PictureList3rFragment() {
    }

    public PictureList3rFragment(boolean isShow) {
        showSidebar = isShow;
    }


    @Override
    public void checkPermissionSuc() {

    }

    @Override
    public void openPermissionTip() {

    }

    /**
     * Registration is requested only when showSidebar is false.
     */
    @Override
    protected boolean isRegisterEventBus() {
        return !showSidebar;
    }

    @Override
    public int getRootViewId() {
        return R.layout.fragment_picture_list_3r;
    }

    @Override
    public void onLoadUI() {
        // Order matters: initRecyclerView ends by calling onLazyLoad, and the presenter then calls
        // the onShow* methods, which need mStatusLayoutManager to exist already.
        initStatusLayoutManager();
        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    public void onLazyLoad() {
        getIntent().getIntExtra(Current_Index, 0);
        // The presenter fills its file list, which the adapter displays, and then reports the
        // outcome through one of the onShow* callbacks.
        getPresenter().getDataFormDb(DocumentTypeEnum.Picture);
    }

    @Override
    public PictureListPresenter createPresenter() {
        return new PictureListPresenter();
    }

    @Override
    public void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

    @Override
    public void onShowLoading() {
        // Posting to the UI thread lets the presenter call these callbacks from any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showLoadingLayout();
            }
        });

    }

    @Override
    public void onShowEmpty() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showEmptyLayout();

            }
        });

    }

    @Override
    public void onShowError() {

        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
            }
        });

    }

    @Override
    public void onShowSuccess() {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This stops the pull-to-refresh spinner, shows the grid, and redraws the adapter
                // over the presenter's updated list.
                mBinding.mRefreshLayout.finishRefresh();
                mStatusLayoutManager.showSuccessLayout();
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onGetPicsSuccess(List<String> result) {
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));

    }

    private void initStatusLayoutManager() {
        // The status views wrap the refresh layout, and taps on the error and empty views are
        // ignored.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.mRefreshLayout)
                // 设置 layout 中控件点击事件监听
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onErrorChildClick(View view) {
                    }

                    @Override
                    public void onEmptyChildClick(View view) {
                    }
                })
                .build();
        // The loading view stays up until the presenter reports a result.
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initRecyclerView() {
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mAdapter = new ImagePicker3rAdapter(getPresenter().getFileList());
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.three_delete_print_history)
                        .setPositiveButton(R.string.three_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The history record is removed by the file's path, and then the
                                // tile is removed at the position captured when the long press
                                // happened.
                                getPresenter().deleteHistory(((File) ((FileInfoBean) mAdapter.getData().get(position)).getObject()).getPath());
                                mAdapter.getData().remove(position);
                                mAdapter.notifyDataSetChanged();
                                // When the last tile is deleted, a reload from the database lets
                                // the presenter report the empty state.
                                if (mAdapter.getData().size() == 0) {
                                    getPresenter().getDataFormDb(DocumentTypeEnum.Picture);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.three_cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();


                // Returning true marks the long press as handled.
                return true;
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Log.d("BluetoothDevice", "onItemClick");

                FileInfoBean fileInfoBean = (FileInfoBean) adapter.getData().get(position);
                // Only the File case is acted on, and taps on entries of any other kind do
                // nothing.
                switch (fileInfoBean.getFileDiskHeadEnum()) {
                    case File:
                        gotoFile(fileInfoBean);
                        break;
                }
            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
        onLazyLoad();
    }


    private void initRefreshLayout() {
        mBinding.mRefreshLayout.setEnableRefresh(true);
        // Load-more is off because each database query returns the whole list in one go.
        mBinding.mRefreshLayout.setEnableLoadMore(false);
        mBinding.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getPresenter().getDataFormDb(DocumentTypeEnum.Picture);
            }
        });
    }

    /**
     * A file that no longer exists loses its database record by path, and the list reloads so the
     * stale tile disappears. Otherwise the extension is matched ignoring case. For example,
     * "photo.JPG" gives "JPG", which matches "jpg" and opens the picture preview. The extensions
     * xls, xlsx, pdf, doc and docx open the document preview. Any other extension opens nothing,
     * but the media scan still runs for every regular file.
     */
    private void gotoFile(FileInfoBean fileInfoBean) {
        File file = (File) fileInfoBean.getObject();
        if (!file.exists()) {
            String filePath = file.getPath();
            DBController.getInstance(AppContext.getContext()).deleteById(filePath);
            ThreadUtils.runOnUiThread(() -> ToastUtil.toastShort(R.string.three_tip_pic_not_exist));
            getPresenter().getDataFormDb(DocumentTypeEnum.Picture);
            return;
        }
        String endPath = FileUtils.getFileExtension(file);
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(endPath, "xls") || StringUtils.equalsIgnoreCase(endPath, "xlsx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(endPath, "pdf")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(endPath, "doc") || StringUtils.equalsIgnoreCase(endPath, "docx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(endPath, "jpg") ||
                    StringUtils.equalsIgnoreCase(endPath, "jpeg") ||
                    StringUtils.equalsIgnoreCase(endPath, "png") ||
                    StringUtils.equalsIgnoreCase(endPath, "bmp")) {
                openPrintPictureActivity(file.getAbsolutePath());
            }
            FileUtils.notifySystemToScan(file);
        }
    }

    private void openPrintFileActivity(String filePath) {
        // The empty check comes first so that isConnected is never called when there is no last
        // connection. Either failure sends the user to the device manager instead.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        PrintFilePreviewActivity.show(getContext(), filePath);
    }

    private void openPrintPictureActivity(String filePath) {
        // Pictures check BTPrinterManager, while documents check BTManager's last connection.
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        PrintPicturePreview3rActivity.Companion.show(getActivity(), filePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.INSTANCE.unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {

        // Each posted object is cast to Event. Only code 100 is acted on, and it reloads the
        // picture list.
        Event event = ((Event) object);
        switch (event.getCode()) {
            case 100:
                getPresenter().getDataFormDb(DocumentTypeEnum.Picture);
                break;
        }

    }

}
