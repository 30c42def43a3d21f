/*
 * Lists printer model names with their resolution in DPI and, for some models, a width, a pixel
 * width or a memory size. The figures for one model share its name in the field prefix, and
 * nothing else in the class ties them together, so adding a model means adding each of its fields
 * by hand.
 */
package com.sydelor.btprint.constant;

public class ProductConst {

    public final static String Product_Printer_Name = "PRINTER--";

    public final static int Product_Printer_DPI = 203;

    public final static double Product_Printer_Width = 8.5;

    public final static String Product_ATD800R08_Name = "ATD800R08";

    public final static int Product_ATD800R08_DPI = 203;

    public final static double Product_ATD800R08_Width = 8.5;

    /**
     * 500 * 1024 is computed as an int, 512000, and then widened to double.
     */
    public final static double Product_ATD800R08_Memory = 500 * 1024;

    public final static String Product_ATD800R08P_Name = "ATD800R08P";

    public final static int Product_ATD800R08P_DPI = 300;

    public final static double Product_ATD800R08P_Width = 8.5;

    /**
     * 2 * 1024 * 1024 evaluates to 2097152; every model ending in P that has a memory figure uses
     * this larger value together with 300 DPI.
     */
    public final static double Product_ATD800R08P_Memory = 2 * 1024 * 1024;

    public final static String Product_JXD800R08_Name = "JXD800R08";

    public final static int Product_JXD800R08_DPI = 203;

    public final static double Product_JXD800R08_Width = 8.5;

    public final static double Product_JXD800R08_Memory = 500 * 1024;

    public final static String Product_JXD800R08P_Name = "JXD800R08P";

    public final static int Product_JXD800R08P_DPI = 300;

    public final static double Product_JXD800R08P_Width = 8.5;

    public final static double Product_JXD800R08P_Memory = 2 * 1024 * 1024;

    public final static String Product_JXM800R08_Name = "JXM800R08";

    public final static int Product_JXM800R08_DPI = 203;

    public final static double Product_JXM800R08_Width = 8.5;

    public final static double Product_JXM800R08_Memory = 500 * 1024;

    public final static String Product_JXM800R08P_Name = "JXM800R08P";

    public final static int Product_JXM800R08P_DPI = 300;

    public final static double Product_JXM800R08P_Width = 8.5;

    public final static double Product_JXM800R08P_Memory = 2 * 1024 * 1024;

    public final static String Product_JXD800R12P_Name = "JXD800R12P";

    public final static int Product_JXD800R12P_DPI = 300;

    public final static double Product_JXD800R12P_Width = 8.5;

    public final static double Product_JXD800R12P_Memory = 2 * 1024 * 1024;

    /**
     * This model and the next two have only a name, with no DPI, width or memory figure.
     */
    public final static String Product_JXD800R21_Name = "JXD800R21";

    public final static String Product_ATD800R12P_Name = "ATD800R12P";

    public final static String Product_ATD800R21_Name = "ATD800R21";

    public final static String Product_JX200R06_Name = "JX200R06";

    /**
     * Pixel width divided by DPI gives the printed width in inches: 384 / 203 ≈ 1.89. Passed as
     * the width to BitmapData.CompressBinaryData, 384 pixels become 48 bytes per row.
     */
    public final static int Product_JX200R06_Pix_Width = 384;

    public final static int Product_JX200R06_DPI = 203;

    public final static String Product_JX200R06P_Name = "JX200R06P";

    /**
     * 576 pixels at 203 DPI is about 2.84 inches; unlike the other P models, this one keeps 203
     * DPI.
     */
    public final static int Product_JX200R06P_Pix_Width = 576;

    public final static int Product_JX200R06P_DPI = 203;

    public final static String Product_JX400R06_Name = "JX400R06";

    public final static int Product_JX400R06_Pix_Width = 800;

    public final static int Product_JX400R06_DPI = 203;

    public final static String Product_JX400R06P_Name = "JX400R06P";

    /**
     * 1280 pixels at 300 DPI is about 4.27 inches, against 800 / 203 ≈ 3.94 for JX400R06.
     */
    public final static int Product_JX400R06P_Pix_Width = 1280;

    public final static int Product_JX400R06P_DPI = 300;

    public final static String Product_JXPRINTER0023_Name = "JXPRINTER0023";

    /**
     * 2592 pixels at 203 DPI is about 12.77 inches, the largest pixel width in the class.
     */
    public final static int Product_JXPRINTER0023_Pix_Width = 2592;

    public final static int Product_JXPRINTER0023_DPI = 203;

    public final static String Product_JXPRINTER_Name = "JXPRINTER";

    public final static double Product_JXPRINTER_Width = 8.5;

    public final static int Product_JXPRINTER_DPI = 203;

    public final static String Product_JD800R03_Name = "JD800R03";

    public final static int Product_JD800R03_DPI = 203;

    public final static double Product_JD800R03_Width = 8.5;

    public final static double Product_JD800R03_Memory = 500 * 1024;


}
