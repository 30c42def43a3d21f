/*
 * Hosts an image gallery picker and a three-column grid of pictures where up to nine can be
 * selected, then sends the chosen paths to a picture print preview. On lazy load it either asks
 * the presenter for permission data or, on first run, shows a permission explanation layout.
 * Selection changes are broadcast as events, and incoming GO2PIC and CLEAR_SELECTED events trigger
 * gotoPic or clearSelected. The presenter returns picture paths through onGetPicsSuccess, which
 * joins them and opens the preview if a printer is connected, or the Bluetooth device screen if
 * not.
 */
package com.sydelor.btprint.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.test.espresso.core.internal.deps.guava.base.Joiner;

import cn.wandersnail.bluetooth.BTManager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.ImagePickerAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.databinding.FragmentPictureListNewBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;
import com.sydelor.btprint.ui.presenter.PictureListPresenter;
import com.sydelor.btprint.ui.view.IPictureListView;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.GlideEngine;
import com.sydelor.btprint.utils.ToastUtil;
import com.milavel.BTPrinterManager;
import com.luck.picture.lib.PictureSelectorFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IPictureListView, so the presenter it creates reports results back through the
 * callbacks below.
 */
public class PictureListNewFragment extends LazyBindingFragment<IPictureListView, PictureListPresenter, FragmentPictureListNewBinding> implements IPictureListView {

