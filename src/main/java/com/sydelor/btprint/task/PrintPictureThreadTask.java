/*
 * Runs a Bluetooth print job on a background thread. For each copy and each selected page it sets
 * print density and polls printer status until the event observer reports a ready printer. It then
 * renders the page bitmap to a 0/1 dot matrix, compresses it and sends it in packets. The worker
 * in doInBackground and the observer callbacks share mStep, nCurrentPage, pageCheckTimes and
 * mPrinterWorkStatusEnum, and hand off through the static monitor receiveObject: the worker waits
 * on it with timeouts, and onRead, onWrite or a cancel path notifies it. Cancel paths reset mStep
 * to 1 and clear the page list, which the worker checks after its waits; progress and faults go
 * out through IPrinterListener.
 */
package com.sydelor.btprint.task;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.observer.Observe;

import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.google.common.primitives.Bytes;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.constant.EventConst;
import com.sydelor.btprint.data.BitmapData;
import com.sydelor.btprint.data.BluetoothCommunication;
import com.sydelor.btprint.data.PrinterData;
import com.sydelor.btprint.enumdata.PageTypeEnum;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.enumdata.PrinterWorkStatusEnum;
import com.sydelor.btprint.image.ImageProcessing;
import com.sydelor.btprint.models.Event;
import com.sydelor.btprint.utils.BluetoothFilterUtil;
import com.sydelor.btprint.utils.BluetoothManager;
import com.sydelor.btprint.utils.ByteToBinaryConverter;
import com.sydelor.btprint.utils.EventBusUtil;
import com.sydelor.btprint.utils.MmkvManager;
import com.sydelor.btprint.utils.PrintDataBeanUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * doInBackground's only return gives true, so the Boolean result does not tell success from a
 * stop; stops and faults are reported through IPrinterListener instead.
 */
public class PrintPictureThreadTask extends ThreadUtils.Task<Boolean> {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    private String TAG = this.getClass().getSimpleName();
    //IPrinterListener
    private IPrinterListener mPrinterListener;
    //当前打印页
    private int nCurrentPage = 0;
    //待打印的页面数据
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();
    //监听打印机状态Enum
    private PrinterWorkStatusEnum mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Null_ENUM;
    //打印的总份数
    private int mPrintCopies = 1;
    //当前打印的份数
    private int mPrintCopiesCur = 0;
    //当前打印的步骤
    private int mStep = 1;

    /**
     * Counts consecutive status replies that show paper present and no fault. Over-temperature,
     * cover and no-paper replies reset it to 0, and so does the worker just before each page is
     * sent. The worker needs it at 4 or more before printing any page after the first, so such a
     * page waits for four good replies in a row.
     */
    private int pageCheckTimes = 0;

    //阻塞对象
    private static final Object receiveObject = new Object();

    /**
     * Starts true, so page 0 can print on its first good status reply. The first no-paper reply
     * sets it to false and this class never sets it back, so from then on page 0 also needs four
     * good replies.
     */
    private boolean mFirstPageHaveCheck = true;
    //剩余纸检测标记
    private boolean mDonePrintLeftFlag = false;

    /**
     * When true, the next paper-present reply clears it and sends the step command instead of
     * counting towards pageCheckTimes; a no-paper reply also clears it.
     */
    private boolean mDonePrintLeftCheck = false;

