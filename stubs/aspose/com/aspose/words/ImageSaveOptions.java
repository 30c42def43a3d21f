// Stands in for com.aspose.words.ImageSaveOptions (Aspose.Words, commercial, not served): how a
// page is saved as an image by Document.save(OutputStream, ImageSaveOptions).
package com.aspose.words;

public class ImageSaveOptions {
    /** SaveFormat.PNG, the only image format of this stand-in. */
    static final int PNG = 101;

    private final int saveFormat;
    private int pageIndex;
    private int pageCount = Integer.MAX_VALUE;
    private int imageColorMode;
    private int colorMode;
    private boolean useAntiAliasing;
    private boolean memoryOptimization;
    private float scale = 1f;
    private float resolution = 96f;
    private boolean prettyFormat;
    private boolean useHighQualityRendering;

    public ImageSaveOptions(int saveFormat) {
        this.saveFormat = saveFormat;
    }

    int getSaveFormat() {
        return saveFormat;
    }

    /** The first page to save (0-based). */
    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    int getPageIndex() {
        return pageIndex;
    }

    /** How many pages from the page index may be saved; a PNG holds the first of them. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    int getPageCount() {
        return pageCount;
    }

    /** ImageColorMode: 0 none, 1 grayscale, 2 black and white. */
    public void setImageColorMode(int imageColorMode) {
        this.imageColorMode = imageColorMode;
    }

    int getImageColorMode() {
        return imageColorMode;
    }

    /** ColorMode: 0 normal, 1 grayscale. */
    public void setColorMode(int colorMode) {
        this.colorMode = colorMode;
    }

    int getColorMode() {
        return colorMode;
    }

    public void setUseAntiAliasing(boolean useAntiAliasing) {
        this.useAntiAliasing = useAntiAliasing;
    }

    boolean getUseAntiAliasing() {
        return useAntiAliasing;
    }

    /**
     * The flag is stored but never read in this stub, while Aspose.Words uses it to lower memory
     * use while rendering.
     */
    public void setMemoryOptimization(boolean memoryOptimization) {
        this.memoryOptimization = memoryOptimization;
    }

    /** Zoom of the page; the image is points / 72 * resolution * scale pixels. */
    public void setScale(float scale) {
        this.scale = scale;
    }

    float getScale() {
        return scale;
    }

    /** Dots per inch, 96 by default. */
    public void setResolution(float resolution) {
        this.resolution = resolution;
    }

    float getResolution() {
        return resolution;
    }

    public void setPrettyFormat(boolean prettyFormat) {
        this.prettyFormat = prettyFormat;
    }

    public void setUseHighQualityRendering(boolean useHighQualityRendering) {
        this.useHighQualityRendering = useHighQualityRendering;
    }

    boolean getUseHighQualityRendering() {
        return useHighQualityRendering;
    }
}
