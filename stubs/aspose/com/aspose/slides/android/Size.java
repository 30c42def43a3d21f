// Stands in for com.aspose.slides.android.Size (Aspose.Slides for Android, commercial, not
// served): a width and height in pixels.
package com.aspose.slides.android;

public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
