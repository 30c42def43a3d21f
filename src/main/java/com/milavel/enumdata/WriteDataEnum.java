/*
 * Outcome of one write, carrying a text message.
 */
package com.milavel.enumdata;

/**
 * Result of a write to the printer. On success the message is the written length as decimal
 * text; on failure it is an ErrorSucConst text. The message lives on the shared constant.
 */
public enum WriteDataEnum {
    Write_Suc, // 写入成功
    Write_Failed; // 写入失败

    private String msg;

    /**
     * Every caller shares the same constant, so read the message right after the write that set
     * it.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
