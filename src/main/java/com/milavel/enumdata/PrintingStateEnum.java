/*
 * Printer states, each carrying an int index of 0 or 1, or else a message. Enum constants are
 * singletons, so setIndex and setMsg change the state that every holder of that constant sees.
 */
package com.milavel.enumdata;

public enum PrintingStateEnum {
    // 打印机的状态常量
    State_Initializing(1), // 初始化中
    State_Head_Over_Hot(1), // 打印头过热
    State_Page_Out_Track(1), // 适合所有产品
    State_Ribbon_Running_Out(1), // 需要碳带的产品
    State_Without_Page(0),
    State_Without_Carbon_Frame(1), // 需要碳带的产品，缺失碳带框
    State_Cover_Up(1), // 上盖开
    State_Cover_Up_When_Printing(1), // 打印中上盖开
    State_Thermal_Mode_Normal(1), // 热敏纸打印模式下的正常状态
    State_Hot_Transfer_Mode_Normal(1), // 热转印模式下的正常状态
    State_Thermal_Mode_Mode_Have_Carbon_Frame(0), // 热敏纸打印模式中有碳带框
    State_Printing_Process_BT_Disconnected(0), // 打印过程中蓝牙连接断开
    State_Cancel_Print(0), // 给底层发了取消打印的命令，等待底层的相应
    State_Canceling_Print(0),
    State_Done_Print(0), // 打印完成
    /**
     * Uses the String constructor, so its index stays at the int default 0 and its msg starts
     * empty, while every other constant starts with msg null.
     */
    State_Error(""),

    State_Printer_Pager_Checking(1); // 校准碳带预紧中状态

    // 枚举的索引值
    private int index;
    private String msg;
    public int getIndex(){
        return index;
    }
    public void setIndex(int index){
        this.index = index;
    }
    public void setMsg(String msg){this.msg = msg;}
    public String getMsg(){return msg;}

    /**
     * 带索引值的枚举构造函数
     */
    PrintingStateEnum(int index){
        this.index = index;
    }
    PrintingStateEnum(String msg){
        this.msg = msg;
    }

}
