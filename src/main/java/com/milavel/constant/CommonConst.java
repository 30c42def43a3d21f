package com.milavel.constant;

/**
 * One shared tag lets all SDK debug log lines be filtered together.
 */
public class CommonConst {

    // 【debug 调试】
    public static final String sdkLogTag = "SDK-DEBUG-LOG"; // debug 调试外部统一定义的 log tag
}
