/*
 * Binds the cells of an image picker. A bean flagged as the picture header shows the fixed header
 * image. Any other File-kind bean shows a centre-cropped thumbnail loaded with Glide from its
 * path, plus a radio button that reflects its selected flag. Each cell's height is set to the
 * screen width divided by COLUMN_NUMBER when its view is created.
 */
package com.sydelor.btprint.adapter;

import static com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sydelor.btprint.R;
import com.sydelor.btprint.bean.FileInfoBean;

import java.io.File;
import java.util.List;

public class ImagePickerAdapter extends BaseQuickAdapter<FileInfoBean, BaseViewHolder> {

    private final String TAG = getClass().getSimpleName();

    /**
     * Divisor of the screen width that gives each cell's height in createBaseViewHolder.
     */
    private int COLUMN_NUMBER = 4;
    public String mImagePath;
    public Uri mImageUri;

    public ImagePickerAdapter(@Nullable List<FileInfoBean> data) {
        super(R.layout.adater_image_picker, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FileInfoBean baseBean) {
        // Only File-kind beans are bound; beans of other kinds leave the recycled cell showing
        // whatever it last held.
        switch (baseBean.getFileDiskHeadEnum()) {
            case File:
                gotoFile(holder, baseBean);
                break;
        }
    }

    private void gotoFile(BaseViewHolder holder, FileInfoBean baseBean) {
        ImageView iv_head = holder.getView(R.id.iv_head);
        ImageView iv_thumbnail = holder.getView(R.id.iv_thumbnail);
        // The header and thumbnail views are toggled in both branches, because a recycled cell may
        // have shown the other kind.
        if (baseBean.isPicHead()) {
            holder.setVisible(R.id.rb, false);
            iv_thumbnail.setVisibility(View.GONE);
            iv_head.setVisibility(View.VISIBLE);
        } else {
            iv_head.setVisibility(View.GONE);
            iv_thumbnail.setVisibility(View.VISIBLE);
            holder.setVisible(R.id.rb, true);
            // A File payload and a String path are both loaded through toString(), so either form
            // reaches Glide as a path string; any other payload type leaves the previous image and
            // radio state.
            if (baseBean.getObject() instanceof File) {
                holder.setVisible(R.id.iv_thumbnail, true);
                RequestOptions options = new RequestOptions();
                Glide.with(getContext()).load(baseBean.getObject().toString()).apply(options.centerCrop()).transition(withCrossFade()).transition(new DrawableTransitionOptions().crossFade(500))
                        .into(iv_thumbnail);
                RadioButton rb = holder.getView(R.id.rb);
                // The checked state is set explicitly both ways, since a recycled radio button
                // keeps its last value.
                if (baseBean.isSelect()) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
            } else if (baseBean.getObject() instanceof String) {
                holder.setVisible(R.id.iv_thumbnail, true);
                RequestOptions options = new RequestOptions();
                Glide.with(getContext()).load(baseBean.getObject().toString()).apply(options.centerCrop()).transition(withCrossFade()).transition(new DrawableTransitionOptions().crossFade(500))
                        .into(iv_thumbnail);
                RadioButton rb = holder.getView(R.id.rb);
                if (baseBean.isSelect()) {
                    rb.setChecked(true);
                } else {
                    rb.setChecked(false);
                }
            }
        }
    }

    @Override
    protected BaseViewHolder createBaseViewHolder(ViewGroup parent, int layoutResId) {
        // Inflating with the parent but without attaching gives the view layout params. When
        // params are present, their height becomes the screen width over COLUMN_NUMBER with
        // integer division; for example, 1080 px / 4 = 270 px.
        View view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            int width = windowManager.getDefaultDisplay().getWidth();
            layoutParams.height = width / COLUMN_NUMBER;
        }
        return createBaseViewHolder(view);
    }
}
