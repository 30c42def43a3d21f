/*
 * Prints the selected pages of a document over Bluetooth and paces itself on the printer's status
 * replies. For each copy and each selected page, doInBackground asks for printer status and waits
 * for a usable state. It then renders the page, dithers it to 1-bit data, compresses it and sends
 * it. After that it blocks on receiveObject while the printer works. The registered EventObserver
 * parses each status reply and updates the shared fields mStep, pageCheckTimes and
 * mPrinterWorkStatusEnum. It then notifies receiveObject to release that wait, or cancels the job.
 * The constructor registers the observer, and onSuccess, onCancel and onFail unregister it.
 */
package com.sydelor.btprint.task;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.Connection;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.util.StringUtils;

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
import com.synera.imagedatalibrary.PdfFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作文档-发送线程
 */
public class PrintWordThreadTask extends ThreadUtils.Task<Boolean> {

    /**
     * Static, so one flag is shared by every instance. StopTask, cancelCoverUp, carbonRibbonROut
     * and bluetoothDisconnect set it. The constructor and doInBackground clear it. The page loop,
     * the copy loop and send check it to stop early.
     */
    public static volatile boolean isStopWaiting = false;
    /**
     * Returns the eight bits of the byte, most significant first, so index 0 is bit 7 and index 7
     * is bit 0. For example, 0x24 gives "00100100". Masking each shift with 1 also gives the right
     * bits for negative bytes: (byte) 0x80 gives "10000000".
     */
    public static String convertToBinary(byte data) {
        StringBuilder binary = new StringBuilder();
        for (int i = 7; i >= 0; i--) {
            binary.append((data >> i) & 1);
        }
        return binary.toString();
    }
    /**
     * Callbacks for progress and printer state. They are called from doInBackground and from the
     * event observer.
     */
    public interface IPrinterListener {
        void OnPrintMode(PrintModeEnum printModeEnum);

        /**
         * copies is 1-based (copy + 1), and copiesTotal is the requested copy count.
         */
        void OnPrintCopies(int copies, int copiesTotal);

        void OnPage(int page, int pageTotal);

        /**
         * nStep follows mStep: 1 page start, 2 and 3 before rendering and sending, 4 waiting for
         * the printer, 5 page finished.
         */
        void OnStep(int page, int nStep);

        /**
         * The flag is true for states that need the user's attention (cover, paper, ribbon,
         * checking paper) and false for normal or over-temperature.
         */
        void OnDeviceStatus(String strStatus, boolean bShow);

        /**
         * cancelType is 1 from cancel, 2 when the cover opens, 4 when the ribbon runs out, or the
         * reason passed to bluetoothDisconnect.
         */
        void OnCanceled(int cancelType);

        void OnCompleted();
    }


    private String TAG = getClass().getSimpleName();
    private String mFilePath;
    //打印份数
    private int mPrintCopies = 1;
    /**
     * Zero-based index of the copy being printed. onRead compares it with mPrintCopies - 1 to spot
     * the final copy.
     */
    private int mPrintCopiesCur = 0;
    /**
     * Zero-based index into mPrintDataBeanList. It is also the page index passed to
     * PdfFile.readBitmap.
     */
    private int nCurrentPage = 0;
    /**
     * A copy of the caller's list. Every cancel path clears it, which makes the page loop's size
     * check fail.
     */
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();
    private IPrinterListener mPrinterListener;
    /**
     * Starts as Null and is changed only in onRead. doInBackground keeps retrying the current page
     * until it reads Normal.
     */
    private PrinterWorkStatusEnum mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Null_ENUM;
    /**
     * Any cancel path and the completion check reset it to 1. doInBackground breaks when it sees 1
     * after a send or a wait. onRead treats 2 and above as "job under way" and 4 and above as
     * "waiting for the printer".
     */
    private int mStep = 1;//1-无状态 2-检测打印机状态 3-转化要打印的图片数据 4-等待打印机打印 5-打印完成
    /**
     * Counts "paper present" replies in a row. A page after the first, or the first page after a
     * paper-out, is sent only once this reaches 4. Other states and each send reset it to 0.
     */
    private int pageCheckTimes = 0;
    /**
     * Stays true until a paper-out reply is seen. While it is true, page 0 is accepted on the
     * first paper-present reply instead of the fourth.
     */
    private boolean mFirstPageHaveCheck = true;//第一页有没检查打印机状态
    /**
     * Static monitor shared by all instances. doInBackground and sendPacket wait on it. Status
     * replies, write results and the cancel methods notify it. notify wakes only one waiting
     * thread.
     */
    private static final Object receiveObject = new Object();

