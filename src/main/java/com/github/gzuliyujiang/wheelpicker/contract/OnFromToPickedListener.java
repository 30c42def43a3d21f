/*
 * Listener that receives a picked pair of whole numbers: a start value and an end value.
 */
package com.github.gzuliyujiang.wheelpicker.contract;

public interface OnFromToPickedListener {
    void onFromToPicked(int from, int to);
}
