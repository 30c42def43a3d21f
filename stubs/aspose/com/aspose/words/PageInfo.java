// Stands in for com.aspose.words.PageInfo (Aspose.Words, commercial, not served): the size of a
// laid-out page.
package com.aspose.words;

public class PageInfo {
    private final float widthInPoints;
    private final float heightInPoints;

    PageInfo(float widthInPoints, float heightInPoints) {
        this.widthInPoints = widthInPoints;
        this.heightInPoints = heightInPoints;
    }

    public float getWidthInPoints() {
        return widthInPoints;
    }

    public float getHeightInPoints() {
        return heightInPoints;
    }
}