    private final String TAG = this.getClass().getSimpleName();
    private ImagePickerAdapter mAdapter;
    public static final String Current_Index = "Current_Index";
    private int mCurrentIndex = -1;
    private int mResTitle = -1;
    private StatusLayoutManager mStatusLayoutManager;
    /**
     * Number of selected grid items; the click handler keeps it between 0 and 9, and refresh,
     * clearSelected and a result code of 23 reset it to 0.
     */
    private int selectCount = 0;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_picture_list_new;
    }

    @Override
    public void onLoadUI() {
        initStatusLayoutManager();
        // Builds a gallery limited to images and loaded through Glide, adds it to the activity's
        // fragment_container and puts it on the back stack; commitAllowingStateLoss lets the
        // commit go through even after the activity has saved its state.
        PictureSelectorFragment selectorFragment = PictureSelector.create(getActivity()).openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine()).build();
        getActivity().getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, selectorFragment, selectorFragment.getFragmentTag())
                .addToBackStack(selectorFragment.getFragmentTag()).commitAllowingStateLoss();

        // The toolbar's back arrow finishes the whole activity instead of popping the picker
        // fragment.
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onLazyLoad() {
        // The first-run flag lives in the disk cache and reads as "0" when absent; on the first
        // call it is set to "1" and only the permission layout is shown, so every later call goes
        // straight to the presenter.
        String isFirstTimeCheckPermission = CacheDiskUtils.getInstance().getString("FIRST_TIME_LOAD_FILE", "0");
        if (isFirstTimeCheckPermission.equals("1")) {
            getPresenter().requestPermissionData();
        } else {
            CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE", "1");
            mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        }
    }

    private void getPermissionTipDialog() {
        // Calls made while the fragment is not visible are dropped, so the dialog is never shown
        // over another screen.
        if (!isVisible()) {
            return;
        }
        NiceDialog niceDialog = NiceDialog.init();
        niceDialog.setLayoutId(R.layout.dialog_permission_tip).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                ((TextView) holder.getView(R.id.tv_privacy_tips)).setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
                ((TextView) holder.getView(R.id.tv_privacy_tips)).setMovementMethod(LinkMovementMethod.getInstance());   //开始响应点击事件
                ((TextView) holder.getView(R.id.tv_privacy_tips)).setText(R.string.permission_tip_content_pic);
                holder.setOnClickListener(R.id.tv_agree, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Agreeing opens this app's system settings page so the user can grant the
                        // permission by hand.
                        PermissionUtils.launchAppDetailsSettings();
                    }
                });
                holder.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        }).setOutCancel(false).setDimAmount(0.3f).setMargin(30).setGravity(Gravity.CENTER).setAnimStyle(R.style.EnterExitAnimation).show(getParentFragmentManager());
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
    public void checkPermissionSuc() {

    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    @Override
    public void onGetPicsSuccess(List<String> pics) {
        // For example, ["/a.jpg", "/b.png"] becomes "/a.jpg,/b.png", which travels to the preview
        // as one string.
        String picPath = Joiner.on(",").join(pics);
        openPrintListPictureActivity(picPath);
    }

    @Override
    public void openPermissionTip() {
        // Shows the permission layout and also the dialog, so the retry button stays available
        // after the dialog is closed.
        mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        getPermissionTipDialog();
    }

    private void initStatusLayoutManager() {
        // The status layout wraps the refresh layout; the custom (permission) button asks the
        // presenter again, and the empty-state button reruns onLazyLoad, which takes the presenter
        // path once the first-run flag is "1".
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.mRefreshLayout)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onCustomerChildClick(View view) {
                        getPresenter().requestPermissionData();
                    }

                    @Override
                    public void onErrorChildClick(View view) {

                    }

                    @Override
                    public void onEmptyChildClick(View view) {
                        onLazyLoad();
                    }
                })
                .build();
    }

    @Override
    public void onShowLoading() {

    }

    @Override
    public void onShowSuccess() {

    }

    @Override
    public void onShowEmpty() {

    }

    @Override
    public void onShowError() {

    }

    private void initRecyclerView() {
        ((SimpleItemAnimator) mBinding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mBinding.recyclerView.setItemAnimator(null);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The adapter is built on the list returned by the presenter's getFileList.
        mAdapter = new ImagePickerAdapter(((com.sydelor.btprint.ui.presenter.PictureListPresenter) getPresenter()).getFileList());
        mAdapter.setAnimationEnable(true);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Position 0 is the camera tile: tapping it sends TAKE_PIC_FROM_CAM with the
                // current count and does not change the selection.
                if (position == 0) {
                    Event event = new Event(AppConst.TAKE_PIC_FROM_CAM, selectCount);
                    EventBusUtil.INSTANCE.sendEvent(event);
                    return;
                }
                // Deselecting is always allowed, but selecting stops at nine; with 9 selected,
                // tapping an unselected tile shows the capacity toast and returns before the
                // label, redraw and event.
                if (mAdapter.getData().get(position).isSelect()) {
                    mAdapter.getData().get(position).setSelect(false);
                    selectCount--;
                } else if (selectCount >= 9) {
                    ToastUtil.toastShort(R.string.three_tip_capacity_9);
                    return;
                } else {
                    selectCount++;
                    mAdapter.getData().get(position).setSelect(true);
                }
                // After a third selection the label reads "（3/9）", using full-width parentheses.
                mBinding.ivRight.setText("（" + selectCount + "/9）");
                mAdapter.notifyItemChanged(position);
                // Every accepted toggle broadcasts the new count so listeners stay in step with
                // the grid.
                Event event = new Event(AppConst.SELECTED_PIC_COUNT, selectCount);
                EventBusUtil.INSTANCE.sendEvent(event);
            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
        mBinding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm needs at least one selection; with zero it only shows a toast.
                if (selectCount == 0) {
                    ToastUtil.toastShort(R.string.three_tip_pick_up_pic);
                    return;
                }
                gotoPic();
            }
        });
    }

    private void initRefreshLayout() {
        // Pull-to-refresh is on and load-more is off, so the list is only reloaded as a whole.
        mBinding.mRefreshLayout.setEnableRefresh(true);
        mBinding.mRefreshLayout.setEnableLoadMore(false);
        mBinding.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets the counter and its label, rescans the pictures and broadcasts
                // the zero count.
                selectCount = 0;
                mBinding.ivRight.setText("（" + selectCount + "/9）");
                getPresenter().ScanFile(DocumentTypeEnum.Picture);
                Event event = new Event(AppConst.SELECTED_PIC_COUNT, selectCount);
                EventBusUtil.INSTANCE.sendEvent(event);
            }
        });
    }

    /**
     * Performs the same reset as pull-to-refresh, and runs when a CLEAR_SELECTED event arrives.
     */
    public void clearSelected() {
        selectCount = 0;
        mBinding.ivRight.setText("（" + selectCount + "/9）");
        getPresenter().ScanFile(DocumentTypeEnum.Picture);
        Event event = new Event(AppConst.SELECTED_PIC_COUNT, selectCount);
        EventBusUtil.INSTANCE.sendEvent(event);
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    private void gotoFile(FileInfoBean item) {
        // The item's object is cast to File, so an item holding any other type throws
        // ClassCastException here.
        File file = (File) item.getObject();
        String suffix = FileUtils.getFileExtension(file);
        if (file.isFile()) {
            // Spreadsheets, PDFs and Word files all open the same file preview, images open the
            // picture preview with a single path, and other extensions open nothing.
            if (StringUtils.equalsIgnoreCase(suffix, "xls") || StringUtils.equalsIgnoreCase(suffix, "xlsx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(suffix, "pdf")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(suffix, "doc") || StringUtils.equalsIgnoreCase(suffix, "docx")) {
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(suffix, "jpg") || StringUtils.equalsIgnoreCase(suffix, "jpeg") || StringUtils.equalsIgnoreCase(suffix, "png") || StringUtils.equalsIgnoreCase(suffix, "bmp")) {
                List<String> fileStrs = new ArrayList<>();
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    if (mAdapter.getData().get(i).isSelect()) {
                    }
                }
                openPrintListPictureActivity(file.getAbsolutePath());
            }
            // Runs for any regular file, including those with an unhandled extension; directories
            // skip the whole block.
            FileUtils.notifySystemToScan(file);//打开后通知系统扫描文件
        }
    }

    public void gotoPic() {
        // mAdapter is null until initRecyclerView has run, so calls before that do nothing.
        if (mAdapter == null) {
            return;
        }
        ((PictureListPresenter) getPresenter()).getPicList(mAdapter.getData());
    }

    private void openPrintFileActivity(String path) {
        // A missing last connection and one that is no longer connected both send the user to the
        // device manager instead of the preview.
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

    private void openPrintPictureActivity(String path) {

        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        // The context is cast to Activity, so this needs the fragment to be attached to an
        // activity.
        PrintPicturePreview3rActivity.Companion.show((Activity) getContext(), path);
    }

    private void openPrintListPictureActivity(String pics) {

        // Connection state here comes from BTPrinterManager, not from the BTManager connection
        // checked in the methods above.
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            return;
        }
        Intent intent = new Intent(getActivity(), PrintPicturePreview3rActivity.class);
        Bundle bundle = new Bundle();
        // The comma-joined path string is stored under "file_path", and the preview is started
        // with request code 23.
        bundle.putSerializable("file_path", pics);
        intent.putExtras(bundle);
        startActivityForResult(intent, 23);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code, against 23; only the counter and label
        // reset, and the items' select flags are left unchanged.
        if (resultCode == 23) {
            selectCount = 0;
            mBinding.ivRight.setText("（" + selectCount + "/9）");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, pairing with the registration that isRegisterEventBus
        // returning true asks for.
        EventBusUtil.INSTANCE.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object mEvent) {
        // Every object posted to this subscriber is cast to Event, so posting any other type
        // throws ClassCastException; codes other than the two below are ignored.
        Event event = (Event) mEvent;
        if (event.getCode() == AppConst.GO2PIC) {
            gotoPic();
        } else if (event.getCode() == AppConst.CLEAR_SELECTED) {
            clearSelected();
        }
    }
}
