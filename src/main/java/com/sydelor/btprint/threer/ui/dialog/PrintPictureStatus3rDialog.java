/*
 * Shows the status dialog for a Bluetooth print job built from a list of page bitmaps, and drives
 * the printer SDK's BTPrinterManager singleton. The constructor stores the activity, the fragment
 * manager and a copy of the page list. convertView turns that list into the SDK's own
 * PrintDataBean, setting the selected bitmaps, copies, density, print mode, page size and mode,
 * and custom width. It then configures the manager and starts printing with a progress listener.
 * The listener's callbacks update the tip text on the UI thread. On completion, disconnection,
 * cover opening or cancellation they open a result dialog through the stored fragment manager. The
 * cancel button asks for confirmation before cancelling, and showCancelDialog controls whether a
 * cancel result is shown.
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
import com.sydelor.btprint.bpconverter.CumsHeartConverter;
import com.sydelor.btprint.constant.EventConst;
import com.sydelor.btprint.enumdata.PageSizeEnum;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintEffectEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.task.PrintPictureThreadTask;
import com.sydelor.btprint.utils.AppContext;
import com.sydelor.btprint.utils.BtNameManager;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.btprint.utils.SDKPrinterParamUtil;
import com.milavel.BTPrinterManager;
import com.milavel.enumdata.PageModeEnum;
import com.milavel.enumdata.PrintingStateEnum;
import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.Pos;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PrintPictureStatus3rDialog extends BaseNiceDialog {
    /**
     * Tag based on the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Supplies resources and runOnUiThread for the result dialogs and the tip colours. It is null
     * for the no-argument constructor.
     */
    private Activity mActivity;
    private String mFilePath;
    /**
     * Snapshot of the pages to print. Page 0 decides the page type, size and converter, while the
     * loop in convertView takes the bitmaps from the selected pages only.
     */
    private List<PrintDataBean> mArrayListPage=new ArrayList<>();
    List<String> arrayTitle = new ArrayList<>();
    private int mPrintCopies = 1;
    private boolean isCancelDo = false;
    /**
     * When false, a State_Cancel_Print callback opens no "canceled" dialog. convertView sets it
     * back to true before each job starts.
     */
    private boolean isShowCancelDialog=true;
    PrintPictureThreadTask mTask;
    private int mStep;
    /**
     * Fragment manager that the result and cancel-confirm dialogs are shown on.
     */
    private FragmentManager mFragmentManager;


    /**
     * An instance built with this constructor has no activity and an empty page list, so
     * convertView dismisses it without printing.
     */
    public PrintPictureStatus3rDialog() {
    }

    /**
     * printCopies is passed to the SDK bean as the number of copies. addAll copies the caller's
     * list into this dialog's own list, so adding or removing pages in the caller's list later
     * does not change this job.
     */
    public PrintPictureStatus3rDialog(Activity activity, String filePath, List<PrintDataBean> list, int printCopies,FragmentManager fragmentManager) {
        this.mActivity=activity;
        this.mFragmentManager=fragmentManager;
        // Adds the keep-screen-on flag to the hosting activity's window as soon as the dialog
        // object is built.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mFilePath = filePath;
        mPrintCopies=printCopies;
        mArrayListPage.addAll(list);
        // Fills five localized step labels in order: start, check device, send data, print data
        // and complete.
        arrayTitle.clear();
        arrayTitle.add(Utils.getApp().getString(R.string.start));
        arrayTitle.add(Utils.getApp().getString(R.string.check_device));
        arrayTitle.add(Utils.getApp().getString(R.string.send_data));
        arrayTitle.add(Utils.getApp().getString(R.string.print_data));
        arrayTitle.add(Utils.getApp().getString(R.string.complete));
    }

    @Override
    public int intLayoutId() {
        // Layout that holds the cancel button, the current-page text and the print tip used below.
        return R.layout.dialog_print_status_text_mode_3r;
    }

    /**
     * Runs when the dialog view is bound, so every bind builds and starts a new print job.
     */
    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        // With no pages (e.g. recreated by the framework) there is no job to print.
        if (mArrayListPage.isEmpty()) {
            dismissAllowingStateLoss();
            return;
        }
        // Resets the persisted "needShowDisconnectedBt" flag. The disconnect callback sets it to
        // true again if the link drops during this job.
        MmkvManager.INSTANCE.encodeAnyBol("needShowDisconnectedBt",false);
        com.milavel.bean.PrintDataBean milaVelDataBean=new com.milavel.bean.PrintDataBean();
        milaVelDataBean.setPrintCopies(mPrintCopies);
        // Alignment and print mode are passed as raw integers to the SDK bean.
        milaVelDataBean.setAlignment(1);
        int factor = 0;

        // Only some values come from the selected pages. The factor and print mode are overwritten
        // on each page, so the last page in the list wins. Potency is overwritten on each selected
        // page, so the last selected page wins. Example: with pages A (selected), B (not selected)
        // and C (selected), the bitmaps are A and C, potency comes from C, and factor and mode
        // also come from C.
        for (int i=0;i<mArrayListPage.size();i++){
            factor=mArrayListPage.get(i).getFactor();
            if ( mArrayListPage.get(i).isSelected()){
                milaVelDataBean.getBitmapList().add(mArrayListPage.get(i).getBitmap());
                // The page's potency value is mapped through the connected printer's name rules
                // before it is handed to the SDK.
                milaVelDataBean.setPotency(SDKPrinterParamUtil.getPotencyByBtName(mArrayListPage.get(i).getPotency()));

                // Logs the potency that was set next to page 0's raw potency, which can differ
                // from the selected page's value.
                Log.d("testPotency", "==potency="+milaVelDataBean.getPotency()+"==setP="+mArrayListPage.get(0).getPotency());
            }

           // Real-size effect maps to print mode 2. Self-adaption and any other effect map to 1.
           if (mArrayListPage.get(i).getPrintEffectEnum()== PrintEffectEnum.Print_Effect_real_Size){
               milaVelDataBean.setPrintMode(2);
           }else if (mArrayListPage.get(i).getPrintEffectEnum()==PrintEffectEnum.Print_Effect_Self_Adaption){
               milaVelDataBean.setPrintMode(1);
           }else{
               milaVelDataBean.setPrintMode(1);
           }
        }



        // Printers that pass check800R25 use page 0's newer page-type enum. Others use the older
        // PageTypeEnum. Either way, only page 0 decides the layout for the whole job.
        if (BtNameManager.INSTANCE.check800R25()){
            // Single, Tag and Black Mark pick page modes one, two and three and map A4, Letter and
            // A5 directly. Any other page size leaves the SDK's size unset. Towel is treated as a
            // custom-size, mode-one page.
            switch (mArrayListPage.get(0).getPageTypeNewEnum()){
                case Page_Type_Single:
                    milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_One);
                    if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_A4){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                    }else if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_Letter){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Letter);
                    }else if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_A5){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A5);
                    }

                    break;
                case Page_Type_Towel:
                    milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
                    milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_One);
                    break;
                case Page_Type_Tag:
                    milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_Two);
                    if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_A4){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                    }else if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_Letter){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Letter);
                    }else if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_A5){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A5);
                    }
                    break;
                case Page_Type_Black_Mark:
                    milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_Three);

                    if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_A4){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                    }else if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_Letter){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Letter);
                    }else if (mArrayListPage.get(0).getPageSizeEnum()==PageSizeEnum.Page_Type_A5){
                        milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A5);
                    }

                    break;
                default:
                    break;
            }
        }else{
            // In this branch the roll and black-mark types both become Customize, so the width
            // block below gives them a computed width.
            if (mArrayListPage.get(0).getPageTypeEnum()== PageTypeEnum.Page_Type_A4_Normal){
                milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
                milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_One);
            }else if (mArrayListPage.get(0).getPageTypeEnum()== PageTypeEnum.Page_Type_A4_Roll){
                milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
                milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_One);
            }else if (mArrayListPage.get(0).getPageTypeEnum()== PageTypeEnum.Page_Type_Black_Mark){
                milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
                milaVelDataBean.setPageModeEnum(PageModeEnum.Mode_Three);
            }else{//默认A4大小
                // Only the size is set here, so the page mode keeps the SDK bean's default.
                milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.A4);
            }
        }

        // Text mode gets the CumsHeartConverter. Default mode and any other mode both use the
        // utility converter with algorithm 0. Both use the factor from the last page in the list.
        BitmapAlgorithmConverter bitmapAlgorithmConverter =
                mArrayListPage.get(0).getPrintModeEnum()== PrintModeEnum.Print_Mode_Default?SDKPrinterParamUtil.getConverter(0,factor):
                        mArrayListPage.get(0).getPrintModeEnum()==PrintModeEnum.Print_Mode_Text?new CumsHeartConverter(factor):
                                SDKPrinterParamUtil.getConverter(0,factor);

        // The connected device name decides the width. A name starting with "JX200R" forces
        // Customize with width 384, a 400R printer forces Customize with width 800, and any other
        // printer starts at width 0. With width 0, only the Customize case below sets a real
        // width.
        if (BTPrinterManager.getInstance().getConnectedBtName().startsWith("JX200R")){
            milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
            milaVelDataBean.setCustomizeWidth(384);
        }else if (BtNameManager.INSTANCE.check400R()){
            milaVelDataBean.setPageSizeEnum(com.milavel.enumdata.PageSizeEnum.Customize);
            milaVelDataBean.setCustomizeWidth(800);
        }else {
            milaVelDataBean.setCustomizeWidth(0);
        }
        // Because the 400R branch sets Customize, this block runs for it too. JX200R is skipped
        // here so its 384 width stays. The real A4
        // size is pushed to the manager before the width is read back from its print config, so
        // keep that order.
        if (milaVelDataBean.getPageSizeEnum()== com.milavel.enumdata.PageSizeEnum.Customize
                && !BTPrinterManager.getInstance().getConnectedBtName().startsWith("JX200R")){
            if (BtNameManager.INSTANCE.checkRT12()){
                BTPrinterManager.getInstance().setReal300dpiSizeForA4(SDKPrinterParamUtil.getReal300dpiSizeForA4());
                milaVelDataBean.setCustomizeWidth(BTPrinterManager.getInstance().getPrintConfig().getPageA4Width300dpi());

            }else if (BtNameManager.INSTANCE.check400R()){
                milaVelDataBean.setCustomizeWidth(800);
            }else{
                BTPrinterManager.getInstance().setReal203dpiSizeForA4(SDKPrinterParamUtil.getReal203dpiSizeForA4());
                // For the remaining printers the 203 dpi A4 size is pushed first, and the width is
                // then read from the manager's print config.
                milaVelDataBean.setCustomizeWidth(BTPrinterManager.getInstance().getPrintConfig().getPAGE_A4_WIDTH_200dpi());

            }
        }


        // The bean is passed to startPrint in a Bundle under the key "object1".
        Bundle bundle = new Bundle();
        bundle.putParcelable("object1", milaVelDataBean);

        // Re-enables the cancel result dialog for this job after any earlier
        // showCancelDialog(false).
        isShowCancelDialog=true;

        // Configures the shared manager before it starts. Each setter here reads its value from
        // SDKPrinterParamUtil or from page 0. The step-back count depends on the page size chosen
        // above, so the size must be settled before this chain runs. Because the manager is a
        // singleton, these settings also stay in place for later jobs.
        BTPrinterManager
                .getInstance()
                .setStepBackNum(SDKPrinterParamUtil.getStepBackNum(milaVelDataBean.getPageSizeEnum()))//设置回退步数
                .setA5Rotate90(true)//设置A5旋转90度
                .setPrinterNormalCheckType(SDKPrinterParamUtil.printerNormalCheckType())//设置检测逻辑
                .setCheckRepeatTimes(SDKPrinterParamUtil.checkRepeatTimes())//设置循环打印检测设置的次数
                .setPaperCheckingInterval(SDKPrinterParamUtil.paperCheckingInterval())//设置循环打印检测时间间隔
                .setBitmapAlgorithmConverter(bitmapAlgorithmConverter)//设置图片算法
                .setFirstNormalCheckSwitch(SDKPrinterParamUtil.firstNormalCheckSwitch())
                .setFirstNormalCheckSwitchFirstPageOnly(SDKPrinterParamUtil.firstNormalCheckSwitchFirstPageOnly())
                .setUnNormalResponseOnce(SDKPrinterParamUtil.unNormalResponseOnce())//设置打印错误时只回调一次
                .setReal203dpiSizeForA4(SDKPrinterParamUtil.getReal203dpiSizeForA4())//设置a4纸打印出来的真实大小
                .setReal203dpiSizeForLetter(SDKPrinterParamUtil.getReal203dpiSizeForLetter())//设置letter纸打印出来的真实大小
                .setStepNumA4(SDKPrinterParamUtil.getStepNumA4())//设置A4纸的步进
                .setNeedStepAnyValue(SDKPrinterParamUtil.needStepAnyValue())//设置是否需要打印一次步进任意值
                .setStepAnyValue(SDKPrinterParamUtil.getStepAny(mArrayListPage.get(0).getPageTypeEnum(),mArrayListPage.get(0).getPageTypeNewEnum()))//设置步进任意值
                .setRt12PrintModeEnum(SDKPrinterParamUtil.getMode())//设置哪个打印逻辑
                .setSendDataWithoutCondition(SDKPrinterParamUtil.sendDataWithoutCondition())//设置强制发送打印
                .startPrint(100125, bundle, new Pos.IProgressListener() {

                  @Override
                  public void onCompleted() {
                      // SDK callbacks may arrive off the main thread, so the dialog work is moved
                      // to the UI thread. Activity.runOnUiThread runs its action at once when
                      // called on the UI thread, and posts it otherwise.
                      ViewUtils.runOnUiThread(() -> {
                          Log.d("printLogSave", "====我是打印完成=1=");


                          if (mActivity != null) {
                              mActivity.runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      new PrintPDFFinish3rDialog(mActivity, mActivity.getResources().getString(R.string.three_done_print))
                                              .setOutCancel(false)
                                              .setDimAmount(0.3f)
                                              .setMargin(50)
                                              .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                                              .showAllowingStateLoss(mFragmentManager, "word");

                                  }
                              });
                          }
                          // The status dialog closes even when there is no activity to host a
                          // result dialog.
                          dismissAllowingStateLoss();
                      });
                  }



                  @Override
                  public void onFinalSendBitmap(Bitmap finalPrintBitmap, int copies) {

                  }

                  // currentPage is shown directly, while the copy counts are only logged.
                  @Override
                  public void onProgress(int currentPage, int pageCount, int currentPageSendPercent, int printCopies, int currentCopy) {
                      Log.d("sdk-onProgress", "正在打印" + currentPage + "/" + pageCount + "=当页传输进度=" + currentPageSendPercent + "=总共" + printCopies + "份=正在打印第" + currentCopy + "份");

                      ViewUtils.runOnUiThread(() -> {
                          holder.setText(R.id.tv_print_current_page, String.format(AppContext.getContext().getString(R.string.three_print_from), currentPage));

                          // On printers that print after sending, the tip follows the send
                          // percentage instead of the state callback. Example: at 50 the tip shows
                          // "transfer"; at 98 both checks pass, "transfer" is set and then
                          // replaced by "start print"; at 99 only "start print" is set; at 0 or 1
                          // the tip is left as it was.
                          if (BtNameManager.INSTANCE.checkPrintAfterSend()){
                              if (currentPageSendPercent>1&&currentPageSendPercent<99){
                                  holder.setText(R.id.tv_print_tip, R.string.three_transfer_data);
                                  holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                              }
                              if (currentPageSendPercent>=98){
                                  holder.setText(R.id.tv_print_tip, R.string.three_start_print);
                                  holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                              }
                          }
                      });
                  }

                  @Override
                  public void onPrintingState(PrintingStateEnum state) {

                      // Each state maps to a tip text and colour. Disconnect, cover opened while
                      // printing and cancel also open a result dialog.
                      ViewUtils.runOnUiThread(() -> {
                          Log.d("onPrintingState","===state="+state.toString());

                          switch (state){
                              // Resets the page counter to page 1 and shows the initializing tip
                              // in black.
                              case State_Initializing:
                                  holder.setText(R.id.tv_print_current_page, String.format(AppContext.getContext().getString(R.string.three_print_from), 1));
                                  holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.print_initializing));
                                  holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                                  break;
                              // Thermal-mode and hot-transfer-mode normal states show "start
                              // print" only on printers that don't print after sending, because
                              // onProgress sets that tip for the others.
                              case State_Thermal_Mode_Normal:
                                  ViewUtils.runOnUiThread(() -> {
                                      if (!BtNameManager.INSTANCE.checkPrintAfterSend()) {
                                          holder.setText(R.id.tv_print_tip, R.string.three_start_print);
                                          holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                                      }
                                  });
                                  break;
                              case State_Hot_Transfer_Mode_Normal:
                                  ViewUtils.runOnUiThread(() -> {
                                      if (!BtNameManager.INSTANCE.checkPrintAfterSend()) {
                                          holder.setText(R.id.tv_print_tip, R.string.three_start_print);
                                          holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                                      }
                                  });
                                  break;
                              // Warning states such as overheating, cover up, ribbon running out,
                              // paper checking and no paper show a black tip and keep the dialog
                              // open.
                              case State_Head_Over_Hot:
                                  ViewUtils.runOnUiThread(() -> {
                                      holder.setText(R.id.tv_print_tip,R.string.over_temperature);
                                      holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                                  });
                                  break;
                              case State_Cover_Up:
                                  holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.lock_upper));
                                  holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                                  break;


                              case State_Ribbon_Running_Out:
                                  ViewUtils.runOnUiThread(() -> {
                                      holder.setText(R.id.tv_print_tip,R.string.carbon_ribbon_running_out);
                                      holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                                  });
                                  break;
                              case State_Printer_Pager_Checking:
                                  holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.checking_paper));
                                  holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                                  break;
                              // A disconnect ends the job from the UI side: the flag is persisted,
                              // a disconnected result dialog is shown if there is an activity, and
                              // this dialog is dismissed.
                              case State_Printing_Process_BT_Disconnected:
                                  ViewUtils.runOnUiThread(() -> {
                                      MmkvManager.INSTANCE.encodeAnyBol("needShowDisconnectedBt",true);
                                      Log.d("onStateSingletonH", "=================2" + "name=");
                                      if (mActivity != null) {
                                          mActivity.runOnUiThread(new Runnable() {
                                              @Override
                                              public void run() {
                                                  new PrintPDFFinish3rDialog(mActivity, mActivity.getResources().getString(R.string.tip_bluetooth_disconnected))
                                                          .setOutCancel(false)
                                                          .setDimAmount(0.3f)
                                                          .setMargin(50)
                                                          .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                                                          .showAllowingStateLoss(mFragmentManager, "word");

                                              }
                                          });
                                      }
                                      dismissAllowingStateLoss();
                                  });
                                  break;
                              // Opening the cover during printing is reported as a finished job,
                              // and this dialog closes.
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
                                                          .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                                                          .showAllowingStateLoss(mFragmentManager, "word");

                                              }
                                          });
                                      }

                                      dismissAllowingStateLoss();
                                  });
                                  break;
                              // Only this case is gated by isShowCancelDialog, and this dialog is
                              // not dismissed here. The confirm path of the cancel button
                              // dismisses it, and showCancelDialog(false) dismisses it and
                              // suppresses this result dialog.
                              case State_Cancel_Print:
                                  if (isShowCancelDialog){
                                      ViewUtils.runOnUiThread(() -> {
                                          if (mActivity != null) {
                                              mActivity.runOnUiThread(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      new PrintPDFFinish3rDialog(mActivity, Utils.getApp().getString(R.string.tip_print_canceled))
                                                              .setOutCancel(false)
                                                              .setDimAmount(0.3f)
                                                              .setMargin(50)
                                                              .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                                                              .showAllowingStateLoss(mFragmentManager, "pic");

                                                  }
                                              });
                                          }

                                      });
                                  }

                                  break;
                              case State_Without_Page://缺纸
                                  holder.setText(R.id.tv_print_tip, Utils.getApp().getString(R.string.lack_paper));
                                  holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                                  break;
                              // Besides the tip, posts NO_RIBBON_TIP_CHANGE_MODE on the app event
                              // bus so other screens can respond to the missing ribbon.
                              case State_Without_Carbon_Frame:
                                  ViewUtils.runOnUiThread(() -> {
                                      holder.setText(R.id.tv_print_tip,R.string.non_carbon_ribbon);
                                      holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));

                                      Event<Integer> event = new Event<>(EventConst.NO_RIBBON_TIP_CHANGE_MODE);
                                      EventBusUtil.INSTANCE.sendEvent(event);
                                  });

                                  break;
                              // Thermal mode with a ribbon fitted shows the remove-ribbon tip and
                              // posts T_M_WITH_RIBBON on the event bus.
                              case State_Thermal_Mode_Mode_Have_Carbon_Frame:
                                  ViewUtils.runOnUiThread(() -> {

                                      holder.setText(R.id.tv_print_tip,R.string.tip_remove_ribbon);
                                      holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));

                                      Event<Integer> event = new Event<>(EventConst.T_M_WITH_RIBBON);
                                      EventBusUtil.INSTANCE.sendEvent(event);
                                  });

                                  break;
                              // Other states leave the text unchanged.
                              default:
                          }
                      });

                  }

              }
            );


        // The cancel button does not stop the job directly. It opens a confirmation dialog, and
        // only its confirm callback acts.
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new PrintCancelConfirmDialog(mActivity, new PrintCancelConfirmDialog.IPrintCancelConfirmListener() {
                            @Override
                            public void onCancelPrint() {
                                // Dismisses this dialog first. The print is then cancelled only
                                // while the manager reports a connection, so on a dropped link
                                // only the dialog closes.
                                dialog.dismiss();
                                if (BTPrinterManager.getInstance().isConnected()){
                                    BTPrinterManager.getInstance().cancelPrint();
                                }

                            }
                        })
                                .setOutCancel(false)
                                .setDimAmount(0.3f)
                                .setMargin(50)
                                .setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL)
                                .showAllowingStateLoss(mFragmentManager, "pic");

                    }
                });



            }
        });
    }


    /**
     * Forwards a disconnect code to the print task when one has been assigned, and does nothing
     * when it is null.
     */
    public void bluetoothDis(int code){
        if (mTask != null){
            mTask.bluetoothDisconnect(code);
        }
    }

    /**
     * Passing false dismisses this dialog and keeps a later cancel state from opening the canceled
     * dialog. Passing true only turns that dialog back on.
     */
    public void showCancelDialog(boolean isShow){
        if (!isShow){
            dismissAllowingStateLoss();
        }
        isShowCancelDialog=isShow;
    }
}
