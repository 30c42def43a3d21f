/*
 * Kinds of entry: a USB drive, a file, or a header.
 */
package com.sydelor.btprint.enumdata;

public enum FileDiskHeadEnum {
    Disk,//U盘
    File,//文件
    Head,//头
}
