/*
 * Divides the printer width, converted by ConvertUtils.pixelToPoint, by the page width in points
 * to get a page scale factor.
 */
package com.sydelor.btprint.utils;

import com.aspose.words.PageInfo;

public class PageUtils {

    public static float getScale(PageInfo pageInfo, int printerWidth){
        return ConvertUtils.pixelToPoint(printerWidth) / pageInfo.getWidthInPoints();
    }
}
