/*
 * The constructor stores the four arrays by reference, without copying them or checking their
 * sizes against width and height; every field is final.
 */
package com.milavel.bean;

/**
 * CMYK planes of an image, each value 0..1, indexed [x][y].
 */
public class CMYKImage {
    private final float[][] c;
    private final float[][] m;
    private final float[][] y;
    private final float[][] k;
    private final int width;
    private final int height;

    public CMYKImage(float[][] c, float[][] m, float[][] y, float[][] k, int width, int height) {
        this.c = c;
        this.m = m;
        this.y = y;
        this.k = k;
        this.width = width;
        this.height = height;
    }
}
