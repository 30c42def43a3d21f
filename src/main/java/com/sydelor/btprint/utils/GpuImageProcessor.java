/*
 * Holds two pixel filters. Each reads the whole bitmap into an int array with getPixels, works on
 * the packed ARGB values and writes a new ARGB_8888 bitmap. adjustGamma maps each colour channel
 * through a 256-entry lookup table. sharpenImageBeautify applies a kernel of the pixel and its
 * four direct neighbours to each channel. The two do not depend on each other and can be chained
 * in either order.
 */
package com.sydelor.btprint.utils;

import android.graphics.Bitmap;

/**
 * Tone filters for thermal printing, in the manner of the GPU image filters (gamma, sharpen),
 * computed on the CPU. Alpha is kept; the input bitmap is not changed.
 */
public class GpuImageProcessor {

    /**
     * Each channel c (0..1) becomes c^gamma: a gamma above 1 darkens, e.g. 1.5 turns 128 into 64.
     */
    public static Bitmap adjustGamma(Bitmap bitmap, float gamma) {
        // The table is built once, so pow runs 256 times rather than three times per pixel. For
        // example, gamma 1.5 gives table[128] = round(0.502^1.5 * 255) = round(90.7) = 91, and
        // gamma 2 gives 64.
        int[] table = new int[256];
        for (int i = 0; i < 256; i++) {
            // The cap keeps entries at 255 or below even for gamma <= 0, where pow(0, gamma) is 1
            // or infinity.
            table[i] = Math.min(255, Math.round((float) Math.pow(i / 255.0, gamma) * 255f));
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // The alpha byte is masked and kept as it is. Red, green and blue are looked up
            // separately with the same table, so a gray pixel stays gray.
            pixels[i] = (p & 0xFF000000) | (table[(p >> 16) & 0xFF] << 16)
                    | (table[(p >> 8) & 0xFF] << 8) | table[p & 0xFF];
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Sharpens with the four direct neighbours: c * (1 + 4s) - (left + right + top + bottom) * s,
     * clamped to 0..255; edge pixels reuse themselves for missing neighbours. A large sharpness
     * (the printer uses 7.1) pushes text edges to pure black and white.
     */
    public static Bitmap sharpenImageBeautify(Bitmap bitmap, float sharpness) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // Results go into a separate array, so every pixel is computed from unfiltered neighbours.
        // Writing in place would feed already sharpened values into the pixels processed later.
        int[] out = new int[pixels.length];
        // The centre weight 1 + 4s and the four neighbour weights of -s sum to 1, so a flat area
        // keeps its value: 100 * (1 + 4s) - 4 * 100 * s = 100.
        float center = 1f + 4f * sharpness;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int c = pixels[y * width + x];
                int l = pixels[y * width + Math.max(0, x - 1)];
                int r = pixels[y * width + Math.min(width - 1, x + 1)];
                int t = pixels[Math.max(0, y - 1) * width + x];
                int b = pixels[Math.min(height - 1, y + 1) * width + x];
                int value = c & 0xFF000000;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    // Worked example with s = 1 and four neighbours of 100. A centre of 120 gives
                    // 120 * 5 - 400 = 200, a centre of 90 gives 50, and a centre of 70 gives -50,
                    // which is clamped to 0.
                    float v = ((c >> shift) & 0xFF) * center - (((l >> shift) & 0xFF) + ((r >> shift) & 0xFF)
                            + ((t >> shift) & 0xFF) + ((b >> shift) & 0xFF)) * sharpness;
                    value |= Math.max(0, Math.min(255, Math.round(v))) << shift;
                }
                out[y * width + x] = value;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, width, 0, 0, width, height);
        return result;
    }
}
