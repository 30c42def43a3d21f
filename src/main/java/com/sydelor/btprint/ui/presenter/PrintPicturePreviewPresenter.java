/*
 * Runs a picture print preview screen. It loads a file into a list of page beans on a background
 * CPU task and keeps the print settings in fields: density, page type, size, mode, effect, text
 * grade, 1-based page range and copies. Whenever a settings dialog reports a change, refreshList
 * stamps those settings onto every page. Starting a print checks the printer connection, records
 * history through the view and opens a status dialog that receives the live page list. Single-page
 * files can also be rotated and saturation-adjusted; the adjustment runs on a new thread and posts
 * its result to a Handler that replaces page 0. OpenFile must have succeeded before rotation,
 * adjustment or printing read the list.
 */
package com.sydelor.btprint.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevex.frame.mvp.base.BasePresenter;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.popup.PrintSetupBottomPopup;
import com.sydelor.btprint.task.CreateMultiPicTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.dialog.PrintPictureStatus3rDialog;
import com.sydelor.btprint.threer.ui.popup.BottomDialog;
import com.sydelor.btprint.ui.view.IPrintPicturePreviewView;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BitmapUtil;
import com.sydelor.btprint.utils.FileUtil;
import com.sydelor.btprint.utils.ImageHelper;
import com.sydelor.btprint.utils.ShareUtils;
import com.milavel.BTPrinterManager;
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

/**
 * 图片预览 Presenter
 */
