/*
 * Page size kinds, both standard and custom. Every constant passes index 0, so getIndex returns 0
 * for each one.
 */
package com.milavel.enumdata;

public enum PageSizeEnum {
    // 标准尺寸页
    A4(0), A5(0), A6(0), B5(0), mm76_76(0), mm102_152(0), Letter(0), Legal(0), Half_inch(0),
    // 自定义尺寸页
    Customize(0);

    // 枚举的索引值
    private int index;
    public int getIndex(){
        return index;
    }

    /**
     * 带索引值的枚举构造函数
     */
    PageSizeEnum(int index){
        this.index = index;
    }
}
