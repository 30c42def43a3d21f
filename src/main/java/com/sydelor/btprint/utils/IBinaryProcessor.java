/*
 * Strategy interface shared by the Floyd, threshold and white-space binarisers, each called with
 * one rectangle at a time.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.document.Image2D;

/**
 * Turns a rectangle of a gray image into black (0) and white (0xFF) in place.
 */
public interface IBinaryProcessor {
    void processRectangle(Image2D img, int x, int y, int width, int height);
}
