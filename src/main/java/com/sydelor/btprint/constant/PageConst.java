/*
 * Holds two A4 page dimensions in inches; 8.267716 is 210 mm divided by 25.4.
 */
package com.sydelor.btprint.constant;

public class PageConst {
    /// <summary>
    /// 设定需要打印的纸张类型为A4纸
    /// </summary>
    public static final float Page_type_A4_width = 8.267716f;
    /// <summary>
    /// 设定需要打印的纸张可用长度类型为A4纸,去除页眉页脚和间距的可用高度
    /// </summary>
    public static final float Page_type_A4_Enable_Height = 11.6f;
}
