/*
 * Runs a Bluetooth print job for a document and shows its progress in a dialog. The constructor
 * stores the file path, page list, copy count and fragment manager. When the dialog's view is
 * bound, convertView turns the first page's settings into an SDK print bean, configures the
 * BTPrinterManager singleton and starts printing. Progress and printer-state callbacks are posted
 * to the UI thread, where they update the tip text, send events, or replace this dialog with a
 * result dialog. The shared MMKV flag "needShowDisconnectedBt" is cleared when printing starts and
 * set again on completion or Bluetooth disconnect.
 */
package com.sydelor.btprint.threer.ui.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.constant.EventConst;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.task.PrintWordThreadTask;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BtNameManager;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.btprint.utils.SDKPrinterParamUtil;
import com.milavel.BTPrinterManager;
import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.pos.Pos;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Status dialog for one print job; it only prints when built through the five-argument
 * constructor, which fills the page list that convertView checks.
 */
public class PrintWordStatus3rDialog extends BaseNiceDialog {

    private String TAG = getClass().getSimpleName();

    private String mFilePath;

    private Activity mActivity;
    /**
     * The dialog's own copy of the caller's pages. Only the first element supplies job-wide
     * settings (potency, effect, print mode, page types), while each element's selected flag
     * decides whether the page at that index is printed.
     */
    private List<PrintDataBean> mArrayListPage = new ArrayList<>();

    /**
     * Five step labels filled by the constructor, in the order start, device check, send data,
     * print data, complete.
     */
    List<String> arrayTitle = new ArrayList<>();
    private int mStep;

    /**
     * Copy count passed straight to the SDK bean; it stays 1 when the no-argument constructor is
     * used.
     */
    private int mPrintCopies = 1;


    /**
     * Supplied by the caller and used to show the cancel-confirm dialog and every result dialog.
     */
    private FragmentManager mFragmentManager;


    /**
     * Leaves the page list empty, so convertView dismisses at once instead of printing.
     */
    public PrintWordStatus3rDialog() {
    }

    /**
     * The activity must be non-null, because its window gets the keep-screen-on flag right away.
     * listData is copied with addAll, so adding or removing items in the caller's list later does
     * not change this job.
     */
    public PrintWordStatus3rDialog(String filePath, Activity activity, List<PrintDataBean> listData, int copies, FragmentManager fragmentManager) {
        this.mActivity = activity;
        this.mFragmentManager = fragmentManager;
        // keep the screen on while printing
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.mFilePath = filePath;
        this.mPrintCopies = copies;
        mArrayListPage.addAll(listData);
        // Clearing first keeps the title list at exactly five entries.
        arrayTitle.clear();
        arrayTitle.add(Utils.getApp().getString(R.string.start));
        arrayTitle.add(Utils.getApp().getString(R.string.check_device));
        arrayTitle.add(Utils.getApp().getString(R.string.send_data));
        arrayTitle.add(Utils.getApp().getString(R.string.print_data));
        arrayTitle.add(Utils.getApp().getString(R.string.complete));
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_print_status_text_mode_3r;
    }

    PrintWordThreadTask mTask;


