/*
 * Drives a Word print preview. A Document arrives from PreLoader and is kept. Its pages are
 * rendered one at a time by ReadWordFileTask on a CPU thread pool, and the view is told which page
 * of how many is showing. The first successful load builds one PrintDataBean per page. Two
 * settings dialogs then change the shared density, paper type, print mode, effect, copy count and
 * page range, and each change that touches the beans runs refreshList to copy the settings onto
 * them and mark the chosen range. Printing checks the last Bluetooth connection, then hands the
 * bean list and copy count to a status dialog, and sharing and print-history helpers sit
 * alongside.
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

import com.aspose.words.Document;
import com.billy.android.preloader.PreLoader;
import com.billy.android.preloader.interfaces.DataListener;
import com.blankj.utilcode.util.CacheDoubleUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.popup.PrintSetupBottomPopup;
import com.sydelor.btprint.task.ReadWordFileTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.dialog.PrintWordStatus3rDialog;
import com.sydelor.btprint.threer.ui.popup.BottomDialog;
import com.sydelor.btprint.ui.view.IPrintWordPreviewView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.FileUtil;
import com.sydelor.btprint.utils.ShareUtils;
import com.lxj.xpopup.XPopup;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Word打印预览
 */
public class PrintWordPreviewPresenter extends BasePresenter<IPrintWordPreviewView> {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 要打印的文档数据
     */
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();

    /**
     * 打印的浓度
     */
    private int mConcentration = 2;
    /**
     * 纸张类型
     */
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;

    /**
     * 打印块模式
     */
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;

    /**
     * 打印效果
     */
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_real_Size;

    /**
     * 字帖模式等级
     */
    private int mTextModeGrade = 0;

    /**
     * Zero-based index of the page being shown. onPage reports it plus one, and OpenLastPage and
     * OpenNextPage keep it between 0 and the page count minus one.
     */
    private int mCurrentPage=0;

    /**
     * Empties the per-page bean list, so the setup dialogs see zero pages and
     * OpenPrintStatusDialog stops at its empty-list check until a first load calls initList again.
     */
    public void ReleasePrintData() {
        mPrintDataBeanList.clear();
    }

    public int GetCurrentPage() {
        return mCurrentPage;
    }

    /**
     * 打开Word文件，从PreLoader中获取文件
     */
    public void GetFileDocument(int id) {
        long currentTime = System.currentTimeMillis();
        if (isViewAttached()) {
            getView().onShowLoading();
        }
        // The listener may fire after the view has gone, so it checks attachment again. An empty
        // result shows the error state. Otherwise the document is kept in mDocument for later page
        // turns, and the current page is rendered as a first load.
        PreLoader.listenData(id, new DataListener<Document>() {
            @Override
            public void onDataArrived(Document data) {
                if (!isViewAttached()) return;
                if (ObjectUtils.isEmpty(data)) {
                    getView().onShowError();
                } else {
                    mDocument=data;
                    OpenFileThread(mDocument,true);
                }
            }
        });
    }

    /**
     * Document from the last PreLoader delivery. Page navigation renders from it, so
     * GetFileDocument must have delivered it before OpenLastPage or OpenNextPage is used.
     */
    private Document mDocument;

    /**
     * 打开上一页
     */
    public void OpenLastPage(String filepath){
        // Already on the first page: nothing to render, so the view is just put back into its
        // success state.
        if (mCurrentPage==0) {
            getView().onShowSuccess();
            return;
        }
        mCurrentPage--;
        // Lower clamp after stepping back, so the index can never go below the first page.
        if (mCurrentPage<=0) {
            mCurrentPage=0;
        }
        OpenFileThread(mDocument,false);
    }

