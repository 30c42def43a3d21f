/*
 * Stateless Android bitmap helpers for rotating, scaling, stacking, fitting images onto fixed-size
 * white canvases and drawing text into an image. Every method returns a newly built Bitmap or
 * null, and none keeps state between calls. The fit-to-canvas methods share one pattern: compute a
 * uniform scale, paint a canvas of the target size white, then draw the image at an offset chosen
 * per method. Only scaleBitmap(Bitmap, float) recycles the bitmap it is given.
 */
package com.milavel.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtil {
    // 旋转位图
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        // Rotation is about the origin, and createBitmap sizes the result to the rotated bounding
        // box, so turning a 400x300 image by 90 degrees yields 300x400.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
    // 对位图进行预缩放
    public static Bitmap scaleBitmap(Bitmap originalImage, float scale) {
        // A non-null source is consumed, because it is recycled below whenever a distinct scaled
        // copy comes back, so callers must use only the returned bitmap afterwards.
        if(originalImage == null){
            return null;
        }
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.preScale(scale, scale);
        // 使用缩放矩阵创建新的图片
        Bitmap scaledBitmap = Bitmap.createBitmap(originalImage, 0, 0, width, height, matrix, false);
        // When the matrix changes nothing, createBitmap can hand back the source itself, and
        // recycling it then would also destroy the returned bitmap.
        if(! scaledBitmap.equals(originalImage)) {
            originalImage.recycle();
        }
        return scaledBitmap;
    }
    /**
     * Both axes share one ratio, so 800x600 scaled to width 400 gives ratio 0.5 and 400x300; the
     * source is neither null-checked nor recycled.
     */
    public static Bitmap scaleBitmapByWidth(Bitmap srcBitmap, int targetWidth) {
        int w = srcBitmap.getWidth();
        int h = srcBitmap.getHeight();
        float scaleRatio = (float)targetWidth / w;

        // 创建缩放矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scaleRatio, scaleRatio); // 按比例缩放宽和高

        // 创建缩放后的Bitmap
        Bitmap scaledBitmap = Bitmap.createBitmap(
                srcBitmap, 0, 0, w, h, matrix, true);

        return scaledBitmap;
    }
    /**
     * @desc 将两个bitmap纵向合并成一个
     * @param upperBitmap 2个中的第一个bitmap
     * @param lowerBitmap 2个中的第二个bitmap
     * @return 合并后的bitmap
     */
    public static Bitmap combineBitmapsVertically(Bitmap upperBitmap, Bitmap lowerBitmap) {
        // 确定合并后位图的宽度和高度。
        int width = Math.max(upperBitmap.getWidth(), lowerBitmap.getWidth());
        // Width is the wider input and height the sum, so 300x100 over 200x50 gives 300x150, and
        // the narrower image leaves a transparent strip on its right because a fresh ARGB_8888
        // bitmap starts transparent.
        int height = upperBitmap.getHeight() + lowerBitmap.getHeight();

        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        // 绘制上位图
        canvas.drawBitmap(upperBitmap, null, new Rect(0,0,upperBitmap.getWidth(),upperBitmap.getHeight()), null);
        // 绘制下位图
        canvas.drawBitmap(lowerBitmap, null, new Rect( 0, upperBitmap.getHeight(), lowerBitmap.getWidth(), height), null);

        return combinedBitmap;
    }
    /**
     * @desc 将三个bitmap纵向合并成一个
     * @param upperBitmap 3个中的第一个bitmap
     * @param middleBitmap 3个中的第二个bitmap
     * @param lowerBitmap 3个中的第三个bitmap
     * @return 合并后的bitmap
     */
    public static Bitmap combineBitmapsVertically(Bitmap upperBitmap, Bitmap middleBitmap, Bitmap lowerBitmap) {
        // 确定合并后位图的宽度和高度。
        int width = Math.max(upperBitmap.getWidth(), Math.max(middleBitmap.getWidth(), lowerBitmap.getWidth()));
        // Same layout for three images: heights 100, 50 and 80 give bands starting at y=0, 100 and
        // 150.
        int height = upperBitmap.getHeight() + middleBitmap.getHeight() + lowerBitmap.getHeight();

        Bitmap combinedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);
        // 绘制上位图
        canvas.drawBitmap(upperBitmap, null, new Rect(0,0,upperBitmap.getWidth(),upperBitmap.getHeight()), null);
        // 绘制中间位图
        canvas.drawBitmap(middleBitmap, null, new Rect( 0, upperBitmap.getHeight(), middleBitmap.getWidth(), upperBitmap.getHeight()+middleBitmap.getHeight()), null);
        // 绘制下位图
        canvas.drawBitmap(lowerBitmap, null, new Rect( 0,  upperBitmap.getHeight()+middleBitmap.getHeight(), lowerBitmap.getWidth(), height), null);

        return combinedBitmap;
    }
    /**
     * @desc 缩放 bitmap 到指定的width
     * @param bitmap bitmap 对象
     * @param width 宽度
     * @return 缩放后的bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        // Null or recycled input returns null. Height follows the width ratio and is floored, so
        // 400x300 to width 200 gives 200x150.
        if (bitmap != null && !bitmap.isRecycled()) {
            int originWidth = bitmap.getWidth();
            double ratio = width / (1.0 * originWidth);
            int height = (int) Math.floor(ratio * bitmap.getHeight());
            return Bitmap.createScaledBitmap(bitmap, width, height, true);
        }

        return null;
    }
    /**
     * Fits the source inside the target by the smaller axis ratio, enlarging or shrinking, centred
     * horizontally and pinned to the top: target 800x600 with a 400x400 source gives scale 1.5, a
     * 600x600 image at x=100, y=0.
     */
    public static Bitmap createCenteredBitmap(int targetWidth, int targetHeight, Bitmap bitmap) {
        // 创建一个新的Bitmap，宽度和高度分别是目标宽度和目标高度
        Bitmap newBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
        newBitmap.eraseColor(Color.WHITE);
        // 计算在新Bitmap中水平居中放置原始Bitmap的位置
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        // 计算缩放比例
        float scale = Math.min(targetWidth / (float)originalWidth, targetHeight / (float)originalHeight);
        int newWidth = Math.round(originalWidth * scale);
        int newHeight = Math.round(originalHeight * scale);
        int x = (targetWidth - newWidth) / 2;
        int y = 0;
        // 创建一个新的Matrix对象，设置缩放比例
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0,originalWidth, originalHeight, matrix, true);
        // 创建一个新的Canvas，它将直接在新的Bitmap上绘制
        Canvas canvasTemp = new Canvas(newBitmap);

        // 将缩放后的图片绘制到新的Bitmap上
        canvasTemp.drawBitmap(bitmapTemp, x, y, new Paint());
        // 回收临时缩放的Bitmap以释放内存
        if (bitmapTemp != bitmap) {
            // Reached only when the scaled copy is a distinct object, so the caller's bitmap is
            // never recycled here.
            bitmapTemp.recycle();
        }

        // 返回新的、居中的Bitmap
        return newBitmap;
    }
    /**
     * Same fit but centred on both axes: a 400x200 source in 800x600 gets scale 2, size 800x400,
     * at x=0, y=100.
     */
    public static Bitmap createCenteredBitmapNew(int targetWidth, int targetHeight, Bitmap bitmap) {
        Bitmap newBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
        newBitmap.eraseColor(Color.WHITE);
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float scale = Math.min(targetWidth / (float)originalWidth, targetHeight / (float)originalHeight);
        int newWidth = Math.round(originalWidth * scale);
        int newHeight = Math.round(originalHeight * scale);
        int x = (targetWidth - newWidth) / 2;
        int y = (targetHeight - newHeight) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0,originalWidth, originalHeight, matrix, true);
        Canvas canvasTemp = new Canvas(newBitmap);
        canvasTemp.drawBitmap(bitmapTemp, x, y, new Paint());
        if (bitmapTemp != bitmap) {
            bitmapTemp.recycle();
        }
        return newBitmap;
    }

    /**
     * gravity picks vertical placement: 0 top, 1 centre, 2 bottom, any other value centre.
     */
    public static Bitmap createCenteredBitmap(int targetWidth, int targetHeight, Bitmap bitmap,int gravity) {
        Bitmap newBitmap = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
        newBitmap.eraseColor(Color.WHITE);
        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float scale = Math.min(targetWidth / (float)originalWidth, targetHeight / (float)originalHeight);
        int newWidth = Math.round(originalWidth * scale);
        int newHeight = Math.round(originalHeight * scale);
        // Gravity only applies when the scaled image is shorter than the target, otherwise it is
        // centred; an 800x300 source in 800x600 keeps scale 1, so gravity 2 puts it at y=300.
        int x = (targetWidth - newWidth) / 2;
        // gravity: 0 顶部，1 居中，2 底部
        int y = newHeight < targetHeight ? ((gravity==0)? 0 : (gravity==1)?(targetHeight - newHeight) / 2: (gravity==2)?(targetHeight - newHeight) : (targetHeight - newHeight) / 2) : (targetHeight - newHeight) / 2;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap bitmapTemp = Bitmap.createBitmap(bitmap, 0, 0,originalWidth, originalHeight, matrix, true);
        Canvas canvasTemp = new Canvas(newBitmap);
        canvasTemp.drawBitmap(bitmapTemp, x, y, new Paint());
        if (bitmapTemp != bitmap) {
            bitmapTemp.recycle();
        }
        return newBitmap;
    }
    /**
     * Only shrinks: an image that already fits keeps its size and is just centred; non-positive
     * targets or null input return null.
     */
    public static Bitmap createResizedBitmap(int targetWidth,int targetHeight,Bitmap originalBitmap) {
        if (targetWidth <= 0 || targetHeight <= 0 || (originalBitmap == null)) {
            return null;
        }
        // 计算等比例的缩放因子
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        float  scale = 1;
        //图片长宽都比目标小时按1:1原比例绘制，不做缩放
        if(originalWidth>targetWidth || originalHeight>targetHeight){
            // Either side overflowing triggers a uniform shrink by the tighter ratio; 1000x500
            // into 400x400 gives 0.4 and a drawn size of 400x200, which the two lines below store
            // back for the offset step.
            float widthScale = targetWidth / (float) originalWidth;
            float heightScale = targetHeight / (float) originalHeight;
            scale = Math.min(widthScale, heightScale);
            originalWidth = Math.round(originalWidth * scale);
            originalHeight = Math.round(originalHeight * scale);
        }

        // 创建一个新的Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resizedBitmap);

        // 填充背景为白色（如果需要透明背景，可以移除这行）
        canvas.drawColor(Color.WHITE);
        // 计算平移量,使原始图片居中
        int x = (targetWidth - originalWidth) / 2;
        // For the 400x200 case the offsets are x=0, y=100; an unscaled 100x50 image gets x=150,
        // y=175.
        int y = (targetHeight - originalHeight) / 2;
        // 创建变换矩阵
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // postTranslate applies after the scale, so the offsets are in target pixels and are not
        // multiplied by the scale.
        matrix.postTranslate(x, y);
        // 绘制图片
        canvas.drawBitmap(originalBitmap, matrix, null);
        return resizedBitmap;
    }
    /**
     * No scaling: a source larger than the target gets negative offsets and loses equal margins,
     * e.g. 600 wide into 400 gives x=-100.
     */
    public static Bitmap createCenteredBitmapPri(int targetWidth, int targetHeight, Bitmap bitmap) {

        Bitmap newBitmap = Bitmap.createBitmap(targetWidth,targetHeight,bitmap.getConfig());
        Canvas canvasTemp = new Canvas(newBitmap);
        canvasTemp.drawColor(Color.WHITE);
        // 计算居中位置
        int x = (targetWidth - bitmap.getWidth()) / 2;
        int y = (targetHeight - bitmap.getHeight()) / 2;
        // 将原始图片绘制在新图片的中心
        canvasTemp.drawBitmap(bitmap, x, y, new Paint());
        return newBitmap;
    }
    /**
     * Keeps the source height and centres it horizontally unscaled, so a wider source is cropped
     * on both sides and a narrower one gets white bars.
     */
    public static Bitmap createCenteredBitmap(int targetWidth, Bitmap originalBitmap) {
        if (targetWidth <= 0 || originalBitmap == null) {
            return null;
        }

        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();

        // 创建一个新的Bitmap
        Bitmap newBitmap = Bitmap.createBitmap(targetWidth, originalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);

        // 填充背景为白色（如果需要透明背景，可以移除这行）
        canvas.drawColor(Color.WHITE);

        // 计算平移量，使原始图片居中
        int x = (targetWidth - originalWidth) / 2;

        // 绘制原始图片到新Bitmap的中心
        canvas.drawBitmap(originalBitmap, x, 0, null);

        return newBitmap;
    }
    /**
     * Type 1 fits by enlarging or shrinking, type 2 only shrinks overflowing images, any other
     * type throws IllegalArgumentException; sizes are truncated by the int cast.
     */
    public static Bitmap scaleAndCropBitmap(Bitmap originalBitmap, int targetWidth, int targetHeight, int scaleCropType) {
        if (originalBitmap == null) {
            return null;
        }

        int sw = originalBitmap.getWidth();
        int sh = originalBitmap.getHeight();

        float scaleRatio;
        int scaleW, scaleH;

        switch (scaleCropType) {
            case 1:
                // 按比例缩放，居中
                scaleRatio = Math.min(targetWidth / (float) sw, targetHeight / (float) sh);
                // Example: 300x200 into 400x400 gives ratio 1.333 and 400x266, since 266.67 is
                // truncated.
                scaleW = (int) (sw * scaleRatio);
                scaleH = (int) (sh * scaleRatio);
                break;
            case 2:
                // 仅在超出目标尺寸时按比例缩小
                if (sw > targetWidth || sh > targetHeight) {
                    scaleRatio = Math.min(targetWidth / (float) sw, targetHeight / (float) sh);
                    scaleW = (int) (sw * scaleRatio);
                    scaleH = (int) (sh * scaleRatio);
                } else {
                    scaleW = sw;
                    scaleH = sh;
                }
                break;
            default:
                throw new IllegalArgumentException("Unsupported mode: " + scaleCropType);
        }

        Bitmap scaledBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawColor(Color.WHITE);

        // For the 400x266 case centerY is 67; an unscaled 300x200 gets the box (50, 100) to (350,
        // 300).
        int centerX = (targetWidth - scaleW) / 2;
        int centerY = (targetHeight - scaleH) / 2;

        // This rectangle is where the image lands; the null source rect below draws the whole
        // original scaled into it.
        Rect srcRect = new Rect(centerX, centerY, centerX + scaleW, centerY + scaleH);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(originalBitmap, null, srcRect, paint);

        return scaledBitmap;
    }
    /**
     * Black size-32 text on white. With isCenter true the canvas is rotated 90 degrees
     * counterclockwise about its centre, so x and y below are read in the rotated frame; otherwise
     * the text is drawn horizontally.
     */
    public static Bitmap generateTextBitmap(int width,int height,String text,boolean isCenter) {
        // 创建一个指定大小的Bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // 设置背景颜色为白色
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint();


        paint.setColor(Color.BLACK); // 设置字体颜色为黑色

        paint.setStyle(Paint.Style.FILL); // 设置填充样式

        paint.setAntiAlias(true); // 打开抗锯齿
        paint.setTextSize(32);
        // 计算文本宽度和高度
        float widths = paint.measureText(text); // 获取文字宽度

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();//获取字体垂直方向的度量值
        float fontHeight = fontMetrics.descent - fontMetrics.ascent;//计算文字高度

        // 计算文本绘制位置
        float x = (width) / 2f;
        float y = (height) / 2f;

        if(isCenter){
            x = x - widths / 2f;
            y = y + fontHeight / 2f;
            // 以画布中心为轴逆时针旋转90度
            canvas.rotate(-90, width / 2f, height / 2f);

        }else{
            x = x - widths / 2f;
            // ascent is negative and descent positive, so subtracting their mean centres the glyph
            // box; ascent -30 and descent 8 move the baseline 11 pixels below centre.
            y = y - (fontMetrics.ascent + fontMetrics.descent ) / 2f;
        }

        canvas.drawText(text,x,y,paint);//居中

        return bitmap;
    }

}
