/*
 * Shows a local PDF file, whose path arrives in the launching intent, and lets the user open print
 * settings or print it on a Bluetooth printer. initUI reads the path and preloader id, sets up the
 * RT12 mode switch, the status layout and the click listeners, and then asks the presenter's
 * openFileThread to load the file. Results come back through the IPdfViewerView callbacks, most of
 * which post their view changes with runOnUiThread. The print mode is kept in MmkvManager and
 * mirrored to BTPrinterManager whenever it changes. EventBus events received on the main thread
 * drive disconnect handling and the mode-tip dialogs, and baseNiceDialog holds the latest dialog
 * so that those events can close it.
 */
package com.sydelor.btprint.synera.ui.online.pdfview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.billy.android.preloader.PreLoader;
import com.blankj.utilcode.util.FileUtils;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;
import com.dalvevex.frame.mvp.base.BindingActivity;
import com.sydelor.btprint.R;
import com.sydelor.btprint.constant.AppConst;
import com.sydelor.btprint.constant.EventConst;
import com.sydelor.btprint.databinding.ActivityPdfViewBinding;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.threer.ui.activity.BluetoothDeviceManager3rActivity;
import com.sydelor.btprint.threer.ui.dialog.PrintPDFFinish3rDialog;
import com.sydelor.btprint.utils.BtNameManager;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.btprint.utils.StatusBarUtil;
import com.milavel.BTPrinterManager;
import com.milavel.enumdata.RT12PrintModeEnum;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;

import me.bakumon.statuslayoutmanager.library.DefaultOnStatusChildClickListener;
import me.bakumon.statuslayoutmanager.library.StatusLayoutManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 打开本地pdf文件.
 */
public class PdfViewActivity extends BindingActivity<IPdfViewerView, PdfViewerViewPresenter, ActivityPdfViewBinding> implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener, IPdfViewerView {
    /**
     * Extra keys shared by show() and initUI(). show() stores the path as a Serializable inside a
     * Bundle, and getStringExtra can read it back because the stored value is a String.
     */
    public static final String File_Path_Key = "File_Path_Key";
    public static final String Pre_Loader_ID_key = "Pre_Loader_ID";
    public static final String TAG = "PdfViewActivity";
    /**
     * Holds the dialog most recently built by showDialog and is null until the first call. A
     * Bluetooth disconnect or a RIBBON_TIP_CHANGE_DISMISS event dismisses it.
     */
    BaseNiceDialog baseNiceDialog;
    private String mFilePath;
    /**
     * PreLoader id passed in by the caller; it is -1 when the extra is absent. onStop releases it.
     */
    private int mPreLoaderID;
    /**
     * Set only when the path is non-null and non-empty. Otherwise it stays null and is handed to
     * writePrintDataToDB as null.
     */
    private volatile File mFile;
    private StatusLayoutManager mStatusLayoutManager;
    private String test;