public class PrintPicturePreviewPresenter extends BasePresenter<IPrintPicturePreviewView> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Pages of the opened file, shared by every method here. OpenFile replaces the contents, and
     * refreshList, rotation and the Handler change entries in place.
     */
    private final List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();

    /**
     * Read once from the printer manager's default when the presenter is constructed; after that
     * only the settings dialogs change it.
     */
    private int mConcentration = BTPrinterManager.getInstance().getPrintConfig().getDefPotency();

    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;

    private PageTypeNewEnum mPageTypeNewEnum = PageTypeNewEnum.Page_Type_Single;

    /**
     * 纸张类型选择
     */
    private PageSizeEnum mPageSizeEnum = PageSizeEnum.Page_Type_A4;

    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;

    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;

    /**
     * Stored on each page as its factor by refreshList; the newer dialog resets it to 0 whenever
     * print mode returns to the default.
     */
    private int mTextModeGrade = 0;

    /**
     * First page of the inclusive 1-based range; 0 or less counts as unset and becomes 1 before
     * any dialog opens or printing starts.
     */
    private int mFromPage;

    /**
     * Last page of the range; 0 or less counts as unset and becomes the page count, so a fresh
     * 5-page file prints pages 1 through 5.
     */
    private int mToPage;

    private int mPrintCopies = 1;


    /**
     * Mirrored slider value 2 * MID_VALUE - adjustProgressPrimary that is handed to the view, so
     * the slider runs opposite to the saturation.
     */
    private int adjustProgress = 127;

    /**
     * Raw slider position, passed back to BottomDialog so it reopens where the user left it.
     */
    private int adjustProgressPrimary = 127;

    /**
     * Becomes true once a print run has started; nothing in this class sets it back to false.
     */
    public boolean isPrint() {
        return isPrint;
    }


    private boolean isPrint = false;

    /**
     * Returns the live list rather than a copy, so callers see later refreshList and Handler
     * changes.
     */
    public final List<PrintDataBean> getPageBeanList() {
        return mPrintDataBeanList;
    }

    /**
     * An empty path reports an error at once; otherwise CreateMultiPicTask runs on the CPU pool
     * and reports through the listener below.
     */
    public void OpenFile(String filePath) {
        Log.d(TAG, String.format("OpenFile:%s", filePath));
        if (StringUtils.isEmpty(filePath)) {
            if (isViewAttached()) {
                getView().onShowError();
            }
            return;
        }
        ThreadUtils.executeByCpu(new CreateMultiPicTask(filePath, new CreateMultiPicTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e(TAG, "OpenFile failed", throwable);
                if (isViewAttached()) {
                    getView().onShowError();
                }
            }

            @Override
            public void onSuccess(List<PrintDataBean> beanList) {
                // Results arriving after the view detached are dropped and the previous list stays
                // as it was.
                if (!isViewAttached()) {
                    return;
                }
                // Cleared before adding so a second load replaces the pages instead of appending
                // to them.
                mPrintDataBeanList.clear();
                mPrintDataBeanList.addAll(beanList);

                if (isViewAttached()) {
                    // The title comes from the first page's file name.
                    getView().onTitle(mPrintDataBeanList.get(0).getFileName());
                }

                // The flag tells the view whether the file has exactly one page, which is the only
                // case where rotation and adjustment apply.
                getView().onShowSuccess((mPrintDataBeanList.size() == 1 ? true : false));
                if (mPrintDataBeanList.size() == 1) {
                    // Keeps the unadjusted single-page bitmap; onAdjustProgress always hands this
                    // to the view, so saturation changes start from it rather than stacking on the
                    // last result.
                    temBitmap = mPrintDataBeanList.get(0).getBitmap();
                }
            }

            @Override
            public void onCancel() {

            }
        }));
    }


    /**
     * Rotates only the first page by 90 degrees each call, so four calls return to the starting
     * orientation. An empty list does nothing.
     */
    public void rotationBitmap() {
        if (mPrintDataBeanList.size() == 0) {
            return;
        }
        mPrintDataBeanList.get(0).setBitmap(BitmapUtil.rotationBitmap(mPrintDataBeanList.get(0).getBitmap(), 90));
        // temBitmap becomes the rotated bitmap, including any saturation already applied, so later
        // adjustments start from the rotated image.
        temBitmap = mPrintDataBeanList.get(0).getBitmap();
        getView().onShowSuccess(true);
    }


    /**
     * 打开分享的底部窗口
     *
     * @param fragmentManager
     * @param activity
     * @param targetFile
     */
    public void OpenShareDialog(FragmentManager fragmentManager, Activity activity, String targetFile) {

        // Bottom sheet with 0.3 dim; every share button dismisses the sheet before trying, so it
        // closes even when sharing fails.
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_share_file)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
                        holder.setOnClickListener(R.id.share_wechat, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    File file = new File(targetFile);
                                    // This target is only used when the file exists, while the
                                    // other targets only check that the path is not empty.
                                    if (file.exists()) {
                                        ShareUtils.shareWechatFriend(activity, targetFile);
                                    }
                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }
                            }
                        });
                        holder.setOnClickListener(R.id.share_qq, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    if (!TextUtils.isEmpty(targetFile)) {
                                        // Setting a package limits ACTION_SEND to that one app. If
                                        // it is missing, startActivity throws
                                        // ActivityNotFoundException, which the catch below logs.
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setPackage("com.tencent.mobileqq");
                                        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(targetFile)));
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
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    // This target, and the one below, check that the app is
                                    // installed first and show a toast instead of launching.
                                    if (!ShareUtils.isInstallApp(activity, "com.tencent.tim")) {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(targetFile)) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setPackage("com.tencent.tim");
                                        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(targetFile)));
                                        intent.setType("*/*");
                                        activity.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Log.e("ShareBottomWindow", e.getMessage());
                                }
                            }
                        });
                        holder.setOnClickListener(R.id.share_ding_ding, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    if (!ShareUtils.isInstallApp(activity, "com.alibaba.android.rimet")) {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(targetFile)) {
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setPackage("com.alibaba.android.rimet");
                                        intent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(targetFile)));
                                        intent.setType("*/*");
                                        activity.startActivity(intent);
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
                .show(fragmentManager);
    }


    /**
     * 展示切换模式 弹窗
     */
    public boolean isShowChangeModeDialog() {
        return showChangeModeDialog;
    }

    public void setShowChangeModeDialog(boolean showChangeModeDialog) {
        this.showChangeModeDialog = showChangeModeDialog;
    }

    /**
     * Set to true when printing starts; the field is public as well as exposed through the
     * accessor pair above.
     */
    public boolean showChangeModeDialog = false;

    /**
     * 展示打印进度状态弹窗
     *
     * @param activity
     * @param fragmentManager
     * @param path
     */
    public void OpenPrintStatusDialog(Activity activity, FragmentManager fragmentManager, String path) {
        // Steps run in this order: the view must be attached, and the printer must be connected or
        // the view opens the Bluetooth manager instead. With an empty list nothing happens.
        // Otherwise history is written through the view, range defaults are filled and settings
        // are stamped. Only then is the dialog built.
        if (!isViewAttached()) {
            return;
        }
        if (!BTPrinterManager.getInstance().isConnected()) {
            getView().onStartBluetoothManagerActivity();
            return;
        }

        if (ObjectUtils.isEmpty(mPrintDataBeanList)) {
            return;
        }
        if (isViewAttached()) {
            getView().onWritePrintDataToDb();
        }

        isPrint = true;
        setShowChangeModeDialog(true);
        if (mFromPage <= 0) {
            mFromPage = 1;
        }

        if (mToPage <= 0) {
            mToPage = mPrintDataBeanList.size();
        }
        // Stamps the current settings and selection onto the pages right before the dialog takes
        // the list, so it prints the latest state.
        refreshList();
        // Kept in a field so showCancelDialog can reach it later; it cannot be dismissed by
        // touching outside.
        printPictureStatus3rDialog = (PrintPictureStatus3rDialog) new PrintPictureStatus3rDialog(
                activity, path, mPrintDataBeanList,
                mPrintCopies, fragmentManager)
                .setOutCancel(false).setDimAmount(0.3f)
                .setMargin(10).setGravity(Gravity.CENTER)
                .show(fragmentManager);

    }


    /**
     * Fills range defaults, preloads the popup with the current settings and shows it through
     * XPopup. Every callback except copies ends in refreshList, because copies are not stored per
     * page.
     */
    public void OpenPrintSetupDialog(FragmentManager fragmentManager, Activity activity) {
        if (mFromPage <= 0) {
            mFromPage = 1;
        }

        if (mToPage <= 0) {
            mToPage = mPrintDataBeanList.size();
        }

        Log.d(TAG, String.format("OpenPrintSetupPopup: %d %d", mFromPage, mToPage));
        PrintSetupBottomPopup printSetupBottomPopup = new PrintSetupBottomPopup(activity);
        printSetupBottomPopup.setConcentration(mConcentration);
        printSetupBottomPopup.setPageTypeEnum(mPageTypeEnum);
        printSetupBottomPopup.setPrintModeEnum(mPrintModeEnum);
        printSetupBottomPopup.setPrintEffectEnum(mPrintEffectEnum);
        printSetupBottomPopup.setPageCount(mPrintDataBeanList.size());
        printSetupBottomPopup.setFrom(mFromPage);
        printSetupBottomPopup.setTo(mToPage);
        printSetupBottomPopup.setPrintCopies(mPrintCopies);

        printSetupBottomPopup.setCallBack(new PrintSetupBottomPopup.IResultCallback() {
            @Override
            public void onResultFromTo(int from, int to) {
                mFromPage = from;
                mToPage = to;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int copies) {
                // Stored exactly as reported; unlike openSetupDialog, a 0 is not replaced by 1
                // here.
                mPrintCopies = copies;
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
            public void onResultConcentration(int potency) {
                mConcentration = potency;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printModeEnum) {
                mPrintModeEnum = printModeEnum;
                refreshList();
            }
        });

        new XPopup.Builder(activity)
                .asCustom(printSetupBottomPopup)
                .show();
    }

    /**
     * Source bitmap for saturation changes, set only by OpenFile for single-page files and by
     * rotationBitmap; it stays null otherwise.
     */
    Bitmap temBitmap;

    /*打开打印设置底部弹窗，仅单页时显示图片调整*/
    public void openSetupDialog(AppCompatActivity activity, FragmentManager fragmentManager, String path) {
        // Range defaults are filled before the dialog reads them, so it never shows a 0 range.
        if (mFromPage <= 0) {
            mFromPage = 1;
        }

        if (mToPage <= 0) {
            mToPage = mPrintDataBeanList.size();
        }

        BottomDialog bottomDialog = new BottomDialog();
        bottomDialog.setConcentration(mConcentration);
        bottomDialog.setPageTypeEnum(mPageTypeEnum);
        bottomDialog.setPageTypeNewEnum(mPageTypeNewEnum);
        bottomDialog.setPageSizeEnum(mPageSizeEnum);
        bottomDialog.setPrintModeEnum(mPrintModeEnum);
        bottomDialog.setTextModeGrade(mTextModeGrade);
        bottomDialog.setPrintEffectEnum(mPrintEffectEnum);
        bottomDialog.setPageCount(mPrintDataBeanList.size());
        bottomDialog.setFrom(mFromPage);
        bottomDialog.setTo(mToPage);
        bottomDialog.setPrintCopies(mPrintCopies);
        bottomDialog.setSeekBarProgress(adjustProgressPrimary);
        // Only single-page files get the image adjustment controls.
        bottomDialog.setShowAdjust(mPrintDataBeanList.size() == 1 ? true : false);

        // bulid is called before setCallBack and show, following the order this dialog is driven
        // in here.
        bottomDialog.bulid(activity);
        bottomDialog.setCallBack(new BottomDialog.IResultCallback() {
            @Override
            public void onResultPageSizeNew(PageSizeEnum pageSizeEnum) {
                mPageSizeEnum = pageSizeEnum;
                refreshList();
            }

            @Override
            public void onResultPageTypeNew(PageTypeNewEnum pageTypeNewEnum) {
                mPageTypeNewEnum = pageTypeNewEnum;
                refreshList();
            }

            @Override
            public void onSetTextModeGrade(int index) {
                // The view is told first; then the grade is stored and stamped onto the pages.
                getView().onTextModeGrade(index);
                mTextModeGrade = index;
                refreshList();
            }

            @Override
            public void onAdjustProgress(int progress) {
                adjustProgressPrimary = progress;
                // Mirrors the slider around MID_VALUE. For example, progress 27 gives 127 - 27 +
                // 127 = 227, 127 stays 127, and 254 gives 0.
                adjustProgress = MID_VALUE - progress + MID_VALUE;
                getView().onAdjustBitmap(adjustProgress, temBitmap);
            }

            @Override
            public void onResultToPrint() {
                // Printing from this dialog goes through the same connection and range checks as
                // any other print start.
                OpenPrintStatusDialog(activity, fragmentManager, path);
            }

            @Override
            public void onResultFromTo(int from, int to) {
                mFromPage = from;
                mToPage = to;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int copies) {
                // A reported 0 copies is treated as 1.
                mPrintCopies = (copies == 0 ? 1 : copies);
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
            public void onResultConcentration(int potency) {
                mConcentration = potency;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printModeEnum) {

                // Going back to the default mode clears the text grade before refreshList, so
                // pages do not keep a stale factor.
                if (printModeEnum == PrintModeEnum.Print_Mode_Default) {
                    mTextModeGrade = 0;
                }

                mPrintModeEnum = printModeEnum;

                refreshList();
            }
        });

        bottomDialog.show();
    }


    /**
     * 调整图片饱和度
     */
    private void update(int progress) {        //数值越大饱和度越高，数值越小饱和度越低
        for (int i = 0; i < mPrintDataBeanList.size(); i++) {
            mPrintDataBeanList.get(i).getBitmap();

            Bitmap bmp = Bitmap.createBitmap(mPrintDataBeanList.get(i).getBitmap().getWidth(),
                    mPrintDataBeanList.get(i).getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix cMatrix = new ColorMatrix();
            // In ColorMatrix, saturation 0 gives grayscale and 1 leaves the colors unchanged.
            cMatrix.setSaturation((float) (progress / 100.0));

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));

            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(mPrintDataBeanList.get(i).getBitmap(), 0, 0, paint);
        }
        getView().onShowSuccess(true);
    }

    /**
     * Last saturation computed; it is written on the worker thread that adjustBitmap starts.
     */
    private float mSaturation = 0;


    //饱和度的调整
    public void adjustBitmap(int progress, Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Maps progress onto saturation by dividing by MID_VALUE. For example, 127 gives
                // 1.0 (the original), 0 gives grayscale and 254 gives 2.0.
                mSaturation = progress * 1.0f / MID_VALUE; //将进度值映射为0-2   例如：饱和度=1认定为原图，当饱和度＞１时候为彩色increase （1，2］,当饱和度＜1时候为黑白 decrease[0-1）
                //根据设定的饱和度产生新图
                Bitmap bitmapNew = ImageHelper.handleImageEffect(bitmap, mSaturation);
                Log.d("mSaturation=", mSaturation + "-------progress=" + progress);

                Message message = new Message();
                message.obj = bitmapNew;
                message.what = 1;      //1表示获取新图
                // Hands the result to the Handler so the page list and view are updated on the
                // Handler's thread rather than on this worker.
                handler.sendMessage(message);
            }
        }).start();
    }

    //声明Handler对象
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            //处理新图像
            if (msg.what == 1) {
                // what == 1 marks a finished saturation result; it replaces page 0's bitmap and is
                // passed to the view.
                bitmap = (Bitmap) msg.obj;
                mPrintDataBeanList.get(0).setBitmap(null);
                mPrintDataBeanList.get(0).setBitmap(bitmap);
                getView().onAdjustSuc(bitmap);
            }
        }
    };
    /**
     * Most recent adjusted bitmap received by the Handler.
     */
    private Bitmap bitmap;
    //调整图片的上限值和中间值
    private int MAX_VALUE = 255;
    /**
     * Midpoint of the slider: it maps to saturation 1.0 and is the centre of the mirror in
     * onAdjustProgress.
     */
    private int MID_VALUE = 127;

    /**
     * Two passes. The first clears selection on every page and stamps all current settings. The
     * second selects pages mFromPage through mToPage, using index i - 1 because the range is
     * 1-based. For example, a range of 2 to 3 on four pages selects indexes 1 and 2 and leaves 0
     * and 3 unselected. mToPage must not exceed the page count, and a from greater than to selects
     * nothing.
     */
    private void refreshList() {
        for (int i = 0; i < mPrintDataBeanList.size(); i++) {
            mPrintDataBeanList.get(i).setSelected(false);
            mPrintDataBeanList.get(i).setPotency(mConcentration);
            mPrintDataBeanList.get(i).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i).setPageTypeNewEnum(mPageTypeNewEnum);
            mPrintDataBeanList.get(i).setPageSizeEnum(mPageSizeEnum);
            Log.d("printEffectEnumTe", mPrintDataBeanList.get(i).getPrintEffectEnum().toString());
            mPrintDataBeanList.get(i).setPrintEffectEnum(mPrintEffectEnum);
        }

        // Pages in the range get the same settings again and are marked selected.
        for (int i = mFromPage; i <= mToPage; i++) {
            mPrintDataBeanList.get(i - 1).setSelected(true);
            mPrintDataBeanList.get(i - 1).setPotency(mConcentration);
            mPrintDataBeanList.get(i - 1).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i - 1).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i - 1).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i - 1).setPageTypeNewEnum(mPageTypeNewEnum);
            mPrintDataBeanList.get(i - 1).setPageSizeEnum(mPageSizeEnum);
            Log.d("printEffectEnumTe2", mPrintDataBeanList.get(i - 1).getPrintEffectEnum().toString());
            mPrintDataBeanList.get(i - 1).setPrintEffectEnum(mPrintEffectEnum);
        }
    }


    /**
     * Null until the first print run opens the status dialog.
     */
    PrintPictureStatus3rDialog printPictureStatus3rDialog;

    /**
     * 蓝牙断开连接时调用
     */
    public void bluetoothDisconnect(int errorCode) {
    }

    /**
     * Forwards to the status dialog only if a print run has opened one; otherwise it does nothing.
     */
    public void showCancelDialog(boolean show) {

        if (printPictureStatus3rDialog != null) {
            printPictureStatus3rDialog.showCancelDialog(show);
        }
    }

    /**
     * 图片数据保存到数据库
     *
     * @param file     打印文件对象
     * @param fileName 文件路径
     */
    public void writePrintDataToDB(File file, String fileName) {
        // Builds one history entry. The path doubles as the id, so printing the same path again
        // writes to the same id through newOrUpdate.
        PrintHistoryEntry entry = new PrintHistoryEntry();
        entry.fileLength = file.length();
        Date date_temp = new Date();
        long date_temp_load = (date_temp.getTime());
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        String times_load = simpleDateFormat.format(date_temp_load);
        entry.path = fileName;
        entry.fileName = file.getName();
        //使用路径来作为主键id
        entry.id = fileName;
        // createDate holds epoch milliseconds taken at the moment of writing.
        entry.createDate = date_temp_load;

        // Maps the extension case-insensitively: xls/xlsx to 3 "excel", pdf to 1, doc/docx to 2
        // "word", and jpg/jpeg/png/bmp to 4 "jpg". Other extensions, or a path that is not a
        // regular file, leave the type fields at their defaults.
        String suffix = FileUtils.getFileExtension(file);

        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(suffix, "xls") || StringUtils.equalsIgnoreCase(suffix, "xlsx")) {
                entry.fileTypeName = "excel";
                entry.fileType = 3;
            } else if (StringUtils.equalsIgnoreCase(suffix, "pdf")) {
                entry.fileType = 1;
                entry.fileTypeName = "pdf";
            } else if (StringUtils.equalsIgnoreCase(suffix, "doc") || StringUtils.equalsIgnoreCase(suffix, "docx")) {
                entry.fileType = 2;
                entry.fileTypeName = "word";
            } else if (StringUtils.equalsIgnoreCase(suffix, "jpg") || StringUtils.equalsIgnoreCase(suffix, "jpeg")
                    || StringUtils.equalsIgnoreCase(suffix, "png") || StringUtils.equalsIgnoreCase(suffix, "bmp")) {
                entry.fileType = 4;
                entry.fileTypeName = "jpg";
            }
        }
        DBController.getInstance(AppContext.getContext()).newOrUpdate(entry);
    }


    /**
     * Pairs files and names by index, so fileNames needs at least as many entries as fileList.
     * Each entry gets its own timestamp and the same extension mapping as writePrintDataToDB.
     */
    public void writePrintDataListToDB(List<File> fileList, List<String> fileNames) {

        for (int i = 0; i < fileList.size(); i++) {
            PrintHistoryEntry entry = new PrintHistoryEntry();
            entry.fileLength = fileList.get(i).length();
            Date date_temp = new Date();
            long date_temp_load = (date_temp.getTime());
            entry.path = fileNames.get(i);
            entry.fileName = fileList.get(i).getName();
            //使用路径来作为主键id
            entry.id = fileNames.get(i);
            entry.createDate = date_temp_load;

            String suffix = FileUtils.getFileExtension(fileList.get(i));

            if (fileList.get(i).isFile()) {
                if (StringUtils.equalsIgnoreCase(suffix, "xls") || StringUtils.equalsIgnoreCase(suffix, "xlsx")) {
                    entry.fileTypeName = "excel";
                    entry.fileType = 3;
                } else if (StringUtils.equalsIgnoreCase(suffix, "pdf")) {
                    entry.fileType = 1;
                    entry.fileTypeName = "pdf";
                } else if (StringUtils.equalsIgnoreCase(suffix, "doc") || StringUtils.equalsIgnoreCase(suffix, "docx")) {
                    entry.fileType = 2;
                    entry.fileTypeName = "word";
                } else if (StringUtils.equalsIgnoreCase(suffix, "jpg") || StringUtils.equalsIgnoreCase(suffix, "jpeg")
                        || StringUtils.equalsIgnoreCase(suffix, "png") || StringUtils.equalsIgnoreCase(suffix, "bmp")) {
                    entry.fileType = 4;
                    entry.fileTypeName = "jpg";
                }
            }
            // Each entry is written on its own as soon as it is built, not as one batch after the
            // loop.
            DBController.getInstance(AppContext.getContext()).newOrUpdate(entry);
        }
    }
}
