/*
 * Binds FileInfoBean items to grid cells that show an image thumbnail, a date, a readable size and
 * a file name. Only items of kind File whose payload is a java.io.File are filled in, through
 * gotoFile. createBaseViewHolder sets each cell's height from the screen width divided by
 * COLUMN_NUMBER, and getPrintSize turns byte counts into B, KB, MB or GB text.
 */
package com.sydelor.btprint.threer.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.FileInfoBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class ImagePicker3rAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();
    public String mImagePath;
    public Uri mImageUri;

    /**
     * The divisor used in createBaseViewHolder for cell height; it should agree with the column
     * count of the grid that hosts this adapter.
     */
    private int COLUMN_NUMBER = 4;//重写后的列数

    public ImagePicker3rAdapter(List<FileInfoBean> data) {
        super(R.layout.adater_image_picker_3r, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, FileInfoBean item) {
        // Only the File kind is bound; any other kind leaves the cell unfilled.
        switch (item.getFileDiskHeadEnum()) {
            case File:
                gotoFile(helper, item);
                break;
        }
    }


    private void gotoFile(BaseViewHolder helper, FileInfoBean item) {
        // Items whose payload is not a File are skipped without touching the cell.
        if (!(item.getObject() instanceof File)) return;
        File fileItem = (File) item.getObject();
        ImageView iv_thumbnail = helper.getView(R.id.iv_thumbnail);
        helper.setVisible(R.id.iv_thumbnail, true);
        RequestOptions options = new RequestOptions();
        // centerCrop fills the square cell. The later transition call replaces the earlier one, so
        // the 500 ms cross-fade is the one used.
        Glide.with(getContext())
                .load(fileItem.getPath())
                .apply(options.centerCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .transition(new DrawableTransitionOptions()
                        .crossFade(500))
                .into(iv_thumbnail);
        SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // A last print date of 0 means no print is recorded, so the file's modification time is
        // shown instead.
        if (item.getLastPrintDate() == 0L) {
            helper.setText(R.id.file_time_tv, sd.format(fileItem.lastModified()));
        } else {
            helper.setText(R.id.file_time_tv, sd.format(item.getLastPrintDate()));
        }
        String sizeS = getPrintSize(fileItem.length());
        helper.setText(R.id.size_tv, sizeS);
        helper.setText(R.id.file_name_tv, fileItem.getName());
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        //修改itemView的高度为屏幕宽的 1/COLUMN_NUMBER
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            // With a 1080 px wide screen and 4 columns, each cell is 270 px tall. The step is
            // skipped when the inflated view has no layout params.
            layoutParams.height = wm.getDefaultDisplay().getWidth() / COLUMN_NUMBER;
        }
        return createBaseViewHolder(view);
    }

    /**
     * The input is in bytes. It is divided by 1024 to get KB, and for MB and GB the value is
     * scaled to hundredths with integer division. For 5,000,000 bytes: 4882 KB, then 4882*100/1024
     * = 476, giving "4.76MB".
     */
    public String getPrintSize(long size) {
        if (size < 1024) {
            return String.valueOf(size) + "B";
        } else {
            size = size / 1024;
        }
        if (size < 1024) {
            return String.valueOf(size) + "KB";
        }
        if (size / 1024 < 1024) {
            // size in KB, scaled to hundredths of a MB
            size = size * 100 / 1024;
            return String.valueOf(size / 100) + "." + String.valueOf(size % 100) + "MB";
        } else {
            // The size is still in KB here, so it is divided by 1024 twice: 2,097,152 KB gives
            // 2048, then 204800/1024 = 200, which prints as "2.0GB".
            size = size / 1024 * 100 / 1024;
            return String.valueOf(size / 100) + "." + String.valueOf(size % 100) + "GB";
        }
    }
}
