/*
 * Drives a file print-preview screen: it takes a file path, asks for storage permissions, reads
 * the file into a list of PageBean pages on an IO thread, and reports loading, success or error to
 * the attached view. That page list is the shared state: a read replaces its contents, the two
 * settings dialogs rewrite every page's density, mode, effect and grade and mark the chosen page
 * range as selected, and the print-status dialog receives the same list with the copy count.
 * Printing is allowed only over a connected BTManager link; otherwise the view is sent to its
 * Bluetooth manager screen, and connectDevice can reconnect to a cached address. Sharing the file
 * and saving a print-history record are separate entry points called by the view.
 */
package com.sydelor.btprint.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.ConnectCallback;

import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.R;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.models.PageBean;
import com.sydelor.btprint.popup.PrintSetupBottomPopup;
import com.sydelor.btprint.task.ReadFileTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.dialog.PrintPDFStatus3rDialog;
import com.sydelor.btprint.threer.ui.popup.BottomDialog;
import com.sydelor.btprint.ui.view.IPrintFilePreviewView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.FileUtil;
import com.sydelor.btprint.utils.ShareUtils;
import com.lxj.xpopup.XPopup;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PrintFilePreviewPresenter extends BasePresenter<IPrintFilePreviewView> {

    private final String TAG = getClass().getSimpleName();
    /**
     * Pages of the opened file. The same list instance is returned by getPageBeanList and handed
     * to the print dialog, so it is changed in place and never reassigned.
     */
    private List<PageBean> mPageBeanList = new ArrayList<>();
    /**
     * Print density written to each page through setPotency. It starts at 2 and only the settings
     * dialogs change it.
     */
    private int mConcentration = 2;
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_real_Size;
    /**
     * Grade written to each page through setFactor. BottomDialog's print-mode callback resets it
     * to 0 when the default mode is chosen.
     */
    private int mTextModeGrade = 0;
    private int mPrintCopies = 1;
    /**
     * Start and end of the 1-based, inclusive page range. 0 means no range chosen yet, and both
     * setup dialogs turn that into the whole document before they open.
     */
    private int mFromPage;
    private int mToPage;

    /**
     * Returns the live list rather than a copy, so callers see later reloads and setting changes.
     */
    public final List<PageBean> getPageBeanList() {
        return mPageBeanList;
    }


    /**
     * Runs the chain of path check, permission request and background read. An empty path only
     * makes the view show its error state.
     */
    public void OpenFile(final String  filePath) {

        if (StringUtils.isEmpty(filePath)) {
            if (isViewAttached()) {
                getView().onShowError();
            }
            return;
        }

        // The title is set from the file name before permission is asked, so it is shown even if
        // the read later fails.
        File file = new File(filePath);
        if (ObjectUtils.isNotEmpty(file)) {
            if (isViewAttached()) {
                getView().onTitle(file.getName());
            }

            requestOpenFilePermission(filePath);

        }else {
            if (isViewAttached()) {
                getView().onShowError();
            }
        }

    }

    /**
     * Asks for both storage permissions at once. The read starts only from onGranted.
     */
    private void requestOpenFilePermission(final String filePath) {
        PermissionUtils.permission("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE").callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                OpenFileThread(filePath);

                permissionsGranted.clear();
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // If any permission is denied, the app's system settings page is opened and the
                // file is not read. OpenFile must be called again after the user grants access.
                PermissionUtils.launchAppDetailsSettings();
                return;
            }
        }).request();
    }

    /**
     * Starts ReadFileTask on ThreadUtils' IO pool. The view is updated only from the listener
     * callbacks below.
     */
    public void OpenFileThread(final String  filePath) {
        // With no view attached, no task is started.
        if (!isViewAttached()) {
            return;
        }

        ReadFileTask readFileTask = new ReadFileTask(filePath, new ReadFileTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(List<PageBean> pageBeans) {
                // Checks again because the view may have detached while the file was being read.
                if (!isViewAttached()) {
                    return;
                }

                if (ObjectUtils.isNotEmpty(pageBeans)) {

                    // clear plus addAll keeps the same list instance. The range is reset to 0 so
                    // the next setup dialog defaults to every page of the new file; for a 5-page
                    // file the dialog opens with 1 to 5.
                    mPageBeanList.clear();
                    mPageBeanList.addAll(pageBeans);
                    mFromPage = 0;
                    mToPage = 0;

                    getView().onShowSuccess();
                }else {
                    // An empty result is treated as a failure, and the previous pages stay in the
                    // list.
                    getView().onShowError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            // Cancelling shows the same error state as a failure.
            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }
        });



        // The second argument is the task priority, here 10, the top of the 1 to 10 range that
        // ThreadUtils accepts.
        ThreadUtils.executeByIo(readFileTask, 10);

    }

    /**
     * Shows a bottom sheet with four share targets and a close button. Each target dismisses the
     * sheet before sharing, and any exception from sharing is caught and logged, so a failed share
     * only leaves a log line.
     */
    public void OpenShareDialog(FragmentManager fragmentManager, final Activity activity, final String filepath) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_share_file)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        // This target goes through the ShareUtils helper with the File itself
                        // rather than building an Intent here.
                        holder.setOnClickListener(R.id.share_wechat, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                try {
                                    if (!TextUtils.isEmpty(filepath)) {
                                        ShareUtils.shareWechatFriend(activity, new File(filepath));
                                    }
                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }

                            }
                        });

                        holder.setOnClickListener(R.id.share_qq, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();

                                try {
                                    if (!TextUtils.isEmpty(filepath)) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setPackage("com.tencent.mobileqq");
                                        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(filepath)));
                                        intent.setType("*/*");
                                        activity.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }
                            }
                        });

                        holder.setOnClickListener(R.id.share_tim, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                try {
                                    // This target checks that its app is installed first and shows
                                    // a toast instead of sending when it is not.
                                    boolean installed = ShareUtils.isInstallApp(activity, "com.tencent.tim");
                                    if (installed) {
                                        if (!TextUtils.isEmpty(filepath)) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setPackage("com.tencent.tim");
                                            intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(filepath)));
                                            intent.setType("*/*");
                                            activity.startActivity(intent);
                                        }
                                    } else {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                    }

                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }

                            }
                        });


                        holder.setOnClickListener(R.id.share_ding_ding, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                try {
                                    // Same check-then-send pattern as the previous target, with
                                    // its own package.
                                    boolean installed = ShareUtils.isInstallApp(activity, "com.alibaba.android.rimet");
                                    if (installed) {
                                        if (!TextUtils.isEmpty(filepath)) {
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setPackage("com.alibaba.android.rimet");
                                            intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(filepath)));
                                            intent.setType("*/*");
                                            activity.startActivity(intent);
                                        }
                                    } else {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                    }

                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }


                            }
                        });

                        // The close button only dismisses the sheet.
                        holder.setOnClickListener(R.id.pop_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                    }
                })
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(fragmentManager);
    }

    /**
     * Checks run in order: pages loaded, view attached, a connection exists, that connection is
     * connected. Only when all pass does the view get asked to record the print, and then the
     * status dialog opens.
     */
    public void OpenPrintStatusDialog(final Activity activity, final FragmentManager fm) {
        Log.d(TAG, "OpenPrintStatusDialog");

        if (ObjectUtils.isEmpty(mPageBeanList)) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        // A missing connection and a dropped one both send the user to the Bluetooth manager
        // screen. No connection attempt is made here; connectDevice is the reconnect path.
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            Log.d(TAG, "OpenPrintStatusDialog1");
            getView().onStartBluetoothManagerActivity();
            return;
        }

        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            Log.d(TAG, "OpenPrintStatusDialog2");
            getView().onStartBluetoothManagerActivity();
            return;
        }

        if (isViewAttached()) {
            getView().onWritePrintDataToDb();
        }

        ShowPrintStatusDialog(activity, fm);
    }

    /**
     * The dialog gets the page list by reference. The selected flags and per-page settings set by
     * refreshList are what it receives.
     */
    private void ShowPrintStatusDialog(Activity activity, FragmentManager fm) {
        new PrintPDFStatus3rDialog(activity, mPageBeanList, mPrintCopies, fm)
                .setOutCancel(false)  //用户按返回键是否取消
                .setDimAmount(0.3f)
                .setMargin(20)      //弹窗四周空间大小（宽度是屏幕宽度 减去 总的margin）
                .setGravity(Gravity.CENTER)// 弹窗位置
                .show(fm);//显示当前弹窗
    }

    /**
     * Builds a history entry whose id is the file path, so the same path always gives the same id
     * to newOrUpdate.
     */
    public void writePrintDataToDB(File file, String filePath) {
        PrintHistoryEntry entry = new PrintHistoryEntry();
        entry.fileLength = file.length();
        // Creation time in milliseconds since the epoch, stored as a number.
        long createDate = new Date().getTime();
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String format = simple.format(createDate);
        entry.path = filePath;
        entry.fileName = file.getName();
        entry.id = filePath;
        entry.createDate = createDate;
        String ext = FileUtils.getFileExtension(file);
        // Type is chosen by extension, ignoring case. For example "Report.XLSX" gives 3 and
        // "excel", pdf gives 1, doc or docx gives 2, and all four image extensions give 4 with the
        // name "jpg". Other extensions, or a path that is not a regular file, leave both fields at
        // the entry's defaults.
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(ext, "xls") || StringUtils.equalsIgnoreCase(ext, "xlsx")) {
                entry.fileTypeName = "excel";
                entry.fileType = 3;
            } else if (StringUtils.equalsIgnoreCase(ext, "pdf")) {
                entry.fileType = 1;
                entry.fileTypeName = "pdf";
            } else if (StringUtils.equalsIgnoreCase(ext, "doc") || StringUtils.equalsIgnoreCase(ext, "docx")) {
                entry.fileType = 2;
                entry.fileTypeName = "word";
            } else if (StringUtils.equalsIgnoreCase(ext, "jpg") || StringUtils.equalsIgnoreCase(ext, "jpeg") || StringUtils.equalsIgnoreCase(ext, "png") || StringUtils.equalsIgnoreCase(ext, "bmp")) {
                entry.fileType = 4;
                entry.fileTypeName = "jpg";
            }

        }

        // Saved through the DBController singleton with the application context.
        DBController.getInstance(AppContext.getContext()).newOrUpdate(entry);
    }

    /**
     * Reconnects to the address cached under "Connected_Device_Key". An empty address or an empty
     * result from createConnection sends the user to the Bluetooth manager screen. Unlike
     * OpenPrintStatusDialog, this path opens the status dialog without asking the view to record
     * the print.
     */
    public void connectDevice(final Activity context, final FragmentManager fm) {
        String address = CacheDoubleUtils.getInstance().getString("Connected_Device_Key");

        if (StringUtils.isEmpty(address)) {
            getView().onStartBluetoothManagerActivity();
            Log.d(TAG, "OpenPrintStatusDialog3");
            return;
        }

        if (ObjectUtils.isEmpty(BTManager.getInstance().createConnection(address))) {
            getView().onStartBluetoothManagerActivity();
            Log.d(TAG, "OpenPrintStatusDialog4");
            return;
        }

        // Connects through getLastConnection. The status dialog opens only from onSuccess.
        BTManager.getInstance().getLastConnection().connect(null, new ConnectCallback() {
            @Override
            public void onSuccess() {
                ShowPrintStatusDialog(context, fm);
            }

            @Override
            public void onFail(String errMsg, Throwable tr) {
                // On failure the connection for this address is disconnected and released, and
                // nothing is shown to the user.
                BTManager.getInstance().disconnectConnection(address);
                BTManager.getInstance().releaseConnection(address);
            }

        });

    }

    /**
     * Opens BottomDialog seeded with the current settings. Each callback writes a choice back into
     * the fields and re-applies it to the pages. Its print action goes through the same checks as
     * OpenPrintStatusDialog.
     */
    public void openSetupDialog(final AppCompatActivity activity, final FragmentManager fm) {

        // Turns an unset range into the whole document. After loading a 12-page file, both values
        // are 0, so the dialog opens with 1 to 12.
        if (mFromPage <= 0) {
            mFromPage = 1;
        }

        if (mToPage <= 0) {
            mToPage = mPageBeanList.size();
        }

        BottomDialog dialog = new BottomDialog();
        dialog.setConcentration(mConcentration);
        dialog.setPageTypeEnum(mPageTypeEnum);
        dialog.setPrintModeEnum(mPrintModeEnum);
        dialog.setTextModeGrade(mTextModeGrade);
        dialog.setPrintEffectEnum(mPrintEffectEnum);
        dialog.setPageCount(mPageBeanList.size());
        dialog.setFrom(mFromPage);
        dialog.setTo(mToPage);
        dialog.setPrintCopies(mPrintCopies);
        // bulid runs after every setter, so the dialog is built from the values already set. The
        // callback is attached before show.
        dialog.bulid(activity);

        dialog.setCallBack(new BottomDialog.IResultCallback() {
            @Override
            public void onResultConcentration(int data) {
                mConcentration = data;
                refreshList();

            }

            @Override
            public void onResultPrintMode(PrintModeEnum printModeEnum) {
                // Going back to the default mode also resets the grade, so refreshList writes
                // factor 0 to the pages.
                if (printModeEnum == PrintModeEnum.Print_Mode_Default) {
                    mTextModeGrade = 0;
                }
                mPrintModeEnum = printModeEnum;
                refreshList();
            }

            @Override
            public void onResultPageType(PageTypeEnum pageTypeEnum) {
                mPageTypeEnum = pageTypeEnum;
                refreshList();
            }

            // Page-size choices from the dialog are ignored and change neither the fields nor the
            // pages.
            @Override
            public void onResultPageSizeNew(PageSizeEnum pageSizeEnum) {

            }

            // New page-type choices are ignored as well.
            @Override
            public void onResultPageTypeNew(PageTypeNewEnum pageTypeNewEnum) {

            }

            @Override
            public void onResultPrintEffect(PrintEffectEnum printEffectEnum) {
                mPrintEffectEnum = printEffectEnum;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int copies) {
                // A copy count of 0 is stored as 1. Copies are only passed to the print dialog and
                // are not per-page settings, so no refresh is needed.
                if (copies == 0) copies = 1;
                mPrintCopies = copies;
            }

            @Override
            public void onResultFromTo(int from, int to) {
                mFromPage = from;
                mToPage = to;
                refreshList();
            }

            @Override
            public void onResultToPrint() {
                // The print button goes through the full connection check and history step.
                OpenPrintStatusDialog(activity, fm);
            }

            @Override
            public void onSetTextModeGrade(int progress) {
                mTextModeGrade = progress;
                refreshList();
            }

            // Progress adjustments are ignored.
            @Override
            public void onAdjustProgress(int progress) {

            }
        });

        dialog.show();
    }

    /**
     * XPopup-based version of the settings sheet with the same range defaulting. It differs from
     * openSetupDialog in these ways: no text-mode grade is passed in, a print-mode change keeps
     * the grade, copies are stored as given with no 0-to-1 rule, and there is no print action.
     */
    public void OpenPrintSetupDialog(FragmentManager fragmentManager, final Activity activity) {

        if (mFromPage <= 0) {
            mFromPage = 1;
        }

        if (mToPage <= 0) {
            mToPage = mPageBeanList.size();
        }

        PrintSetupBottomPopup bottomPopupView =
                new PrintSetupBottomPopup(activity);
        bottomPopupView.setConcentration(mConcentration);
        bottomPopupView.setPageTypeEnum(mPageTypeEnum);
        bottomPopupView.setPrintModeEnum(mPrintModeEnum);
        bottomPopupView.setPrintEffectEnum(mPrintEffectEnum);
        bottomPopupView.setPageCount(mPageBeanList.size());
        bottomPopupView.setFrom(mFromPage);
        bottomPopupView.setTo(mToPage);
        bottomPopupView.setPrintCopies(mPrintCopies);

        bottomPopupView.setCallBack(new PrintSetupBottomPopup.IResultCallback() {
            @Override
            public void onResultConcentration(int data) {
                mConcentration = data;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printModeEnum) {
                mPrintModeEnum = printModeEnum;
                refreshList();
            }

            @Override
            public void onResultPageType(PageTypeEnum pageTypeEnum) {
                mPageTypeEnum = pageTypeEnum;
                refreshList();
            }

            @Override
            public void onResultPrintEffect(PrintEffectEnum printEffectEnum) {
                // Logs the numeric index of the chosen effect.
                Log.d(TAG, String.format("onResultPrintEffect:%d",printEffectEnum.getIndex()));
                mPrintEffectEnum = printEffectEnum;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int copies) {
                mPrintCopies = copies;
            }

            @Override
            public void onResultFromTo(int from, int to) {
                mFromPage = from;
                mToPage = to;
                refreshList();
            }
        });

        // Shown through an XPopup builder tied to the activity.
        new XPopup.Builder(activity).asCustom(bottomPopupView).show();
    }

    /**
     * Works in two passes. The first clears every page's selection and applies the current
     * settings. The second marks pages mFromPage to mToPage as selected, turning the 1-based
     * numbers into list indexes. With 6 pages and a range of 2 to 4, indexes 1, 2 and 3 end up
     * selected, and the other three keep the new settings but stay unselected.
     */
    private void refreshList() {
        for (int index = 0; index < mPageBeanList.size(); index++) {
            mPageBeanList.get(index).setSelected(false);
            mPageBeanList.get(index).setPotency(mConcentration);
            mPageBeanList.get(index).setPrintModeEnum(mPrintModeEnum);
            mPageBeanList.get(index).setFactor(mTextModeGrade);
            mPageBeanList.get(index).setPrintEffectEnum(mPrintEffectEnum);
        }


        // Expects 1 <= mFromPage and mToPage <= page count. When from is greater than to, the loop
        // does not run and no page is selected. The setters here repeat the first pass's values
        // and only setSelected(true) adds anything.
        for (int index = mFromPage; index <= mToPage; index++) {
            mPageBeanList.get(index - 1).setSelected(true);
            mPageBeanList.get(index - 1).setPotency(mConcentration);
            mPageBeanList.get(index - 1).setPrintModeEnum(mPrintModeEnum);
            mPageBeanList.get(index - 1).setFactor(mTextModeGrade);
            mPageBeanList.get(index - 1).setPrintEffectEnum(mPrintEffectEnum);
        }
    }

    /**
     * Same as refreshList's first pass but without setFactor. It leaves every page unselected and
     * makes no range selection.
     */
    private void setUpList() {
        for (int index = 0; index < mPageBeanList.size(); index++) {
            mPageBeanList.get(index).setSelected(false);
            mPageBeanList.get(index).setPotency(mConcentration);
            mPageBeanList.get(index).setPrintModeEnum(mPrintModeEnum);
            mPageBeanList.get(index).setPrintEffectEnum(mPrintEffectEnum);
        }
    }
}
