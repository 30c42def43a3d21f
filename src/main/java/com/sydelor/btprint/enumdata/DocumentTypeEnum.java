/*
 * Document categories the app distinguishes, each carrying an integer key, with All as key 0.
 */
package com.sydelor.btprint.enumdata;

public enum DocumentTypeEnum {
    //pdf，Word，Excel，图片

    All(0),
    PDF(1),
    Word(2),
    Excel(3),
    Picture(4);

    private int key;

    DocumentTypeEnum(int val) {
        key = val;
    }
    public int getKey(){
        return key;
    }
}
