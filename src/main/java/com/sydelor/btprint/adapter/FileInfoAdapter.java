/*
 * Binds the rows of a file browser list, where each FileInfoBean is an up-one-level header, a
 * storage volume or a file-system entry. convert first restores the default visibility of the
 * row's views, because a recycled row may have been hidden by an earlier bind, and then dispatches
 * on the bean's kind. File rows show a name, a date and a size, with an icon picked from the
 * extension or an image thumbnail loaded with Glide. A file with a recorded print date switches to
 * a separate history layout. getPrintSize turns a byte count into a short size string.
 */
package com.sydelor.btprint.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.FileInfoBean;
import com.sydelor.btprint.bean.SDCardBean;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;

public class FileInfoAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    public FileInfoAdapter(@Nullable List<FileInfoBean> data) {
        super(R.layout.adapter_file_list, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FileInfoBean baseBean) {
        holder.findView(R.id.file_iv).setVisibility(View.VISIBLE);
        holder.findView(R.id.file_name_tv).setVisibility(View.VISIBLE);
        holder.findView(R.id.file_time_tv).setVisibility(View.VISIBLE);
        holder.findView(R.id.ly_history).setVisibility(View.GONE);
        // The kind must not be null, because switching on a null enum throws NullPointerException.
        switch (baseBean.getFileDiskHeadEnum()) {
            case Disk:
                gotoDisk(holder, baseBean);
                break;
            case File:
                gotoFile(holder, baseBean);
                break;
            case Head:
                gotoHeader(holder, baseBean);
                break;
        }
    }

    /**
     * 返回上一层头部
     */
    private void gotoHeader(BaseViewHolder holder, FileInfoBean baseBean) {
        holder.setText(R.id.file_name_tv, R.string.up_level);
        holder.setImageResource(R.id.file_iv, R.mipmap.icon_formal_dic);
        holder.setText(R.id.file_time_tv, "");
    }

    /**
     * 磁盘符
     */
    private void gotoDisk(BaseViewHolder holder, FileInfoBean baseBean) {
        // Disk rows show the volume's getNameID value, and its path in place of the date; any
        // other payload type leaves the texts from the previous bind.
        if (baseBean.getObject() instanceof SDCardBean) {
            SDCardBean sdCardBean = (SDCardBean) baseBean.getObject();
            holder.setText(R.id.file_name_tv, sdCardBean.getNameID());
            holder.setImageResource(R.id.file_iv, R.mipmap.icon_storege_3r);
            holder.setText(R.id.file_time_tv, sdCardBean.getPath());
        }
    }

