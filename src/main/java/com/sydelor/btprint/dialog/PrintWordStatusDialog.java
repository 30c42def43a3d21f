/*
 * Shows the live progress of a print job in a dialog. The constructor keeps the activity screen
 * on, copies the page list and builds five step titles. When the view is bound, convertView gives
 * those titles to a horizontal step view and creates a PrintWordThreadTask. The task's listener
 * pushes page, copy, step, device-status and mode updates onto the UI thread. convertView then
 * wires the cancel button to the task's static stop call and starts the task on a CPU thread pool,
 * so binding returns at once.
 */
package com.sydelor.btprint.dialog;

import android.app.Activity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.aspose.words.Document;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.task.PrintWordThreadTask;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.xyz.step.FlowViewHorizontal;

import java.util.ArrayList;
import java.util.List;

public class PrintWordStatusDialog extends BaseNiceDialog {
    private String TAG = getClass().getSimpleName();
    private Document mDocument;
    private List<PrintDataBean> mArrayListPage = new ArrayList();
    List<String> arrayTitle = new ArrayList<>();
    private Activity mActivity;
    private int mPrintCopies = 1;
    /**
     * Last step number the task reported; the cancel handler reads it to decide whether to lock
     * the button.
     */
    private int mStep;

    public PrintWordStatusDialog() {
    }

    /**
     * The titles are added in step order, so step n reported by the task maps to title index n - 1
     * (step 1 is start, step 5 is complete).
     */
    public PrintWordStatusDialog(Document document, Activity activity, List<PrintDataBean> drawable, int printCopies) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mDocument = document;
        mPrintCopies = printCopies;
        mArrayListPage.addAll(drawable);
        arrayTitle.clear();
        arrayTitle.add(Utils.getApp().getString(R.string.start));
        arrayTitle.add(Utils.getApp().getString(R.string.check_device));
        arrayTitle.add(Utils.getApp().getString(R.string.send_data));
        arrayTitle.add(Utils.getApp().getString(R.string.print_data));
        arrayTitle.add(Utils.getApp().getString(R.string.complete));
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_print_status_text_mode;
    }

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {


        FlowViewHorizontal stepView = holder.getView(R.id.step_view);
        stepView.setTitleList(arrayTitle);

        // A fresh task and listener are made each time the view is bound. The callbacks arrive on
        // the worker thread, which is why each UI change goes through runOnUiThread.
        PrintWordThreadTask mTask = new PrintWordThreadTask("mDocument", mArrayListPage, mPrintCopies, new PrintWordThreadTask.IPrinterListener() {

            @Override
            public void OnPage(int value, int step) {
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.tv_print_page, String.format("%d/%d", value, step)));
            }

            @Override
            public void OnPrintCopies(int value, int step) {
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.tv_print_copies, String.format("%d/%d", value, step)));
            }

            @Override
            public void OnStep(int value, int step) {
                // Steps below 1 are ignored. Step 1 clears all subtitles and shows the value under
                // the first title. Later steps stamp a 12-hour hh:mm:ss time under their title;
                // for example, step 3 writes the time under index 2 (send data).
                if (step < 1) return;
                mStep = step;
                ViewUtils.runOnUiThread(() -> {
                    if (step == 1) {
                        stepView.setSubTitleList(new ArrayList<>());
                        stepView.setSubTitle(0, String.valueOf(value));
                    } else {
                        String date = DateFormat.format("hh:mm:ss", System.currentTimeMillis()).toString();
                        stepView.setSubTitle(step - 1, date);
                    }
                    FlowViewHorizontal stepView = holder.getView(R.id.step_view);
                    stepView.setCurrentStep(step);
                });

            }

            @Override
            public void OnDeviceStatus(String msg, boolean isOK) {
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.device_status, msg));
            }

            @Override
            public void OnCompleted() {
                dismiss();
            }

            @Override
            public void OnPrintMode(PrintModeEnum mode) {
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.print_mode_tv, PrintModeEnum.StringOfId(mode.getIndex())));
            }

            @Override
            public void OnCanceled(int errorCode) {

            }
        });
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick");
                // Once step 3 or later has been reached, the button changes to a waiting text and
                // is disabled so it cannot be pressed again. Before that, only the stop request is
                // sent.
                PrintWordThreadTask.StopTask();
                if (mStep >= 3) {
                    holder.setText(R.id.cancel, R.string.print_waiting);
                    holder.getView(R.id.cancel).setEnabled(false);
                }
            }
        });
        ThreadUtils.executeByCpu(mTask);
    }


}
