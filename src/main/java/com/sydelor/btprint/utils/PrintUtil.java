/*
 * Logs a byte array as numbered segments of about 4096 bytes, decoding each with the default
 * charset.
 */
package com.sydelor.btprint.utils;

import android.util.Log;

import java.util.Arrays;

public class PrintUtil {

    public static void print(int level, String tag, byte[] bytes) {
        int i =1;
        while(1024*4 < bytes.length){
            String cutStr = PrintUtil.cutStr(bytes, 1024*4);
            Log.println(level,tag,String.format("分段打印(%s):%s",i,cutStr));
            i++;
            // Advances by the byte length of the logged segment re-encoded, so a character that
            // was dropped at the cut starts the next segment.
            bytes = Arrays.copyOfRange(bytes,cutStr.getBytes().length,bytes.length);
        }
        Log.println(level,tag,String.format("分段打印(%s):%s",i,new String(bytes)));
    }


    public static String cutStr(byte[] content, int size) {
        if (content == null || size < 1) return null;
        //不小于总长度直接把原来的都返回
        if (size >=content.length) return new String(content);

        String mess = new String(Arrays.copyOf(content,size));
        // Drops the last decoded character, which may be a multi-byte character split at the size
        // boundary.
        mess = mess.substring(0,mess.length()-1);

        return mess;
    }
}
