/*
 * Runs a PDF print job and shows its progress until the job completes. The constructor copies the
 * pages and copy count and prepares five step titles. convertView builds a PrintPDFThreadTask with
 * a listener, wires the cancel button and starts the task on the CPU thread pool. Each task
 * callback posts its view changes with ViewUtils.runOnUiThread, since the task runs on a worker
 * thread. On completion the dialog closes and, unless cancel was pressed, opens a
 * PrintPDFFinish3rDialog with the stored Activity and FragmentManager.
 */
package com.sydelor.btprint.threer.ui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.models.PageBean;
import com.sydelor.btprint.task.PrintPDFThreadTask;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.xyz.step.FlowViewHorizontal;

import java.util.ArrayList;
import java.util.List;

public class PrintPDFStatus3rDialog extends BaseNiceDialog {

    private String TAG = getClass().getSimpleName();
    /**
     * The last step number of 1 or above from OnStep. It is written on the task's thread and read
     * by the cancel handler.
     */
    private int mStep;
    private List<PageBean> mArrayListPage = new ArrayList<>();
    List<String> arrayTitle = new ArrayList<>();
    /**
     * Set by the cancel button and checked in OnCompleted, so a cancelled job closes without
     * showing the finish dialog.
     */
    private boolean isCancelDo = false;
    private Activity mActivity;
    private FragmentManager mFragmentManager;
    private int mPrintCopies = 1;//默认打印1份

    public PrintPDFStatus3rDialog() {
        super();
    }

    /**
     * The activity and fragment manager are kept because OnCompleted needs them to show the finish
     * dialog.
     */
    public PrintPDFStatus3rDialog(Activity activity, List<PageBean> pageBeans, int printCopy, FragmentManager fragmentManager) {
        this.mActivity = activity;
        this.mFragmentManager = fragmentManager;
        //保持屏幕常亮
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mPrintCopies = printCopy;
        // Copies the caller's page references into this dialog's own list, so later changes to the
        // caller's list don't change the job.
        mArrayListPage.addAll(pageBeans);
        // The order matters: step n from the task maps to title index n-1, from start through
        // complete.
        arrayTitle.clear();
        arrayTitle.add(Utils.getApp().getString(R.string.start));
        arrayTitle.add(Utils.getApp().getString(R.string.check_device));
        arrayTitle.add(Utils.getApp().getString(R.string.send_data));
        arrayTitle.add(Utils.getApp().getString(R.string.print_data));
        arrayTitle.add(Utils.getApp().getString(R.string.complete));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_print_status_text_mode_3r;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
        FlowViewHorizontal stepView = holder.getView(R.id.step_view);
        stepView.setTitleList(arrayTitle);
        // The listener methods update views through holder, so they rely on this view still being
        // there when a posted update runs.
        PrintPDFThreadTask mTask = new PrintPDFThreadTask(mArrayListPage ,mPrintCopies, new PrintPDFThreadTask.IPrinterListener() {
            @Override
            public void OnPage(int page, int pageCount) {
                ViewUtils.runOnUiThread(() -> {
                    // Only the current page number goes into the formatted string. pageCount is
                    // not shown.
                    holder.setText(R.id.tv_print_current_page, String.format( mActivity.getString(R.string.three_print_from),page ));
                });
            }

            @Override
            public void OnPrintCopies(int copy, int copyCount) {
                ViewUtils.runOnUiThread(() -> {
                    // Shows progress as copy/total; copy 2 of 3 prints "2/3".
                    holder.setText(R.id.tv_print_copies,String.format("%d/%d", copy, copyCount));
                });
            }

            @Override
            public void OnStep(int tempature, int step){
                // Steps below 1 are dropped before mStep changes, so they neither move the step
                // view nor affect cancel.
                if(step < 1) {
                    return;
                }
                // Stored before posting to the UI thread, so a cancel tap sees the new step even
                // before the views update.
                mStep = step;
                ViewUtils.runOnUiThread(() -> {
                    // Steps 3 and 4 change the tip text and color it with colorPrimary. The other
                    // steps leave the tip text as it was.
                    if(step == 3) {
                        holder.setText(R.id.tv_print_tip, R.string.three_transfer_data);
                        holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                    }else if (step == 4){
                        holder.setText(R.id.tv_print_tip, R.string.three_start_print);
                        holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                    }
                    if (step == 1) {
                        // Step 1 starts a run: old subtitles are cleared, the tip turns black, and
                        // slot 0 shows the reported temperature as a plain number.
                        stepView.setSubTitleList(new ArrayList<>());
                        holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                        stepView.setSubTitle(0, String.valueOf(tempature));
                    } else  {
                        // Later steps stamp the time under the previous slot. Step 3 writes an
                        // hh:mm:ss time, on a 12-hour clock, under index 2, the send-data title.
                        stepView.setSubTitle(step -1, DateFormat.format("hh:mm:ss", System.currentTimeMillis()).toString());
                    }
                    FlowViewHorizontal view = holder.getView(R.id.step_view);
                    view.setCurrentStep(step);
                });
            }
            @Override
            public void OnDeviceStatus(String status, boolean isNormal){
                ViewUtils.runOnUiThread(() -> {
                    // A normal status is shown in black and any other in colorPrimary. The text is
                    // replaced either way.
                    if(isNormal) {
                        holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.black));
                    } else {
                        holder.setTextColor(R.id.tv_print_tip, mActivity.getResources().getColor(R.color.colorPrimary));
                    }
                    holder.setText(R.id.tv_print_tip, status);
                });
            }
            @Override
            public void OnCompleted(){
                ViewUtils.runOnUiThread(() -> {
                // The finish dialog is shown only if cancel was never pressed and an activity is
                // known.
                if(!isCancelDo) {
                    if(null != mActivity) {
                        new PrintPDFFinish3rDialog(mActivity).setOutCancel(false)
                                .setDimAmount(0.3f)
                                .setMargin(50)//dp
                                .setGravity(Gravity.CENTER)
                                .showAllowingStateLoss(mFragmentManager, "pdf");
                    }
                }
                // Dismisses in every case, cancelled or not. This is the only place the dialog
                // closes itself.
                dismiss();
                });
            }

            @Override
            public void OnPrintMode(PrintModeEnum pme) {
                ViewUtils.runOnUiThread(() -> {
                   // Looks up the mode's display text by the enum's index.
                   holder.setText(R.id.print_mode_tv, PrintModeEnum.StringOfId(pme.getIndex()));
                });

            }
        });
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                // Raises the flag before the stop request, so a completion that follows doesn't
                // open the finish dialog.
                isCancelDo = true;
                PrintPDFThreadTask.StopTask();
                // At step 3 or later, the button shows a waiting text and is disabled. Earlier
                // steps leave it enabled. This handler never dismisses; that waits for
                // OnCompleted.
                if(mStep >= 3) {
                    holder.setText(R.id.cancel,R.string.print_waiting);
                    holder.getView(R.id.cancel).setEnabled(false);
                }
            }
        });

        // Started last, once the listener and the cancel handler are in place.
        ThreadUtils.executeByCpu(mTask);
    }

}
