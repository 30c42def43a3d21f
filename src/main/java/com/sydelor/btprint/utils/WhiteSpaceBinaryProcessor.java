/*
 * Fills a rectangle with white without reading it, so faint marks in that area are discarded and
 * no dots are printed there.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.document.Image2D;

/**
 * White-space areas print nothing: the whole rectangle becomes white.
 */
public class WhiteSpaceBinaryProcessor implements IBinaryProcessor {
    @Override
    public void processRectangle(Image2D img, int x, int y, int width, int height) {
        for (int j = y; j < y + height; j++) {
            for (int i = x; i < x + width; i++) {
                img.setGray(i, j, 0xFF);
            }
        }
    }
}
