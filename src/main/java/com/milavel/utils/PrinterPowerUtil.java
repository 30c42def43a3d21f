package com.milavel.utils;

/**
 * Battery percentage from the pack voltage in millivolts. A cell reads 0 % at 3300 mV and 100 %
 * at 4000 mV, so a three-cell pack spans ReadPrinterDataUtils' 9900..12000 mV and a two-cell
 * pack 6600..8000 mV; values outside are clamped.
 */
public class PrinterPowerUtil {

    // 两节电池
    public static int calculatePercentageTwo(int power) {
        return percentage(power, ReadPrinterDataUtils.Min_Power_Const * 2 / 3, ReadPrinterDataUtils.Max_Power_Const * 2 / 3);
    }

    // 三节电池
    public static int calculatePercentageThree(int power) {
        return percentage(power, ReadPrinterDataUtils.Min_Power_Const, ReadPrinterDataUtils.Max_Power_Const);
    }

    private static int percentage(int power, int min, int max) {
        if (power >= max) return 100;
        if (power <= min) return 0;
        return (power - min) * 100 / (max - min);
    }
}
