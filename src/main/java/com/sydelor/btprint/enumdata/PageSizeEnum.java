/*
 * Paper sizes, each with an index matching its declaration order, so a size can be stored as an
 * int.
 */
package com.sydelor.btprint.enumdata;

/**
 *A4,  Letter,  A5
 */
public enum PageSizeEnum {
    Page_Type_A4(0),
    Page_Type_Letter(1),
    Page_Type_A5(2);

    private  int index;
    public int getIndex(){
        return index;
    }

    PageSizeEnum(int i) {
        index=i;
    }

    /**
     * Reverses getIndex; any unknown index, such as 3 or -1, falls back to A4.
     */
    public static PageSizeEnum valueOf(int type) {
        switch (type) {
            case 0: return Page_Type_A4;
            case 1: return Page_Type_Letter;
            case 2: return Page_Type_A5;
            default: return Page_Type_A4;
        }
    }
}
