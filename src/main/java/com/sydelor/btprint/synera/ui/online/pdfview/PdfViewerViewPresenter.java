/*
 * Loads a PDF into a list of per-page print beans, keeps the print settings the user picks,
 * applies them to those pages and starts printing. openFileThread runs a ReadPdfFileTask on an IO
 * thread. Its callbacks refill mPrintDataBeanList, reset the page range and remember the readable
 * file path. openSetupDialog seeds a BottomDialog with the current settings; each result callback
 * stores a value and calls refreshList to apply the settings to every page bean. Its print action
 * calls OpenPrintStatusDialog, which needs a connected printer and a non-empty list before it
 * hands the shared list to the status dialog.
 */
package com.sydelor.btprint.synera.ui.online.pdfview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.task.ReadPdfFileTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.dialog.PrintWordStatus3rDialog;
import com.sydelor.btprint.threer.ui.popup.BottomDialog;
import com.sydelor.btprint.utils.AppContext;
import com.milavel.BTPrinterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PdfViewerViewPresenter extends BasePresenter<IPdfViewerView> {

    private final String TAG = getClass().getSimpleName();
    private String mFilePath;
    /**
     * One list instance for the presenter's lifetime: it is cleared and refilled in place, never
     * reassigned, so the getter and the status dialog share it.
     */
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();
    /**
     * 1-based inclusive page range. It stays 0 until a file loads or openSetupDialog fills
     * defaults.
     */
    private int mFromPage, mToPage;
    /**
     * Read from the printer manager's config once, when the presenter is constructed.
     */
    private int mConcentration = BTPrinterManager.getInstance().getPrintConfig().getDefPotency();
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private PageTypeNewEnum mPageTypeNewEnum = PageTypeNewEnum.Page_Type_Single;
    private PageSizeEnum mPageSizeEnum = PageSizeEnum.Page_Type_A4;
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;
    private int mTextModeGrade = 0;
    private int mCurrentPage = 0;
    private int mPrintCopies = 1;

    /**
     * Returns the live list, not a copy, so callers see later refills and setting changes.
     */
    public final List<PrintDataBean> getPrintDataBeanList() {
        return mPrintDataBeanList;
    }

    /**
     * After this, OpenPrintStatusDialog logs and returns early until a new file loads.
     */
    public void ReleasePrintData() {
        mPrintDataBeanList.clear();
    }

    /**
     * Does nothing if openFileThread has not yet created a task.
     */
    public void cancelTask(){
        if(readPdfFileTask != null){
            readPdfFileTask.cancelTask();
        }
    }
    public void cancelDownloadFileTask(){
        if(readPdfFileTask != null){
            Log.d("blockAction", "==============2==================");
            readPdfFileTask.cancelDownloadFileTask();
        }
    }

    /**
     * Returns without starting anything when no view is attached. The task is kept in
     * readPdfFileTask so cancelTask and cancelDownloadFileTask can reach it.
     */
    public void openFileThread(String filePath, Context context) {
        if (!isViewAttached()) return;
        readPdfFileTask = new ReadPdfFileTask(filePath, context, new ReadPdfFileTask.IListener() {

            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }

            }

            @Override
            public void onSuccess(List<PrintDataBean> printDataBeans, String saveFilePath) {
                if (!isViewAttached()) return;
// 如果printDataBeans的数据大小为0 , 则失败
                if (printDataBeans != null && printDataBeans.size() == 0) {
                    // 删除本地文件
                    if (saveFilePath != null && new File(saveFilePath).exists()) {
                        FileUtils.delete(saveFilePath);
                    }
                    getView().onShowError();
                    return;
                }

                // A null list skips both this block and the empty-list branch above, so the old
                // pages stay and only the path handling below runs. Example: a 5-page file sets
                // the range to 1..5.
                if (ObjectUtils.isNotEmpty(printDataBeans)) {
                    mPrintDataBeanList.clear();
                    mPrintDataBeanList.addAll(printDataBeans);
                    // new pages start at real size: give them the effect the settings show
                    for (PrintDataBean bean : mPrintDataBeanList) bean.setPrintEffectEnum(mPrintEffectEnum);
                    // the range of an earlier file no longer applies: cover the whole new document
                    mFromPage = 1;
                    mToPage = mPrintDataBeanList.size();
                }

                // A null saveFilePath means the given path was read directly. Otherwise the task
                // produced a local copy, and that path is what the print dialog and history entry
                // later use.
                if (saveFilePath == null) {
                    mFilePath = filePath;
                    getView().onLoadFileSuccess(filePath);
                }else{
                    // 本地文件路径
                    getView().onLoadFileSuccess(saveFilePath);
                    mFilePath = saveFilePath;
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            // A cancelled load is reported to the view the same way as a failure.
            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().onShowError();

                }
            }
            @Override
            public void onNetWorkError() {
                if (isViewAttached()) {
                    getView().onShowNetworkError();
                }
            }
        });
        // The second argument is the thread priority ThreadUtils gives the IO pool thread.
        ThreadUtils.executeByIo(readPdfFileTask , 10);
    }

    PrintWordStatus3rDialog printWordStatus3rDialog;
    ReadPdfFileTask readPdfFileTask;

    /**
     * Sets every page to unselected and gives it the current settings, then marks the 1-based
     * range mFromPage..mToPage as selected. Example: from 2 to 4 selects list indices 1, 2 and 3.
     * The range must lie within 1..size or get throws IndexOutOfBoundsException.
     */
    private void refreshList() {

        for (int i = 0; i < mPrintDataBeanList.size(); i++) {
            mPrintDataBeanList.get(i).setSelected(false);
            mPrintDataBeanList.get(i).setPotency(mConcentration);
            mPrintDataBeanList.get(i).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i).setPrintEffectEnum(mPrintEffectEnum);
            mPrintDataBeanList.get(i).setPageTypeNewEnum(mPageTypeNewEnum);
            mPrintDataBeanList.get(i).setPageSizeEnum(mPageSizeEnum);
        }

        // Only setSelected differs from the first loop; the other setters write the same values
        // again.
        for (int i = mFromPage; i <= mToPage; i++) {
            mPrintDataBeanList.get(i - 1).setSelected(true);
            mPrintDataBeanList.get(i - 1).setPotency(mConcentration);
            mPrintDataBeanList.get(i - 1).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i - 1).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i - 1).setPageTypeNewEnum(mPageTypeNewEnum);
            mPrintDataBeanList.get(i - 1).setPageSizeEnum(mPageSizeEnum);
            mPrintDataBeanList.get(i - 1).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i - 1).setPrintEffectEnum(mPrintEffectEnum);
        }
    }

    /**
     * Does nothing until OpenPrintStatusDialog has created the dialog.
     */
    public void showCancelDialog(boolean isShow) {
        if (printWordStatus3rDialog != null) {
            printWordStatus3rDialog.showCancelDialog(isShow);
        }
    }

    /**
     * 文件下载成功后, 把文件保存到数据库里
     * @param file
     */
    public void writePrintDataToDB(File file  , String filePath) {
        PrintHistoryEntry entry = new PrintHistoryEntry();
        entry.fileLength = file.length();
        // createDate is the current time in epoch milliseconds.
        Date date = new Date();
        long dateLong = date.getTime();
        entry.path = filePath;
        entry.fileName = file.getName();
        entry.id = filePath;
        entry.createDate = dateLong;
        String fileTypeString = FileUtils.getFileExtension(file);
        if (file.isFile()) {
            // 表格文件
            if (StringUtils.equalsIgnoreCase(fileTypeString, "xls") ||
                    StringUtils.equalsIgnoreCase(fileTypeString, "xlsx")) {
                entry.fileTypeName = "excel";
                entry.fileType = 3;
            }else if (StringUtils.equalsIgnoreCase(fileTypeString, "pdf")) {
                entry.fileType = 1;
                entry.fileTypeName = "pdf";
            }else if (StringUtils.equalsIgnoreCase(fileTypeString, "doc") ||
                    StringUtils.equalsIgnoreCase(fileTypeString, "docx")) {
                entry.fileType = 2;
                entry.fileTypeName = "word";
                //图片文件
            }else if (StringUtils.equalsIgnoreCase(fileTypeString, "jpg") ||
                    StringUtils.equalsIgnoreCase(fileTypeString, "jpeg") ||
                    StringUtils.equalsIgnoreCase(fileTypeString, "png") ||
                    StringUtils.equalsIgnoreCase(fileTypeString, "bmp")) {
                // All four image extensions share type 4 and the name "jpg".
                entry.fileType = 4;
                entry.fileTypeName = "jpg";
            }
        }
        DBController.getInstance(AppContext.getContext()).newOrUpdate(entry);
    }

    /**
     * Becomes true whenever the print status dialog is opened. This class never sets it back to
     * false.
     */
    public boolean showChangeModeDialog = false;
    public boolean isShowChangeModeDialog() {
        return showChangeModeDialog;
    }
    public void setShowChangeModeDialog(boolean showChangeModeDialog) {
        this.showChangeModeDialog = showChangeModeDialog;
    }
    /**
     * Checks run in order. First it needs an attached view. Without a printer connection the view
     * opens the Bluetooth manager. An empty list only logs. Only then does the view write history
     * and the dialog open.
     */
    public void OpenPrintStatusDialog(Activity context, FragmentManager fragmentManager) {
        if (!isViewAttached()) return;
        if (!BTPrinterManager.getInstance().isConnected()) {
            getView().onStartBluetoothManagerActivity();
            return;
        }
        if (ObjectUtils.isEmpty(mPrintDataBeanList)) {
            Log.e(TAG, "OpenPrintStatusDialog:mPrintDataBeanList没有数据");
            return;
        }
        if (isViewAttached()) {
            getView().onWritePrintDataToDb();
        }
        setShowChangeModeDialog(true);
        // The dialog receives mFilePath, the shared page list and the copy count. It is centred,
        // with a 0.3 dim and a margin of 10.
        printWordStatus3rDialog = (PrintWordStatus3rDialog) new PrintWordStatus3rDialog(mFilePath,
                context, mPrintDataBeanList, mPrintCopies, fragmentManager)
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setMargin(10)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * 蓝牙断开连接后执行的操作
     */
    public void bluetoothDisconnect(int type) {

    }

    /**
     * Fills a range never set before: an 8-page document gives 1..8. With an empty list mToPage
     * stays 0.
     */
    public void  openSetupDialog(AppCompatActivity context, FragmentManager fragmentManager) {
        if (mFromPage <= 0) mFromPage = 1;
        if (mToPage <= 0) mToPage = mPrintDataBeanList.size();

        // A fresh dialog is built on each call and seeded from the presenter's fields, so it opens
        // showing the last chosen settings.
        BottomDialog mSetupDialog = new BottomDialog();
        mSetupDialog.setConcentration(mConcentration);
        mSetupDialog.setPageTypeEnum(mPageTypeEnum);
        mSetupDialog.setPageTypeNewEnum(mPageTypeNewEnum);
        mSetupDialog.setPageSizeEnum(mPageSizeEnum);
        mSetupDialog.setPrintModeEnum(mPrintModeEnum);
        mSetupDialog.setTextModeGrade(mTextModeGrade);
        mSetupDialog.setPrintEffectEnum(mPrintEffectEnum);
        mSetupDialog.setPageCount(mPrintDataBeanList.size());
        mSetupDialog.setFrom(mFromPage);
        mSetupDialog.setTo(mToPage);
        mSetupDialog.setPrintCopies(mPrintCopies);
        mSetupDialog.bulid(context);
        // Every setting callback except copies stores its value and then calls refreshList, so the
        // page beans always carry the latest choices.
        mSetupDialog.setCallBack(new BottomDialog.IResultCallback() {
            @Override
            public void onResultConcentration(int concentration) {
                mConcentration = concentration;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printModeEnum) {
                // Going back to the default mode also resets the text grade to 0 before the pages
                // are refreshed.
                if (printModeEnum == PrintModeEnum.Print_Mode_Default) {
                    mTextModeGrade = 0;
                }
                mPrintModeEnum = printModeEnum;
                refreshList();
            }

            @Override
            public void onResultPrintEffect(PrintEffectEnum printEffectEnum) {
                mPrintEffectEnum = printEffectEnum;
                refreshList();
            }

            @Override
            public void onResultPageType(PageTypeEnum pageTypeEnum) {
                mPageTypeEnum = pageTypeEnum;
                refreshList();
            }

            @Override
            public void onResultPageTypeNew(PageTypeNewEnum pageTypeNewEnum) {
                mPageTypeNewEnum = pageTypeNewEnum;
                refreshList();
            }

            @Override
            public void onResultPageSizeNew(PageSizeEnum pageSizeEnum) {
                mPageSizeEnum = pageSizeEnum;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int copies) {
                // A copy count of 0 is stored as 1, so printing never requests zero copies.
                mPrintCopies = copies == 0 ? 1 : copies;
            }

            @Override
            public void onResultFromTo(int from, int to) {
                // The new bounds are stored unchecked; refreshList then selects exactly this
                // range.
                mFromPage = from;
                mToPage = to;
                refreshList();
            }

            @Override
            public void onResultToPrint() {
                // Uses the activity's own fragment manager rather than the one passed to
                // openSetupDialog.
                OpenPrintStatusDialog(context, context.getSupportFragmentManager());
            }

            @Override
            public void onAdjustProgress(int position) {
            }

            @Override
            public void onSetTextModeGrade(int grade) {
                mTextModeGrade = grade;
                refreshList();
            }
        });
        // Shown only after the callback is attached, so no result is lost.
        mSetupDialog.show();


    }
}
