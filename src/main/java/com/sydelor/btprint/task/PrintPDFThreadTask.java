/*
 * Prints the selected pages of a document to a Bluetooth printer on a background thread, once for
 * each requested copy. doInBackground turns each page into a bitmap, then resizes, centres and
 * greys it. It dithers the result into a 0/1 matrix, compresses and sends it, then blocks on the
 * shared receiveObject monitor. The EventObserver, registered in the constructor, wakes those
 * waits when the printer reports status, sends a ready byte or a tagged write completes; StopTask
 * sets the static stop flag and wakes them too. onSuccess, onCancel and onFail each call
 * OnCompleted and unregister the observer.
 */
package com.sydelor.btprint.task;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import cn.wandersnail.bluetooth.BTManager;
import cn.wandersnail.bluetooth.EventObserver;
import cn.wandersnail.commons.observer.Observe;
import cn.wandersnail.commons.util.StringUtils;
import cn.wandersnail.commons.util.ToastUtils;

import com.blankj.subutil.util.Utils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.common.primitives.Bytes;
import com.sydelor.btprint.R;
import com.sydelor.btprint.data.BitmapData;
import com.sydelor.btprint.data.BluetoothCommunication;
import com.sydelor.btprint.data.PrinterData;
import com.sydelor.btprint.enumdata.PrintModeEnum;
import com.sydelor.btprint.enumdata.PrinterWorkStatusEnum;
import com.sydelor.btprint.image.ImageProcessing;
import com.sydelor.btprint.models.PageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Bluetooth print pdf
 */
public class PrintPDFThreadTask extends ThreadUtils.Task<Boolean> {

    private String TAG = getClass().getSimpleName();

    /**
     * Callbacks run on the print thread, except OnDeviceStatus, which is called from the Bluetooth
     * read callback. OnStep reports the steps of a page as 1 to 5, in order.
     */
    public interface IPrinterListener {
        void OnPage(int nPage, int nTotalPages);
        void OnPrintCopies(int nPrintCopies, int nMaxPrintCopies);
        void OnCompleted();
        void OnStep(int nPage, int nStep);
        void OnPrintMode(PrintModeEnum printModeEnum);
        void OnDeviceStatus(String strStatus, boolean isError);
    }
    private IPrinterListener mPrinterListener;

    /**
     * Number of passes over the page list; zero or less prints nothing, though OnPrintMode is
     * still reported once for a non-empty list.
     */
    private int mPrintCopies = 1;
    /**
     * Index of the page in progress; it resets to 0 at the start of each copy.
     */
    private int nCurrentPage = 0;
    /**
     * A separate list from the caller's, filled with addAll, but the PageBean objects themselves
     * are shared with the caller.
     */
    private List<PageBean> mPrintDataBeanList = new ArrayList<PageBean>();
    /**
     * Written by onRead on the Bluetooth thread and read after the 3 s status wait. It starts as
     * Null, so the first status check fails unless a reply has arrived. With no reply, the value
     * from the last reply is kept.
     */
    private PrinterWorkStatusEnum mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Null_ENUM;
    /**
     * Static, so every instance shares it. All waits in doInBackground and all notifies from the
     * observer and StopTask go through it, and notify wakes a single waiter. A notify sent before
     * the wait starts is lost, so that wait runs to its full timeout.
     */
    private final static Object receiveObject = new Object();
    /**
     * Static stop flag, shared by all instances. Both the constructor and doInBackground clear it,
     * so a StopTask call made before the run starts has no effect.
     */
    public volatile static boolean isStopWaiting = false;

    public PrintPDFThreadTask(List<PageBean> pageBeans_temp, int printCount, IPrinterListener printerListener) {
        BTManager.getInstance().registerObserver(mEventObserver);
        mPrinterListener = printerListener;
        mPrintDataBeanList.addAll(pageBeans_temp);
        isStopWaiting = false;
        mPrintCopies = printCount;
    }

    @Override
    public Boolean doInBackground() throws Throwable {
        isStopWaiting = false;
        nCurrentPage = 0;

        Log.d(TAG, "mArrayListPage>>size:"+mPrintDataBeanList.size());
        if(mPrintDataBeanList.size() == 0) {
            return true;
        }
        // Reports the first page's mode before any copy starts. Each printed page reports its own
        // mode again later.
        mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());