    private boolean isCancelDo = false;
    /**
     * Decides whether a State_Cancel_Print callback shows the "print canceled" result dialog.
     * convertView resets it to true for each run, and showCancelDialog changes it.
     */
    private boolean isShowCancelDialog = true;

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        // With no pages (e.g. recreated by the framework) there is no job to print.
        if (mArrayListPage.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        // Cleared while this job runs. onCompleted and the Bluetooth-disconnected state set it
        // back to true; the cancel and cover-up paths leave it false.
        MmkvManager.INSTANCE.encodeAnyBol("needShowDisconnectedBt", false);

        // Job description handed to the SDK through a Bundle. Alignment is fixed at 1, and the
        // copies and file path come from the constructor.
        com.milavel.bean.PrintDataBean printDataBean = new com.milavel.bean.PrintDataBean();
        printDataBean.setPrintCopies(mPrintCopies);
        printDataBean.setAlignment(1);
        printDataBean.setFilePath(mFilePath);


        // Converter selector pair. Text mode gives (1, first page's factor), and any other mode
        // keeps (0, 0); both values go to getConverter below.
        int sdkPrintModeText = 0 ;
        int sdkPrintModeIndex = 0 ;

        if (mArrayListPage.size() != 0) {
            // The first page's raw potency is mapped by SDKPrinterParamUtil before it is stored in
            // the SDK bean.
            printDataBean.setPotency(SDKPrinterParamUtil.getPotencyByBtName(mArrayListPage.get(0).getPotency()));
            Log.d("testPotency", "==potency=" + printDataBean.getPotency() + "==setP=" + mArrayListPage.get(0).getPotency());
            // The real-size effect maps to SDK print mode 2. Self-adaption and every other effect
            // map to 1.
            if (mArrayListPage.get(0).getPrintEffectEnum() == PrintEffectEnum.Print_Effect_real_Size) {
                printDataBean.setPrintMode(2);
            } else if (mArrayListPage.get(0).getPrintEffectEnum() == PrintEffectEnum.Print_Effect_Self_Adaption) {
                printDataBean.setPrintMode(1);
            } else {
                printDataBean.setPrintMode(1);
            }

            if (mArrayListPage.get(0).getPrintModeEnum() == PrintModeEnum.Print_Mode_Text) {
                sdkPrintModeText = 1;
                sdkPrintModeIndex = mArrayListPage.get(0).getFactor();
            }

            // For printers passing check800R25, the newer page-type enum chooses the SDK page
            // mode: single and towel use Mode_One, tag uses Mode_Two, black mark uses Mode_Three.
            // Except for towel, the size follows A4, Letter or A5, and any other size leaves the
            // size unset here.
            if (BtNameManager.INSTANCE.check800R25()) {
                switch (mArrayListPage.get(0).getPageTypeNewEnum()) {
                    case Page_Type_Single:
                        printDataBean.setPageModeEnum(PageModeEnum.Mode_One);
                        if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_A4)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                        else if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_Letter)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Letter);
                        else if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_A5)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A5);
                        break;
                    case Page_Type_Towel:
                        // Towel paper always uses the custom size; its width is decided further
                        // down.
                        printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
                        printDataBean.setPageModeEnum(PageModeEnum.Mode_One);
                        break;
                    case Page_Type_Tag:
                        printDataBean.setPageModeEnum(PageModeEnum.Mode_Two);
                        if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_A4)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                        else if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_Letter)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Letter);
                        else if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_A5)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A5);
                        break;
                    case Page_Type_Black_Mark:
                        printDataBean.setPageModeEnum(PageModeEnum.Mode_Three);
                        if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_A4)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                        else if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_Letter)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Letter);
                        else if (mArrayListPage.get(0).getPageSizeEnum() == PageSizeEnum.Page_Type_A5)
                            printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A5);
                        break;
                }
            } else {
                // The older page-type enum is used here. A4 normal gives A4 with Mode_One. A4 roll
                // gives Customize, and since the last setter wins its mode ends as Mode_Three.
                // Anything else gives A4 with no page mode set in this block.
                if (mArrayListPage.get(0).getPageTypeEnum() == PageTypeEnum.Page_Type_A4_Normal) {
                    printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                    printDataBean.setPageModeEnum(PageModeEnum.Mode_One);
                } else if (mArrayListPage.get(0).getPageTypeEnum() == PageTypeEnum.Page_Type_A4_Roll) {
                    printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
                    printDataBean.setPageModeEnum(PageModeEnum.Mode_One);
                    printDataBean.setPageModeEnum(PageModeEnum.Mode_Three);
                } else {
                    printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                }

                // check400R forces the custom size whatever the page type. The 800 width set here
                // is cleared below and then set again in the Customize branch.
                if (BtNameManager.INSTANCE.check400R()) {
                    printDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
                    printDataBean.setCustomizeWidth(600 + 200);
                }
            }

        }

        // Marks each page index as printed or skipped from its selected flag. List.set does not
        // grow a list, so the SDK's list must already hold an entry for every page index.
        for (int i = 0; i < mArrayListPage.size(); i++) {
            if (mArrayListPage.get(i).isSelected()) {
                printDataBean.getIsNeededPrintList().set(i, true);
            } else {
                printDataBean.getIsNeededPrintList().set(i, false);
            }
        }

        // Clears any width set above, so only Customize-size jobs carry a width. For example, a
        // 400R printer without check800R25 gets Customize and 800, drops to 0 here, then gets 800
        // again in the branch below.
        printDataBean.setCustomizeWidth(0);
        printDataBean.setPushForPrint(0);

        // A custom width depends on the printer model: RT12 uses the 300 dpi A4 width, 400R uses
        // 800, and every other model uses the 203 dpi A4 width.
        if (printDataBean.getPageSizeEnum() == com.milavel.enumdata.PageSizeEnum.Customize) {
            if (BtNameManager.INSTANCE.checkRT12()) {
                // The real A4 size is pushed into the manager before the width is read back from
                // its print config, so the width reflects the current parameter.
                BTPrinterManager.getInstance().setReal300dpiSizeForA4(SDKPrinterParamUtil.getReal300dpiSizeForA4());
                printDataBean.setCustomizeWidth(BTPrinterManager.getInstance().getPrintConfig().getPageA4Width300dpi());
            } else if (BtNameManager.INSTANCE.check400R()) {
                printDataBean.setCustomizeWidth(600 + 200);
            } else {
                BTPrinterManager.getInstance().setReal203dpiSizeForA4(SDKPrinterParamUtil.getReal203dpiSizeForA4());
                printDataBean.setCustomizeWidth(BTPrinterManager.getInstance().getPrintConfig().getPAGE_A4_WIDTH_200dpi());
            }
        }

        Bundle bundle = new Bundle();
        // The SDK reads the bean from this bundle under the key "object1".
        bundle.putParcelable("object1", printDataBean);


        // Each new job starts out showing the canceled dialog, until showCancelDialog says
        // otherwise.
        isShowCancelDialog = true;

        // Sets the printer parameters on the shared manager before starting. The step-back count
        // depends on the page size chosen above, the bitmap converter on the text-mode pair, and
        // the step-any value on the first page's two page-type enums. startPrint receives the
        // bundle and the listener whose callbacks drive this dialog.
        BTPrinterManager.getInstance()
                .setStepBackNum(SDKPrinterParamUtil.getStepBackNum(printDataBean.getPageSizeEnum()))
                .setA5Rotate90(true)
                .setReal300dpiSizeForA4(SDKPrinterParamUtil.getReal300dpiSizeForA4())
                .setPrinterNormalCheckType(SDKPrinterParamUtil.printerNormalCheckType())
                .setCheckRepeatTimes(SDKPrinterParamUtil.checkRepeatTimes())
                .setPaperCheckingInterval(SDKPrinterParamUtil.paperCheckingInterval())
                .setBitmapAlgorithmConverter(SDKPrinterParamUtil.getConverter(sdkPrintModeText, sdkPrintModeIndex))
                .setFirstNormalCheckSwitch(SDKPrinterParamUtil.firstNormalCheckSwitch())
                .setFirstNormalCheckSwitchFirstPageOnly(SDKPrinterParamUtil.firstNormalCheckSwitchFirstPageOnly())
                .setUnNormalResponseOnce(SDKPrinterParamUtil.unNormalResponseOnce())

                .setReal203dpiSizeForA4(SDKPrinterParamUtil.getReal203dpiSizeForA4())
                .setReal203dpiSizeForLetter(SDKPrinterParamUtil.getReal203dpiSizeForLetter())
                .setAutoAdaptive(SDKPrinterParamUtil.autoAdaptive())
                .setStepNumA4(SDKPrinterParamUtil.getStepNumA4())
                .setNeedStepAnyValue(SDKPrinterParamUtil.needStepAnyValue())
                .setStepAnyValue(SDKPrinterParamUtil.getStepAny(mArrayListPage.get(0).getPageTypeEnum(), mArrayListPage.get(0).getPageTypeNewEnum()))
                .setRt12PrintModeEnum(SDKPrinterParamUtil.getMode())
                .setSendDataWithoutCondition(SDKPrinterParamUtil.sendDataWithoutCondition())
                .startPrint(100126, bundle, new Pos.IProgressListener() {
            // Updates the page counter on every call. For printers passing checkPrintAfterSend,
            // the tip text also follows the per-page transfer percentage.
            @Override
            public void onProgress(int pageIndex, int totalCount, int progress, int totalCopyCount, int copyIndex) {

                Log.d("sdk-onProgress", "正在打印" + pageIndex + "/" + totalCount + "=当页传输进度=" + progress + "=总共" + totalCopyCount + "份=正在打印第" + copyIndex + "份");
                ViewUtils.runOnUiThread(() -> {
                    holder.setText(R.id.tv_print_current_page,String.format(AppContext.getContext().getString(R.string.three_print_from), pageIndex));
                    if (BtNameManager.INSTANCE.checkPrintAfterSend()) {
                        // Traced by progress: 0 or 1 leaves the tip unchanged, 50 shows "transfer
                        // data", and 98 first sets "transfer data" and then "start print", so the
                        // later check wins. Values of 99 and above show only "start print".
                        if (progress > 1 && progress < 99) {
                            holder.setText(R.id.tv_print_tip, R.string.three_transfer_data);
                            holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                        }

                        if (progress >= 98) {
                            holder.setText(R.id.tv_print_tip, R.string.three_start_print);
                            holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                        }
                    }
                });
            }

            // Restores the disconnect flag, shows the "done" result dialog if the activity is
            // still set, and dismisses this dialog.
            @Override
            public void onCompleted() {
                ViewUtils.runOnUiThread(() -> {
                    MmkvManager.INSTANCE.encodeAnyBol("needShowDisconnectedBt", true);
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                                new PrintPDFFinish3rDialog(mActivity, mActivity.getResources().getString(R.string.three_done_print))
                                        .setOutCancel(false)
                                        .setDimAmount(0.3f)
                                        .setMargin(50)
                                        .setGravity(Gravity.CENTER)
                                        .showAllowingStateLoss(mFragmentManager, "word");
                            }
                        });
                    }

                    dismissAllowingStateLoss();
                });
            }

            // Maps each SDK state to tip text or to a result dialog. Paper, cover, heat and ribbon
            // problems use black text, and "start print" uses the primary colour. States not
            // listed only produce log lines.
            @Override
            public void onPrintingState(PrintingStateEnum pse) {
                ViewUtils.runOnUiThread(() -> {

                    Log.d("onPrintingState", "===state=" + pse.toString());
                    switch (pse) {
                        case State_Without_Page:
                            holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.lack_paper));
                            holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                            break;
                        // This state does not dismiss the dialog itself. Dismissal comes from the
                        // cancel-confirm dialog or from showCancelDialog(false), and the flag only
                        // controls the result dialog.
                        case State_Cancel_Print:
                            if (isShowCancelDialog) {
                                ViewUtils.runOnUiThread(() -> {
                                    if (mActivity != null) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new PrintPDFFinish3rDialog(mActivity, mActivity.getResources().getString(R.string.tip_print_canceled))
                                                        .setOutCancel(false)
                                                        .setDimAmount(0.3f)
                                                        .setMargin(50)
                                                        .setGravity(Gravity.CENTER)
                                                        .showAllowingStateLoss(mFragmentManager, "pic");
                                            }
                                        });
                                    }
                                });
                            }
                            break;
                        case State_Initializing:
                            // Initializing resets the page counter to page 1 before any progress
                            // arrives.
                            holder.setText(R.id.tv_print_current_page, String.format(AppContext.getContext().getString(R.string.three_print_from), 1));
                            holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.print_initializing));
                            holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                            break;
                        case State_Cover_Up:
                            holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.lock_upper));
                            holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                            break;
                        case State_Printer_Pager_Checking:
                            Log.d("page-checking", "" + pse.getIndex());
                            holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.checking_paper));
                            holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                            break;
                        // Opening the cover mid-print ends the job from this dialog's side: a
                        // result dialog replaces it, and needShowDisconnectedBt is not restored on
                        // this path.
                        case State_Cover_Up_When_Printing:
                            ViewUtils.runOnUiThread(() -> {
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new PrintPDFFinish3rDialog(mActivity, mActivity.getResources().getString(R.string.tip_cover_up_print_done))
                                                    .setOutCancel(false)
                                                    .setDimAmount(0.3f)
                                                    .setMargin(50)
                                                    .setGravity(Gravity.CENTER)
                                                    .showAllowingStateLoss(mFragmentManager, "word");
                                        }
                                    });
                                }
                                dismissAllowingStateLoss();
                            });
                            break;
                        // Losing Bluetooth mid-print restores the disconnect flag, shows a
                        // disconnected result dialog and dismisses this dialog.
                        case State_Printing_Process_BT_Disconnected:
                            ViewUtils.runOnUiThread(() -> {
                                MmkvManager.INSTANCE.encodeAnyBol("needShowDisconnectedBt", true);
                                Log.d("onStateSingletonH", "=================2name=");
                                if (mActivity != null) {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            new PrintPDFFinish3rDialog(mActivity, mActivity.getResources().getString(R.string.tip_bluetooth_disconnected))
                                                    .setOutCancel(false)
                                                    .setDimAmount(0.3f)
                                                    .setMargin(50)
                                                    .setGravity(Gravity.CENTER)
                                                    .showAllowingStateLoss(mFragmentManager, "word");

                                        }
                                    });
                                }
                                dismissAllowingStateLoss();
                            });
                            break;
                        case State_Head_Over_Hot:
                            ViewUtils.runOnUiThread(() -> {
                                holder.setText(R.id.tv_print_tip, R.string.over_temperature);
                                holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                            });
                            break;
                        case State_Ribbon_Running_Out:
                            ViewUtils.runOnUiThread(() -> {
                                holder.setText(R.id.tv_print_tip, R.string.carbon_ribbon_running_out);
                                holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                            });
                            break;
                        // Only printers that do not print after sending show "start print" here;
                        // the others get that text from onProgress instead.
                        case State_Hot_Transfer_Mode_Normal:
                        case State_Thermal_Mode_Normal:
                            ViewUtils.runOnUiThread(() -> {
                                if (!BtNameManager.INSTANCE.checkPrintAfterSend()) {
                                    holder.setText(R.id.tv_print_tip, R.string.three_start_print);
                                    holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                                }
                            });
                            break;
                        // A ribbon is present while in thermal mode. The tip asks the user to
                        // remove it, and T_M_WITH_RIBBON is posted through EventBusUtil for other
                        // listeners.
                        case State_Thermal_Mode_Mode_Have_Carbon_Frame:
                            ViewUtils.runOnUiThread(() -> {
                                holder.setText(R.id.tv_print_tip, R.string.tip_remove_ribbon);
                                holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));

                                Event event = new Event(EventConst.T_M_WITH_RIBBON);
                                EventBusUtil.INSTANCE.sendEvent(event);
                            });
                            break;
                        // No ribbon was found. The tip says so, and NO_RIBBON_TIP_CHANGE_MODE is
                        // posted through EventBusUtil so listeners can react to the mode change.
                        case State_Without_Carbon_Frame:
                            ViewUtils.runOnUiThread(() -> {
                                holder.setText(R.id.tv_print_tip, R.string.non_carbon_ribbon);
                                holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));

                                Event event = new Event(EventConst.NO_RIBBON_TIP_CHANGE_MODE);
                                EventBusUtil.INSTANCE.sendEvent(event);
                            });
                            break;
                    }
                    Log.d("sdk-onPrintingState", pse.toString());
                });
            }

            @Override
            public void onFinalSendBitmap(Bitmap finalBitmap, int viewAlignWidth) {

            }
        });

        // The cancel button opens a confirm dialog. On confirm, this dialog is dismissed through
        // the convertView parameter, and cancelPrint is sent only while the printer is connected.
        // A later State_Cancel_Print callback then shows or skips the result dialog according to
        // isShowCancelDialog.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PrintCancelConfirmDialog(mActivity, new PrintCancelConfirmDialog.IPrintCancelConfirmListener() {
                            @Override
                            public void onCancelPrint() {
                                dialog.dismiss();
                                if (BTPrinterManager.getInstance().isConnected()) {
                                    BTPrinterManager.getInstance().cancelPrint();
                                }

                            }
                        }).setOutCancel(false)
                                .setDimAmount(0.3f)
                                .setMargin(50)
                                .setGravity(Gravity.CENTER)
                                .showAllowingStateLoss(mFragmentManager, "pic");
                    }
                });


            }
        });
    }

    /**
     * Passes a disconnect code to the running task when one is set; with mTask null, nothing
     * happens.
     */
    public void bluetoothDis(int code) {
        if (mTask != null) {
            mTask.bluetoothDisconnect(code);
        }
    }

    /**
     * With false, this dialog is dismissed at once and a later cancel state shows no result
     * dialog. With true, the dialog stays open and the canceled dialog is shown again.
     */
    public void showCancelDialog(boolean cancelDialog) {
        if (!cancelDialog) {
            dismissAllowingStateLoss();
        }
        isShowCancelDialog = cancelDialog;
    }


}
