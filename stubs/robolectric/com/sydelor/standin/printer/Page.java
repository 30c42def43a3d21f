// Stand-in device (test side): one raster page printed by the stand-in printer.
package com.sydelor.standin.printer;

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

    /** The raster command that carried the page, e.g. "1D 76", "1D 82", "1B 2A 22". */
    public String command() {
        return command;
    }

    /** Width in dots (bytes per row x 8). */
    public int width() {
        return widthBytes * 8;
    }

    public int height() {
        return height;
    }

    /** Density (1D 83 n) in force when the page printed; null if none was set. */
    public Integer density() {
        return density;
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

    @Override
    public String toString() {
        return "Page#" + index + " " + command + " " + width() + "x" + height + " density " + density
                + " black " + blackCount();
    }
}
