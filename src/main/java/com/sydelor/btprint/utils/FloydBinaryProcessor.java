/*
 * Binarises a picture rectangle of an Image2D in place. Rows are scanned top to bottom and each
 * row left to right, so diffused error only lands on pixels that have not been visited yet.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.document.Image2D;

/**
 * Floyd-Steinberg error diffusion for picture areas: each pixel becomes 0 below 128, else 0xFF,
 * and its error goes 7/16 right, 3/16 down-left, 5/16 down, 1/16 down-right, inside the rectangle.
 */
public class FloydBinaryProcessor implements IBinaryProcessor {
    @Override
    public void processRectangle(Image2D img, int x, int y, int width, int height) {
        for (int j = y; j < y + height; j++) {
            for (int i = x; i < x + width; i++) {
                int old = img.getGray(i, j);
                int value = old < 128 ? 0 : 0xFF;
                img.setGray(i, j, value);
                // The error is signed. A gray of 100 becomes 0 and carries +100, so the right
                // neighbour gains 100 * 7 / 16 = 43, because integer division truncates toward
                // zero.
                int error = old - value;
                // Neighbours outside the rectangle receive nothing, so pixels beyond it are never
                // changed.
                if (i + 1 < x + width) img.addGray(i + 1, j, error * 7 / 16);
                if (j + 1 < y + height) {
                    if (i - 1 >= x) img.addGray(i - 1, j + 1, error * 3 / 16);
                    img.addGray(i, j + 1, error * 5 / 16);
                    if (i + 1 < x + width) img.addGray(i + 1, j + 1, error / 16);
                }
            }
        }
    }
}
