package com.milavel.utils;

import java.util.LinkedList;

/**
 * Keeps the last maxSize values added; older ones are dropped.
 */
public class CustomList {
    private final int maxSize;
    private final LinkedList<Integer> values = new LinkedList<>();

    public CustomList(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized void add(int value) {
        values.add(value);
        while (values.size() > maxSize) values.removeFirst();
    }
}
