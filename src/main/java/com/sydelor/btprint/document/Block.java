/*
 * Holds the position and size of one cut rectangle, fixed at construction, plus a content type
 * that is its only mutable part.
 */
package com.sydelor.btprint.document;

/**
 * A rectangle of an image with its content type, as cut by Block2D.
 */
public class Block {
    public enum Type {
        Image, Text, WhiteSpace
    }

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    /**
     * Starts as WhiteSpace until a caller classifies the block through setType.
     */
    private Type type = Type.WhiteSpace;

    public Block(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
