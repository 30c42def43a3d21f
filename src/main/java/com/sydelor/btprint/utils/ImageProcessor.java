/*
 * Turns a grayscale Image2D into print-ready binary data. grayToBinary splits the image into
 * blocks, classifies them, and binarizes each block in place with one of three processors held in
 * static fields. bitmapToByte then writes one byte per pixel, with 1 only where gray is exactly 0,
 * so it expects an image that is already binarized. interruptContinuePixels breaks long vertical
 * runs of dark pixels by forcing some of them to white.
 */
package com.sydelor.btprint.utils;

import com.sydelor.btprint.document.Block;
import com.sydelor.btprint.document.Block2D;
import com.sydelor.btprint.document.Image2D;

public class ImageProcessor {


    private static IBinaryProcessor floydProcessor = new FloydBinaryProcessor();
    private static IBinaryProcessor thresholdProcessor = new ThresholdBinaryProcessor();
    private static IBinaryProcessor whiteSpaceProcessor = new WhiteSpaceBinaryProcessor();

    public static byte[] bitmapToByte(Image2D img) {
        int blockWidth = img.getWidth();
        // Pads the row width up to a multiple of 8; for example 50 becomes 56, and the 6 padding
        // columns are written as 0.
        if (blockWidth % 8 != 0)
            blockWidth += (8 - (blockWidth % 8));

        // Stores one byte per pixel, not packed bits.
        byte[] data = new byte[blockWidth * img.getHeight()];
        for (int i = 0; i < img.getHeight(); i++)
            for (int j = 0; j < blockWidth; j++)
                if (j >= img.getWidth())
                    data[i * blockWidth + j] = 0;
                else if (img.getGray(j, i) == 0)
                    data[i * blockWidth + j] = 1;
                else
                    data[i * blockWidth + j] = 0;

        return data;
    }

    public static void grayToBinary(Image2D img) {
        // initTypes and optimizeTypes must run before getBlocks so that every block already has
        // its final type.
        Block2D block2D = new Block2D(img.getWidth(), img.getHeight(), 10);
        block2D.initTypes(img);
        block2D.optimizeTypes();
        for (Block b : block2D.getBlocks()) {
            IBinaryProcessor processor = getBinaryProcessor(b.getType());
            processor.processRectangle(img, b.getX(), b.getY(), b.getWidth(), b.getHeight());
        }
    }

    /**
     * Image blocks use Floyd dithering and Text blocks use a threshold; any other type goes to the
     * white-space processor.
     */
    private static IBinaryProcessor getBinaryProcessor(Block.Type type) {
        if (type == Block.Type.Image) {
            return floydProcessor;
        } else if (type == Block.Type.Text) {
            return thresholdProcessor;
        } else {
            return whiteSpaceProcessor;
        }
    }

    public static void interruptContinuePixels(Image2D img, int pixels) {
        for (int i = 0; i < img.getWidth(); i++) {
            interruptContinuePixels(img, i, pixels);
        }
    }

    /**
     * Walks column x from top to bottom and counts consecutive non-white pixels. When the count
     * exceeds the pixels limit, that pixel is set to white and the count restarts. For example,
     * with pixels=3 a run of 8 dark pixels loses its 4th and 8th pixels.
     */
    private static void interruptContinuePixels(Image2D img, int x, int pixels) {
        int continueWhitePixels = 0;
        for (int i = 0; i < img.getHeight(); i++) {
            if (img.getGray(x, i) == 0xFF)
                continueWhitePixels = 0;
            else
                continueWhitePixels++;
            if (continueWhitePixels <= pixels)
                continue;

            img.setGray(x, i, 0xFF);
            continueWhitePixels = 0;
        }
    }
}
