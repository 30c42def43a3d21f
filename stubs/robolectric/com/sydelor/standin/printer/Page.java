// Stand-in device (test side): one raster page printed by the stand-in printer.
package com.sydelor.standin.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * The dots of one page as received: rows top to bottom, widthBytes bytes per row, most
 * significant bit = leftmost dot, 1 = black.
 */
public final class Page {
    private final int index;
    private final String command;
    private final int widthBytes;
    private final int height;
    private final byte[] data;
    private final Integer density;

    Page(int index, String command, int widthBytes, int height, byte[] data, Integer density) {
        this.index = index;
        this.command = command;
        this.widthBytes = widthBytes;
        this.height = height;
        this.data = data;
        this.density = density;
    }

    /** 0-based, in print order over all links. */
    public int index() {
        return index;
    }

    /** The raster command that carried the page, e.g. "1D 76", "1D 82", "1B 2A 22". */
    public String command() {
        return command;
    }

    /** Width in dots (bytes per row x 8). */
    public int width() {
        return widthBytes * 8;
    }

    public int widthBytes() {
        return widthBytes;
    }

    public int height() {
        return height;
    }

    /** Density (1D 83 n) in force when the page printed; null if none was set. */
    public Integer density() {
        return density;
    }

    /** The packed rows, a copy. */
    public byte[] rows() {
        return Arrays.copyOf(data, data.length);
    }

    public boolean isBlack(int x, int y) {
        return (data[y * widthBytes + (x >> 3)] & (0x80 >> (x & 7))) != 0;
    }

    public int blackCount() {
        int n = 0;
        for (byte b : data) n += Integer.bitCount(b & 0xFF);
        return n;
    }

    /**
     * Whether the page holds exactly these dots: dots[y][x] != 0 is black (the converters'
     * one-byte-per-dot matrix). Only the page's width and height are compared.
     */
    public boolean matches(byte[][] dots) {
        if (dots.length != height) return false;
        for (int y = 0; y < height; y++) {
            if (dots[y].length < width()) return false;
            for (int x = 0; x < width(); x++) {
                if ((dots[y][x] != 0) != isBlack(x, y)) return false;
            }
        }
        return true;
    }

    /** Black dots on white, width() x height(). */
    public Bitmap toBitmap() {
        int w = width();
        int[] pixels = new int[w * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = isBlack(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, height);
        return bitmap;
    }

    /** Writes the page as a 1-bit PNG (through the JDK, so it works in any graphics mode). */
    public File writePng(File file) throws IOException {
        int w = width();
        BufferedImage image = new BufferedImage(w, height, BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, isBlack(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null) dir.mkdirs();
        if (!ImageIO.write(image, "png", file)) throw new IOException("no PNG writer");
        return file;
    }

    @Override
    public String toString() {
        return "Page#" + index + " " + command + " " + width() + "x" + height + " density " + density
                + " black " + blackCount();
    }
}