    private boolean mDonePrintLeft = false;//是否單頁
    /**
     * When true, the next paper-present reply clears it and sends the step command instead of
     * being counted. A paper-out reply also clears it.
     */
    private boolean mDonePrintLeftCheck = false;//是否完成單頁檢查(runCar)
    /**
     * Registered with BTManager in the constructor. It receives connection, read and write events
     * for the whole task.
     */
    private EventObserver mEventObserver = new EventObserver() {
        @Override
        @Observe
        public void onConnectionStateChanged(BluetoothDevice device, int state) {
            // Connection changes are only logged here and do not change any print state.
            switch (state) {
                case Connection.STATE_CONNECTED:
                    Log.d(TAG, "Connection.STATE_CONNECTED:" + device.getName());
                    break;
                case Connection.STATE_PAIRING:
                    Log.d(TAG, "Connection.STATE_PAIRING:" + device.getName());
                    break;
                case Connection.STATE_PAIRED:
                    Log.d(TAG, "Connection.STATE_PAIRED:" + device.getName());
                    break;
                case Connection.STATE_CONNECTING:
                    Log.d(TAG, "Connection.STATE_CONNECTING:" + device.getName());
                    break;
                case Connection.STATE_DISCONNECTED:
                    Log.e(TAG, "Connection.STATE_DISCONNECTED:" + device.getName());
                    break;
            }
        }

        @Override
        @Observe
        public void onRead(BluetoothDevice device, byte[] data) {
            Log.d(TAG, "onRead：" + StringUtils.toHex(data, " "));

            // The status value is data[3], so a reply needs at least four bytes. Shorter replies
            // are dropped without notifying a waiter.
            if (data.length <= 3) return;

            // RT12 printers use their own bit layout and always return at the end of this block,
            // so the generic parser below handles only other models.
            if (BluetoothManager.INSTANCE.checkRT12()) {
                // A status reply starts with 0x10 0x04 0x04 and carries the state bits in data[3].
                if (data[0] == 0x10 && data[1] == 0x04 && data[2] == 0x04) {
                    String binary = ByteToBinaryConverter.convertByteToBinary(data[3]);
                    // State is only updated when the converter gives exactly eight characters. The
                    // notify at the end of this block runs either way.
                    if (binary != null && !binary.equals("") && binary.length() == 8) {
                        //substring(0, 1) 从索引0开始截取，截取长度为1。截取第一个字符
                        //substring(1, 2) 从索引1开始截取，截取长度为1。截取第二个字符。
                        //substring(2, 3) 从索引2开始截取，截取长度为1。截取第三个字符
                        String subS8 = binary.substring(0, 1);
                        String subS7 = binary.substring(1, 2);
                        String subS6 = binary.substring(2, 3);
                        String subS5 = binary.substring(3, 4);
                        String subS4 = binary.substring(4, 5);
                        String subS3 = binary.substring(5, 6);
                        String subS2 = binary.substring(6, 7);
                        String subS1 = binary.substring(7, 8);


                        Log.d(TAG, "===subS8=" + subS8);
                        Log.d(TAG, "===subS7=" + subS7);
                        Log.d(TAG, "===subS6=" + subS6);
                        Log.d(TAG, "===subS5=" + subS5);
                        Log.d(TAG, "===subS4=" + subS4);
                        Log.d(TAG, "===subS3=" + subS3);
                        Log.d(TAG, "===subS2=" + subS2);
                        Log.d(TAG, "===subS1=" + subS1);
                        Log.d(TAG, "====testStep-outer=" + mStep);
                        Log.d(TAG, "====testStep-outer==nCurrentPage=" + nCurrentPage);
                        Log.d(TAG, "====testStep-outer==lastSelect=" + new PrintDataBeanUtils(mPrintDataBeanList).getLastSelectedIndex());
                        Log.d(TAG, "====testStep-outer==mPrintCopiesCur=" + mPrintCopiesCur);
                        Log.d(TAG, "====testStep-outer==mPrintCopies=" + mPrintCopies);
                        Log.d(TAG, "====testStep***********************************");
                        //检测是否完成操作,需要放在为满足条件进行
                        if (mStep >= 4) {
                            if (subS3.equals("0") && (subS6.equals("0") || subS6.equals("1"))) {//find correct page left
                                // Ends the job only on the last selected page of the last copy.
                                // For example, with 3 copies and last selected index 5, it fires
                                // when mPrintCopiesCur is 2 and nCurrentPage is at least 5.
                                if (nCurrentPage >= new PrintDataBeanUtils(mPrintDataBeanList).getLastSelectedIndex()
                                        && (mPrintCopiesCur + 1 == mPrintCopies)) {
                                    Log.d(TAG, "====testStep-inner=" + mStep);
                                    Log.d(TAG, "====testStep-inner==nCurrentPage=" + nCurrentPage);
                                    Log.d(TAG, "====testStep-inner==lastSelect=" + new PrintDataBeanUtils(mPrintDataBeanList).getLastSelectedIndex());
                                    Log.d(TAG, "====testStep-inner==mPrintCopiesCur=" + mPrintCopiesCur);
                                    Log.d(TAG, "====testStep-inner==mPrintCopies=" + mPrintCopies);
                                    // Releases the step-4 wait in doInBackground. Setting mStep to
                                    // 1 then makes the loop break at its next mStep check.
                                    synchronized (receiveObject) {
                                        receiveObject.notify();
                                    }
                                    mPrinterListener.OnCompleted();
                                    mStep = 1;
                                    return;
                                }
                            }
                        }

                        Log.d(TAG, "=thisName=" + String.valueOf(this) + "==subS1=======================================================");
                        // Checked in order: over-temperature (subS5), cover (subS3), ribbon by
                        // print mode (subS4), then paper (subS6 and subS7). The first match wins.
                        if (subS5.equals("1")) {
                            pageCheckTimes = 0;
                            // Hot is not Normal, so doInBackground sleeps 1 s and polls again
                            // instead of sending.
                            mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM;
                            mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.over_temperature), false);

                        } else if (subS3.equals("1")) {
                            //1.runCar 是否還有資料結束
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
                            // Every reply that passes the checks above dismisses any ribbon
                            // prompt.
                            Event event = new Event<String>(EventConst.RIBBON_TIP_CHANGE_DISMISS);
                            EventBusUtil.INSTANCE.sendEvent(event);

                            // A subS6 of "1" counts as paper present. "0" leads to the
                            // lack-of-paper branch.
                            if (subS6.equals("1")) {
                                // A subS7 of "1" means the ribbon is running out. After step 1
                                // this cancels the job through carbonRibbonROut with cancel type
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
                                    //1.runCar 是否還有資料結束
                                    if (mDonePrintLeftCheck) {
                                        mDonePrintLeftCheck = false;
                                        BluetoothCommunication.BluetoothSetStep(TAG);
                                        return;
                                    }
                                    // Each paper-present reply adds one. doInBackground keeps
                                    // re-polling until the count reaches 4.
                                    pageCheckTimes += 1;

                                    Log.d(TAG, "pageCheckTimes=" + pageCheckTimes);
                                    // On page 0, while no paper-out has been seen, the first reply
                                    // sets Normal and resets the count. Otherwise replies 1 to 3
                                    // show "checking paper" and the fourth sets Normal.
                                    if (nCurrentPage == 0) {

                                        if (mFirstPageHaveCheck) {//not has check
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
                                // After a paper-out, even page 0 needs four paper-present replies
                                // once paper is reloaded.
                                mFirstPageHaveCheck = false;
                                pageCheckTimes = 0;
                                mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM;
                                mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lack_paper), true);
                            }
                        }
                        Log.d(TAG, "===pageCheckTime=" + pageCheckTimes + "====page=" + nCurrentPage);

                    }


                    // Runs for every reply with the status header, so each poll releases whatever
                    // wait is pending in doInBackground or sendPacket.
                    synchronized (receiveObject) {
                        receiveObject.notify();
                    }

                }
                // RT12 replies never reach the generic parser, whatever their content.
                return;
            }