        for(int copies = 0; copies < mPrintCopies; copies++) {

            Log.d(TAG, String.format("当前页数:%d", copies+1));
            mPrinterListener.OnPrintCopies(copies+1, mPrintCopies);
            nCurrentPage = 0;
            // nCurrentPage advances only past an unselected page or after a page finishes, so the
            // status-retry continue prints the same page again.
            while (nCurrentPage < mPrintDataBeanList.size() && !isStopWaiting) {

                mPrinterListener.OnStep(nCurrentPage+1, 1);

                if (mPrintDataBeanList.get(nCurrentPage).isSelected() == false) {
                    nCurrentPage++;
                    continue;
                }
                mPrinterListener.OnPage(nCurrentPage+1, mPrintDataBeanList.size());
                if (isStopWaiting) {
                    break;
                }

                mPrinterListener.OnStep(nCurrentPage+1, 2);

                if (BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08")
                        || BTManager.getInstance().getLastConnection().getDevice().getName().startsWith("JXM800R08P")) {

                    // Sends the status request, then waits up to 3 s for onRead to parse a 10 04
                    // 04 xx reply and notify.
                    BluetoothCommunication.BluetoothReadState(TAG);

                    synchronized (receiveObject) {
                        receiveObject.wait(3 * 1000);
                    }

                    //状态异常时重试当前页
                    if (mPrinterWorkStatusEnum != PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM) {
                        // Retries repeat without a limit until the printer reports normal,
                        // StopTask sets the flag or the thread is interrupted.
                        ThreadSleep(1 * 1000);
                        continue;
                    }
                }

                if (isStopWaiting) {
                    break;
                }

                // A fixed one-second pause before the concentration command, also paid on devices
                // that skip the status check.
                ThreadSleep(1 * 1000);

                //设置浓度/档位
                mPrinterListener.OnStep(nCurrentPage+1, 3);

                //设置浓度/档位
                BluetoothCommunication.BluetoothSetConcentration(TAG, mPrintDataBeanList.get(nCurrentPage).getPotency());

                int PDFPixelWidth = 0;
                int PDFPixelHeight = 0;
                // The page type sets the source width used to render the page and the target
                // height. The printer's pixel width sets the output width.
                PDFPixelWidth = PrinterData.ReadPagePixedWidth(mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                PDFPixelHeight = PrinterData.ReadPagePixedHeight(mPrintDataBeanList.get(nCurrentPage).getPageTypeEnum());
                int nPrintPixedWidth = PrinterData.ReadPrintPixedWidth();

                //PDF页面裁剪
                Bitmap bitmap_tmp = readBitmap(nCurrentPage, PDFPixelWidth);
                // Resize, centre on the print width, then grey. The dithering below reads only the
                // green byte of each pixel, so it relies on this grey step.
                Bitmap bitmap_resize = ImageProcessing.resizeBitmap(bitmap_tmp, nPrintPixedWidth, PDFPixelHeight, mPrintDataBeanList.get(nCurrentPage).getPrintEffectEnum());
                Bitmap bitmap_align = ImageProcessing.alignCenterBitmap(bitmap_resize, nPrintPixedWidth, mPrintDataBeanList.get(nCurrentPage).getPrintEffectEnum());
                Bitmap bitmap = ImageProcessing.convertGreyImg(bitmap_align);

                Log.d(TAG, String.format("grayBitmap:%d,%d", bitmap.getWidth(), bitmap.getHeight()));
                byte[][] grayByteData;
                // Default mode uses document dithering, with threshold 215 and fixed weights. Any
                // other mode uses text dithering, with threshold 235 and weights chosen by the
                // page's factor.
                if (mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum() == PrintModeEnum.Print_Mode_Default) {
                    grayByteData = bitmap2DocumentGrayByteData(bitmap);
                    mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());
                }else {
                    grayByteData = bitmap2TextModeGrayByteData(bitmap, mPrintDataBeanList.get(nCurrentPage).getFactor());
                    mPrinterListener.OnPrintMode(mPrintDataBeanList.get(nCurrentPage).getPrintModeEnum());
                }

                //数据压缩
                byte[] compressByteData = Bytes.toArray(BitmapData.CompressBinaryData(grayByteData, bitmap.getWidth(), bitmap.getHeight()));

                //数据发送
                BluetoothCommunication.BluetoothSendByteData(TAG, compressByteData);

                //等待接收数据
                synchronized (receiveObject) {
                    // Waits up to 60 s after sending. onWrite for this task's tagged write, a 0x12
                    // byte, a status reply or StopTask ends it early.
                    receiveObject.wait(60 * 1000);
                }

                mPrinterListener.OnStep(nCurrentPage+1, 4);

                Log.d(TAG, "打印数据");

                synchronized (receiveObject) {
                    // Waits for the device-specific print delay; any notify, including StopTask,
                    // cuts it short.
                    receiveObject.wait(PrinterData.GetPrinterSleepDelayTimes(BTManager.getInstance().getLastConnection().getDevice().getName()));
                }

                mPrinterListener.OnStep(nCurrentPage+1, 5);
                // On stop, the loop breaks before nCurrentPage advances, so the page index is left
                // on the interrupted page.
                if (isStopWaiting) {
                    break;
                }
                nCurrentPage++;

                Log.d(TAG, "打印完成");
            }
            // Sent after each full pass over the pages, and also after a pass that was stopped,
            // before the outer loop exits.
            BluetoothCommunication.BluetoothSetStep(TAG);
            if (isStopWaiting) {
                break;
            }
        }
        return true;
    }

    @Override
    public void onSuccess(Boolean result) {
        Log.d(TAG, "onSuccess");
        // Reports completion and unregisters the observer, ending event delivery for this task.
        mPrinterListener.OnCompleted();
        BTManager.getInstance().unregisterObserver(mEventObserver);
    }

    @Override
    public void onCancel() {
        mPrinterListener.OnCompleted();
        Log.d(TAG, "onCancel");
        BTManager.getInstance().unregisterObserver(mEventObserver);
    }

    @Override
    public void onFail(Throwable t) {
        mPrinterListener.OnCompleted();
        // Shows the throwable's message as a toast before the stack trace is logged.
        ToastUtils.showShort(t.getMessage());
        Log.d(TAG, "onFail");
        t.printStackTrace();
        BTManager.getInstance().unregisterObserver(mEventObserver);
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel");
        // Reports completion to the listener before handing over to the framework's cancel.
        mPrinterListener.OnCompleted();
        super.cancel();
    }

    /**
     * An interrupt ends the sleep early. The interrupt status is restored, so the next wait on
     * receiveObject throws and ends the run.
     */
    private void ThreadSleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 读取PDF中的一页
     */
    private Bitmap readBitmap(int position, int width) {
        // The list index is also passed to the document as the page number, so list position and
        // document page must match.
        PageBean page = mPrintDataBeanList.get(position);
        return page.getDocument().readPage(position, width, page.isRotate());
    }
    /**
     * Pads each row with white to printWidth, putting leftPadding = (printWidth - width) / 2
     * columns on the left. For example, width 300 and printWidth 384 give leftPadding 42: columns
     * 0–41 and 342–383 are white, and columns 42–341 copy source columns 0–299. Odd padding puts
     * the extra column on the right.
     */
    public static Bitmap alignCenterBitmap(Bitmap bitmap, int printWidth) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // 获取像素数组
        int[] pixels = new int[width * height];
        // Reads the pixels into a row-major array, so the pixel at (x, y) is at index y * width +
        // x.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        // 计算新的像素数组的大小
        int[] newPixels = new int[printWidth * height];

        // 计算左右两侧要添加的白色像素列数
        int leftPadding = (printWidth - width) / 2;

        // 填充新的像素数组
        for (int y = 0; y < height; y++) {
            int rowOffset = y * printWidth;
            for (int x = 0; x < printWidth; x++) {
                int pixelIndex = rowOffset + x;

                // 在左侧或右侧添加白色像素
                if (x < leftPadding || x >= (leftPadding + width)) {
                    newPixels[pixelIndex] = Color.WHITE;
                } else {
                    // 否则拷贝原图像的像素
                    newPixels[pixelIndex] = pixels[y * width + (x - leftPadding)];
                }
            }
        }

        // 设置新位图的像素数据
        Bitmap newBitmap = Bitmap.createBitmap(printWidth, height, Bitmap.Config.ARGB_8888);
        newBitmap.setPixels(newPixels, 0, printWidth, 0, 0, printWidth, height);

        return newBitmap;
    }

    /**
     * 图片类型转换,主要将图片转换为存文档的模式位图数
     */
    public byte[][] bitmap2DocumentGrayByteData(Bitmap bitmap) {
        // Both arrays are indexed [row][column], so [i][j] matches getPixel(j, i).
        byte[][] grayByteData = new byte[bitmap.getHeight()][bitmap.getWidth()];
        int[][] originalPixSpace = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (int i =0; i < bitmap.getHeight(); i++) {
            for (int j =0; j < bitmap.getWidth(); j++) {
                int pixVal=bitmap.getPixel(j,i);
                // Takes bits 8–15 (the green byte) of the packed colour as the grey level, from 0
                // to 255.
                originalPixSpace[i][j] = (pixVal>>8)&0xff;
            }
        }

        //图片处理由左至右，由上至下
        for (int i =0; i < bitmap.getHeight(); i++) {
            for (int j =0; j < bitmap.getWidth(); j++) {
                int nErrVal;
                int nVal = originalPixSpace[i][j];
                // At 215 or above a pixel is white (0), with error nVal - 255, which is zero or
                // less. Below 215 it is black (1), with error nVal. For example, nVal 100 prints
                // black and passes 100*3/8 = 37 right, 37 down and 100/4 = 25 diagonally.
                if (nVal>= 215) {
                    nErrVal = nVal - 255;
                    grayByteData[i][j] = 0;
                }
                else {
                    nErrVal = nVal - 0;
                    grayByteData[i][j] = 1;
                }
                // Diffused values are not clamped, so they can go below 0 or above 255. Integer
                // division truncates toward zero, so an error of -2 passes 0 on each side. At an
                // edge, only the neighbours that exist receive a share, and the bottom-right
                // corner drops its error.
                if (j<(bitmap.getWidth() - 1) && i<(bitmap.getHeight() - 1)) {
                    originalPixSpace[i][j+1] += nErrVal*3/8;
                    originalPixSpace[i+1][j] += nErrVal*3/8;
                    originalPixSpace[i+1][j+1] += nErrVal/4;
                }
                else if (j == (bitmap.getWidth() - 1) && i<(bitmap.getHeight() - 1)) {
                    originalPixSpace[i+1][j] += nErrVal*3/8;
                }
                else if (j<(bitmap.getWidth() - 1) && i == (bitmap.getHeight() - 1)) {
                    originalPixSpace[i][j+1] += nErrVal/4;
                }
            }
        }
        return grayByteData;
    }

    /**
     * 图片类型转换,主要将图片转换为模式位图数
     */
    public byte[][] bitmap2TextModeGrayByteData(Bitmap bitmap, int nFactor) {
        int nX = 10;
        int nY = 20;

        // The factor sets the divisors: shares are error*3/nX and error/nY, so a larger factor
        // passes on less error. Factor 2 (nX 16, nY 8) turns an error of 100 into 18 right, 18
        // down and 12 diagonal. An unknown factor behaves like 2, so the initial 10 and 20 are
        // never used.
        switch (nFactor) {
            case 0:
                nX = 8;
                nY = 4;
                break;
            case 1:
                nX = 10;
                nY = 5;
                break;
            case 2:
                nX = 16;
                nY = 8;
                break;
            case 3:
                nX = 20;
                nY = 10;
                break;
            case 4:
                nX = 24;
                nY = 12;
                break;
            default:
                nX = 16;
                nY = 8;
                break;
        }

        byte[][] grayByteData = new byte[bitmap.getHeight()][bitmap.getWidth()];
        int[][] originalPixSpace = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (int i =0; i < bitmap.getHeight(); i++) {
            for (int j =0; j < bitmap.getWidth(); j++) {
                int pixVal=bitmap.getPixel(j,i);
                originalPixSpace[i][j] = (pixVal>>8)&0xff;
            }
        }

        //图片处理由左至右，由上至下
        for (int i =0; i < bitmap.getHeight(); i++) {
            for (int j =0; j < bitmap.getWidth(); j++) {
                int nErrVal;
                int nVal = originalPixSpace[i][j];
                // The threshold of 235, higher than in document mode, makes lighter greys print
                // black.
                if (nVal>= 235) {
                    nErrVal = nVal - 255;
                    grayByteData[i][j] = 0;
                }
                else {
                    nErrVal = nVal - 0;
                    grayByteData[i][j] = 1;
                }
                if (j<(bitmap.getWidth() - 1) && i<(bitmap.getHeight() - 1)) {
                    originalPixSpace[i][j+1] += nErrVal*3/nX;
                    originalPixSpace[i+1][j] += nErrVal*3/nX;
                    originalPixSpace[i+1][j+1] += nErrVal/nY;
                }
                else if (j == (bitmap.getWidth() - 1) && i<(bitmap.getHeight() - 1)) {
                    originalPixSpace[i+1][j] += nErrVal*3/nX;
                }
                else if (j<(bitmap.getWidth() - 1) && i == (bitmap.getHeight() - 1)) {
                    originalPixSpace[i][j+1] += nErrVal/nY;
                }
            }
        }
        return grayByteData;
    }

    /**
     * Plain threshold at 215 with no error diffusion: each pixel maps to 0 or 1 on its own grey
     * value.
     */
    public byte[][] bitmap2BinByteData(Bitmap bitmap) {
        Log.d(TAG, "bitmap2BinByteData");
        byte[][] binByteData = new byte[bitmap.getHeight()][bitmap.getWidth()];
        int[][] originalPixSpace = new int[bitmap.getHeight()][bitmap.getWidth()];
        for (int i =0; i < bitmap.getHeight(); i++) {
            for (int j =0; j < bitmap.getWidth(); j++) {
                int pixVal=bitmap.getPixel(j,i);
                originalPixSpace[i][j] = (pixVal>>8)&0xff;
            }
        }

        //图片处理由左至右，由上至下
        for (int i =0; i < bitmap.getHeight(); i++) {
            for (int j =0; j < bitmap.getWidth(); j++) {
                int nVal = originalPixSpace[i][j];
                if (nVal>= 215) {
                    binByteData[i][j] = 0;
                }
                else {
                    binByteData[i][j] = 1;
                }
            }
        }
        return binByteData;
    }

    private EventObserver mEventObserver = new EventObserver() {
        @Override
        @Observe
        public void onConnectionStateChanged(BluetoothDevice device, int state) {
            // Connection states are only logged; they do not wake the print loop or change the
            // status.
            switch (state) {
                case 1:
                    Log.d(TAG, "Connection.STATE_CONNECTING:" + device.getName());
                    break;
                case 0:
                    Log.e(TAG, "Connection.STATE_DISCONNECTED:" + device.getName());
                    break;
                case 3:
                    Log.d(TAG, "Connection.STATE_PAIRED:" + device.getName());
                    break;
                case 2:
                    Log.d(TAG, "Connection.STATE_PAIRING:" + device.getName());
                    break;
                case 4:
                    Log.d(TAG, "Connection.STATE_CONNECTED:" + device.getName());
                    break;
            }
        }

        @Override
        @Observe
        public void onRead(BluetoothDevice device, byte[] value) {
            Log.d(TAG, "收到数据：" + device.getName() + " " + StringUtils.toHex(value, " "));

            if (value.length > 3) {
                // A status reply is 10 04 04 xx. 0x20 sets Normal and 0x30 sets Hot. Any other
                // fourth byte sets NoPage and is reported to the listener as an error. Each case
                // then wakes the waiting print thread.
                if (value[0] == 0x10 &&  value[1] == 0x04 && value[2] == 0x04) {
                    if (value[3] == 0x20) {
                        mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Normal_ENUM;
                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.device_status)+Utils.getApp().getString(R.string.normal), false);
                    }else if(value[3] == 0x30) {
                        mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_Hot_ENUM;
                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.over_temperature), false);
                    }else {
                        mPrinterWorkStatusEnum = PrinterWorkStatusEnum.PRINTER_WORK_NoPage_ENUM;
                        mPrinterListener.OnDeviceStatus(Utils.getApp().getString(R.string.lack_paper), true);
                    }

                    synchronized (receiveObject) {
                        receiveObject.notify();
                    }
                }
            }else {
                // Short replies: only 0x12 wakes the waiter; 0x13 and 0x11 have no effect.
                if (value[0] == 0x13) {

                }else if(value[0] == 0x11) {

                }else if(value[0] == 0x12) {//发送开始标志，接收
                    synchronized (receiveObject) {
                        receiveObject.notify();
                    }
                }
            }
        }

        @Override
        @Observe
        public void onWrite(BluetoothDevice device, String deviceMac, byte[] value, boolean result) {
            // Only this task's data writes (tagged Print_Command_SendData_Tag + TAG by
            // BluetoothSendByteData) end the data wait, whatever result reports.
            if (deviceMac.equals("Print_Command_SendData_Tag" + TAG)) {
                Log.d(TAG, "写入数据完成");
                synchronized (receiveObject) {
                    receiveObject.notify();
                }
            }
        }
    };

    /**
     * Being static, this stops whichever task is running. The notify ends the current wait, and
     * the loop breaks at its next flag check. The flag stays set until a new task is built or run.
     */
    public static void StopTask() {
        isStopWaiting = true;
        synchronized (receiveObject) {
            receiveObject.notify();
        }
    }
}