    /**
     * Entry point for opening this screen; initUI reads filePath and preLoaderId back from the
     * intent.
     */
    public static void show(Context context, String filePath, int preLoaderId) {
        Intent i = new Intent(context, PdfViewActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable(File_Path_Key, filePath);
        i.putExtra(Pre_Loader_ID_key, preLoaderId);
        i.putExtras(extras);
        context.startActivity(i);
    }

    /**
     * Wraps rlContain with loading, error and custom layouts. Tapping the error layout, or the
     * bt_status_error_click button of the network-error layout registered in onShowNetworkError,
     * shows loading and reopens the same path, so a retry relies on mFilePath still holding the
     * intent value. Taps on the empty layout do nothing.
     */
    private void initStatusLayoutManager() {
        mStatusLayoutManager = new StatusLayoutManager.Builder(mBinding.rlContain).setOnStatusChildClickListener(new DefaultOnStatusChildClickListener() {
            @Override
            public void onEmptyChildClick(View view) {

            }

            @Override
            public void onErrorChildClick(View view) {
                mStatusLayoutManager.showLoadingLayout();
                getPresenter().openFileThread(mFilePath, getContext());
            }

            @Override
            public void onCustomerChildClick(View view) {
                mStatusLayoutManager.showLoadingLayout();
                getPresenter().openFileThread(mFilePath, getContext());
            }
        }).build();
    }


    @Override
    public void initUI() {
        StatusBarUtil.INSTANCE.setColorNoTranslucent(this, getResources().getColor(R.color.white));
        mBinding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mFilePath = getIntent().getStringExtra(File_Path_Key);
        // Falls back to -1 when the caller supplied no preloader id.
        mPreLoaderID = getIntent().getIntExtra(Pre_Loader_ID_key, -1);
        onTitle(FileUtils.getFileName(mFilePath));
        // A missing or empty path leaves mFile null, but the title and openFileThread still
        // receive the raw path.
        if (mFilePath != null && !mFilePath.equals("")) {
            mFile = new File(mFilePath);
        }

        //设置儿童标签机模式
        if (BtNameManager.INSTANCE.checkRT12()) {
            //儿童标签机
            mBinding.lySwitchMode.setVisibility(View.VISIBLE);
            // The label follows the stored mode; if neither mode flag is set, the label keeps the
            // text from the layout.
            if (MmkvManager.INSTANCE.isThermalMode()) {
                mBinding.tvMode.setText(getResources().getString(R.string.mode_thermal_short));
            } else if (MmkvManager.INSTANCE.isHotTransferMode()) {
                mBinding.tvMode.setText(getResources().getString(R.string.mode_hot_carbon_short));
            }
        } else {
            // INVISIBLE rather than GONE, so the switch still takes up its space in the layout.
            mBinding.lySwitchMode.setVisibility(View.INVISIBLE);
        }
        //显示模式切换
        mBinding.lySwitchMode.setOnClickListener(view -> {
            // A tap does nothing unless the printer is connected. Each tap toggles the mode: from
            // thermal it stores 2 and sets Hot_Transfer_Mode, and from hot-transfer it stores 1
            // and sets Thermal_Mode. The stored value and the printer enum change together so that
            // they stay in step. The tip dialog is type 2 with showDisDialog false, so closing it
            // never disconnects.
            if (BTPrinterManager.getInstance().isConnected()) {
                if (MmkvManager.INSTANCE.isThermalMode()) {
                    //当前热敏模式,切换到无碳模式
                    MmkvManager.INSTANCE.encodePrintMode(2);
                    mBinding.tvMode.setText(getResources().getString(R.string.mode_hot_carbon_short));

                    //提示无碳模式使用说明
                    showDialog(getResources().getString(R.string.tip_to_htm_mode), 2, false);
                    BTPrinterManager.getInstance().setRt12PrintModeEnum(RT12PrintModeEnum.Hot_Transfer_Mode);
                } else if (MmkvManager.INSTANCE.isHotTransferMode()) {
                    //当前无碳模式,切换到热敏模式
                    MmkvManager.INSTANCE.encodePrintMode(1);
                    mBinding.tvMode.setText(getResources().getString(R.string.mode_thermal_short));

                    //提示热敏模式使用说明
                    showDialog(getResources().getString(R.string.tip_to_tm_mode), 2, false);
                    BTPrinterManager.getInstance().setRt12PrintModeEnum(RT12PrintModeEnum.Thermal_Mode);
                }
            }
        });

        // Built before openFileThread runs because callbacks such as onShowLoading dereference
        // mStatusLayoutManager.
        initStatusLayoutManager();
        initListener();
        getPresenter().openFileThread(mFilePath, this);
    }

    public void onTitle(CharSequence title) {
        mBinding.tvTitle.setText(title);
        // setSelected(true) puts the title in the selected state, which a TextView needs before it
        // scrolls as a marquee when its layout asks for that.
        mBinding.tvTitle.isTextSelectable();
        mBinding.tvTitle.setSelected(true);
    }


    /**
     * The settings row opens the presenter's setup dialog. The print row first records the print
     * data for the current file and only then opens the print status dialog.
     */
    private void initListener() {

        mBinding.setLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().openSetupDialog(PdfViewActivity.this, getSupportFragmentManager());
            }
        });
        mBinding.printLinearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().writePrintDataToDB(mFile, mFilePath);
                getPresenter().OpenPrintStatusDialog(getBaseActivity(), getSupportFragmentManager());
            }
        });
    }


    @Override
    public PdfViewerViewPresenter createPresenter() {
        return new PdfViewerViewPresenter();
    }

    /**
     * Posted to the UI thread so the presenter can call it from its loading thread.
     */
    @Override
    public void onShowLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showLoadingLayout();
            }
        });
    }


    /**
     * PDFView reports pages counted from zero, and they are shown counted from one: page 0 of 5
     * displays "1/5".
     */
    @Override
    public void onPageChanged(int page, int pageCount) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.pageTextView.setText(String.format("%d/%d", page + 1, pageCount));
            }
        });

    }

    /**
     * An error rendering any single page swaps the whole content for the error layout, and tapping
     * that layout reopens the file.
     */
    @Override
    public void onPageError(int page, Throwable t) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showErrorLayout();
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

    /**
     * The custom layout's bt_status_error_click is its clickable child; a tap lands in
     * onCustomerChildClick, which retries the load.
     */
    @Override
    public void onShowNetworkError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatusLayoutManager.showCustomLayout(R.layout.layout_status_layout_manager_network_error, new int[]{R.id.bt_status_error_click});
            }
        });
    }


    /**
     * Unlike the status callbacks, this one is not wrapped in runOnUiThread, so callers must
     * already be on the main thread.
     */
    @Override
    public void onStartBluetoothManagerActivity() {
        startActivity(newIntent(BluetoothDeviceManager3rActivity.class));
    }

    /**
     * Runs the same presenter call as the first step of the print button, using the current mFile
     * and mFilePath.
     */
    @Override
    public void onWritePrintDataToDb() {
        getPresenter().writePrintDataToDB(mFile, mFilePath);
    }


    /**
     * Reveals the PDF view and the success layout, then loads the file with pageNumber as the
     * first page. Pages swipe horizontally and snap one at a time, and each page is fitted by both
     * width and height. This activity receives the page-change, load and page-error callbacks.
     */
    @Override
    public void onLoadFileSuccess(final String file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.pdfView.setVisibility(View.VISIBLE);
                mStatusLayoutManager.showSuccessLayout();
            }
        });
        mBinding.pdfView.fromFile(new File(file)).defaultPage(pageNumber).onPageChange(this).enableAnnotationRendering(true).onLoad(this).spacing(0) // in dp
                .onPageError(this).swipeHorizontal(true).pageFling(true).autoSpacing(true).pageFitPolicy(FitPolicy.BOTH).pageSnap(true).fitEachPage(true).load();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBinding.pdfView.setBackgroundColor(getColor(R.color.bg_gray));
            }
        });
    }


    /**
     * Releases the PreLoader entry every time the screen stops, not only when it finishes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        PreLoader.destroy(mPreLoaderID);
    }

    /**
     * Stops the presenter's file-opening and download tasks once the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().cancelTask();
        getPresenter().cancelDownloadFileTask();
    }

    /************************************
     * 以下是打印页面的基础蓝牙事件响应
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Object object) {
        // The parameter is Object, so every posted object arrives here. Anything that is not an
        // Event fails the cast and falls into the catch, and so goes unhandled.
        try {
            Event messageEvent = (Event) object;
            switch (messageEvent.getCode()) {
                // On disconnect, the presenter is told with code 3 and any open tip dialog is
                // closed. The disconnected notice is then shown unless the needShowDisconnectedBt
                // flag is true; onResume resets that flag to false, so the notice shows by
                // default.
                case AppConst.BLUETOOTH_DISCONNECTED:
                    Log.d(TAG, "==============蓝牙断开了================");
                    getPresenter().bluetoothDisconnect(3);
                    Log.d("btStateChanged", "=======bt-disconnect-file");
                    if (baseNiceDialog != null) {
                        baseNiceDialog.dismiss();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!MmkvManager.INSTANCE.decodeAnyBol("needShowDisconnectedBt")) {
                                // showAllowingStateLoss lets the notice appear even if this event
                                // arrives after the activity state has been saved.
                                new PrintPDFFinish3rDialog(getBaseActivity(), getString(R.string.tip_bluetooth_disconnected), getString(R.string.tip_i_got_it), false)
                                        .setOutCancel(false)
                                        .setDimAmount(0.3f)
                                        .setMargin(50)
                                        .setGravity(Gravity.CENTER)
                                        .showAllowingStateLoss(getSupportFragmentManager(), "pic");
                            }
                        }
                    });
                    break;
                case EventConst.RIBBON_TIP_CHANGE_DISMISS:
                    if (baseNiceDialog != null) {
                        baseNiceDialog.dismiss();
                    }
                    break;
                // This case and 2008 each show a type-1 choice dialog only while the presenter
                // flag is set. The flag is then cleared, so repeated events don't stack dialogs.
                case EventConst.T_M_WITH_RIBBON:
                    //连接成功后提示
                    if (getPresenter().isShowChangeModeDialog()) {
                        showDialog(getResources().getString(R.string.tip_switch_mode_to_th_m), 1, false);
                        getPresenter().setShowChangeModeDialog(false);
                    }
                    break;
                case 2008:
                    //连接成功后提示
                    if (getPresenter().isShowChangeModeDialog()) {
                        showDialog(getResources().getString(R.string.tip_switch_mode), 1, false);
                        getPresenter().setShowChangeModeDialog(false);
                    }
                    break;

            }
        } catch (Exception e) {
        }
    }

    /**
     * typeCancel 1 builds a yes/no dialog that offers to toggle the print mode. typeCancel 2
     * builds a single "got it" notice with tipo in tv_note and the other controls hidden.
     * showDisDialog only affects the got-it button: when true, got-it asks the presenter to
     * disconnect with 1. Each call replaces baseNiceDialog, and tapping outside never closes the
     * dialog.
     */
    private void showDialog(String tipo, int typeCancel, boolean showDisDialog) {
        baseNiceDialog = NiceDialog.init().setLayoutId(R.layout.dialog_tip_no_carbon).setConvertListener(new ViewConvertListener() {
            @Override
            protected void convertView(ViewHolder holder, BaseNiceDialog dialog) {

                // In the type-1 dialog, tv_note's text follows the current stored mode, and in
                // thermal mode the toolbar label is refreshed as well.
                if (typeCancel == 1) {
                    // 按钮选择模式，展示节目
                    ((TextView) holder.getView(R.id.tv_yes)).setText(getResources().getString(R.string.three_yes_2));
                    if (MmkvManager.INSTANCE.isThermalMode()) {
                        mBinding.tvMode.setText(getResources().getString(R.string.mode_thermal_short));
                        ((TextView) holder.getView(R.id.tv_note)).setText(getResources().getString(R.string.have_ribbon));
                    } else if (MmkvManager.INSTANCE.isHotTransferMode()) {
                        ((TextView) holder.getView(R.id.tv_note)).setText(getResources().getString(R.string.no_ribbon));
                    }
                    ((TextView) holder.getView(R.id.tv_sub_title)).setText(tipo);
                    ((TextView) holder.getView(R.id.tv_cancel)).setText(getResources().getString(R.string.three_no_2));
                } else if (typeCancel == 2) {
                    //使用说明，知道了
                    ((TextView) holder.getView(R.id.tv_note)).setText(tipo);
                    ((TextView) holder.getView(R.id.tv_sub_title)).setVisibility(View.GONE);

                    ((TextView) holder.getView(R.id.tv_cancel)).setVisibility(View.GONE);
                    ((LinearLayout) holder.getView(R.id.layout_to_do)).setVisibility(View.GONE);

                    ((LinearLayout) holder.getView(R.id.ly_got_it)).setVisibility(View.VISIBLE);
                    ((TextView) holder.getView(R.id.tv_got_it)).setText(getResources().getString(R.string.tip_got_it));
                }


                // For type 1, yes flips the mode exactly as the toolbar switch does, then re-reads
                // storage to set the label, so the label shows whatever was saved. Every type
                // closes the dialog.
                holder.setOnClickListener(R.id.tv_yes, view -> {
                    if (typeCancel == 1) {
                        // 按钮选择模式，展示节目
                        if (MmkvManager.INSTANCE.isThermalMode()) {
                            //当前热敏模式,切换到无碳模式
                            MmkvManager.INSTANCE.encodePrintMode(2);
                            BTPrinterManager.getInstance().setRt12PrintModeEnum(RT12PrintModeEnum.Hot_Transfer_Mode);
                        } else if (MmkvManager.INSTANCE.isHotTransferMode()) {
                            //当前无碳模式,切换到热敏模式
                            MmkvManager.INSTANCE.encodePrintMode(1);
                            BTPrinterManager.getInstance().setRt12PrintModeEnum(RT12PrintModeEnum.Thermal_Mode);
                        }

                        if (MmkvManager.INSTANCE.isThermalMode()) {
                            mBinding.tvMode.setText(getResources().getString(R.string.mode_thermal_short));
                        } else if (MmkvManager.INSTANCE.isHotTransferMode()) {
                            mBinding.tvMode.setText(getResources().getString(R.string.mode_hot_carbon_short));
                        }
                    }
                    dialog.dismiss();
                });
                // The dialog closes in every case; the disconnect call happens only when the
                // notice was opened with showDisDialog true.
                holder.setOnClickListener(R.id.tv_got_it, view -> {
                    // 按钮无碳模式使用说明 -知道了
                    if (showDisDialog) {
                        getPresenter().bluetoothDisconnect(1);
                    }
                    dialog.dismiss();
                });
                // For type 1, cancel keeps the current mode and opens the matching usage notice
                // with showDisDialog true, so that notice's got-it disconnects. For type 2, cancel
                // disconnects directly. Every cancel also hides the presenter's cancel dialog and
                // cancels the current print.
                holder.setOnClickListener(R.id.tv_cancel, view -> {
                    // 按钮取消,确定
                    if (typeCancel == 1) {
                        if (MmkvManager.INSTANCE.isThermalMode()) {
                            //热敏模式使用说明
                            showDialog(getResources().getString(R.string.mode_use_tip_for_t_m), 2, true);
                        } else if (MmkvManager.INSTANCE.isHotTransferMode()) {
                            //无碳模式使用说明
                            showDialog(getResources().getString(R.string.mode_use_tip), 2, true);
                        }
                    } else if (typeCancel == 2) {
                        //使用说明,知道
                        getPresenter().bluetoothDisconnect(1);
                    }
                    // Uses the callback's own dialog argument rather than baseNiceDialog. The
                    // notice opened just above therefore stays open, even though it has already
                    // replaced baseNiceDialog.
                    dialog.dismiss();
                    getPresenter().showCancelDialog(false);
                    BTPrinterManager.getInstance().cancelPrint();
                });
            }
        }).setOutCancel(false).setDimAmount(0.3f).setMargin(30).setGravity(Gravity.CENTER);
        baseNiceDialog.show(getSupportFragmentManager());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag each time the screen returns, so the next disconnect shows its notice
        // unless something sets the flag to true again.
        MmkvManager.INSTANCE.encodeAnyBol("needShowDisconnectedBt", false);
    }

    @Override
    public int getRootViewId() {
        return R.layout.activity_pdf_view;
    }

    @Override
    public void initData() {

    }

    /**
     * Page that PDFView opens first. Only the declaration assigns it and onPageChanged never
     * updates it, so every load starts at page 0.
     */
    Integer pageNumber = 0;

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    protected boolean isRegisterEventBus() {
        return true;
    }

    @Override
    public void showToast(int message) {

    }
}
