/*
 * Lists the paper handling choices, which select the trailer that a sheet raster ends with.
 */
package com.milavel.enumdata;

/**
 * 纸张模式：单页（连续纸），标签，黑标
 */
public enum PageModeEnum {
    Mode_One, // 单页
    Mode_Two, // 标签
    Mode_Three // 黑标
}
