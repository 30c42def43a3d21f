/*
 * Shows a three-column grid of pictures taken from the presenter's file list, lets the user tick
 * up to nine of them, and sends the chosen paths to a picture print preview once a Bluetooth
 * printer is connected. onLoadUI builds the status layout, grid and pull-to-refresh, and
 * onLazyLoad then either scans or shows a permission screen. The presenter answers through the
 * IPictureListView callbacks, which switch the status layout or hand back the picked paths. The
 * selection count lives in selectCount and is mirrored in the ivRight label and in
 * SELECTED_PIC_COUNT events. GO2PIC and CLEAR_SELECTED events from elsewhere trigger confirm and
 * reset.
 */
package com.sydelor.btprint.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.test.espresso.core.internal.deps.guava.base.Joiner;

import cn.wandersnail.bluetooth.BTManager;

import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.fragment.LazyBindingFragment;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.ImagePickerAdapter;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.databinding.FragmentPictureListBinding;
import com.sydelor.btprint.enumdata.DocumentTypeEnum;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.activity.PrintPicturePreview3rActivity;
import com.sydelor.btprint.threer.ui.dialog.GeneralDialog;
import com.sydelor.btprint.ui.activity.PrintFilePreviewActivity;
import com.sydelor.btprint.ui.presenter.PictureListPresenter;
import com.sydelor.btprint.ui.view.IPictureListView;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.ToastUtil;
import com.milavel.BTPrinterManager;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements IPictureListView so the presenter created in createPresenter reports scan, permission
 * and selection results back through the overridden callbacks below.
 */
public class PictureListFragment extends LazyBindingFragment<IPictureListView, PictureListPresenter, FragmentPictureListBinding> implements IPictureListView {
    private final String TAG = this.getClass().getSimpleName();

    public static final String Current_Index = "Current_Index";
    private StatusLayoutManager mStatusLayoutManager;

    private int mCurrentIndex = -1;
    private int mResTitle = -1;
    private ImagePickerAdapter mAdapter;

    @Override
    public int getRootViewId() {
        return R.layout.fragment_picture_list;
    }

