/*
 * Drives a print preview and print setup screen, with two ways of getting pages. The Word path
 * takes an Aspose Document from PreLoader and renders one page at a time with ReadWordFileTask,
 * tracked by mCurrentPage. The online path uploads the file with Retrofit, downloads the PDF at
 * the returned URL into a RemotePDFViewPager, caches page bitmaps with BitmapCacheTask, and then
 * lets updateLayout place the pager in the host LinearLayout. Both paths fill mPrintDataBeanList
 * with one PrintDataBean per page; the setup dialogs restamp it through refreshList, and
 * OpenPrintStatusDialog hands it to the print status dialog. On the online path uploadFile must
 * run first, because it stores the Activity context and layout that the later steps use.
 */
package com.sydelor.btprint.synera.ui.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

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
import com.sydelor.btprint.bean.BaseEntity;
import com.sydelor.btprint.bean.ConvertEntity;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PageTypeNewEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.network.RetrofitUtils;
import com.sydelor.btprint.popup.PrintSetupBottomPopup;
import com.sydelor.btprint.task.BitmapCacheTask;
import com.sydelor.btprint.task.ReadCachePdfTask;
import com.sydelor.btprint.task.ReadWordFileTask;
import com.sydelor.btprint.threer.db.DBController;
import com.sydelor.btprint.threer.db.PrintHistoryEntry;
import com.sydelor.btprint.threer.ui.dialog.PrintWordStatus3rDialog;
import com.sydelor.btprint.threer.ui.popup.BottomDialog;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.FileUtil;
import com.sydelor.btprint.utils.NetWorkUtils;
import com.sydelor.btprint.utils.ShareUtils;
import com.lxj.xpopup.XPopup;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.NiceDialog;
import com.shehuan.nicedialog.ViewConvertListener;
import com.shehuan.nicedialog.ViewHolder;

import es.voghdev.pdfviewpager.library.RemotePDFViewPager;
import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The presenter is also the DownloadFile.Listener passed to RemotePDFViewPager, so onSuccess,
 * onFailure, onProgressUpdate and onCancel near the bottom receive the outcome of the PDF download
 * started in setDownloadListener.
 */
