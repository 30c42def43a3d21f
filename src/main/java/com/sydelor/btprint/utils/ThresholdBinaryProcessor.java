/*
 * Binarises text rectangles with one threshold per rectangle. The threshold is the mean gray from
 * Image2D.getGrayMean, taken before any pixel changes.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.document.Image2D;

/**
 * Text areas: pixels darker than the rectangle's mean gray become black, the rest white, so
 * strokes stay sharp whatever the background level.
 */
public class ThresholdBinaryProcessor implements IBinaryProcessor {
    @Override
    public void processRectangle(Image2D img, int x, int y, int width, int height) {
        int threshold = img.getGrayMean(x, y, width, height);
        for (int j = y; j < y + height; j++) {
            for (int i = x; i < x + width; i++) {
                // The comparison is strict less-than, so a pixel equal to the mean turns white.
                // With a mean of 140, a gray of 140 stays white and 139 turns black.
                img.setGray(i, j, img.getGray(i, j) < threshold ? 0 : 0xFF);
            }
        }
    }
}
