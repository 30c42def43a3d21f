/*
 * Maps page types to stable int codes and back.
 */
package com.sydelor.btprint.enumdata;

/**
 *A4,卷纸,黑标
 */
public enum PageTypeEnum {
    Page_Type_A4_Normal(0),
    Page_Type_A4_Roll(1),
    Page_Type_Black_Mark(2);

    private  int index;
    public int getIndex(){
        return index;
    }

    PageTypeEnum(int i) {
        index=i;
    }

    /**
     * Unknown codes fall back to A4 normal, so valueOf(7) returns Page_Type_A4_Normal rather than
     * failing.
     */
    public static PageTypeEnum valueOf(int type) {
        switch (type) {
            case 0: return Page_Type_A4_Normal;
            case 1: return Page_Type_A4_Roll;
            case 2: return Page_Type_Black_Mark;
            default: return Page_Type_A4_Normal;
        }
    }
}
