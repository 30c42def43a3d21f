/*
 * Converts screen pixels to typographic points, taking 96 pixels and 72 points to the inch.
 */
package com.sydelor.btprint.utils;

/**
 * 单位换算
 */
public class ConvertUtils {

    /**
     * 像素转磅: 96 dpi 下 1 px = 72/96 pt, e.g. 2550 px gives 1912.5 pt.
     */
    public static float pixelToPoint(int pixel) {
        return pixel * 72f / 96f;
    }
}