    // 创建一个事件观察者
    private EventObserver mEventObserver = new EventObserver() {

        // Only logs. State values 0 to 4 get the labels written in the log text, and any other
        // value is ignored.
        @Observe
        @Override
        public void onConnectionStateChanged(@NonNull BluetoothDevice device, int state) {
            switch (state) {
                case 0:
                    // 连接已断开
                    Log.e(TAG, "Connection.STATE_DISCONNECTED:" + device.getName());
                    break;
                case 1:
                    // 正在建立连接
                    Log.d(TAG, "Connection.STATE_CONNECTING:" + device.getName());
                    break;
                case 2:
                    // 正在配对
                    Log.d(TAG, "Connection.STATE_PAIRING:" + device.getName());
                    break;
                case 3:
                    // 已经配对
                    Log.d(TAG, "Connection.STATE_PAIRED:" + device.getName());
                    break;
                case 4:
                    // 成功建立连接
                    Log.d(TAG, "Connection.STATE_CONNECTED:" + device.getName());
                    break;
            }
        }

        // Status replies longer than three bytes that start with 0x10, 0x04, 0x04 carry the status
        // byte in data[3]. They are decoded per printer model and update mPrinterWorkStatusEnum
        // and pageCheckTimes; they may also finish or abort the job. Otherwise they notify
        // receiveObject so the worker's wait ends. A short reply whose first byte is 0x12 only
        // notifies.
        @Observe
        @Override
        public void onRead(@NonNull BluetoothDevice device, byte[] data) {
            int len = data.length;

            if (len > 3) {
                //RT12 机型的状态解析
                if (BluetoothManager.INSTANCE.checkRT12()) {
                    if (data[0] == 0x10 && data[1] == 0x04 && data[2] == 0x04) {
                        String subS = ByteToBinaryConverter.convertByteToBinary(data[3]);

                        // Bits are handled only when the converter returns exactly eight
                        // characters; otherwise the reply just reaches the notify after this
                        // block.
                        if ((subS != null) && !subS.equals("") && subS.length() == 8) {
                            String subS8 = subS.substring(0, 1);
                            String subS7 = subS.substring(1, 2); // 碳带用尽
                            String subS6 = subS.substring(2, 3); // 纸张标记（1：有纸，0：缺纸）
                            String subS5 = subS.substring(3, 4); // 过热标记
                            String subS4 = subS.substring(4, 5); // 非碳带卷标记（0：碳带卷 1：非碳带卷）
                            String subS3 = subS.substring(5, 6); // 开盖标记 （0：正常状态， 1：盖子已经打开）
                            String subS2 = subS.substring(6, 7);
                            String subS1 = subS.substring(7, 8);

                            Log.d(TAG, "===subS8=" + subS8);
                            Log.d(TAG, "===subS7=" + subS7);
                            Log.d(TAG, "===subS6=" + subS6);
                            Log.d(TAG, "===subS5=" + subS5);
                            Log.d(TAG, "===subS4=" + subS4);
                            Log.d(TAG, "===subS3=" + subS3);
                            Log.d(TAG, "===subS2=" + subS2);
                            Log.d(TAG, "===subS1=" + subS1);

                            //最后一份的最后一页已打印完成
                            if (mStep >= 4
                                    && subS3.equals("0")
                                    && (subS6.equals("0") || (subS6.equals("1")))
                                    && (nCurrentPage >= new PrintDataBeanUtils(mPrintDataBeanList).getLastSelectedIndex())
                                    && (mPrintCopiesCur + 1 == mPrintCopies)) {
                                // The last page of the last copy is done when four things hold:
                                // mStep is 4 or more, the cover bit is 0, nCurrentPage is at or
                                // past the last selected index, and mPrintCopiesCur + 1 equals
                                // mPrintCopies (copy index 2 of 3 copies, say). The paper bit
                                // passes for either value. The worker is woken, the listener is
                                // told, and mStep goes back to 1, which the worker's post-wait
                                // checks treat as a stop.
                                synchronized (receiveObject) {
                                    receiveObject.notify();
                                }
                                mPrinterListener.OnCompleted();
                                mStep = 1;
                                return;
                            }

                            Log.d(TAG, "=thisName=" + this + "==subS1=======================================================");
                            // Over-temperature (subS5 "1") is handled in the final else and so
                            // takes priority over every other bit. After it come the cover bit,
                            // then the ribbon/print-mode checks, then the paper bit.
                            if (!subS5.equals("1")) {
                                if (subS3.equals("1")) { // 开盖
                                    // From step 2 on, an open cover aborts the job through
                                    // cancelCoverUp (cancel code 2). The return skips the trailing
                                    // notify because cancelCoverUp notifies by itself. Before step
                                    // 2 it only records UNPACK, so the worker sleeps and polls
                                    // again.
                                    if (mStep >= 2) {
                                        cancelCoverUp();
                                        pageCheckTimes = 0;
                                        return;
                                    }
                                    pageCheckTimes = 0;

                                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_UNPACK_ENUM;
                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lock_upper), true);
                                } else if (subS4.equals("1") && MmkvManager.INSTANCE.decodePrintMode() == 2) {
                                    Event event = new Event<>(EventConst.NO_RIBBON_TIP_CHANGE_MODE);
                                    EventBusUtil.INSTANCE.sendEvent(event);

                                    pageCheckTimes = 0;
                                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM;
                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.non_carbon_ribbon), true);
                                } else if (subS4.equals("0") && MmkvManager.INSTANCE.decodePrintMode() == 1) {
                                    Event event = new Event<>(EventConst.T_M_WITH_RIBBON);
                                    EventBusUtil.INSTANCE.sendEvent(event);

                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.tip_remove_ribbon), true);
                                } else {
                                    // No mismatch: any open ribbon prompt is dismissed and the
                                    // paper bit decides what follows.
                                    Event event = new Event<>(EventConst.RIBBON_TIP_CHANGE_DISMISS);
                                    EventBusUtil.INSTANCE.sendEvent(event);

                                    if (subS6.equals("1")) {
                                        // subS7 "1" records the Hot status with the
                                        // ribbon-running-out message. From step 2 on, the job is
                                        // also aborted through carbonRibbonROut with cancel code
                                        // 4.
                                        if (subS7.equals("1")) {
                                            mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM;
                                            mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.carbon_ribbon_running_out), true);
                                            if (mStep >= 2) {
                                                carbonRibbonROut();
                                                pageCheckTimes = 0;
                                                return;
                                            }
                                        } else {
                                            if (mDonePrintLeftCheck) {
                                                mDonePrintLeftCheck = false;
                                                BluetoothCommunication.BluetoothSetStep(TAG);
                                                return;
                                            }
                                            // Each good reply adds one to the counter. Page 0 is
                                            // reported Normal at once, with the counter reset,
                                            // while mFirstPageHaveCheck holds. In every other case
                                            // Normal is reported only from the fourth reply on,
                                            // and earlier replies just show the checking-paper
                                            // message. Example: after a paper-out, three replies
                                            // bring the counter to 3 and the worker keeps
                                            // retrying; the fourth makes it 4, sets Normal and
                                            // lets the page print.
                                            pageCheckTimes++;
                                            if (nCurrentPage == 0) {
                                                if (mFirstPageHaveCheck) {
                                                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.normal), false);
                                                    pageCheckTimes = 0;
                                                } else {
                                                    if (pageCheckTimes >= 4) {
                                                        mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                                                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.normal), false);
                                                    } else {
                                                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.checking_paper), true);
                                                    }
                                                }
                                            } else {
                                                if (pageCheckTimes >= 4) {
                                                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.normal), false);
                                                } else {
                                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.checking_paper), true);
                                                }
                                            }
                                        }
                                    } else {
                                        if (mDonePrintLeftCheck) {
                                            mDonePrintLeftCheck = false;
                                        }

                                        // No paper: records NoPage and resets the counter. From
                                        // now on page 0 also needs four good replies.
                                        mFirstPageHaveCheck = false;

                                        pageCheckTimes = 0;
                                        mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM;
                                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lack_paper), true);
                                    }
                                }
                            } else {
                                pageCheckTimes = 0;

                                mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM;
                                mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.over_temperature), false);
                            }

                            Log.d(TAG, "===pageCheckTime=" + pageCheckTimes + "====page=" + nCurrentPage);
                        }

                        // Reached by every reply with the expected header that did not return
                        // early, so the worker's status or page wait ends.
                        synchronized (receiveObject) {
                            receiveObject.notify();
                        }
                    }
                } else {
                    Log.d(TAG, "=thisName=" + this);
                    // Non-RT12 models take index 2 of convertToBinary's string as pageS, index 3
                    // as hotS and index 5 as coverS. Example: status byte 0x24 gives "00100100",
                    // so pageS is "1", hotS "0" and coverS "1".
                    if (data[0] == 0x10 && data[1] == 0x04 && data[2] == 0x04) {
                        String pageS = convertToBinary(data[3]).substring(2, 3);
                        String hotS = convertToBinary(data[3]).substring(3, 4);
                        String coverS = convertToBinary(data[3]).substring(5, 6);
                        Log.d(TAG, "=====substring=" + convertToBinary(data[3]) + "=pageS=" + pageS + "==coverS=" + coverS + "==hotS=" + hotS);
                        //最后一份的最后一页已打印完成
                        if (mStep >= 4
                                && (coverS.equals("0") && (pageS.equals("1") || pageS.equals("0")))
                                && (nCurrentPage >= new PrintDataBeanUtils(mPrintDataBeanList).getLastSelectedIndex())
                                && (mPrintCopiesCur + 1 == mPrintCopies)) {
                            synchronized (receiveObject) {
                                receiveObject.notify();
                            }
                            mStep = 1;
                            mPrinterListener.OnCompleted();

                            // Completion works as on the RT12 path. In addition, when the page
                            // type is A4_Roll it waits 500 ms and then sends the step command.
                            // pageTypeEnum is then reset to A4_Normal until the worker sets it for
                            // its next page.
                            if (pageTypeEnum == PageTypeEnum.Page_Type_A4_Roll) {
                                ThreadSleep(500);
                                BluetoothCommunication.BluetoothSetStep(TAG);
                            }
                            pageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
                            return;
                        }

                        // Priority here is over-temperature, then cover, then paper present, then
                        // no paper; this path has no ribbon checks. The cover branch at step 2 or
                        // later aborts through cancelCoverUp, as on RT12.
                        if (hotS.equals("1")) {
                            pageCheckTimes = 0;

                            mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM;
                            mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.over_temperature), false);
                        } else if (coverS.equals("1")) { // 开盖
                            pageCheckTimes = 0;
                            if (mStep >= 2) {
                                cancelCoverUp();
                                return;
                            } else {
                                mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_UNPACK_ENUM;
                                mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lock_upper), true);
                            }
                        } else if (((pageS.equals("1")) && (coverS.equals("0")) && (hotS.equals("0")))) {
                            // Counting follows the RT12 rules: page 0 is Normal at once while
                            // mFirstPageHaveCheck holds, and every other case needs four good
                            // replies in a row before Normal is set.
                            if (mDonePrintLeftCheck) {
                                mDonePrintLeftCheck = false;
                                BluetoothCommunication.BluetoothSetStep(TAG);
                                return;
                            }
                            pageCheckTimes++;
                            if (nCurrentPage == 0) {
                                if (mFirstPageHaveCheck) {
                                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.normal), false);
                                    pageCheckTimes = 0;
                                } else {
                                    if (pageCheckTimes >= 4) {
                                        mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.normal), false);
                                    } else {
                                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.checking_paper), true);
                                    }
                                }
                            } else {
                                if (pageCheckTimes >= 4) {
                                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.normal), false);
                                } else {
                                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.checking_paper), true);
                                }
                            }
                        } else if (pageS.equals("0")) {
                            if (mDonePrintLeftCheck) {
                                mDonePrintLeftCheck = false;
                            }
                            // No paper: page 0 also needs four good replies from now on.
                            mFirstPageHaveCheck = false;
                            pageCheckTimes = 0;
                            mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM;
                            mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lack_paper), true);
                        }
                        Log.d(TAG, "===pageCheckTime=" + pageCheckTimes + "====page=" + nCurrentPage);

                        synchronized (receiveObject) {
                            receiveObject.notify();
                        }
                    }
                }
            } else if (data[0] == 0x12) {
                //短数据包 0x12 时结束等待
                synchronized (receiveObject) {
                    receiveObject.notify();
                }
            }
        }

        //写入时的回调
        @Observe
        @Override
        public void onWrite(@NonNull BluetoothDevice device, @NonNull String tag, byte[] value, boolean success) {
            Log.d(TAG, "写入数据完成===tag=" + tag);

            // Only the write-complete event whose tag is this prefix plus sendDataIndex (the chunk
            // send() started last) wakes the waiting sendPacket or worker; any other write is only
            // logged.
            if (tag.equals("Print_Command_SendData_Tag" + sendDataIndex)) {
                Log.d(TAG, "写入数据完成");
                synchronized (receiveObject) {
                    receiveObject.notify();
                }
            }
        }
    };

    /**
     * Page type of the page the worker is on. The worker sets it each iteration, and onRead reads
     * it to decide on the extra step command for A4 roll paper.
     */
    PageTypeEnum pageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    /**
     * Counts not-ready status checks; it only appears in a log line.
     */
    int tmp = 0;


    /**
     * Registers the observer at once so status replies reach this task. The pages are added to the
     * task's own list, so clearing it on cancel leaves the caller's list untouched.
     */
    public PrintPictureThreadTask(List<PrintDataBean> printDataBeanList, int printCopies, IPrinterListener iPrinterListener) {
        // The observer is registered here and unregistered in onSuccess, onCancel and onFail.
        BTManager.getInstance().registerObserver(mEventObserver);
        Log.d(TAG, "=====PrintPictureThreadTask=register");
        this.mPrinterListener = iPrinterListener;
        mPrintDataBeanList.addAll(printDataBeanList);
        // isStopWaiting is static, so this clears the stop flag for every instance and for
        // StopTask alike.
        isStopWaiting = false;
        mPrintCopies = printCopies;
    }

    /**
     * 停止标记
     */
    public static volatile boolean isStopWaiting = false;

    @Override
    public Boolean doInBackground() throws Throwable {
        // Per-run reset, so each run starts at copy 0, page 0 and step 1.
        isStopWaiting = false;

        nCurrentPage = 0;
        mPrintCopiesCur = 0;
        mStep = 1;

        Log.d(TAG, "=thisName=" + this + "doInBackground1" + "========observer=" + mEventObserver.toString());

        mPrinterListener.OnPrintMode(PrintModeEnum.Print_Mode_Default);
        int count = 0;
        // An empty page list prints nothing and returns true at once.
        if (mPrintDataBeanList.size() != 0) {
            while (count < mPrintCopies) {
                Log.d(TAG, String.format("当前页数:%d", count + 1) + "==" + "currentPage==" + nCurrentPage);
                mPrintCopiesCur = count;
                mPrinterListener.OnPrintCopies(count + 1, mPrintCopies);
                nCurrentPage = 0;
                // OnStep numbers per page: 1 while status is checked, 2 and 3 once the printer is
                // ready, 4 after the page data is acknowledged (or after the first packet on
                // models where check800R08PrintWhenSend is true), and 5 after the device-specific
                // delay.
                while (nCurrentPage < mPrintDataBeanList.size()) {
                    pageTypeEnum = mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum();
                    Log.d(TAG, "=thisName=" + this + "doInBackground2");
                    if (isStopWaiting) {
                        break;
                    }
                    mPrinterListener.OnStep(nCurrentPage + 1, 1);
                    if (mPrintDataBeanList.get(nCurrentPage).isSelected()) {
                        mStep = 1;
                        Log.d(TAG, "=======selected=mCurPage=" + nCurrentPage);
                    }
                    mPrinterListener.OnPage(nCurrentPage + 1, mPrintDataBeanList.size());
                    // Unselected pages are still reported through OnPage, then skipped without
                    // density or status commands.
                    if (!mPrintDataBeanList.get(nCurrentPage).isSelected()) {
                        nCurrentPage++;
                        continue;
                    }

                    if (isStopWaiting) {
                        break;
                    }
                    // 设置打印浓度
                    BluetoothCommunication.BluetoothSetConcentration(TAG, mPrintDataBeanList.get(nCurrentPage).getPotency());

                    //仅对允许打印的设备检测状态
                    if (BluetoothFilterUtil.INSTANCE.allowPrintDevice(BTManager.getInstance().getLastConnection())) {

                        // 查询打印机状态
                        BluetoothCommunication.BluetoothReadState(TAG);

                        // Not ready. Any status other than Null sleeps one second and retries this
                        // same page, which re-sends density and the status query. Null means no
                        // status reply has been decoded yet; it notifies receiveObject and retries
                        // at once. Only onRead changes the status.
                        if (mPrinterWorkStatusEnum != PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM) {
                            Log.d(TAG, "打印机状态不正常" + mPrinterWorkStatusEnum.name() + "===tmp=" + tmp++);
                            if (mPrinterWorkStatusEnum != PrinterWorkStatusEnum.PRINTER_WORK_Null_ENUM) {
                                ThreadSleep(1 * 1000);
                                continue;
                            } else {
                                synchronized (receiveObject) {
                                    receiveObject.notify();
                                }
                                continue;
                            }
                        }
                        // Ready also needs pageCheckTimes at 4 or more, except for page 0 while
                        // mFirstPageHaveCheck is true. Until then the page is retried at once with
                        // a fresh status query, and onRead raises the counter on each good reply.
                        if (nCurrentPage >= 1) {
                            if (pageCheckTimes < 4) {
                                continue;
                            }
                        } else {
                            if (nCurrentPage == 0) {
                                if (!mFirstPageHaveCheck) {
                                    if (pageCheckTimes < 4) {
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                    mPrinterListener.OnStep(nCurrentPage + 1, 2);
                    mStep = 2;

                    if (isStopWaiting) {
                        break;
                    }
                    mPrinterListener.OnStep(nCurrentPage + 1, 3);
                    mStep = 3;

                    // The page size in printer pixels comes from the page type. The resized image
                    // is then centered on a canvas as wide as the machine's print width.
                    int printImgWidth = PrinterData.ReadPagePixedWidth(mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                    int printImgHeight = PrinterData.ReadPagePixedHeight(mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                    int machinePrintWidth = PrinterData.ReadPrintPixedWidth();

                    Bitmap resizedBitmap = ImageProcessing.resizeBitmap(mPrintDataBeanList.get(nCurrentPage).getBitmap(), printImgWidth, printImgHeight, mPrintDataBeanList.get(nCurrentPage).getPrintEffectEnum());
                    Bitmap baseBitmap = ImageProcessing.alignCenterBitmap(resizedBitmap, machinePrintWidth, mPrintDataBeanList.get(nCurrentPage).getPrintEffectEnum());

                    //转灰度点阵数据
                    Bitmap grayBitmap = ImageProcessing.convertGreyImg(baseBitmap);
                    Log.d(TAG, String.format("grayBitmap:%d,%d", grayBitmap.getWidth(), grayBitmap.getHeight()));

                    byte[][] BlackWhiteData = null;
                    //转黑白点阵数据
                    if (mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum() == PrintModeEnum.Print_Mode_Default) {
                        BlackWhiteData = bitmap2DocumentGrayByteData(grayBitmap);
                        mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());
                    } else {
                        BlackWhiteData = bitmap2TextModeGrayByteData(grayBitmap);
                        mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());
                    }

                    //压缩点阵数据
                    List<Byte> bytes = BitmapData.CompressBinaryData(BlackWhiteData,
                            grayBitmap.getWidth(), grayBitmap.getHeight(),
                            mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());

                    byte[] sendData = Bytes.toArray(bytes);
                    // Reset so the next page needs fresh good status replies before it prints.
                    pageCheckTimes = 0;

                    // If mStep is 1 after sending, a cancel path ran while packets were going out,
                    // so the loop stops.
                    send(sendData, sendDataTotalPack);
                    //如果此时打印机停止打印了，退出此任务
                    if (mStep == 1) {
                        break;
                    } else {
                        bytes.clear();
                    }

                    //等待打印机指令完成在进行下一页打印
                    synchronized (receiveObject) {
                        // Waits up to 60 seconds for onWrite's acknowledgement of the last packet
                        // or for a status reply. After a timeout the worker also moves on to step
                        // 4, because only mStep is checked afterwards.
                        receiveObject.wait(60 * 1000);
                    }
                    //如果此时打印机停止打印了，退出此任务
                    if (mStep == 1) {
                        break;
                    }

                    mPrinterListener.OnStep(nCurrentPage + 1, 4);
                    mStep = 4;
                    synchronized (receiveObject) {
                        // How long step 4 waits depends on the connected device's name, through
                        // PrinterData. onRead's completion branch can end the wait early by
                        // notifying.
                        receiveObject.wait(PrinterData.GetPrinterSleepDelayTimes(BTManager.getInstance().getLastConnection().getDevice().getName()));
                    }

                    //如果此时打印机停止打印了，退出此任务
                    if (mStep == 1) {
                        break;
                    }

                    mPrinterListener.OnStep(nCurrentPage + 1, 5);
                    mStep = 5;

                    // isStopWaiting is checked again only here, after both waits. A StopTask call
                    // during the waits therefore lets this page run through steps 4 and 5 before
                    // the loop exits.
                    if (isStopWaiting) {
                        break;
                    }

                    Log.d(TAG, "打印完成");

                    nCurrentPage++;
                }
                if (isStopWaiting) {
                    break;
                }
                // After the last page of a copy the next copy starts again at page 0, unless the
                // stop flag ended the page loop.
                count++;
            }
        }
        return true;
    }

    // 将单个字节转换为二进制字符串
    public static String convertToBinary(byte b) {
        // Writes the eight bits most significant first. The mask keeps one bit per shift, so sign
        // extension of negative bytes does not matter: (byte)0x81 gives "10000001".
        StringBuilder binary = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            binary.append((b >> i) & 0x01);
        }
        return binary.toString();
    }

    /**
     * Index of the packet being sent. onWrite matches its write tag against it.
     */
    int sendDataIndex = 0;
    /**
     * Number of packets a page is split into. With 1, the whole page goes out as one packet and
     * sendPacket never waits between packets.
     */
    int sendDataTotalPack = 1;

    public void send(byte[] sendData, int totalPack) {
        // Packets are equal-sized except the last. Example: 1000 bytes in 3 packets gives a chunk
        // of 334, so the packets cover 0–334, 334–668 and 668–1000, and the last holds 332 bytes.
        int chunkSize = (int) Math.ceil((double) sendData.length / totalPack);
        for (int i = 0; i < totalPack; i++) {
            Log.d(TAG, "=send==========" + i);
            //如果此时打印机停止打印了，退出此任务
            if (isStopWaiting) {
                break;
            }
            if (mStep == 1) {
                break;
            }

            // Set before the packet is sent, so onWrite's tag comparison targets this chunk.
            sendDataIndex = i;
            int start = i * chunkSize;
            int end = Math.min(sendData.length, (i + 1) * chunkSize);
            int arrSize = end - start;
            byte[] curArr = new byte[arrSize];
            System.arraycopy(sendData, start, curArr, 0, arrSize);

            sendPacket(i, curArr);
        }
    }

    private void sendPacket(int index, byte[] curArr) {
        BluetoothCommunication.BluetoothSendByteData(String.valueOf(index), curArr);

        //800R08 机型发送首包后即进入打印步骤
        if (BluetoothManager.INSTANCE.check800R08PrintWhenSend()) {
            // On these models step 4 is reported as soon as packet 0 is written. mStep therefore
            // reaches 4 early, and from then on it satisfies that part of onRead's completion
            // test.
            if (index == 0) {
                mPrinterListener.OnStep(nCurrentPage + 1, 4);
                mStep = 4;
            }
        }

        //不是最后一包时等待写入完成后再发送下一包
        if (index < sendDataTotalPack - 1) {
            synchronized (receiveObject) {
                if (receiveObject != null) {
                    try {
                        Log.d(TAG, "已经发送数据完成，进入线程等待-前===" + "i=" + index);
                        receiveObject.wait(60 * 1000);
                        Log.d(TAG, "已经发送数据完成，进入线程等待-后===" + "i=" + index);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void Logger(String tag, String text) {
        // Splits long text into pieces of 0x400 (1024) characters so each log call stays short.
        // Example: 2500 characters log as 1024, 1024 and 452.
        if (text.length() > 0x400) {
            for (int i = 0; i < text.length(); i += 0x400) {
                if (i + 0x400 < text.length()) { // 剩余部分超过一段
                    Log.i(tag, text.substring(i, i + 0x400));
                } else { // 最后一段剩余部分
                    Log.i(tag, text.substring(i, text.length()));
                }
            }
        } else {
            Log.i(tag, text);
        }
    }

    @Override
    public void onSuccess(@Nullable Boolean result) {
        // Only unregisters. For a job that prints to the end, OnCompleted comes from onRead's
        // completion branch, not from here.
        BTManager.getInstance().unregisterObserver(mEventObserver);
        Log.d(TAG, "onSuccess");
    }

    @Override
    public void onCancel() {
        // Cancel and failure both drop the pages, tell the listener the job is over and stop
        // listening to the printer.
        mPrintDataBeanList.clear();
        mPrinterListener.OnCompleted();
        BTManager.getInstance().unregisterObserver(mEventObserver);
        Log.d(TAG, "onCancel");
    }

    @Override
    public void onFail(@NonNull Throwable t) {
        mPrintDataBeanList.clear();
        mPrinterListener.OnCompleted();
        Log.d(TAG, "onFail");
        BTManager.getInstance().unregisterObserver(mEventObserver);
        t.printStackTrace();
    }

    @Override
    public void cancel() {
        // mStep 1 makes the worker break after its current send or wait, and notify ends a pending
        // wait at once. It does not set isStopWaiting; the worker relies on mStep and on the
        // cleared list, whose empty size fails the page loop's test. Reports cancel code 1.
        mStep = 1;
        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel");
        synchronized (receiveObject) {
            receiveObject.notify();
        }
        mPrinterListener.OnCanceled(1);
        mPrinterListener.OnCompleted();
        super.cancel();
    }

    /**
     * Called from onRead when the cover opens at step 2 or later. It stops the worker through both
     * mStep and the shared isStopWaiting, and reports cancel code 2. Unlike cancel it does not
     * call super.cancel, so the worker just leaves its loops at its next check.
     */
    public void cancelCoverUp() {

        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel" + System.currentTimeMillis() + "==" + mStep);
        mStep = 1;
        isStopWaiting = true;

        synchronized (receiveObject) { //结束等待回调
            receiveObject.notify();
        }
        mPrinterListener.OnCanceled(2);
        mPrinterListener.OnCompleted();
    }

    /**
     * Called from the RT12 path when the ribbon is running out at step 2 or later. It stops the
     * worker the same way as cancelCoverUp and reports cancel code 4.
     */
    public void carbonRibbonROut() {
        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel" + System.currentTimeMillis() + "==" + mStep);
        mStep = 1;
        isStopWaiting = true;

        synchronized (receiveObject) { //结束等待回调
            receiveObject.notify();
        }
        mPrinterListener.OnCanceled(4);
        mPrinterListener.OnCompleted();
    }

    /**
     * Passes the caller's code to OnCanceled. OnCompleted is skipped when the code is 1. It also
     * cancels the task through ThreadUtils after waking any waiter.
     */
    public void bluetoothDisconnect(int type) {
        mStep = 1;
        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel");

        isStopWaiting = true;

        synchronized (receiveObject) { //结束等待回调
            receiveObject.notify();
        }

        mPrinterListener.OnCanceled(type);
        if (type != 1) {
            mPrinterListener.OnCompleted();
        }

        super.cancel();
    }

    /**
     * An interrupt ends the sleep early; it is printed and not rethrown, so the caller goes on as
     * if the full time had passed.
     */
    private void ThreadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将原始图片水平居中放到指定宽度的白色底图上
     *
     * @param originBitmap 原始图片
     * @param baseBitmapW  底图宽
     * @return 底图
     */
    public Bitmap alignCenterBitmap(Bitmap originBitmap, int baseBitmapW) {
        // Integer division sets the left margin. Example: a 300-pixel-wide image on a 384-pixel
        // base gives margin (384 - 300) / 2 = 42.
        int margin = (int) Math.floor((baseBitmapW - originBitmap.getWidth()) / 2); //填充间距（左右间距为整数）
        int baseBitmapH = originBitmap.getHeight();
        Bitmap baseBitmap = Bitmap.createBitmap(baseBitmapW, baseBitmapH, Bitmap.Config.ARGB_8888);
        //逐像素点复制
        for (int heightCur = 0; heightCur < baseBitmap.getHeight(); heightCur++) {
            int curX = 0;
            for (int widthCur = 0; widthCur < baseBitmap.getWidth(); widthCur++) {
                int pixel = 0;
                // Columns up to and including margin, and those from baseBitmapW - margin on, are
                // set to -1, which as an ARGB int is opaque white.
                if (widthCur <= margin) {
                    pixel = -1;
                    baseBitmap.setPixel(widthCur, heightCur, pixel);
                } else if (widthCur >= (baseBitmapW - margin)) {
                    pixel = -1;
                    baseBitmap.setPixel(widthCur, heightCur, pixel);
                } else {
                    curX = widthCur - margin;
                    // The guard stops reads past the source's right edge when the middle columns
                    // outnumber the source width. Such pixels keep the value the new bitmap was
                    // created with.
                    if (curX < originBitmap.getWidth()) {
                        Log.d(TAG, String.format("curX:%d,width:%d", curX, originBitmap.getWidth()));
                        pixel = originBitmap.getPixel(curX, heightCur);
                        baseBitmap.setPixel(widthCur, heightCur, pixel);
                    }
                }
            }
        }
        return baseBitmap;
    }

    /**
     * Turns the bitmap into a height-by-width array of 1 for pixels below the threshold and 0 for
     * the rest, using error diffusion so mid-tones become dot patterns. The array is indexed
     * [row][column], matching what CompressBinaryData is given along with the bitmap's width and
     * height.
     */
    public byte[][] bitmap2DocumentGrayByteData(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        byte[][] grayArray = new byte[height][width];
        int[][] grayscaleFloydSteinberg = new int[bitmap.getHeight()][bitmap.getWidth()];

        //图片转成一个灰度的像素二维数组，二维数组的范围是[0-255]
        for (int h = 0; h < bitmap.getHeight(); h++) {
            for (int w = 0; w < bitmap.getWidth(); w++) {
                int pixel = bitmap.getPixel(w, h);
                // Only the green channel is read as the gray level, on a 0–255 scale.
                grayscaleFloydSteinberg[h][w] = Color.green(pixel);
            }
        }

        //按照阈值转化为只有黑白的二维数组数据

        for (int row = 0; row < bitmap.getHeight(); row++)
            for (int col = 0; col < bitmap.getWidth(); col++) {

                int originalColor = grayscaleFloydSteinberg[row][col];
                int croppedColor = 0;

                // At 250 or more the pixel stays 0 and its error is value - 255 (−5 for 250);
                // below 250 it becomes 1 and the whole value is the error.
                if (originalColor >= 250) {
                    croppedColor = originalColor - 255;
                    grayArray[row][col] = 0;
                } else {
                    croppedColor = originalColor + 0;
                    grayArray[row][col] = 1;
                }

                // Error is spread 3/8 right, 3/8 down and 1/4 diagonally down-right, with Java
                // integer division truncating toward zero. Example: value 200 prints as 1 and adds
                // 75, 75 and 50. Value 252 adds −1, −1 and 0.
                if ((col < bitmap.getWidth() - 1) && (row < bitmap.getHeight() - 1)) {
                    grayscaleFloydSteinberg[row][col + 1] = grayscaleFloydSteinberg[row][col + 1] + (3 * croppedColor / 8);
                    grayscaleFloydSteinberg[row + 1][col] = grayscaleFloydSteinberg[row + 1][col] + (3 * croppedColor / 8);
                    grayscaleFloydSteinberg[row + 1][col + 1] = grayscaleFloydSteinberg[row + 1][col + 1] + (croppedColor / 4);
                } else if ((col == bitmap.getWidth() - 1) && (row < bitmap.getHeight() - 1)) {
                    grayscaleFloydSteinberg[row + 1][col] = grayscaleFloydSteinberg[row + 1][col] + (3 * croppedColor / 8);
                } else if ((col < bitmap.getWidth() - 1) && (row == bitmap.getHeight() - 1)) {
                    grayscaleFloydSteinberg[row][col + 1] = grayscaleFloydSteinberg[row][col + 1] + (croppedColor / 4);
                }
            }
        return grayArray;
    }

    /**
     * Same pass as bitmap2DocumentGrayByteData, but with a lower white threshold and half the
     * error weights.
     */
    public byte[][] bitmap2TextModeGrayByteData(Bitmap bitmap) {
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        byte[][] grayArray = new byte[height][width];
        int[][] grayscaleFloydSteinberg = new int[bitmap.getHeight()][bitmap.getWidth()];

        //图片转成一个灰度的像素二维数组，二维数组的范围是[0-255]
        for (int h = 0; h < bitmap.getHeight(); h++) {
            for (int w = 0; w < bitmap.getWidth(); w++) {
                int pixel = bitmap.getPixel(w, h);
                grayscaleFloydSteinberg[h][w] = Color.green(pixel);
            }
        }

        //按照阈值转化为只有黑白的二维数组数据

        for (int row = 0; row < bitmap.getHeight(); row++)
            for (int col = 0; col < bitmap.getWidth(); col++) {

                int originalColor = grayscaleFloydSteinberg[row][col];
                int croppedColor = 0;

                // Pixels at 235 or more stay 0, so light grays that the document mode would dot
                // come out blank here.
                if (originalColor >= 235) {
                    croppedColor = originalColor - 255;
                    grayArray[row][col] = 0;
                } else {
                    croppedColor = originalColor + 0;
                    grayArray[row][col] = 1;
                }

                // Weights are 3/16, 3/16 and 1/8. Example: value 200 prints as 1 and adds 37, 37
                // and 25 (600/16 truncates to 37).
                if ((col < bitmap.getWidth() - 1) && (row < bitmap.getHeight() - 1)) {
                    grayscaleFloydSteinberg[row][col + 1] = grayscaleFloydSteinberg[row][col + 1] + (3 * croppedColor / 16);
                    grayscaleFloydSteinberg[row + 1][col] = grayscaleFloydSteinberg[row + 1][col] + (3 * croppedColor / 16);
                    grayscaleFloydSteinberg[row + 1][col + 1] = grayscaleFloydSteinberg[row + 1][col + 1] + (croppedColor / 8);
                } else if ((col == bitmap.getWidth() - 1) && (row < bitmap.getHeight() - 1)) {
                    grayscaleFloydSteinberg[row + 1][col] = grayscaleFloydSteinberg[row + 1][col] + (3 * croppedColor / 16);
                } else if ((col < bitmap.getWidth() - 1) && (row == bitmap.getHeight() - 1)) {
                    grayscaleFloydSteinberg[row][col + 1] = grayscaleFloydSteinberg[row][col + 1] + (croppedColor / 8);
                }
            }
        return grayArray;
    }

    /**
     * Receives progress and results from both the worker thread and the observer callbacks.
     */
    public interface IPrinterListener {
        void OnStep(int current, int step);

        /**
         * 打印机状态
         *
         * @param text  提示文本
         * @param state 状态标记（正常状态为 false）
         */
        void OnDeviceStatus(String text, boolean state);

        void OnCompleted();

        /**
         * Codes sent in this class: 1 from cancel, 2 from cancelCoverUp, 4 from carbonRibbonROut,
         * or whatever code the caller passes to bluetoothDisconnect.
         */
        void OnCanceled(int type);

        void OnPage(int cur, int total);

        void OnPrintCopies(int cur, int total);

        void OnPrintMode(PrintModeEnum printModeEnum);
    }

    /**
     * 停止打印任务
     */
    public static void StopTask() {
        // Static, so it stops every instance's loops. notify wakes only one thread waiting on the
        // shared monitor.
        isStopWaiting = true;
        synchronized (receiveObject) { //结束等待回调
            receiveObject.notify();
        }
    }

}
