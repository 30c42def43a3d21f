/*
 * Small builder around Glide for drawable resources. load stores the resource id, isCircle sets
 * the circular-crop flag, and on starts the request, so nothing loads until on is called. Once
 * set, the flag stays set for every later on call made with the same builder.
 */
package com.sydelor.btprint.utils;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载: ImageUtil.load(res).isCircle().on(imageView), through Glide.
 */
public class ImageUtil {
    private final int resId;
    private boolean circle;

    private ImageUtil(int resId) {
        this.resId = resId;
    }

    public static ImageUtil load(@DrawableRes int resId) {
        return new ImageUtil(resId);
    }

    /**
     * 圆形裁剪
     */
    public ImageUtil isCircle() {
        circle = true;
        return this;
    }

    public void on(ImageView imageView) {
        // Glide.with(imageView) ties the request to the lifecycle of the view's host, so Glide
        // cancels it when that host is destroyed.
        RequestBuilder<Drawable> request = Glide.with(imageView).load(resId);
        if (circle) {
            request = request.apply(RequestOptions.circleCropTransform());
        }
        request.into(imageView);
    }
}
