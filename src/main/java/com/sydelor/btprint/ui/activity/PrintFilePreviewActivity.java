/*
 * Shows a page-by-page print preview of the file whose path arrives through show();
 * FilePickerActivity uses it for spreadsheets and PDFs. The user can rotate pages, change print
 * settings, share the file and start printing. initData reads the path and asks
 * PrintFilePreviewPresenter to open it. The presenter's page list backs the adapter, and the
 * presenter reports back through onShowLoading, onShowError, onShowSuccess, onTitle and showToast.
 * The screen stays on while the preview is visible, and onStop both unregisters the BTManager
 * observer and raises the static isStopWaiting flag.
 */
package com.sydelor.btprint.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.adapter.PrintFilePreviewAdapter;
import com.sydelor.btprint.databinding.ActivityPrintFilePreviewBinding;
import com.sydelor.btprint.models.PageBean;
import com.sydelor.btprint.ui.presenter.PrintFilePreviewPresenter;
import com.sydelor.btprint.ui.view.IPrintFilePreviewView;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

/**
 * @describe 文件预览
 */
public class PrintFilePreviewActivity extends BindingActivity<IPrintFilePreviewView, PrintFilePreviewPresenter, ActivityPrintFilePreviewBinding>
        implements IPrintFilePreviewView, EventObserver {

    private final String TAG = getClass().getSimpleName();
    private StatusLayoutManager mStatusLayoutManager;
    private String mFilePath;
    private PrintFilePreviewAdapter mAdapter;

    /**
     * Extra key shared by show() and initData. The path is stored with putSerializable and read
     * back with getStringExtra, which works because the value is a String under the same key.
     */
    private static final String File_Path="file_path";

    public static void show(Context context,String urlPath){
        Intent intent=new Intent(context,PrintFilePreviewActivity.class);
        Bundle bundle=new Bundle();
        bundle.putSerializable(File_Path,urlPath);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_print_file_preview;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        mBinding.titleBar.getCenterTextView().setText(title);
    }

    @Override
    public void initUI() {
        initWakeUp();
        initTitleBar();
        initStatusLayoutManager();
        initRecyclerView();
        initListener();
    }

    @Override
    public void initData() {
        BTManager.getInstance().registerObserver(this);
        // Null if the activity was started without show(). The same field is later passed to the
        // share dialog.
        mFilePath=getIntent().getStringExtra(File_Path);
        getPresenter().OpenFile(mFilePath);
    }

    @Override
    protected void onStop() {
        super.onStop();
        BTManager.getInstance().unregisterObserver(this);
        // Unregisters on stop rather than on destroy, so connection events stop reaching this
        // screen as soon as it leaves view.
        isStopWaiting=true;
    }

    @Override
    public void showToast(int strId) {
        ToastUtils.showLong(strId);
    }

    @Override
    public void onTitle(CharSequence title) {
        setTitle(title);
    }

    @Override
    public void onShowLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // runOnUiThread lets the presenter call these from any thread while the layout
                // still changes on the UI thread.
                mStatusLayoutManager.showLoadingLayout();
            }
        });

    }

    @Override
    public void onShowError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
            }
        });
    }

    @Override
    public void onShowSuccess() {
       runOnUiThread(new Runnable() {
           @Override
           public void run() {
               mStatusLayoutManager.showSuccessLayout();
               // Rebinds the whole page list after switching to the success layout.
               mAdapter.notifyDataSetChanged();
           }
       });
    }

    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManagerActivity.class));
    }

    @Override
    public PrintFilePreviewPresenter createPresenter() {
        return new PrintFilePreviewPresenter();
    }

    /**
     * FLAG_KEEP_SCREEN_ON holds only while this window is showing, so the screen stays on during
     * preview and printing without a wake lock.
     */
    private void initWakeUp(){
        //设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    private void initTitleBar() {
        mBinding.titleBar.setListener(new CommonTitleBar.OnTitleBarListener() {
            @Override
            public void onClicked(View v, int action, String extra) {
                // 1, 2: left side; 3, 4: right side
                if (action == 1 ||
                        action == 2) {
                    onBackPressed();;
                } else if (action == 3 ||
                        action == 4) {
                    // The right side opens the share dialog for the current file path.
                    getPresenter().OpenShareDialog(getSupportFragmentManager(),PrintFilePreviewActivity.this,mFilePath);
                }
            }
        });
    }

    private void initStatusLayoutManager() {
        // Built around the recycler view and switched to the loading layout at once, so the pages
        // stay hidden until the presenter reports success or error. Tapping the empty or error
        // screen does nothing.
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.recyclerView)
                .setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
                    @Override
                    public void onEmptyChildClick(View view) {
                    }

                    @Override
                    public void onErrorChildClick(View view) {

                    }
                }).build();
        mStatusLayoutManager.showLoadingLayout();
    }

    private void initRecyclerView() {
        // A horizontal list with a PagerSnapHelper, so each swipe settles on exactly one page.
        mBinding.recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        new PagerSnapHelper().attachToRecyclerView(mBinding.recyclerView);

        mAdapter = new PrintFilePreviewAdapter(getPresenter().getPageBeanList(), new PrintFilePreviewAdapter.IListener() {
            @Override
            public void onViewClick(View view, int position, PageBean pageBean) {
                // Toggles the rotate flag on the page at this position in the presenter's list,
                // not on the pageBean argument, then rebinds the whole list so the change is
                // drawn.
                PageBean pageBean1=getPresenter().getPageBeanList().get(position);
                pageBean1.setRotate(!pageBean1.isRotate());
                mAdapter.notifyDataSetChanged();
            }
        });
        mAdapter.setAnimationEnable(true);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mBinding.recyclerView.setAdapter(mAdapter);
    }

    private void initListener(){
        //打印设置
        mBinding.setLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Print settings and printing each open a presenter dialog with the activity and
                // the support fragment manager.
                getPresenter().OpenPrintSetupDialog(getSupportFragmentManager(),PrintFilePreviewActivity.this);
            }
        });
        //打印
        mBinding.printLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().OpenPrintStatusDialog(PrintFilePreviewActivity.this,getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onConnectionStateChanged(BluetoothDevice device, int state) {

    }

    @Override
    public void onWritePrintDataToDb() {

    }

    /**
     * Static and volatile: one flag for every instance, and a write from onStop is seen right away
     * by other threads that read it.
     */
    public static volatile boolean isStopWaiting=false;


}
