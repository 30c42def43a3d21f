/*
 * Per-model product names as public constants, plus width, memory and DPI values for most of the
 * handheld and thermal models. A model's values are grouped only by their shared Product_<model>_
 * prefix, and nothing ties them together in code. Rt12ContainStuff holds a marker substring rather
 * than a full model name.
 */
package com.milavel.constant;

public class ProductConst {

    public static final String Product_JP800R03D_Name = "JP800R03D"; // JP800R03D

    //dmk 标签机
    public static final String Product_JX800R03T_Name = "JX800R03T"; // JX800R03T 热升华打印机
    public static final String Product_JXD800R03_Name = "JXD800R03";
    //手持
    public static final String Product_JXM800R08_Name = "JXM800R08";
    public static final double Product_JXM800R08_Width = 8.27;
    /**
     * 1000.0 * 512 is a double expression that evaluates to 512000.0, and every model that defines
     * a memory value uses this same figure.
     */
    public static final double Product_JXM800R08_Memory = 1000.0 * 512;
    public static final int Product_JXM800R08_DPI = 203;

    public static final String Product_JXM800R09_Name = "JXM800R09";
    public static final double Product_JXM800R09_Width = 8.27;
    public static final double Product_JXM800R09_Memory = 1000.0 * 512;
    public static final int Product_JXM800R09_DPI = 203;


    //mpt2 热敏热升华打印机
    public static final String Product_JXT800R09_Name = "JXT800R09";
    public static final double Product_JXT800R09_Width = 8.27;
    public static final double Product_JXT800R09_Memory = 1000.0 * 512;
    public static final int Product_JXT800R09_DPI = 203;

    /**
     * The stored text is ThermalPrinter03D, which differs from the identifier, so any name
     * comparison has to match this string and not the constant's name.
     */
    public static final String Product_ThermalPrinter800R03D_Name = "ThermalPrinter03D";
    public static final double Product_ThermalPrinter800R03D_Width = 8.27;
    public static final double Product_ThermalPrinter800R03D_Memory = 1000.0 * 512;
    public static final int Product_ThermalPrinter800R03D_DPI = 203;


    public static final String Product_ThermalPrinter800R09_Name = "ThermalPrinter09";
    public static final double Product_ThermalPrinter800R09_Width = 8.27;
    public static final double Product_ThermalPrinter800R09_Memory = 1000.0 * 512;
    public static final int Product_ThermalPrinter800R09_DPI = 203;



    // 包含无纸化标识名的产品
    public static final String Rt12ContainStuff = "R21";

}