public class PrintWordPreviewOnlinePresenter extends BasePresenter<IPrintWordPreviewOnlineView> implements DownloadFile.Listener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Aspose document for the Word path. It is set when PreLoader delivers it and reused by every
     * page turn, so OpenLastPage and OpenNextPage rely on GetFileDocument having stored it first.
     */
    private Document mDocument;
    /**
     * 1-based first page of the print range; 0 means not chosen yet, and both setup dialogs
     * replace it with 1 before showing.
     */
    private int mFromPage;//设置页
    /**
     * 1-based last page, inclusive; 0 means not chosen, and the setup dialogs replace it with the
     * list size, so a 5-page list defaults to pages 1 to 5.
     */
    private int mToPage;//设置页
    /**
     * One entry per document page, in page order, so index i holds page i + 1. It is rebuilt by
     * initList or initPrintData and carries the settings and the selection flag that the print
     * status dialog receives.
     */
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();
    /**
     * Print settings that refreshList and initPrintData copy onto every PrintDataBean; the dialog
     * callbacks below change them.
     */
    private int mConcentration = 2;
    private PageTypeEnum mPageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    private PrintModeEnum mPrintModeEnum = PrintModeEnum.Print_Mode_Default;
    private PrintEffectEnum mPrintEffectEnum = PrintEffectEnum.Print_Effect_Self_Adaption;
    /**
     * Passed to PrintDataBean.setFactor; openSetupDialog resets it to 0 when the default print
     * mode is chosen.
     */
    private int mTextModeGrade = 0;
    /**
     * 0-based index of the page shown on the Word path; the view is given it as mCurrentPage + 1.
     */
    private int mCurrentPage = 0;
    private int mPrintCopies = 1;//打印份数

    /**
     * Empties the per-page print data, so OpenPrintStatusDialog stops at its empty-list check
     * until a load rebuilds the list.
     */
    public void ReleasePrintData() {
        mPrintDataBeanList.clear();
    }

    public int GetCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Waits for the PreLoader task with the given id to deliver its Document and shows the loading
     * state meanwhile. An empty result shows the error state; otherwise the document is kept and
     * rendered as a first open, which also builds the print list from the page count.
     */
    public void GetFileDocument(int obj) {
        long currentTimeMillis = System.currentTimeMillis();
        if (isViewAttached()) {
            getView().onShowLoading();
        }
        PreLoader.listenData(obj, new DataListener<Document>() {
            @Override
            public void onDataArrived(Document data) {
                // The listener can fire after the screen has detached, so in that case the view is
                // not touched and the document is not stored either.
                if (!isViewAttached()) {
                    return;
                }
                if (ObjectUtils.isEmpty(data)) {
                    getView().onShowError();
                } else {
                    mDocument = data;
                    OpenFileThread(data, true);
                }
            }
        });
    }

    /**
     * Steps back one page and rerenders with the lighter page-loading indicator. On the first page
     * (index 0) there is nothing to go back to, so it only reports success and skips the render.
     */
    public void OpenLastPage(String filePath) {
        if (mCurrentPage == 0) {
            getView().onShowSuccess();
            return;
        }
        mCurrentPage--;
        if (mCurrentPage <= 0) {
            mCurrentPage = 0;
        }
        OpenFileThread(mDocument, false);
    }

    /**
     * Steps forward one page, clamped to the last index. With 3 pages and index 2, the increment
     * gives 3, which is reset to 2, so the same page is rendered again.
     */
    public void OpenNextPage(String filePath) {
        mCurrentPage++;
        // Aspose getPageCount declares a checked exception; if it throws, the unclamped index is
        // still used for the render.
        try {
            if (mCurrentPage >= mDocument.getPageCount()) {
                mCurrentPage = mDocument.getPageCount() - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        OpenFileThread(mDocument, false);
    }

    /**
     * Renders page mCurrentPage of the given document on a CPU pool thread. bShowLoad true marks a
     * first open, which uses the full loading view and rebuilds the print list. false marks a page
     * turn, which uses the page-loading view and hides it afterwards. The parameter shadows the
     * field, so the caller decides which document is drawn.
     */
    public void OpenFileThread(Document mDocument, boolean bShowLoad) {
        if (!isViewAttached()) {
            return;
        }
        ThreadUtils.executeByCpu(new ReadWordFileTask(mDocument, mCurrentPage,
                new ReadWordFileTask.IListener() {
                    @Override
                    public void onStart() {
                        if (isViewAttached()) {
                            if (bShowLoad) {
                                getView().onShowLoading();
                            } else {
                                getView().onShowLoadPage();
                            }
                        }

                    }

                    @Override
                    public void onSuccess(Integer result) {
                        if (!isViewAttached()) {
                            return;
                        }
                        // The task's result is used as the total page count, and 0 means nothing
                        // was rendered, so it is reported as an error.
                        if (result == 0) {
                            getView().onShowError();
                        } else {
                            if (bShowLoad) {
                                // Only a first open rebuilds the list, so page turns keep the
                                // range selection and settings already stamped on it.
                                initList(result);
                            }
                            getView().onShowSuccess();
                            // Converts the index to 1-based for display; for example, index 0 of a
                            // 12-page document shows page 1 of 12.
                            getView().onPage(mCurrentPage + 1, result);
                            if (!bShowLoad) {
                                getView().onHideLoadPage();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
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

                }), 10);
    }

    /**
     * Shows a bottom sheet of share buttons for the file at path. Each button dismisses the sheet
     * first and then sends the file, and any exception is only logged. An empty path sends
     * nothing.
     */
    public void OpenShareDialog(FragmentManager fragmentManager, Activity activity, String path) {
        NiceDialog.init()
                .setLayoutId(R.layout.dialog_share_file)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
                        // This button delegates to ShareUtils instead of building an intent here.
                        holder.setOnClickListener(R.id.share_wechat, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    if (!TextUtils.isEmpty(path)) {
                                        ShareUtils.shareWechatFriend(activity, new File(path));
                                    }
                                } catch (Exception ex) {
                                    Log.e("ShareBottomWindow", ex.getMessage());
                                }
                            }
                        });

                        // Sends the file as an ACTION_SEND intent limited to one package, with a
                        // content URI from FileUtil and a wildcard MIME type.
                        holder.setOnClickListener(R.id.share_qq, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    if (!TextUtils.isEmpty(path)) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setPackage("com.tencent.mobileqq");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(path)));
                                        shareIntent.setType("*/*");
                                        activity.startActivity(shareIntent);
                                    }
                                } catch (Exception ex) {
                                    Log.e("ShareBottomWindow", ex.getMessage());
                                }
                            }
                        });

                        holder.setOnClickListener(R.id.share_tim, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                try {
                                    // This button and the next one check that the target package
                                    // is installed and otherwise show a toast; both use the same
                                    // string resource for the message.
                                    if (!ShareUtils.isInstallApp(activity, "com.tencent.tim")) {
                                        ToastUtils.showShort(R.string.without_ding_ding_tip_message);
                                        return;
                                    }
                                    if (!TextUtils.isEmpty(path)) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setPackage("com.tencent.tim");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(path)));
                                        shareIntent.setType("*/*");
                                        activity.startActivity(shareIntent);
                                    }
                                } catch (Exception ex) {
                                    Log.e("ShareBottomWindow", ex.getMessage());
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
                                    if (!TextUtils.isEmpty(path)) {
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                        shareIntent.setPackage("com.alibaba.android.rimet");
                                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileUtil.getUriFromFile(activity, new File(path)));
                                        shareIntent.setType("*/*");
                                        activity.startActivity(shareIntent);
                                    }
                                } catch (Exception ex) {
                                    Log.e("ShareBottomWindow", ex.getMessage());
                                }
                            }
                        });
                        // Closes the sheet without sharing.
                        holder.setOnClickListener(R.id.pop_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
     * Reconnects to the last Bluetooth printer, whose MAC is cached under "Connected_Device_Key".
     * If no MAC is cached, or BTManager cannot create a connection for it, the view is asked to
     * open the Bluetooth manager screen so a device can be picked.
     */
    public void connectDevice() {
        String mac = CacheDoubleUtils.getInstance().getString("Connected_Device_Key");//连接过的设备mac
        if (StringUtils.isEmpty(mac)) {
            getView().onStartBluetoothManagerActivity();
        } else {
            if (ObjectUtils.isEmpty(BTManager.getInstance().createConnection(mac))) {
                getView().onStartBluetoothManagerActivity();
            } else {
                // Connects through BTManager's last connection rather than through the object
                // returned by createConnection.
                BTManager.getInstance().getLastConnection().connect(null, new ConnectCallback() {
                    @Override
                    public void onSuccess() {
                        ViewUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                            }
                        });
                    }

                    // On failure the connection for this MAC is disconnected and released, so a
                    // later attempt creates a fresh one instead of reusing the failed object.
                    @Override
                    public void onFail(String error, Throwable e) {
                        //连接失败
                        BTManager.getInstance().disconnectConnection(mac);
                        BTManager.getInstance().releaseConnection(mac);
                    }
                });
            }
        }
    }

    /**
     * Opens the XPopup print setup sheet with the current settings and range. Each callback stores
     * the new value and calls refreshList so the per-page data matches at once. Copies only change
     * the count handed to the status dialog, so that callback skips the refresh.
     */
    public void OpenPrintSetupDialog(FragmentManager fragmentManager, Activity activity) {
        // Filling in the range defaults does not call refreshList, so the selection flags stay as
        // they were until the user changes a setting.
        if (mFromPage <= 0) mFromPage = 1;
        if (mToPage <= 0) mToPage = mPrintDataBeanList.size();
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
                mPrintCopies = copies;
            }

            @Override
            public void onResultPrintEffect(PrintEffectEnum printEffect) {
                Log.d(TAG, String.format("onResultPrintEffect:%d", printEffect.getIndex()));
                mPrintEffectEnum = printEffect;
                refreshList();
            }

            @Override
            public void onResultPageType(PageTypeEnum pageType) {
                mPageTypeEnum = pageType;
                refreshList();
            }

            @Override
            public void onResultConcentration(int concentration) {
                mConcentration = concentration;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printMode) {
                mPrintModeEnum = printMode;
                refreshList();
            }
        });
        new XPopup.Builder(activity)
                .asCustom(printSetupBottomPopup)
                .show();
    }

    /**
     * Brings every PrintDataBean in line with the current settings and marks only pages mFromPage
     * to mToPage as selected. The first pass clears all selections and restamps the settings; the
     * second pass selects the 1-based range. For example, 5 pages with a range of 2 to 3 leaves
     * indices 1 and 2 selected and 0, 3 and 4 unselected, all with the same settings. The range
     * must lie between 1 and the list size.
     */
    private void refreshList() {
        /**
         * 初始化
         */
        for (int i = 0; i < mPrintDataBeanList.size(); i++) {
            mPrintDataBeanList.get(i).setSelected(false);
            mPrintDataBeanList.get(i).setPotency(mConcentration);
            mPrintDataBeanList.get(i).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i).setPrintEffectEnum(mPrintEffectEnum);
        }
        /**
         * 刷新list
         */
        for (int i = mFromPage; i <= mToPage; i++) {
            mPrintDataBeanList.get(i - 1).setSelected(true);
            mPrintDataBeanList.get(i - 1).setPotency(mConcentration);
            mPrintDataBeanList.get(i - 1).setPrintModeEnum(mPrintModeEnum);
            mPrintDataBeanList.get(i - 1).setPageTypeEnum(mPageTypeEnum);
            mPrintDataBeanList.get(i - 1).setFactor(mTextModeGrade);
            mPrintDataBeanList.get(i - 1).setPrintEffectEnum(mPrintEffectEnum);
        }
    }

    /**
     * Set by uploadFile and used by the online path; it is cast to Activity to reach the UI
     * thread.
     */
    private Context context;
    private String fileExtension;
    /**
     * Path of the cached PDF as reported by ReadCachePdfTask. onFailure and updateLayout delete it
     * when the PDF proves empty, so the next open uploads again.
     */
    private String mPdfPath = "";
    /**
     * Set in onSuccess once a download finishes; cancelBitmapCacheTask uses it.
     */
    BitmapCacheTask bitmapCacheTask;
    /**
     * Host container that updateLayout fills with the PDF pager.
     */
    private LinearLayout linearLayout;

    /**
     * Starts the online path for a local file; if the file is missing it only logs and returns.
     * Otherwise ReadCachePdfTask looks up a cached PDF on an IO thread. A non-empty cache goes
     * straight to the viewer, and no cache leads to an upload whose reply supplies the URL to
     * download. context must be an Activity, since later steps cast it.
     */
    public void uploadFile(String path, Context context, LinearLayout linearLayout, String fileExtension) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.fileExtension = fileExtension;
        File file = new File(path);
        boolean pdf = StringUtils.equalsIgnoreCase(FileUtils.getFileExtension(file), "pdf");
        // 没有找到文件
        if (!file.exists()) {
            Log.d(TAG, "找不到文件");
            return;
        }
        ThreadUtils.executeByIo(new ReadCachePdfTask(path, new ReadCachePdfTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }

            }

            @Override
            public void onSuccess(String s) {
                // Stored before the attach check, so the cleanup in onFailure and updateLayout can
                // still find the path.
                mPdfPath = s;
                if (!isViewAttached()) {
                    return;
                }
                // A cache counts only if the path is non-empty and the file has bytes, so a
                // zero-length leftover is treated as no cache. On a hit, the original path rather
                // than the cached one is passed to setDownloadListener.
                if (ObjectUtils.isNotEmpty(s) && (new File(s)).length() != 0L) {
                    //第二次打开pdf
                    setDownloadListener(path, file.getName());
                } else {
                    //第一次打开pdf，没有本地缓存
                    String netName = NetWorkUtils.getNetworkTypeName(AppContext.getContext());
                    // NetWorkUtils reports "disconnect" when offline; the view then shows a
                    // network error and no upload starts.
                    if (netName.equals("disconnect")) {
                        getView().onShowNetworkError();
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //创建文件，设置参数
                                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);

                                // The name is URL-encoded as UTF-8 so non-ASCII names survive in
                                // the multipart header; for example, a space becomes "+". The part
                                // is sent under the field name "file".
                                try {
                                    //防止文件名中文乱码（文件名设置为utf-8编码）
                                    String filenName = URLEncoder.encode(file.getName(), "UTF-8");

                                    MultipartBody multipartBody = new MultipartBody
                                            .Builder()
                                            .addFormDataPart("file", filenName, body)
                                            .build();
                                    //开启上传
                                    RetrofitUtils.
                                            getServiceApi()
                                            .uploadFile(multipartBody)
                                            .enqueue(new Callback<BaseEntity<ConvertEntity>>() {
                                                // Retrofit delivers this on the Android main thread.
                                                // A reply with no body, no code, or a code other
                                                // than "200" is treated as an error and ends here.
                                                @Override
                                                public void onResponse(Call<BaseEntity<ConvertEntity>> call, Response<BaseEntity<ConvertEntity>> response) {

                                                    if (response.body() == null
                                                            || response.body().code == null
                                                            || !response.body().code.equals("200")) {
                                                        if (isViewAttached()) {
                                                            getView().onShowError();
                                                        }
                                                        return;
                                                    }
                                                    ConvertEntity data = response.body().data;
                                                    // A null URL skips the download, yet the view is
                                                    // still told through uploadFile() that the upload
                                                    // finished.
                                                    if (data.getUrl() != null) {
                                                        setDownloadListener(data.getUrl(), file.getName());
                                                    }
                                                    Log.e("uploadFile", "=====" + data.getUrl());
                                                    if (getView() == null) {
                                                        return;
                                                    }
                                                    getView().uploadFile();

                                                }

                                                // On a network or parsing failure the error state is
                                                // shown; nothing is cached, so the next open tries
                                                // the upload again.
                                                @Override
                                                public void onFailure(Call<BaseEntity<ConvertEntity>> call, Throwable t) {
                                                    Log.e(TAG, String.valueOf(t.getMessage()));
                                                    if (isViewAttached()) {
                                                        getView().onShowError();
                                                    }

                                                }
                                            });
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                }
            }

            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCancel() {
            }
        }), 10);
    }

    /**
     * Renders the PDF pages. It is replaced by the adapter BitmapCacheTask returns, read by
     * initPrintData for bitmaps, and closed by releaseAllRender.
     */
    private PDFPagerAdapter mAdapter;
    private RemotePDFViewPager remotePDFViewPager;

    /**
     * Holds the pager's 0-based position once onPageSelected has run; the view is given it plus
     * one.
     */
    private int currentPage = 1;//默认就去第一页
    /**
     * PDF page count taken from the adapter in updateLayout and used as the total in every page
     * report.
     */
    private int allPage = 1; //所有的页码

    /**
     * Fills the list with one blank PrintDataBean per Word page; settings and selection reach the
     * entries only when refreshList runs.
     */
    private void initList(int count) {
        Log.d(TAG, String.format("initList>>count=%d", count));
        mPrintDataBeanList.clear();
        for (int i = 0; i < count; i++) {
            PrintDataBean data = new PrintDataBean();
            mPrintDataBeanList.add(data);
        }
    }

    /**
     * Rebuilds the print list for the PDF path on the UI thread and stamps the current settings on
     * each page, leaving none selected. With up to 20 pages each entry takes its bitmap from the
     * adapter; above that the bitmaps are left out, so 21 pages give 21 entries without bitmaps.
     * getBitmapFromRender is called afterwards in both cases.
     */
    private void initPrintData(int count) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, String.format("initList>>count=%d", count));
                mPrintDataBeanList.clear();
                // 当文档的页数太多时，为了保证流畅，就不加载bitmap到内存，以节约内存开销
                if (count > 20) {
                    for (int i = 0; i < count; i++) {
                        PrintDataBean data = new PrintDataBean();
                        data.setPotency(mConcentration);
                        data.setPrintModeEnum(mPrintModeEnum);
                        data.setPageTypeEnum(mPageTypeEnum);
                        data.setFactor(mTextModeGrade);
                        data.setPrintEffectEnum(mPrintEffectEnum);
                        mPrintDataBeanList.add(data);
                    }
                } else {
                    for (int i = 0; i < count; i++) {
                        PrintDataBean data = new PrintDataBean();
                        data.setBitmap(mAdapter.getBitmap(i));
                        data.setPotency(mConcentration);
                        data.setPrintModeEnum(mPrintModeEnum);
                        data.setPageTypeEnum(mPageTypeEnum);
                        data.setFactor(mTextModeGrade);
                        data.setPrintEffectEnum(mPrintEffectEnum);
                        mPrintDataBeanList.add(data);
                    }
                }
                // 当radio btn，bitmap会因为没有加载到内存，这时候打印就会是一片空白！需要加载！
                mAdapter.getBitmapFromRender();
            }
        });
    }

    /**
     * Creates the pager that downloads pdfUrl and reports to this presenter's
     * DownloadFile.Listener methods. The pager is not shown yet; updateLayout adds it once the
     * bitmaps are cached. The page listener reports position + 1 of allPage to the view.
     */
    protected void setDownloadListener(String pdfUrl, String displayName) {
        Log.d(TAG, "setDownloadListener()");
        /*在这里设置监听，我们使用的视图，这个是可选的，不是必须调用的方法，可以使用setOnPageChangeListener()
         * 因为adapter在技术上说是带参数的
         * 所以，如果你不添加一个监听器，你将无法监听到页面的改变。
         * */
        remotePDFViewPager = new RemotePDFViewPager(context, pdfUrl, this, displayName);
        remotePDFViewPager.setId(R.id.pdfViewPager);
        remotePDFViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //该方法会在每一页被选中的时候回调
                Log.d("当前页面", "" + position);
                // For example, swiping to position 4 of a 10-page PDF shows page 5 of 10.
                currentPage = position;
                getView().onPage(currentPage + 1, allPage);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onSuccess(String url, String fileName) {
        if (getView() == null) {
            return;
        }
        bitmapCacheTask = new BitmapCacheTask(mAdapter, context, fileName, new BitmapCacheTask.IListener() {
            @Override
            public void onStart() {
                if (isViewAttached()) {
                    getView().onShowLoading();
                }
            }

            @Override
            public void onSuccess(PDFPagerAdapter result) {
                if (!isViewAttached()) {
                    return;
                }
                if (result != null) {
                    mAdapter = result;
                    remotePDFViewPager.setAdapter(mAdapter);
                    PrintWordPreviewOnlinePresenter.this.updateLayout(result);
                } else {
                    getView().onShowError();
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onCancel() {

            }
        });
        ThreadUtils.executeByCpu(bitmapCacheTask, 10);
    }

    /**
     * Cancels the bitmap task started in onSuccess; the field exists only after a download has
     * succeeded.
     */
    public void cancelBitmapCacheTask() {
        bitmapCacheTask.cancelTask();
    }

    /**
     * 更新布局文件
     *
     * @param adapter
     */
    private void updateLayout(PDFPagerAdapter adapter) {
        // Clears the container so it holds only the pager, then reads the page count. If there are
        // pages, the view shows page 1 and the print list is rebuilt from the adapter. If there
        // are none, the error state follows after a delay.
        linearLayout.removeAllViewsInLayout();
        linearLayout.addView(
                remotePDFViewPager,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        allPage = adapter.getCount();//获取总页数
        if (allPage == 0) {
            // Handler posts to the current thread's Looper, and the empty pager stays on screen
            // for 3000 ms before the error is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isViewAttached()) {
                        getView().onShowError();
                        if (mPdfPath != null && !mPdfPath.isEmpty()) {
                            File file0 = new File(mPdfPath);
                            // Waits 200 ms, then compares the lengths read through two File
                            // objects for the same path. When they match, the cached PDF is
                            // deleted so the next uploadFile call does not treat it as a cache.
                            try {
                                Thread.sleep(200);//防止pdf还没有生成时，此时文件.length()为0，从而
                                if ((new File(mPdfPath)).length() - file0.length() == 0L) {
                                    FileUtils.delete(mPdfPath);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }
            }, 3000);

        } else {
            getView().onShowSuccess();
            getView().onPage(1, allPage);//每次重新渲染后，默认设置当前页码为1
            initPrintData(adapter.getCount());
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (isViewAttached()) {
            getView().onShowError();
            // Removing the cached path also means the next uploadFile call finds no cache and
            // uploads again.
            if (mPdfPath != null && !mPdfPath.isEmpty()) {
                // 当转换pdf失败时，需要清除掉0kb的路径！
                FileUtils.delete(mPdfPath);
            }
        }
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Closes the PDF adapter if one has been created; on the Word path there is none to close.
     */
    public void releaseAllRender() {
        if (mAdapter != null)
            mAdapter.close();
    }

    /**
     * Forwards a Bluetooth drop to the print status dialog if one has been opened; before that,
     * nothing is notified.
     */
    public void bluetoothDisconnect() {
        if (printWordStatus3rDialog != null) {
            // 蓝牙错误
            printWordStatus3rDialog.bluetoothDis(1);
        }
    }

    /**
     * Set each time OpenPrintStatusDialog shows the dialog and read by bluetoothDisconnect.
     */
    PrintWordStatus3rDialog printWordStatus3rDialog;

    /**
     * Builds a history entry from the file and saves it through DBController.newOrUpdate. The id
     * is the path, so repeat prints of one path share an id. Extensions match case-insensitively:
     * xls and xlsx map to 3 "excel", pdf to 1, doc and docx to 2 "word", and jpg, jpeg, png and
     * bmp to 4 "jpg". Any other extension, or a path that is not a regular file, leaves the type
     * fields unset.
     */
    public void writePrintDataToDB(File file, String filePath) {
        PrintHistoryEntry entry = new PrintHistoryEntry();
        entry.fileLength = file.length();
        long date = new Date().getTime();
        entry.path = filePath;
        entry.fileName = file.getName();
        entry.id = filePath;
        entry.createDate = date;
        String suffix = FileUtils.getFileExtension(file);
        if (file.isFile()) {
            if (StringUtils.equalsIgnoreCase(suffix, "xls") || StringUtils.equalsIgnoreCase(suffix, "xlsx")) {//Excel
                entry.fileTypeName = "excel";
                entry.fileType = 3;//Excel
            } else if (StringUtils.equalsIgnoreCase(suffix, "pdf")) {
                entry.fileType = 1;//pdf
                entry.fileTypeName = "pdf";
            } else if (StringUtils.equalsIgnoreCase(suffix, "doc") || StringUtils.equalsIgnoreCase(suffix, "docx")) {
                entry.fileType = 2;//Word
                entry.fileTypeName = "word";
            } else if (StringUtils.equalsIgnoreCase(suffix, "jpg")
                    || StringUtils.equalsIgnoreCase(suffix, "jpeg")
                    || StringUtils.equalsIgnoreCase(suffix, "png")
                    || StringUtils.equalsIgnoreCase(suffix, "bmp")
            ) {
                entry.fileType = 4;//jpg
                entry.fileTypeName = "jpg";
            }
        }
        //写入本地数据库
        DBController.getInstance(AppContext.getContext()).newOrUpdate(entry);
    }

    /**
     * Runs its checks in order: the view is attached; a last Bluetooth connection exists and is
     * connected, or else the Bluetooth manager opens; and the print list is non-empty, or else it
     * only logs. The view then writes history. The status dialog receives the list itself, not a
     * copy, together with the copy count, and cannot be cancelled by touching outside it.
     */
    public void OpenPrintStatusDialog(Activity activity, FragmentManager fragmentManager) {
        if (!isViewAttached()) {
            return;
        }
        if (ObjectUtils.isEmpty(BTManager.getInstance().getLastConnection())) {
            // 连接，如果都没有连接
            getView().onStartBluetoothManagerActivity();
            return;
        }
        if (!BTManager.getInstance().getLastConnection().isConnected()) {
            // 连接，如果当前没有连接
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
        // 初始化弹窗
        printWordStatus3rDialog = (PrintWordStatus3rDialog) new PrintWordStatus3rDialog("mDocument", activity, mPrintDataBeanList, mPrintCopies, fragmentManager)
                .setOutCancel(false)
                .setDimAmount(0.3f)
                .setMargin(10)
                .setGravity(Gravity.CENTER)
                .show(fragmentManager);
    }

    /**
     * Plays the same role as OpenPrintSetupDialog but uses BottomDialog, which also sets the text
     * mode grade and has a print button. bulid is called before the callback is set, and show is
     * called last.
     */
    public void openSetupDialog(AppCompatActivity activity, FragmentManager fragmentManager) {
        if (mFromPage <= 0) mFromPage = 1;
        if (mToPage <= 0) mToPage = mPrintDataBeanList.size();
        BottomDialog bottomDialog = new BottomDialog();
        bottomDialog.setConcentration(mConcentration);
        bottomDialog.setPageTypeEnum(mPageTypeEnum);
        bottomDialog.setPrintModeEnum(mPrintModeEnum);
        bottomDialog.setTextModeGrade(mTextModeGrade);
        bottomDialog.setPrintEffectEnum(mPrintEffectEnum);
        bottomDialog.setPageCount(mPrintDataBeanList.size());
        bottomDialog.setFrom(mFromPage);
        bottomDialog.setTo(mToPage);
        bottomDialog.setPrintCopies(mPrintCopies);
        bottomDialog.bulid(activity);
        bottomDialog.setCallBack(new BottomDialog.IResultCallback() {

            @Override
            public void onSetTextModeGrade(int textModeGrade) {
                mTextModeGrade = textModeGrade;
                refreshList();
            }

            @Override
            public void onResultToPrint() {
                // The print button runs the full checks in OpenPrintStatusDialog, using the
                // activity's own fragment manager rather than the one passed in.
                OpenPrintStatusDialog(activity, activity.getSupportFragmentManager());
            }

            @Override
            public void onResultFromTo(int from, int to) {
                mFromPage = from;
                mToPage = to;
                refreshList();
            }

            @Override
            public void onResultPrintCopies(int copies) {
                // A copy count of 0 becomes 1, while other values pass through unchanged, so 3
                // stays 3.
                mPrintCopies = (copies == 0) ? 1 : copies;
            }

            @Override
            public void onResultPrintEffect(PrintEffectEnum printEffect) {
                mPrintEffectEnum = printEffect;
                refreshList();
            }

            @Override
            public void onResultPageType(PageTypeEnum pageType) {
                mPageTypeEnum = pageType;
                refreshList();
            }

            @Override
            public void onResultConcentration(int concentration) {
                mConcentration = concentration;
                refreshList();
            }

            @Override
            public void onResultPrintMode(PrintModeEnum printMode) {
                // Switching to the default mode resets the text mode grade to 0 before the
                // refresh, so every page's factor returns to 0.
                if (printMode == PrintModeEnum.Print_Mode_Default) {
                    mTextModeGrade = 0;
                }
                mPrintModeEnum = printMode;
                refreshList();
            }

            // The new page size, page type and adjust callbacks change nothing in this presenter.
            @Override
            public void onResultPageSizeNew(PageSizeEnum pageSizeEnum) {

            }

            @Override
            public void onResultPageTypeNew(PageTypeNewEnum pageTypeNew) {

            }

            @Override
            public void onAdjustProgress(int progress) {

            }
        });
        bottomDialog.show();
    }

}
