package com.milavel.converter;

import android.graphics.Bitmap;

import com.milavel.listener.BitmapAlgorithmConverter;
import com.milavel.pos.ImageProcessing;

public class AtkinsonBitmapConverter implements BitmapAlgorithmConverter {

    // 如果 Length < 50 则会认为是连续的 0x00，然后将这些连续 0x00 替换为 7D XX，
    // 所以要求 grayValue 不得小于 50，否则可能会发生本意在 40 ~ 50 的黑点被当做 0x00 丢弃的情况
    // 默认 200
    private  int grayValue = 200;

    /**
     * Keeps the default grayValue of 200.
     */
    public AtkinsonBitmapConverter(){
        super();
    }

    /**
     * @param grayValue
     *                  Atkinson 算法的 grayValue 要求：>=50 且 <=255.。
     *                  255 代表 需要大于 255 才会被转成黑白对比位图中的黑色，占比少，即把灰度图改 0-255 的灰度这个分类模糊一点。越大越容易显示，但是容易出现大面积黑色的情况
     *                  漫画模式推荐：200
     *                  这个参数因为是以黑点占比来成型提高清晰度的，所以对于打印出的图片的期望效果，基本上没有什么好的建议参数。一张一测试是好的。
     * */
    public AtkinsonBitmapConverter(int grayValue){
        // The value is stored as given, so callers keep it within 50 to 255 as noted above.
        super();
        this.grayValue = grayValue;
    }

    @Override
    public byte[] convertBitmapToByteArray(Bitmap bitmap) {
        // The bitmap becomes greyscale first, then Atkinson dithering applies grayValue to that
        // greyscale image.
        return ImageProcessing.convertGreyImgByAtkinson(ImageProcessing.convertGreyImg(bitmap), grayValue);
    }

}