    @Override
    public void onLoadUI() {

        // The status layout manager wraps mRefreshLayout and is used by every onShow callback, so
        // it is built first. initRecyclerView also reads the presenter's file list here.
        initStatusLayoutManager();
        initRecyclerView();
        initRefreshLayout();

        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLazyLoad() {
        // The disk-cache flag defaults to "0", so the first lazy load stores "1" and shows the
        // permission layout instead of scanning. Its button asks the presenter for permission, and
        // every later load scans directly.
        if (CacheDiskUtils.getInstance().getString("FIRST_TIME_LOAD_FILE","0").equals("1")){
            getPresenter().scan(getActivity());
        }else {
            CacheDiskUtils.getInstance().put("FIRST_TIME_LOAD_FILE","1");
            mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        }

    }

    private void getPermissionTipDialog() {
        // The dialog is only shown while the fragment is visible. showAllowingStateLoss lets it
        // appear even after the host state has been saved.
        if(isVisible()){

            new  GeneralDialog(getActivity(),
                    new GeneralDialog.IGeneralListener() {
                         @Override
                         public void onPositive() {
                           // The positive button sends the user to this app's system settings page
                           // to grant the permission by hand; the negative button does nothing.
                           PermissionUtils.launchAppDetailsSettings();
                         }

                         @Override
                         public void onNegative() {

                         }
                     }).setTitle(getString(R.string.permission_tip)).setSubTitle(getString(R.string.permission_tip_content))
                    .setPosTitle(getString(R.string.permission_allow))
                    .setNegativeTitle(getString(R.string.permission_cancel))
                    .setOutCancel(true).setGravity(Gravity.CENTER).setDimAmount(0.3f).setMargin(30).showAllowingStateLoss(getParentFragmentManager(),"pic");

        }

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
        // The view change is posted to the UI thread, so the presenter can call this callback from
        // whichever thread it scans on.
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
                // Stops the refresh spinner, reveals the content and redraws the grid. No new data
                // is passed, so the grid shows whatever the list handed to the adapter now holds.
                mBinding.mRefreshLayout.finishRefresh();
                mStatusLayoutManager.showSuccessLayout();
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    @Override
    public void onGetPicsSuccess(List<String> picList) {
        // Joins the paths with commas, e.g. ["/a.jpg", "/b.png"] becomes "/a.jpg,/b.png".
        // hasMissingImages later splits on the same comma.
        String filePath = Joiner.on(",").join(picList);
        openPrintListPictureActivity(filePath);
    }

    @Override
    public void openPermissionTip() {
        // Called when permission is lacking: shows the permission layout, whose button retries the
        // request, and also offers the settings dialog.
        mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_permission, R.id.bt_status_error_click);
        getPermissionTipDialog();

    }

    @Override
    public void checkPermissionSuc() {
        // Permission granted, so the scan that onLazyLoad skipped on first run happens now.
        getPresenter().scan(getActivity());
    }

    private void initStatusLayoutManager() {
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.mRefreshLayout)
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

                }).build();
        // Loading stays on screen until the presenter reports empty, error or success.
        mStatusLayoutManager.showLoadingLayout();
    }

    /**
     * Number of ticked pictures, kept in the range 0 to 9 by the click handler. It must match the
     * adapter's select flags, the ivRight label and the last SELECTED_PIC_COUNT event.
     */
    private int selectCount = 0;

    private void initRecyclerView() {
        ((SimpleItemAnimator) mBinding.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mBinding.recyclerView.setItemAnimator(null);
        mBinding.recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        List<FileInfoBean> list = getPresenter().getFileList();
        mAdapter = new ImagePickerAdapter(list);
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Position 0 is the camera cell. It broadcasts TAKE_PIC_FROM_CAM with the current
                // count instead of toggling a selection.
                if(position==0){
                    Event event = new Event(AppConst.TAKE_PIC_FROM_CAM,selectCount);
                    EventBusUtil.INSTANCE.sendEvent(event);
                    return;
                }

                // Toggles the tapped item. Deselecting always succeeds; selecting is refused with
                // a toast once nine are ticked, e.g. at count 9 a tenth tap leaves both the count
                // and the flag unchanged.
                if(mAdapter.getData().get(position).isSelect()){
                    mAdapter.getData().get(position).setSelect(false);
                    selectCount--;
                }else{
                    if(selectCount>=9){
                        ToastUtil.toastShort(R.string.three_tip_capacity_9);
                        return;
                    }
                    selectCount++;
                    mAdapter.getData().get(position).setSelect(true);
                }
                // The label reads like "（3/9）". Only the toggled cell is rebound, then listeners
                // are told the new count.
                mBinding.ivRight.setText("（"+selectCount+"/9）");
                mAdapter.notifyItemChanged(position);
                Event event = new Event(AppConst.SELECTED_PIC_COUNT,selectCount);
                EventBusUtil.INSTANCE.sendEvent(event);

            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
        mBinding.tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm needs at least one ticked picture; otherwise it toasts and stops.
                if(selectCount==0){
                    ToastUtil.toastShort(R.string.three_tip_pick_up_pic);
                    return;
                }
              gotoPic();
            }
        });

    }

    private void initRefreshLayout() {
        mBinding.mRefreshLayout.setEnableRefresh(true);
        mBinding.mRefreshLayout.setEnableLoadMore(false);
        mBinding.mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh resets the count and label, rescans, and broadcasts a count of
                // 0 so listeners stay in step.
                selectCount = 0;
                mBinding.ivRight.setText("（"+selectCount+"/9）");
                getPresenter().scan(getActivity());
                Event event = new Event(AppConst.SELECTED_PIC_COUNT,0);
               EventBusUtil.INSTANCE.sendEvent(event);
            }
        });
    }
    /**
     * Same reset as a pull-to-refresh; triggered by the CLEAR_SELECTED event.
     */
    public void clearSelected(){
      selectCount = 0;
        mBinding.ivRight.setText("（"+selectCount+"/9）");
        getPresenter().scan(getActivity());
        Event event = new Event(AppConst.SELECTED_PIC_COUNT,0);
        EventBusUtil.INSTANCE.sendEvent(event);
    }

    /**
     * Routes a file by case-insensitive extension. xls, xlsx, pdf, doc and docx open the file
     * preview; jpg, jpeg, png and bmp open the picture list preview with that one path. Other
     * extensions open nothing, but any regular file is still passed to the media scanner, and
     * directories are ignored.
     */
    private void gotoFile(FileInfoBean fileInfoBean) {
        File file = (File) fileInfoBean.getObject();
        String ext = FileUtils.getFileExtension(file);
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(ext, "xls") || StringUtils.equalsIgnoreCase(ext, "xlsx")) { //Excel
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(ext, "pdf")) { //PDF
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(ext, "doc") || StringUtils.equalsIgnoreCase(ext, "docx")) { //Word文档
                openPrintFileActivity(file.getAbsolutePath());
            } else if (StringUtils.equalsIgnoreCase(ext, "jpg") || StringUtils.equalsIgnoreCase(ext, "jpeg")
                    || StringUtils.equalsIgnoreCase(ext, "png") || StringUtils.equalsIgnoreCase(ext, "bmp")) { //图片
                List<File> picList = new ArrayList<>();
                for (int i=0;i<mAdapter.getData().size();i++){
                    if(mAdapter.getData().get(i).isSelect()){

                    }
                }
                openPrintListPictureActivity(file.getAbsolutePath());
            }
            FileUtils.notifySystemToScan(file);
        }
    }
    public void gotoPic(){
        // The presenter picks the ticked items out of the adapter data and answers with
        // onGetPicsSuccess.
        getPresenter().getPicList(mAdapter.getData());
    }
    private void openPrintFileActivity(String f) {
        // The file preview opens only when BTManager has a last connection and it is still
        // connected; otherwise the user is sent to the device manager to connect first.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            if (!BTManager.getInstance().getLastConnection().isConnected()) {
                startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            } else {
                PrintFilePreviewActivity.show(getContext(), f);
            }
        }
    }

    private void openPrintPictureActivity(String f) {
        // Same connection gate as openPrintFileActivity, but it opens the single-picture preview.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            if (!BTManager.getInstance().getLastConnection().isConnected()) {
                startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
            } else {
                PrintPicturePreview3rActivity.Companion.show((Activity) getContext(), f);
            }
        }
    }
    private void openPrintListPictureActivity(String f) {
        // If any chosen file has vanished since the scan, the selection is reset, the grid
        // rescanned, a count of 0 broadcast and a toast shown, and no preview is opened.
        if(f!=null&hasMissingImages(f)){
            selectCount = 0;
            mBinding.ivRight.setText("（"+selectCount+"/9）");
            getPresenter().scan(getActivity());
            Event event = new Event(AppConst.SELECTED_PIC_COUNT,0);
            EventBusUtil.INSTANCE.sendEvent(event);
            ToastUtils.showShort(R.string.tip_images_not_exist);
            return;
        }
        // This gate checks BTPrinterManager rather than BTManager before opening the list preview.
        if (!BTPrinterManager.getInstance().isConnected()) {
            startActivity(new Intent(getContext(), BluetoothDeviceManager3rActivity.class));
        } else {
            Intent intent = new Intent(getActivity(), PrintPicturePreview3rActivity.class);
            Bundle bundle = new Bundle();
            // The preview receives the whole comma-joined path string under "file_path" and is
            // started with request code 23.
            bundle.putSerializable("file_path", f);
            intent.putExtras(bundle);
            startActivityForResult(intent, 23);}
    }
    /**
     * Splits on commas, trims each piece and returns true at the first path with no file, e.g.
     * "/a.jpg, /b.jpg" with /b.jpg deleted gives true. It returns false only when every path
     * exists.
     */
    public static boolean hasMissingImages(String f) {
        String[] paths = f.split(",");
        for (String path : paths) {
            File imageFile = new File(path.trim());  // trim是为了去除空格
            if (!imageFile.exists()) {
                return true;  // 发现一个不存在的文件后返回true
            }
        }
        return false;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The check is on the result code the preview sets, not the request code. On 23 the count
        // and label reset and pictures are rescanned.
        if (resultCode == 23) {
            selectCount = 0;
            mBinding.ivRight.setText("（"+selectCount+"/9）");
            getPresenter().ScanFile(DocumentTypeEnum.Picture);
        }
    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.INSTANCE.unregister(this);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object event) {
        // Every posted object is cast to Event and handled on the main thread. GO2PIC acts like
        // the confirm button without its zero-selection check, CLEAR_SELECTED resets, and other
        // codes are ignored.
        Event event1 = (Event)event;
        if (event1.getCode() == AppConst.GO2PIC) {
           gotoPic();
        }else if(event1.getCode() == AppConst.CLEAR_SELECTED){
            clearSelected();
        }

    }


}
