/*
 * Paper feed kinds, each with an index from 0 to 3 in declaration order, for storing the type as
 * an int.
 */
package com.sydelor.btprint.enumdata;

/**
 *单页,连供,标签,黑标
 */
public enum PageTypeNewEnum {
    Page_Type_Single(0),
    Page_Type_Towel(1),
    Page_Type_Tag(2),
    Page_Type_Black_Mark(3);

    private  int index;
    public int getIndex(){
        return index;
    }

    PageTypeNewEnum(int i) {
        index=i;
    }

    /**
     * Reverses getIndex; any index outside 0..3 reads as single sheet, so a bad stored value still
     * yields a usable type.
     */
    public static PageTypeNewEnum valueOf(int type) {
        switch (type) {
            case 0: return Page_Type_Single;
            case 1: return Page_Type_Towel;
            case 2: return Page_Type_Tag;
            case 3: return Page_Type_Black_Mark;
            default: return Page_Type_Single;
        }
    }
}