            Log.d(TAG, "=thisName=" + String.valueOf(this));
            // Generic layout using convertToBinary: pageS is bit 5, hotS bit 4 and coverS bit 2.
            // For example, data[3] = 0x20 gives "00100000": paper present, normal temperature,
            // cover closed.
            if ((data[0] == 0x10 && data[1] == 0x04 && data[2] == 0x04)) {

                String pageS = convertToBinary(data[3]).substring(2, 3);//缺頁確認 0=沒頁面 1=有頁面
                String hotS = convertToBinary(data[3]).substring(3, 4);//溫度確認 0=常溫 1=高温
                String coverS = convertToBinary(data[3]).substring(5, 6);//開蓋
                Log.d(TAG, "=====substring=" + convertToBinary(data[3]) + "=pageS=" + pageS + "==coverS=" + coverS + "==hotS=" + hotS);


                Log.d(TAG, "==执行了完成操作2==step=" + mStep + "==nCurrentPage=" + nCurrentPage + "-" + (mPrintDataBeanList.size() - 1) + "======mPrintCopiesCur=" + mPrintCopiesCur + "==mPrintCopies=" + mPrintCopies);
                // Same end-of-job rule as the RT12 branch: a closed cover is enough on the last
                // selected page of the last copy.
                if (mStep >= 4) {
                    if (coverS.equals("0") && (pageS.equals("0") || pageS.equals("1"))) {//find correct page left

                        if (nCurrentPage >= new PrintDataBeanUtils(mPrintDataBeanList).getLastSelectedIndex()
                                && (mPrintCopiesCur + 1 == mPrintCopies)) {
                            Log.d(TAG, "====执行了完成操作");
                            synchronized (receiveObject) {
                                receiveObject.notify();
                            }
                            mStep = 1;
                            mPrinterListener.OnCompleted();
                            // For roll paper the job ends with a 500 ms pause and a step command.
                            // pageTypeEnum is then reset so a later reply cannot repeat it.
                            if (pageTypeEnum == PageTypeEnum.Page_Type_A4_Roll) {
                                ThreadSleep(500);
                                BluetoothCommunication.BluetoothSetStep(TAG);
                            }
                            pageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
                            return;
                        }
                    }
                }

                // Same priority as the RT12 branch: heat, then cover, then paper state.
                if (hotS.equals("1")) {
                    pageCheckTimes = 0;
                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM;
                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status) + Utils.getApp().getString(R.string.over_temperature), false);
                } else if (coverS.equals("1")) {
                    pageCheckTimes = 0;
                    //1.runCar 是否還有資料結束
                    if (mStep >= 2) {
                        cancelCoverUp();
                        return;
                    }
                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_UNPACK_ENUM;
                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lock_upper), true);
                } else if (pageS.equals("1") && coverS.equals("0") && hotS.equals("0")) {

                    //1.runCar 是否還有資料結束
                    if (mDonePrintLeftCheck) {
                        mDonePrintLeftCheck = false;
                        BluetoothCommunication.BluetoothSetStep(TAG);
                        return;
                    }
                    // Counts paper-present replies toward the four that doInBackground needs
                    // before sending a page.
                    pageCheckTimes += 1;
                    if (nCurrentPage == 0) {

                        if (mFirstPageHaveCheck) {//not has check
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
                    mFirstPageHaveCheck = false;
                    pageCheckTimes = 0;
                    mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM;
                    mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lack_paper), true);

                }
                Log.d(TAG, "===pageCheckTime=" + pageCheckTimes + "====page=" + nCurrentPage);
                // Wakes one waiter for every status reply with the header, including ones that
                // changed nothing.
                synchronized (receiveObject) {
                    receiveObject.notify();
                }

            }

        }

        // Notifies only when the tag matches the current sendDataIndex. This releases sendPacket's
        // wait between packets.
        @Override
        @Observe
        public void onWrite(BluetoothDevice device, String tag, byte[] data, boolean result) {
            Log.d(TAG, "写入数据完成===tag=" + tag);
            if (tag.equals("Print_Command_SendData_Tag" + sendDataIndex)) {
                Log.d(TAG, "写入数据完成");
                synchronized (receiveObject) {
                    receiveObject.notify();
                }
            }
        }
    };

    /**
     * 构造函数
     *
     * @param filePath        文件路径
     * @param printDataBean   打印操作数据
     * @param copies          打印份数
     * @param printerListener 打印操作监听
     */
    public PrintWordThreadTask(String filePath, List<PrintDataBean> printDataBean, int
            copies, IPrinterListener printerListener) {
        // Registered right away, before the task runs, so replies can update state as soon as the
        // task exists.
        BTManager.getInstance().registerObserver(mEventObserver);

        mFilePath = filePath;
        mPrintCopies = copies;
        mPrinterListener = printerListener;
        // Copies the list's entries, so cancel paths can clear this list without emptying the
        // caller's list.
        mPrintDataBeanList.addAll(printDataBean);
        isStopWaiting = false;
    }

    /**
     * 后台工作
     *
     * @return 返回处理结果
     * @throws Throwable
     */
    @Override
    public Boolean doInBackground() throws Throwable {
        // Resets shared state at the start of each run, since the static stop flag may have been
        // set by an earlier job.
        isStopWaiting = false;
        nCurrentPage = 0;
        mPrintCopiesCur = 0;
        mStep = 1;
        mPrinterListener.OnPrintMode(mPrintDataBeanList.get(0).getPrintModeEnum());
        if (mPrintDataBeanList.size() == 0) {
            return true;
        }
        // The outer loop repeats the whole page list once per copy. The page index restarts at 0
        // for each copy.
        for (int copy = 0; copy < mPrintCopies; copy++) {
            Log.d(TAG, String.format("当前页数:%d", copy + 1) + "==" + "currentPage==" + nCurrentPage);
            mPrintCopiesCur = copy;
            mPrinterListener.OnPrintCopies(copy + 1, mPrintCopies);
            nCurrentPage = 0;
            while (nCurrentPage < mPrintDataBeanList.size()) {
                Log.d(TAG, "=thisName=" + String.valueOf(this) + "doInBackground2");
                // Stored so onRead can tell whether the job ends on roll paper.
                pageTypeEnum = mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum();
                if (isStopWaiting)
                    break;

                //update step 1
                mPrinterListener.OnStep(nCurrentPage + 1, 1);
                // Unselected pages still get OnStep and OnPage but are skipped without sending
                // anything.
                if (mPrintDataBeanList.get(nCurrentPage).isSelected()) {
                    mStep = 1;
                    Log.d(TAG, "=======selected=mCurPage=" + nCurrentPage);
                }
                //update page
                mPrinterListener.OnPage(nCurrentPage + 1, mPrintDataBeanList.size());
                if (!mPrintDataBeanList.get(nCurrentPage).isSelected()) {
                    nCurrentPage++;
                    continue;
                }
                if (isStopWaiting)
                    break;
                // Print density is sent for every attempt at the page, including each retry while
                // polling status.
                BluetoothCommunication.BluetoothSetConcentration(TAG, mPrintDataBeanList.get(nCurrentPage).getPotency());

                // Only devices accepted by the filter go through the status handshake. Others go
                // straight to rendering.
                if (BluetoothFilterUtil.INSTANCE.allowPrintDevice(BTManager.getInstance().getLastConnection())) {

                    // The reply arrives later through onRead. This check uses whatever status is
                    // current, so the loop keeps re-polling the same page until onRead sets
                    // Normal.
                    BluetoothCommunication.BluetoothReadState(TAG);
                    if (mPrinterWorkStatusEnum != PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM) {

                        Log.d(TAG, "打印机状态不正常" + mPrinterWorkStatusEnum.name() + "===tmp=" + tmp++);
                        // A known bad state (heat, cover, paper, ribbon) waits 1 s before polling
                        // again. With no reply yet (Null), it wakes any waiter and polls again at
                        // once.
                        if (mPrinterWorkStatusEnum != PrinterWorkStatusEnum.PRINTER_WORK_Null_ENUM) {
                            ThreadSleep(1000);
                            continue;
                        } else {
                            synchronized (receiveObject) {
                                receiveObject.notify();
                            }
                            continue;
                        }
                    }
                    // "continue" keeps nCurrentPage unchanged, so status is requested again right
                    // away until four paper-present replies have been counted.
                    if (nCurrentPage >= 1) {
                        //not use goto
                        if (pageCheckTimes < 4) continue;
                    } else {
                        //first page
                        if (nCurrentPage == 0 && !mFirstPageHaveCheck) {
                            if (pageCheckTimes < 4) continue;
                        }
                    }
                }

                //update step 2
                mPrinterListener.OnStep(nCurrentPage + 1, 2);
                mStep = 2;
                if (isStopWaiting)
                    break;
                //update step 3
                mPrinterListener.OnStep(nCurrentPage + 1, 3);
                mStep = 3;
                // The page type fixes the render size. The printer's printable width is what the
                // bitmap is centred into.
                int pageWidthPixed = PrinterData.ReadPagePixedWidth(mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                int pageHeightPixed = PrinterData.ReadPagePixedHeight(mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                int printPageWidthPixed = PrinterData.ReadPrintPixedWidth();
                // Renders page nCurrentPage of the file at the page width. It is then resized into
                // the page box, centred into the print width and turned to grayscale.
                Bitmap bitmapResult = PdfFile.readBitmap(mFilePath, nCurrentPage, pageWidthPixed);


                Bitmap bitmap = ImageProcessing.resizeBitmap(bitmapResult, pageWidthPixed, pageHeightPixed,
                        mPrintDataBeanList.get(nCurrentPage).getPrintEffectEnum());
                bitmap = ImageProcessing.alignCenterBitmap(bitmap, printPageWidthPixed,
                        mPrintDataBeanList.get(nCurrentPage).getPrintEffectEnum());

                Bitmap grayBitmap = ImageProcessing.convertGreyImg(bitmap);
                Log.d(TAG,
                        String.format("grayBitmap:%d,%d", grayBitmap.getWidth(), grayBitmap.getHeight()));
                byte bitmapByteData[][];
                // Default mode uses the document ditherer (threshold 215, full error spread). Any
                // other mode uses the text ditherer (threshold 235, half the error spread).
                if ((mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum() == PrintModeEnum.Print_Mode_Default)) {
                    //图片模式
                    bitmapByteData = bitmap2DocumentGrayByteData(grayBitmap);
                    mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());
                } else {
                    //文字模式
                    bitmapByteData = bitmap2TextModeGrayByteData(grayBitmap);
                    mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());
                }
                // The 0/1 matrix is packed into the printer's data format for this page type and
                // flattened to a byte array for sending.
                List<Byte> byteList = BitmapData.CompressBinaryData(bitmapByteData, grayBitmap.getWidth(), grayBitmap.getHeight(),
                        mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                //发送数据
                byte[] bytes = Bytes.toArray(byteList);

                // Cleared so the next page again needs four fresh paper-present replies.
                pageCheckTimes = 0;
                // sendDataTotalPack is 1 here, so the page goes out as one packet, with no wait
                // between packets inside sendPacket.
                send(bytes, sendDataTotalPack);
                // A cancel during sending leaves mStep at 1, so this page and any remaining copies
                // are abandoned.
                if (mStep == 1)
                    break;
                byteList.clear();
                // Waits up to 60 s for a status reply, a write result or a cancel, whichever
                // notifies first.
                synchronized (receiveObject) {
                    receiveObject.wait(60000);
                }
                if (mStep == 1)
                    break;
                //update step 4
                //等待打印机打印完成
                mPrinterListener.OnStep(nCurrentPage + 1, 4);
                mStep = 4;
                synchronized (receiveObject) {
                    // The step-4 wait uses a per-model delay found from the connected device's
                    // name. A status reply or a cancel can end it early.
                    receiveObject.wait(PrinterData.GetPrinterSleepDelayTimes(BTManager.getInstance().getLastConnection().getDevice().getName()));
                }


                if (mStep == 1)
                    break;
                //update step 5
                mPrinterListener.OnStep(nCurrentPage + 1, 5);
                mStep = 5;
                if (isStopWaiting) {
                    break;
                } else {
                    Log.d(TAG, "打印完成");
                    // Roll paper gets a step command after every printed page.
                    if (mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum() == PageTypeEnum.Page_Type_A4_Roll) {
                        BluetoothCommunication.BluetoothSetStep(TAG);
                    }
                    nCurrentPage++;
                }
            }
            // The stop flag ends the remaining copies as well as the current page loop.
            if (isStopWaiting)
                break;
        }
        return true;
    }

    /**
     * Only used in the "status not normal" log as a retry counter.
     */
    int tmp = 0;

    /**
     * Page type of the page being worked on. onRead uses it to finish a roll-paper job.
     */
    PageTypeEnum pageTypeEnum = PageTypeEnum.Page_Type_A4_Normal;
    /**
     * Index of the packet last sent. onWrite matches write tags against it.
     */
    int sendDataIndex = 0;
    /**
     * Number of packets each page is split into.
     */
    int sendDataTotalPack = 1;

    /**
     * Splits the data into packCount chunks of ceil(length / packCount) bytes. For example, 1000
     * bytes in 3 packets gives 334 bytes each, so the chunks cover bytes 0–333, 334–667 and
     * 668–999, the last holding 332. A stop or mStep of 1 is checked before each packet.
     */
    public void send(byte[] byteData, int packCount) {
        int packSize = (int) Math.ceil((double) byteData.length / packCount);

        for (int i = 0; i < packCount; i++) {
            Log.d(TAG, "=send==========" + i + "=curPage=" + nCurrentPage);
            if (isStopWaiting)
                break;
            if (mStep == 1) {
                break;
            }
            sendDataIndex = i;
            int start = i * packSize;
            int end = Math.min(byteData.length, start + packSize);
            byte[] subArray = new byte[end - start];
            System.arraycopy(byteData, start, subArray, 0, subArray.length);

            sendPacket(i, subArray);
        }
    }

    /**
     * Sends one chunk tagged with its index. On models where printing starts while data is still
     * arriving, the first packet moves the job to step 4. Every packet except the last waits up to
     * 60 s for a notify, and doInBackground handles the wait after the last one.
     */
    private void sendPacket(int i, byte[] subArray) {
        //发送数据
        BluetoothCommunication.BluetoothSendByteData(String.valueOf(i), subArray);

        if (BluetoothManager.INSTANCE.check800R08PrintWhenSend() && i == 0) {
            mPrinterListener.OnStep(nCurrentPage + 1, 4);
            mStep = 4;
        }
        if (i < sendDataTotalPack - 1) {
            //等待返回数据
            synchronized (receiveObject) {
                if (receiveObject != null) {
                    try {
                        Log.d(TAG, "已经发送数据完成，进入线程等待-前" + "===i=" + i);
                        receiveObject.wait(60000);
                        Log.d(TAG, "已经发送数据完成，进入线程等待-后" + "===i=" + i);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Rotates by the given degrees with filtering. A null bitmap is returned as is. For 90 or 270
     * degrees the width and height swap.
     */
    public static Bitmap rotateBitmap(Bitmap original, int degrees) {
        Bitmap rotatedBitmap = original;
        if (rotatedBitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap,
                    0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
        }
        return rotatedBitmap;

    }


    /**
     * Unregisters the observer so later replies no longer reach this task.
     */
    @Override
    public void onSuccess(Boolean aBoolean) {
        //处理UI的方法
        Log.d(TAG, "onSuccess");
        BTManager.getInstance().unregisterObserver(mEventObserver);
    }

    /**
     * Clears the page list and reports completion before unregistering the observer.
     */
    @Override
    public void onCancel() {
        mPrintDataBeanList.clear();
        mPrinterListener.OnCompleted();
        BTManager.getInstance().unregisterObserver(mEventObserver);
        Log.d(TAG, "onCancel");
    }

    /**
     * Same clean-up as onCancel, then prints the stack trace.
     */
    @Override
    public void onFail(Throwable throwable) {
        //异常的方法
        mPrintDataBeanList.clear();
        mPrinterListener.OnCompleted();
        Log.d(TAG, "onFail");
        BTManager.getInstance().unregisterObserver(mEventObserver);
        throwable.printStackTrace();
    }

    /**
     * Stops the job through mStep = 1 and the emptied list instead of the stop flag. notify wakes
     * a pending wait, so the loop reaches its mStep check. It reports cancel type 1, then
     * completion.
     */
    @Override
    public void cancel() {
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
     * Called from onRead when the cover opens mid-job. It also sets the stop flag, so the
     * remaining copies end. It reports cancel type 2.
     */
    public void cancelCoverUp() {
        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel" + System.currentTimeMillis() + "==" + mStep);
        mStep = 1;
        isStopWaiting = true;
        synchronized (receiveObject) {
            receiveObject.notify();
        }
        mPrinterListener.OnCanceled(2);
        mPrinterListener.OnCompleted();
    }


    /**
     * Called from onRead when the ribbon runs out mid-job. It stops everything the same way and
     * reports cancel type 4.
     */
    public void carbonRibbonROut() {
        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel" + System.currentTimeMillis() + "==" + mStep);
        mStep = 1;
        isStopWaiting = true;
        synchronized (receiveObject) {
            receiveObject.notify();
        }
        mPrinterListener.OnCanceled(4);
        mPrinterListener.OnCompleted();
    }

    /**
     * Stops the job with the caller's reason code. OnCompleted is skipped when the reason is 1.
     */
    public void bluetoothDisconnect(int reason) {
        mStep = 1;
        mPrintDataBeanList.clear();
        Log.d(TAG, "cancel");
        isStopWaiting = true;
        synchronized (receiveObject) {
            receiveObject.notify();
        }
        mPrinterListener.OnCanceled(reason);
        if (reason != 1)
            mPrinterListener.OnCompleted();
        super.cancel();
    }

    /**
     * Sleeps for the given milliseconds. An interrupt only prints the stack trace and returns
     * early.
     */
    private void ThreadSleep(final long times) {

        try {
            Thread.sleep(times);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shrinks the image to fit the page box and keeps its aspect ratio, with integer division. For
     * example, 2000×1000 in a 1000×1400 box becomes 1000×500. For 1000×3000 in a 1200×1400 box,
     * the width fits but the height does not, so it becomes 466×1400.
     */
    private Bitmap resizeBitmap(Bitmap src, int pageWidthPixed, int pageHeightPixed) {
        Bitmap dst = src;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int dstWidth = srcWidth;
        int dstHeight = srcHeight;

        if (srcWidth > pageWidthPixed) {
            dstHeight = (src.getHeight() * pageWidthPixed / src.getWidth());
            dstWidth = pageWidthPixed;
            Log.d(TAG,
                    String.format("[(bitmap>pageWidthPixed]width=%d height=%d", dstWidth, dstHeight));
        }

        if (dstHeight > pageHeightPixed) {
            dstWidth = (src.getWidth() * pageHeightPixed / src.getHeight());
            dstHeight = pageHeightPixed;
            Log.d(TAG,
                    String.format("[(bitmap>pageHeightPixed]width=%d height=%d", dstWidth, dstHeight));
        }

        dst = ImageProcessing.resizeImage(src, dstWidth, dstHeight);
        return dst;
    }

    // 将Bitmap对象居中对齐在一个更宽的背景图片里
    public static Bitmap alignCenterBitmap(Bitmap bitmap, int widerWidth) {
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();

        // 获取原始图片的像素数据
        int[] originalPixels = new int[originalWidth * originalHeight];
        bitmap.getPixels(originalPixels, 0, originalWidth, 0, 0, originalWidth, originalHeight);

        // 创建一个更宽的背景图片
        int[] widerPixels = new int[widerWidth * originalHeight];

        // 计算原始图片在背景图片中的居中对齐位置
        int offsetX = (widerWidth - originalWidth) / 2;

        // 将原始图片的像素数据放入背景图片的像素数据中
        for (int y = 0; y < originalHeight; y++) {
            for (int x = 0; x < widerWidth; x++) {
                int originalX = x - offsetX;
                if (originalX < 0 || originalX >= originalWidth) {
                    // 填充白色像素
                    widerPixels[y * widerWidth + x] = Color.WHITE;
                } else {
                    widerPixels[y * widerWidth + x] = originalPixels[y * originalWidth + originalX];
                }
            }
        }

        // 创建新的Bitmap对象
        Bitmap resultBitmap = Bitmap.createBitmap(widerWidth, originalHeight, Bitmap.Config.ARGB_8888);
        resultBitmap.setPixels(widerPixels, 0, widerWidth, 0, 0, widerWidth, originalHeight);

        return resultBitmap;
    }

    /**
     * Dithers grayscale to a [row][column] matrix where 1 is black and 0 is white, reading each
     * pixel's green channel. Values of 215 or more become white with error gray − 255; lower
     * values become black with error gray. The whole error is spread 3/8 right, 3/8 down and 1/4
     * down-right. For example, gray 100 turns black and adds 37, 37 and 25 to its neighbours. Gray
     * 230 turns white and adds −9, −9 and −6, because integer division truncates toward zero.
     */
    public byte[][] bitmap2DocumentGrayByteData(Bitmap bitmap) {
        int fileHeight = bitmap.getHeight();
        int fileWidth = bitmap.getWidth();

        //用来存储转换后的 0 1 数据
        byte[][] bitmapData = new byte[fileHeight][fileWidth];
        //位图像素点转化为 01 字节数据
        int[][] pixelData = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int pixel = bitmap.getPixel(j, i);
                //此处图片为灰度图，向右，使用 G或B 均可
                pixelData[i][j] = Color.green(pixel);
            }
        }
        int gray;
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                gray = pixelData[i][j];
                if (gray >= 215) {
                    gray = gray - 255;//误差   负误差表示  它原本应该获得黑色点却因为此前误差变成了白色点，那么它会对黑色起抵消作用      也能用来抵消周围点本应黑色却变成了白的     总之  使数据更接近原创
                    bitmapData[i][j] = 0;//0为白点
                } else {
                    //黑色点
                    gray = gray + 0;
                    bitmapData[i][j] = 1;
                }
                // 误差按 3/8 向右、3/8 向下、1/4 向右下扩散
                if (j < (bitmap.getWidth() - 1) && i < bitmap.getHeight() - 1) {
                    int l1 = pixelData[i][j + 1] + gray * 3 / 8;
                    pixelData[i][j + 1] = l1;
                    int l2 = pixelData[i + 1][j] + gray * 3 / 8;
                    pixelData[i + 1][j] = l2;
                    int l3 = pixelData[i + 1][j + 1] + gray / 4;
                    pixelData[i + 1][j + 1] = l3;
                } else {
                    //判断*点在图片的位置
                    //如果右侧越界   那么只向下面扩散误差数据
                    if (j == (bitmap.getWidth() - 1) && i < bitmap.getHeight() - 1) {
                        int l1 = pixelData[i + 1][j] + gray * 3 / 8;//下面的
                        pixelData[i + 1][j] = l1;
                    }
                    //最后一行   那么只向右边扩散误差数据
                    if (j < (bitmap.getWidth() - 1) && i == bitmap.getHeight() - 1) {
                        int l1 = pixelData[i][j + 1] + gray / 4;
                        pixelData[i][j + 1] = l1;
                    }
                }
            }
        }
        return bitmapData;
    }

    /**
     * Same dither as the document mode but with a white threshold of 235. Only half the error is
     * spread (3/16 right, 3/16 down, 1/8 down-right), so light grays come out darker and text
     * stays solid. For example, gray 200 turns black and adds 37, 37 and 25.
     */
    public byte[][] bitmap2TextModeGrayByteData(Bitmap bitmap) {
        int fileHeight = bitmap.getHeight();
        int fileWidth = bitmap.getWidth();

        //用来存储转换后的 0 1 数据
        byte[][] bitmapData = new byte[fileHeight][fileWidth];
        //位图像素点转化为 01 字节数据
        int[][] pixelData = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                int pixel = bitmap.getPixel(j, i);
                //此处图片为灰度图，向右，使用 G或B 均可
                pixelData[i][j] = Color.green(pixel);
            }
        }
        int gray;
        for (int i = 0; i < bitmap.getHeight(); i++) {
            for (int j = 0; j < bitmap.getWidth(); j++) {
                gray = pixelData[i][j];
                if (gray >= 235) {
                    gray = gray - 255;//误差   负误差表示  它原本应该获得黑色点却因为此前误差变成了白色点，那么它会对黑色起抵消作用      也能用来抵消周围点本应黑色却变成了白的     总之  使数据更接近原创
                    bitmapData[i][j] = 0;//0为白点
                } else {
                    //黑色点
                    gray = gray + 0;
                    bitmapData[i][j] = 1;
                }
                // 误差按 3/16 向右、3/16 向下、1/8 向右下扩散
                if (j < (bitmap.getWidth() - 1) && i < bitmap.getHeight() - 1) {
                    int l1 = pixelData[i][j + 1] + gray * 3 / 16;
                    pixelData[i][j + 1] = l1;
                    int l2 = pixelData[i + 1][j] + gray * 3 / 16;
                    pixelData[i + 1][j] = l2;
                    int l3 = pixelData[i + 1][j + 1] + gray / 8;
                    pixelData[i + 1][j + 1] = l3;
                } else {
                    //判断*点在图片的位置
                    //如果右侧越界   那么只向下面扩散误差数据
                    if (j == (bitmap.getWidth() - 1) && i < bitmap.getHeight() - 1) {
                        int l1 = pixelData[i + 1][j] + gray * 3 / 16;//下面的
                        pixelData[i + 1][j] = l1;
                    }
                    //最后一行   那么只向右边扩散误差数据
                    if (j < (bitmap.getWidth() - 1) && i == bitmap.getHeight() - 1) {
                        int l1 = pixelData[i][j + 1] + gray / 8;
                        pixelData[i][j + 1] = l1;
                    }
                }
            }
        }
        return bitmapData;
    }

    /**
     * Scales down to the printable width, keeping the aspect ratio, when the image is at least
     * that wide. Otherwise it is resized to its own size. For example, 800×1200 at width 576
     * becomes 576×864.
     */
    private Bitmap GetPrinterBitmap(Bitmap src, int printPageWidthPixed) {
        Bitmap dst = src;

        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();

        int dstWidth = srcWidth;
        int dstHeight = srcHeight;

        if (srcWidth >= printPageWidthPixed) {
            dstHeight = (src.getHeight() * printPageWidthPixed / src.getWidth());
            dstWidth = printPageWidthPixed;
        }

        dst = ImageProcessing.resizeImage(src, dstWidth, dstHeight);
        return dst;
    }


    /**
     * Static, so it stops whichever task is running. It sets the shared flag and wakes one waiter
     * on the shared monitor, so the loop can see the flag.
     */
    public static void StopTask() {
        isStopWaiting = true;
        synchronized (receiveObject) {
            receiveObject.notify();
        }
    }

}
