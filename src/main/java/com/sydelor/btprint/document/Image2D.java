/*
 * Holds a grayscale image as an int array indexed [y][x]. It is filled from the low byte of each
 * bitmap pixel and can be turned back into an opaque gray ARGB bitmap. Values are not clamped
 * while stored; only the lowest byte is used when converting back.
 */
package com.sydelor.btprint.document;

import android.graphics.Bitmap;

public class Image2D {
    private final int[][] pixels;
    private final int width;
    private final int height;

    public Image2D(int width, int height) {
        this.width = width;
        this.height = height;
        pixels = new int[height][width];
    }

    public Image2D(Bitmap bitmap) {
        this(bitmap.getWidth(), bitmap.getHeight());
        int[] pixelsInt = new int[width * height];
        bitmap.getPixels(pixelsInt, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // The mask keeps the blue byte of each ARGB pixel. For a gray bitmap this equals
                // the gray level, since all three channels match.
                setGray(x, y, (pixelsInt[x + y * width]) & 0XFF);
            }
        }
    }

    public int getGray(int x, int y) {
        return pixels[y][x];
    }

    public void setGray(int x, int y, int value) {
        pixels[y][x] = value;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns the integer mean of a rectangle, with the division truncating. A width or height of
     * zero makes the division throw an ArithmeticException.
     */
    public  int getGrayMean(int x , int y,int width,int height){
        long sum =0;
        for (int dy = 0; dy < height; dy++) {
            for (int dx = 0; dx <  width ; dx++) {
                sum+= getGray(dx+x,dy+y);
            }
        }
        sum/=(width * height);
        return (int) sum;
    }

    public void addGray(int x,int y,int value){
        // The sum is not clamped, so values can leave 0..255. When converting back, colors1D keeps
        // only the low byte; for example, 300 becomes 300 & 0xFF = 44.
        setGray(x,y,getGray(x,y) + value);
    }
    public Bitmap toImage(){
        Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
        int[] color = colors1D();
        bitmap.setPixels(color ,0 ,width,0,0,width,height);
        return bitmap;
    }
    private int[] colors1D(){
        final int length =   width * height;
        int[] colors = new int[length];
        for (int i = 0; i < height; i++) {
            System.arraycopy(pixels[i],0,colors,i * width, width);
        }
        for (int i = 0; i < colors.length; i++) {
            int value = colors[i] & 0xFF;

            // The three shifted bytes do not overlap the alpha byte or each other, so XOR acts
            // like OR here and builds an opaque pixel with equal R, G and B.
            colors[i] = 0xFF000000;
            colors[i]  ^= (value << 16);
            colors[i] ^= (value << 8) ;
            colors[i] ^= value ;

        }
        return colors;

    }


}