    private void gotoFile(BaseViewHolder holder, FileInfoBean baseBean) {
        // Only a File payload is drawn; any other payload leaves the row as convert reset it.
        if (baseBean.getObject() instanceof File) {
            final File file = (File) baseBean.getObject();
            //创建时间格式化
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            if (file.isDirectory()) {
                Log.d(TAG, String.format("isDirectory=%s", file.getPath()));
                holder.setText(R.id.file_name_tv, file.getName());
                holder.setImageResource(R.id.file_iv, R.drawable.icon_folder);
                holder.setText(R.id.file_time_tv, file.getPath());
                holder.findView(R.id.ly_history).setVisibility(View.GONE);
                // Folders hide size_tv, and the never-printed file case below shows it again
                // because the row may be recycled from a folder.
                holder.findView(R.id.size_tv).setVisibility(View.GONE);
            } else if (file.isFile()) {
                holder.setText(R.id.file_name_tv, file.getName());
                // A last print date of 0 marks a file with no recorded print, so the row shows its
                // last-modified time in the main layout. Any other value is a millisecond
                // timestamp shown in the history layout, which hides the main icon, name, size and
                // time views.
                if (baseBean.getLastPrintDate() == 0) {
                    holder.findView(R.id.ly_history).setVisibility(View.GONE);
                    holder.findView(R.id.size_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.file_time_tv, sdf.format(file.lastModified()));
                } else {
                    holder.findView(R.id.ly_history).setVisibility(View.VISIBLE);
                    holder.setText(R.id.file_time_tv, sdf.format(baseBean.getLastPrintDate()));
                    holder.setText(R.id.file_time_tv_2, sdf.format(baseBean.getLastPrintDate()));
                    holder.setText(R.id.file_name_tv_2, file.getName());
                    String type = FileUtils.getFileExtension(file);
                    if (StringUtils.equalsIgnoreCase(type, "pdf")) {
                        // Only PDF, Word and Excel extensions get a history icon; other types keep
                        // whatever image file_iv_2 held before.
                        holder.setImageResource(R.id.file_iv_2, R.drawable.icon_pdf);
                    } else if (StringUtils.equalsIgnoreCase(type, "doc") || StringUtils.equalsIgnoreCase(type, "docx")) {
                        holder.setImageResource(R.id.file_iv_2, R.drawable.icon_word);
                    } else if (StringUtils.equalsIgnoreCase(type, "xls") || StringUtils.equalsIgnoreCase(type, "xlsx")) {
                        holder.setImageResource(R.id.file_iv_2, R.drawable.icon_excel);
                    }
                    holder.findView(R.id.file_iv).setVisibility(View.GONE);
                    holder.findView(R.id.file_name_tv).setVisibility(View.GONE);
                    holder.findView(R.id.size_tv).setVisibility(View.GONE);
                    holder.findView(R.id.file_time_tv).setVisibility(View.GONE);
                }
                // The size text and main icon are set in both cases, even when the history layout
                // has hidden them.
                holder.setText(R.id.size_tv, getPrintSize(file.length()));
                String type = FileUtils.getFileExtension(file);
                if (StringUtils.equalsIgnoreCase(type, "pdf")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_pdf);
                } else if (StringUtils.equalsIgnoreCase(type, "doc") || StringUtils.equalsIgnoreCase(type, "docx")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_word);
                } else if (StringUtils.equalsIgnoreCase(type, "xls") || StringUtils.equalsIgnoreCase(type, "xlsx")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_excel);
                } else if (StringUtils.equalsIgnoreCase(type, "ttf") || StringUtils.equalsIgnoreCase(type, "ttc") || StringUtils.equalsIgnoreCase(type, "otf")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_ttf);
                } else if (StringUtils.equalsIgnoreCase(type, "chm")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_chm);
                } else if (StringUtils.equalsIgnoreCase(type, "cfg")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_cfg);
                } else if (StringUtils.equalsIgnoreCase(type, "lic") || StringUtils.equalsIgnoreCase(type, "licx")) {
                    holder.setImageResource(R.id.file_iv, R.drawable.icon_license);
                } else {
                    // Image files show the file itself as a thumbnail instead of a fixed icon.
                    // Extensions are matched ignoring case, so "PNG" and "png" both qualify.
                    if (StringUtils.equalsIgnoreCase(type, "jpg") || StringUtils.equalsIgnoreCase(type, "jpeg") || StringUtils.equalsIgnoreCase(type, "bmp") || StringUtils.equalsIgnoreCase(type, "png") || StringUtils.equalsIgnoreCase(type, "gif")) {
                        Glide.with(holder.itemView).load(file.getPath()).into((ImageView) holder.getView(R.id.file_iv));
                    } else {
                        holder.setImageResource(R.id.file_iv, R.drawable.icon_file_unknown);
                    }
                }
            }
        }
    }

    /**
     * 打印出数据大小
     */
    public String getPrintSize(long byteNum) {
        // Uses whole-number division throughout, so values are truncated rather than rounded.
        // Below 1024 bytes the count is printed as is. Below 1024 KB only whole kilobytes are
        // shown, so 1536 bytes gives "1KB". Larger values are kept in hundredths of a megabyte:
        // 1,572,864 bytes is 1536 KB, and 1536 times 100 over 1024 gives 150, printed as "1.50MB".
        // For gigabytes, 2,147,483,648 bytes gives 204800 hundredths of a megabyte, which becomes
        // 200 after dividing by 1024, printed as "2.00GB".
        if (byteNum < 1024) {
            return String.valueOf(byteNum) + "B";
        } else {
            byteNum = byteNum / 1024;
            if (byteNum < 1024) {
                return String.valueOf(byteNum) + "KB";
            } else {
                byteNum = byteNum * 100 / 1024;
                if ((byteNum / 100) < 1024) {
                    return String.valueOf(byteNum / 100) + "." + (byteNum % 100 < 10 ? "0" : "") + String.valueOf(byteNum % 100) + "MB";
                } else {
                    byteNum = byteNum / 100 * 100 / 1024;
                    long result = byteNum / 100;
                    return String.valueOf(result) + "." + (byteNum % 100 < 10 ? "0" : "") + String.valueOf(byteNum % 100) + "GB";
                }
            }
        }
    }
}