    /**
     * 打开下一页
     */
    public void OpenNextPage(String filepath) {
        //不能超出范围
        mCurrentPage++;
        try {
            // Clamp to the last page. With 5 pages and mCurrentPage at 4, the increment gives 5,
            // which is set back to 4, and page 5 of 5 is rendered again. The try is there because
            // getPageCount declares a checked exception.
            if (mCurrentPage>= mDocument.getPageCount()) {
                mCurrentPage= mDocument.getPageCount()-1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OpenFileThread(mDocument,false);
    }

    /**
     * 加载文档的当前页
     *
     * @param mDocument 文档
     * @param first 是否首次加载
     */
    public void OpenFileThread(final Document mDocument,final boolean first) {
        // Nothing is rendered while no view is attached. The task renders page mCurrentPage of the
        // given document and reports the total page count. The first flag chooses between the full
        // loading screen and the lighter page-loading indicator, and decides whether the bean list
        // is built.
        if (!isViewAttached()) return;
        ReadWordFileTask openTask = new ReadWordFileTask(mDocument,mCurrentPage,new ReadWordFileTask.IListener() {

            @Override
            public void onStart() {
                if (isViewAttached()) {
                    if (first) {
                        getView().onShowLoading();
                    } else {
                        getView().onShowLoadPage();
                    }
                }
            }

            @Override
            public void onSuccess(Integer count) {
                if (!isViewAttached()) return;
                // A page count of zero is treated as a failed render.
                if (count == 0) {
                    getView().onShowError();//异常
               }else {
                    if (first) {
                        // Only the first load sizes the bean list, one bean per page. Later page
                        // turns keep the existing settings and selection.
                        initList(count);
                    }
                    getView().onShowSuccess();
                    // Pages are reported one-based: index 0 of a 12-page document shows as 1 of
                    // 12.
                    getView().onPage(mCurrentPage + 1, count);
                    // Page turns showed the page-loading indicator in onStart, so it is hidden
                    // again here. A first load used the full loading screen, which onShowSuccess
                    // replaces.
                    if (!first) {
                        getView().onHideLoadPage();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            @Override
            public void onCancel() {
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }
        });
        // The render task runs on the CPU thread pool with thread priority 10, and its callbacks
        // drive the view states above.
        ThreadUtils.executeByCpu(openTask, 10);
    }


    /**
     * One-based, inclusive page range for printing. Zero means unset, and both setup dialogs
     * default it to 1 through the page count before showing.
     */
    private int mFromPage, mToPage;

    public void OpenShareDialog(FragmentManager manager,
                                final Activity activity,
                                final String filepath) {
        // Bottom sheet whose buttons share the file at filepath with a messaging app. Each button
        // dismisses the sheet first, does nothing for an empty path, and logs any exception
        // instead of passing it on.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_share_file)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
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
                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);
                                        share_intent.setPackage("com.tencent.mobileqq");
                                        share_intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(filepath)));
                                        share_intent.setType("*/*");
                                        activity.startActivity(share_intent);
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
                                    // This button and the next check that the target package is
                                    // installed first, and show a toast instead of sharing if it
                                    // is not.
                                    if (!ShareUtils.isInstallApp(activity, "com.tencent.tim")) {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(filepath)) {
                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);
                                        share_intent.setPackage("com.tencent.tim");
                                        share_intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(filepath)));
                                        share_intent.setType("*/*");
                                        activity.startActivity(share_intent);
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
                                    if (!ShareUtils.isInstallApp(activity, "com.alibaba.android.rimet")) {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(filepath)) {
                                        Intent share_intent = new Intent();
                                        share_intent.setAction(Intent.ACTION_SEND);
                                        share_intent.setPackage("com.alibaba.android.rimet");
                                        share_intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(filepath)));
                                        share_intent.setType("*/*");
                                        activity.startActivity(share_intent);
                                    }
                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }
                            }
                        });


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
                .show(manager);
    }


    public void openSetupDialog(final AppCompatActivity activity, FragmentManager manager) {
        // An unset range defaults to all pages, for example 1 to 12 for a 12-page document. With
        // no pages loaded, mToPage stays 0, so the range is 1 to 0.
        if (mFromPage <= 0) mFromPage = 1;
        if (mToPage <= 0) mToPage = mPrintDataBeanList.size();

        BottomDialog dialog = new BottomDialog();
        dialog.setConcentration(mConcentration);
        dialog.setPageTypeEnum(mPageTypeEnum);
        dialog.setPrintModeEnum(mPrintModeEnum);
        dialog.setTextModeGrade(mTextModeGrade);
        dialog.setPrintEffectEnum(mPrintEffectEnum);
        // The dialog receives every current setting, the page count and the range, so it opens
        // showing the presenter's state.
        dialog.setPageCount(mPrintDataBeanList.size());
        dialog.setFrom(mFromPage);
        dialog.setTo(mToPage);
        dialog.setPrintCopies(mPrintCopies);
        dialog.bulid(activity);
        // Each callback stores the new value. All but the copy count also rebuild the beans
        // through refreshList, so the list always reflects the latest choices.
        dialog.setCallBack(new BottomDialog.IResultCallback() {

            @Override
            public void onSetTextModeGrade(int textModeGrade) {
                mTextModeGrade=textModeGrade;
                refreshList();
            }

            @Override
            public void onResultToPrint() {
                // Choosing print in this dialog goes straight to the connection checks and status
                // dialog.
                OpenPrintStatusDialog(activity,activity.getSupportFragmentManager());
            }

            @Override
            public void onResultFromTo(int from, int to) {
                mFromPage = from;
                mToPage = to;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int count) {
                // A copy count of zero is stored as one.
                count = count == 0 ? 1 : count;
                mPrintCopies = count;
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
            public void onResultConcentration(int concentration) {
                mConcentration = concentration;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printModeEnum) {
                // Going back to the default mode resets the grade to 0 before refreshList, so
                // every bean gets factor 0.
                if (printModeEnum == PrintModeEnum.Print_Mode_Default) {
                    mTextModeGrade = 0;
                }
                mPrintModeEnum = printModeEnum;
                refreshList();
            }

            @Override
            public void onAdjustProgress(int progress) {
            }

            @Override
            public void onResultPageSizeNew(PageSizeEnum pageSizeEnum) {

            }

            @Override
            public void onResultPageTypeNew(PageTypeNewEnum pageTypeNewEnum) {

            }
        });
        dialog.show();
    }

    /**
     * Guards run in order. With no view, nothing happens. With no previous Bluetooth connection,
     * or one that is not connected, the Bluetooth manager screen opens. With no pages loaded, the
     * call is only logged. After that, the view records the print and the status dialog opens, and
     * a touch outside does not cancel it.
     */
    public void OpenPrintStatusDialog(final Activity activity, final FragmentManager manager) {
        if (!isViewAttached()) return;
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            getView().onStartBluetoothManagerActivity();
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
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

        // The status dialog receives the bean list itself along with the copy count, so it prints
        // whatever selection and settings refreshList last applied.
        new PrintWordStatus3rDialog("mDocument",activity, mPrintDataBeanList, mPrintCopies, manager)
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setMargin(10)
                .setGravity(Gravity.CENTER)
                .show(manager);

    }

    public void connectDevice() {
        // The device address is read from the cache under Connected_Device_Key. An empty address
        // or an empty result from createConnection opens the Bluetooth manager instead of
        // connecting.
        final String address = CacheDoubleUtils.getInstance().getString("Connected_Device_Key");
        if (StringUtils.isEmpty(address)) {
            getView().onStartBluetoothManagerActivity();
            return;
        }
        if (ObjectUtils.isEmpty(BTManager.getInstance().createConnection(address))) {
            getView().onStartBluetoothManagerActivity();
            return;
        } else {
            BTManager.getInstance().getLastConnection().connect(null, new ConnectCallback() {
                @Override
                public void onSuccess() {
                    ViewUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) return;
                        }
                    });
                }

                @Override
                public void onFail(String errMessage, Throwable exception) {
                    // On a failed connect, the connection for this address is disconnected and
                    // released.
                    BTManager.getInstance().disconnectConnection(address);
                    BTManager.getInstance().releaseConnection(address);
                }
            });
        }
    }

    /**
     * Copies per print, default 1. It is handed to both setup dialogs and to the status dialog.
     */
    private int mPrintCopies = 1;

    /**
     * 打开打印设置
     */
    public void OpenPrintSetupDialog(FragmentManager fragmentManager, Activity activity) {
        // XPopup-based setup sheet with the same range defaulting and settings as openSetupDialog.
        // It has no copybook grade and no print callback, and it stores the copy count as given,
        // without the zero check.
        if (mFromPage <= 0) mFromPage = 1;
        if (mToPage <= 0) mToPage = mPrintDataBeanList.size();
        Log.d(TAG, String.format("OpenPrintSetupPopup: %d %d", mFromPage, mToPage));

        PrintSetupBottomPopup printPopup = new PrintSetupBottomPopup(activity);
        printPopup.setConcentration(mConcentration);
        printPopup.setPageTypeEnum(mPageTypeEnum);
        printPopup.setPrintModeEnum(mPrintModeEnum);
        printPopup.setPrintEffectEnum(mPrintEffectEnum);
        printPopup.setPageCount(mPrintDataBeanList.size());
        printPopup.setFrom(mFromPage);
        printPopup.setTo(mToPage);
        printPopup.setPrintCopies(mPrintCopies);
        printPopup.setCallBack(new PrintSetupBottomPopup.IResultCallback() {
                    @Override
                    public void onResultFromTo(int from, int to) {
                        mFromPage = from;
                        mToPage = to;
                        refreshList();
                    }

                    @Override
                    public void onResultPrintCopies(int count) {
                        mPrintCopies = count;
                    }

                    @Override
                    public void onResultPrintEffect(PrintEffectEnum printEffectEnum) {
                        Log.d(TAG, String.format("onResultPrintEffect:%d", printEffectEnum.getIndex()));
                        mPrintEffectEnum = printEffectEnum;
                        refreshList();
                    }

                    @Override
                    public void onResultPageType(PageTypeEnum pageTypeEnum) {
                        mPageTypeEnum = pageTypeEnum;
                        refreshList();
                    }

                    @Override
                    public void onResultConcentration(int concentration) {
                        mConcentration = concentration;
                        refreshList();
                    }

                    @Override
                    public void onResultPrintMode(PrintModeEnum printModeEnum) {
                        mPrintModeEnum = printModeEnum;
                        refreshList();
                    }
                });

        // The configured popup is shown through an XPopup builder bound to the activity.
        new XPopup.Builder(activity)
                .asCustom(printPopup)
                .show();
    }

    /**
     * Replaces the list with size fresh beans, one per page. The beans keep PrintDataBean's own
     * defaults until refreshList stamps the presenter's settings onto them.
     */
    private void initList(int size) {
        Log.d(TAG, String.format("initList>>count=%d", size));
        mPrintDataBeanList.clear();
        for (int i = 0; i < size; i++) {
            PrintDataBean printDataBean = new PrintDataBean();
            mPrintDataBeanList.add(printDataBean);
        }
    }

    private void refreshList() {
        // First pass: clear every selection and stamp the current settings onto every page, so
        // pages outside the range still carry up-to-date values.
        for (int i = 0; i < mPrintDataBeanList.size(); i++) {
            mPrintDataBeanList.get(i).setSelected(false);
            mPrintDataBeanList.get(i).setPotency(mConcentration);
            mPrintDataBeanList.get(i).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i).setPrintEffectEnum(mPrintEffectEnum);
        }

        // Second pass: select the one-based, inclusive range. A range of 2 to 4 marks indices 1, 2
        // and 3. The range must lie within 1 and the list size, because get(i - 1) has no bounds
        // check here. After the dialogs default an empty document to 1 to 0, this loop does not
        // run.
        for (int i = mFromPage; i <= mToPage; i++) {
            mPrintDataBeanList.get(i - 1).setSelected(true);
            mPrintDataBeanList.get(i - 1).setPotency(mConcentration);
            mPrintDataBeanList.get(i - 1).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i - 1).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i - 1).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i - 1).setPrintEffectEnum(mPrintEffectEnum);
        }
    }

    public void writePrintDataToDB(File file, String filePath) {
        // Builds a history row and saves it with newOrUpdate. The path doubles as the row id, with
        // the file's length and the current time. A missing file gives length 0 and fails isFile.
        PrintHistoryEntry historyEntry = new PrintHistoryEntry();
        historyEntry.fileLength = file.length();
        long date = new Date().getTime();
        String absolutePath = filePath;
        String name = file.getName();
        historyEntry.path = absolutePath;
        historyEntry.fileName = name;
        historyEntry.id = absolutePath;
        historyEntry.createDate = date;
        String ext = FileUtils.getFileExtension(file);
        // Type codes follow the extension, ignoring case: pdf is 1, doc/docx 2, xls/xlsx 3, and
        // jpg/jpeg/png/bmp 4, all named jpg. Other extensions, and anything that is not a file,
        // leave fileType and fileTypeName untouched.
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(ext, "xls")
                    || StringUtils.equalsIgnoreCase(ext, "xlsx")) {
                historyEntry.fileTypeName = "excel";
                historyEntry.fileType = 3;
            } else if (StringUtils.equalsIgnoreCase(ext, "pdf")) {
                historyEntry.fileType = 1;
                historyEntry.fileTypeName = "pdf";
            } else if (StringUtils.equalsIgnoreCase(ext, "doc")
                    || StringUtils.equalsIgnoreCase(ext, "docx")) {
                historyEntry.fileType = 2;
                historyEntry.fileTypeName = "word";
            } else if (StringUtils.equalsIgnoreCase(ext, "jpg")
                    || StringUtils.equalsIgnoreCase(ext, "jpeg")
                    || StringUtils.equalsIgnoreCase(ext, "png")
                    || StringUtils.equalsIgnoreCase(ext, "bmp")) {
                historyEntry.fileType = 4;
                historyEntry.fileTypeName = "jpg";
            }
        }
        DBController.getInstance(AppContext.getContext()).newOrUpdate(historyEntry);
    }
}
