/*
 * Turns a comma-separated list of image paths into greyscale print jobs on a worker thread. Each
 * file is decoded at full or half resolution, depending on its size on disk, and converted with
 * ImageProcessing.convertGreyImg. The result is wrapped in a PrintDataBean with its name, path and
 * the printer's default potency. The list goes to the listener through the ThreadUtils success
 * callback. loadLargeImage and its calculateSampleSize helper form a separate decoding path that
 * picks a sample size from a byte budget.
 */
package com.sydelor.btprint.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.blankj.utilcode.util.ThreadUtils;
import com.sydelor.btprint.bean.PrintDataBean;
import com.sydelor.btprint.image.ImageProcessing;
import com.milavel.BTPrinterManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CreateMultiPicTask extends ThreadUtils.Task<List<PrintDataBean>> {


    public String TAG = getClass().getSimpleName();

    private String mFilePath;
    /**
     * Held in a field, so running the same instance twice appends to the earlier results.
     */
    private List<PrintDataBean> mPrintDataBeanList = new ArrayList<>();
    /**
     * Read from the printer manager once, when the task is constructed, and applied to every image
     * in the batch.
     */
    private int mConcentration = BTPrinterManager.getInstance().getPrintConfig().getDefPotency();
    private IListener mListen;

    public CreateMultiPicTask(String filePath, IListener listen){
        this.mFilePath = filePath;
        this.mListen = listen;
    }

    @Override
    public List<PrintDataBean> doInBackground() throws Throwable {
        // Splitting on commas gives one path per entry, e.g. "/a.jpg,/b.png" yields two jobs.
        List<String> filePathList = Arrays.asList(mFilePath.split(","));
        BitmapFactory.Options options = new BitmapFactory.Options();
        // One Options object is reused for the whole batch, so the sample size is reset for each
        // existing file.
        options.inSampleSize = 1;
        for (int i = 0; i < filePathList.size(); i++) {
            File file = new File(filePathList.get(i));
            // For a missing file, inSampleSize keeps the previous file's value, and
            // BitmapFactory.decodeFile returns null.
            if(file.exists()) {
                // Files larger than 3545728 bytes are decoded with inSampleSize 2, which halves
                // each dimension and keeps a quarter of the pixels.
                if(file.length() > 3545728L) {
                    options.inSampleSize = 2;
                }else{
                    options.inSampleSize = 1;
                }
            }
            PrintDataBean printDataBean = new PrintDataBean();
            printDataBean.setFileName(file.getName());
            printDataBean.setFilePath(filePathList.get(i));
            printDataBean.setBitmap(ImageProcessing.convertGreyImg(BitmapFactory.decodeFile(filePathList.get(i),options)));
            printDataBean.setPotency(mConcentration);
            mPrintDataBeanList.add(printDataBean);

        }
        return mPrintDataBeanList;
    }

    @Override
    public void onSuccess(List<PrintDataBean> result) {
        mListen.onSuccess(result);
    }

    @Override
    public void onCancel() {
        mListen.onCancel();
    }

    @Override
    public void onFail(Throwable throwable) {
        throwable.printStackTrace();
        Log.d(TAG,"onFail");
        mListen.onError(throwable);
    }

    public interface IListener{
        void onStart();
        void onSuccess(List<PrintDataBean> result);
        void onCancel();
        void onError(Throwable t);
    }


    public Bitmap loadLargeImage(String path, int maxMemoryUsage) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixel memory.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // 根据图片大小和最大内存占用，计算采样率
        int sampleSize = calculateSampleSize(options.outWidth, options.outHeight, maxMemoryUsage);

        // 加载缩放后的图片
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.ARGB_4444; // 优化内存分配
        options.inMutable = true; // 允许对位图进行修改

        return BitmapFactory.decodeFile(path, options);
    }

    private int calculateSampleSize(int width, int height, int maxMemoryUsage) {
        int bytesPerPixel = 4; // ARGB_8888格式下每个像素占4个字节

        // 计算图片总的字节数
        long totalBytes = width * height * bytesPerPixel;

        // 计算最小采样率
        int sampleSize = 1;
        // The sample size grows until the scaled byte count fits the budget. A 4000x3000 image is
        // 48000000 bytes; with a 10000000-byte limit, size 2 gives 12000000 (too large), and size
        // 3 gives 5333333, so 3 is returned.
        while (totalBytes / (sampleSize * sampleSize) > maxMemoryUsage) {
            sampleSize++;
        }

        return sampleSize;
    }
}
