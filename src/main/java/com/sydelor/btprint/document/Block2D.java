/*
 * Splits a grayscale image into a grid of square blocks and labels each one image, text or
 * whitespace by its share of near-white pixels. Calls must follow this order: construct the grid,
 * then initTypes, then optimizeTypes. optimizeTypes relabels text blocks that sit among many image
 * blocks. renderByType draws a bitmap that colours every pixel by its block's label.
 */
package com.sydelor.btprint.document;

import android.graphics.Bitmap;

public class Block2D {
    private Block[] blocks;
    private int xBlocks = 0;
    private int yBlocks = 0;

    /**
     * Column and row counts round up. For example, width 1000 with blockSize 64 gives ceil(15.625)
     * = 16 columns, and the last column is only 1000 - 960 = 40 pixels wide.
     */
    public Block2D(int width, int height, int blockSize) {
        xBlocks = (int) Math.ceil((double) width / (double) blockSize);
        yBlocks = (int) Math.ceil((double) height / (double) blockSize);
        blocks = new Block[xBlocks * yBlocks];
        initBlocks(width, height, blockSize);
    }

    //区块划分，边缘区块按剩余宽高截取
    private void initBlocks(int width, int height, int blockSize) {
        for (int y = 0; y < yBlocks; y++) {
            for (int x = 0; x < xBlocks; x++) {
                int t_blockW = blockSize;
                int t_blockH = blockSize;
                int t_x = blockSize * x;
                int t_y = blockSize * y;
                if (t_x + blockSize > width) {
                    t_blockW = width - t_x;
                }
                if (t_y + blockSize > height) {
                    t_blockH = height - t_y;
                }
                // Blocks are stored row-major, so grid cell (x, y) is at index x + y * xBlocks;
                // mayBeImage and optimizeTypes rely on this layout.
                blocks[x + y * xBlocks] = new Block(t_x, t_y, t_blockW, t_blockH);
            }
        }
    }

    //初始化区块。根据区块内白色点数量的比例判断该区块属于文字区块还是图像区块还是空区块。
    public void initTypes(Image2D image) {
        for (Block b : blocks) {
            int whiteCount = 0;
            for (int y = 0; y < b.getHeight(); y++) {
                for (int x = 0; x < b.getWidth(); x++) {
                    // A gray value above 250 counts as white.
                    if (image.getGray(b.getX() + x, b.getY() + y) > 250) {
                        whiteCount++;
                    }
                }
            }
            double percent = whiteCount / (double) (b.getHeight() * b.getWidth());
            b.setType(getType(percent));
        }
    }

    //根据区块内白色点的比例确定区块类型
    private Block.Type getType(double percent) {
        // Under 25% white is image and over 98% is whitespace; anything else is text. For example,
        // 3000 white pixels in a 64x64 block gives 3000 / 4096 = 0.73, which is text.
        if (percent < 0.25) {
            return Block.Type.Image;
        }
        if (percent > 0.98) {
            return Block.Type.WhiteSpace;
        }
        return Block.Type.Text;
    }


    //优化文字区块与图像区块
    public void optimizeTypes() {
        // Labels change in place during the scan. A block turned into an image earlier in the pass
        // already counts as an image when later neighbours are checked.
        for (int i = 0; i < blocks.length; i++) {
            int x = i % xBlocks;
            int y = i / xBlocks;
            Block b = blocks[i];
            if (b.getType() == Block.Type.Text) {
                //如果一个文字区块周围图像区块较多，那么将这个区块设置为图像区域
                if (mayBeImage(x, y)) {
                    b.setType(Block.Type.Image);
                }
            }
        }
    }


    /**
     * Counts image and text blocks in a 9x9 window (range 4 each way) clipped at the grid edges,
     * including the centre itself. Because the centre is always a text block here, textCount is at
     * least 1. The result is true only when there are 40 or fewer image blocks and the
     * image-to-text ratio exceeds 0.3. For example, 10 image and 20 text gives 0.5, so the block
     * becomes an image; 5 image and 20 text gives 0.25, so it stays text.
     */
    private boolean mayBeImage(int x, int y) {
        int SAME_RANGE = 4;
        int imageCount = 0;
        int textCount = 0;
        for (int dy = -SAME_RANGE; dy <= SAME_RANGE; dy++) {
            for (int dx = -SAME_RANGE; dx <= SAME_RANGE; dx++) {
                int t_x = x + dx;
                int t_y = y + dy;
                if (t_x < 0 || t_x >= xBlocks || t_y < 0 || t_y >= yBlocks) continue;
                Block b = blocks[t_x + t_y * xBlocks];
                if (b.getType() == Block.Type.Image) {
                    imageCount++;
                } else if (b.getType() == Block.Type.Text) {
                    textCount++;
                }
            }
        }
        if (imageCount > 40 || imageCount / (double) textCount <= 0.3) {
            return false;
        }
        return true;
    }

    //根据区块类型进行着色
    public Bitmap renderByType(Image2D image) {
        Bitmap bitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        for (Block block : blocks) {
            for (int y = 0; y < block.getHeight(); y++) {
                for (int x = 0; x < block.getWidth(); x++) {
                    bitmap.setPixel(block.getX() + x, block.getY() + y, toColor(image.getGray(block.getX() + x, block.getY() + y), block.getType()));
                }
            }
        }
        return bitmap;
    }

    /**
     * The gray value goes into the red channel for image blocks and the green channel for text
     * blocks. Whitespace blocks get all three channels, so they show as plain gray.
     */
    private int toColor(int value, Block.Type type) {
        int color = 255 << 24;
        if (type == Block.Type.Image) {
            color |= (value << 16);
            return color;
        } else if (type == Block.Type.Text) {
            color |= (value << 8);
            return color;
        }
        color |= value;
        color |= (value << 16);
        color |= (value << 8);
        return color;
    }


    public Block[] getBlocks() {
        return blocks;
    }

}
