/*
 * Shows the progress of printing a list of picture data, in the same way as the PDF status dialog
 * but driving PrintPictureThreadTask. The constructor stores the file path, the copy count and a
 * copy of the data list, keeps the activity screen on and builds five step titles. convertView
 * wires the task's listener to the step view and text fields through runOnUiThread and runs the
 * task on a CPU thread pool. Cancel calls the task's static StopTask.
 */
package com.sydelor.btprint.dialog;

import android.app.Activity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.blankj.utilcode.util.ViewUtils;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.task.PrintPictureThreadTask;
import com.shehuan.nicedialog.BaseNiceDialog;
import com.shehuan.nicedialog.ViewHolder;
import com.xyz.step.FlowViewHorizontal;

import java.util.ArrayList;
import java.util.List;

public class PrintPictureStatusDialog extends BaseNiceDialog {
    /**
     * Latest step reported by the task, read by the cancel button to decide whether to lock it.
     */
    private int mStep;
    private String TAG = getClass().getSimpleName();
    private Activity mActivity;
    private List<PrintDataBean> mArrayListPage = new ArrayList<PrintDataBean>();
    /**
     * Stored by the constructor but not passed to the task, which receives only the data list and
     * the copy count.
     */
    private String mFilePath;
    private int mPrintCopies = 1;
    List<String> arrayTitle = new ArrayList<>();

    /**
     * With this constructor the data list and titles stay empty and the copy count stays at 1.
     */
    public PrintPictureStatusDialog() {
    }

    public PrintPictureStatusDialog(Activity activity, String filePath, List<PrintDataBean> list, int printCopies) {
        // FLAG_KEEP_SCREEN_ON goes on the calling activity's window so the screen does not turn
        // off during the print.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mFilePath = filePath;
        mPrintCopies = printCopies;
        // A separate list is kept, so the caller can change its own list without affecting the
        // task.
        mArrayListPage.addAll(list);
        arrayTitle.clear();
        // The order matters: the step view uses positions 0 to 4, and step n updates the subtitle
        // at position n - 1.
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
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog) {
        FlowViewHorizontal stepView = holder.getView(R.id.step_view);
        stepView.setTitleList(arrayTitle);
        PrintPictureThreadTask mTask = new PrintPictureThreadTask(mArrayListPage, mPrintCopies, new PrintPictureThreadTask.IPrinterListener() {
            @Override
            public void OnCanceled(int mCurrentCopies) {

            }

            @Override
            public void OnPage(int index, int total) {
                // Displays the current page over the total, for example "3/4".
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.tv_print_page, String.format("%d/%d", index, total)));

            }

            @Override
            public void OnPrintCopies(int foo, int bar) {
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.tv_print_copies, String.format("%d/%d", foo, bar)));

            }

            @Override
            public void OnStep(int costTime, int step) {
                // Step values below 1 are dropped before mStep is updated.
                if (step < 1)
                    return;
                mStep = step;
                ViewUtils.runOnUiThread(() -> {
                    // The first step resets the subtitle list and shows costTime at index 0. Each
                    // later step shows the current 12-hour time, so step 4 stamps index 3, the
                    // print-data title.
                    if (step == 1) {

                        stepView.setSubTitleList(new ArrayList<>());
                        stepView.setSubTitle(0, String.valueOf(costTime));
                    } else {
                        stepView.setSubTitle(step - 1, DateFormat.format("hh:mm:ss", System.currentTimeMillis()).toString());
                    }
                    FlowViewHorizontal stepViewHorizontal = holder.getView(R.id.step_view);
                    stepViewHorizontal.setCurrentStep(step);
                });

            }


            @Override
            public void OnDeviceStatus(String status, boolean status_ok) {
                ViewUtils.runOnUiThread(() -> {
                    holder.setText(R.id.device_status, status);

                });
            }

            @Override
            public void OnCompleted() {
                // Closes the dialog once the task reports it has finished.
                dismiss();

            }

            @Override
            public void OnPrintMode(PrintModeEnum mode) {
                ViewUtils.runOnUiThread(() -> holder.setText(R.id.print_mode_tv, PrintModeEnum.StringOfId(mode.getIndex())));
            }
        });
        holder.setOnClickListener(R.id.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick");
                PrintPictureThreadTask.StopTask();
                // After StopTask, a job that has reached step 3 or later shows the waiting text
                // and disables the button against repeated taps. Earlier steps leave the button
                // unchanged.
                if (mStep >= 3) {
                    holder.setText(R.id.cancel, R.string.print_waiting);
                    holder.getView(R.id.cancel).setEnabled(false);
                }
            }
        });
        // Runs the task on ThreadUtils' CPU pool, so its callbacks arrive off the main thread.
        ThreadUtils.executeByCpu(mTask);

    }
}
