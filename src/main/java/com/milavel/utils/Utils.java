/*
 * Static helpers for turning bytes into hex, binary or GB2312 text and back, rounding to multiples
 * of eight, reading a file into memory, and splitting long feed steps into several Pos calls. For
 * text, byte2ChineseString hex-encodes a byte range and passes the hex to anycodeToChinese. That
 * method walks the hex four digits at a time and uses vd to decide whether a pair of bytes stays
 * together as one character or only the first byte is decoded. The class holds no state, and
 * several methods print their intermediate values to standard output.
 */
package com.milavel.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.milavel.pos.Pos;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

public class Utils {
    /**
     * Only the first len bytes are read, so a len above bArray.length throws. Each byte becomes
     * two uppercase hex digits plus a space, so {0x0A, 0xFF} with len 2 gives "0A FF ", trailing
     * space included.
     */
    public static String bytesToHexString(byte[] bArray, int len) {
        if (bArray == null || len <= 0)
            return null;
        String retString = "";
        for (int i = 0; i < len; i++) {
            String hex = Integer.toHexString(bArray[i] & 0xFF);
            if (hex.length() < 2) {
                hex = "0" + hex;
            }
            retString += hex + " ";
        }
        return retString.toUpperCase();
    }
    /*

将 16进制的字符串 转换为 字节数组

 */

    public static byte[] HexString2Bytes(String src) {
        // The result has src.length()/2 bytes, so an odd last character is dropped. A null src
        // throws, and a non-hex character makes Byte.decode in uniteBytes throw
        // NumberFormatException.
        byte[] ret = new byte[src.length() / 2];
        byte[] tmp = src.getBytes();
        for (int i = 0; i < tmp.length / 2; i++) {
            ret[i] = uniteBytes(tmp[i * 2], tmp[i * 2 + 1]);
        }
        return ret;
    }

    /*
    将两个ASCII字符合成一个字节； 如："EF"--> 0xEF
    */
    public static byte uniteBytes(byte src0, byte src1) {
        // Each byte must be one hex digit, because Byte.decode parses "0x" plus that single
        // character. The high nibble is shifted left by four and XORed with the low nibble, and
        // their bits never overlap, so '7','3' gives 0x70 ^ 0x03 = 0x73.
        byte _b0 = Byte.decode("0x" + new String(new byte[] { src0 }))
                .byteValue();
        _b0 = (byte) (_b0 << 4);
        byte _b1 = Byte.decode("0x" + new String(new byte[] { src1 }))
                .byteValue();
        byte ret = (byte) (_b0 ^ _b1);
        return ret;
    }

    /*
        把字符串转化成16进制ASCII码
    */
    public static String toHexString(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            // Integer.toHexString does not pad a char, so the output has no fixed width: "A\n"
            // gives "41a" in lowercase. Characters above 0xFF give three or four digits.
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }


    /*
    int 转 byte[]
    */
    public static byte[] intToByte(int n) {
        byte[] b = new byte[4];
        // Little-endian, lowest byte first, so 0x01020304 gives {4, 3, 2, 1}. Each byte is then
        // printed as a signed value.
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) ((n & 0xff00) >> 8);
        b[2] = (byte) ((n & 0xff0000) >> 16);
        b[3] = (byte) ((n & 0xff000000) >> 24);
        for (byte b2 : b) {

            System.out.println(b2);
        }
        return b;
    }



    /**
     * The dialog is shown only while the activity is not finishing, but it is returned either way,
     * so the caller can still dismiss it.
     */
    public static ProgressDialog showSpinnerDialog(Activity context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setCancelable(true);
        dialog.setMessage("努力加载\ufffd?...");
        if (!context.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }



    /*
       把字节数组转换成汉字字符串

    */

    public static String byte2ChineseString(byte[] bytes, int i, int len) {

        String code = "";

        try {

            // len is an end index, not a count. Each byte goes through uppercase hex, then int,
            // then lowercase "%02x", giving two digits per byte. Any exception makes the method
            // return "".
            for (int n = i; n < len; n++) {

                int a = Integer.parseInt(bytes2HexString(bytes[n]), 16);

                code += String.format("%02x", a);

            }

        } catch (Exception e) {

            e.printStackTrace();

            return "";

        }

        System.out.println("===收到的文字转成的字节===\ufffd?"+code);

        String str = anycodeToChinese(code);

        System.out.println(str);

        return str;

    }



    public static String bytes2HexString(byte b) {

        return bytes2HexString(new byte[]{b});

    }



    /**
     * Two uppercase digits per byte with no separator, so {0x0A, (byte)0xFF} gives "0AFF".
     */
    public static String bytes2HexString(byte[] b) {

        String ret = "";

        for (byte aB : b) {

            String hex = Integer.toHexString(aB & 0xFF);

            if (hex.length() == 1) {

                hex = '0' + hex;

            }

            ret += hex.toUpperCase();

        }

        return ret;

    }



    /*
    把汉字的字节码转换成汉字
    */

    public static String anycodeToChinese(String code) {

        System.out.println("code==>"+code.length());

        String chinese = "";



        // Each pass tries two bytes (four hex digits) as one GB2312 decode. "4142" decodes to
        // "AB", which vd accepts, so both letters are taken in one step. When vd rejects the
        // decoded pair, only the first byte is decoded instead.
        for (int i = 0; i < code.length(); i += 4) {

            byte[] bs = new byte[2];

            byte[] bs1 = new byte[1];

            //汉字的字节码刚好是4个字符并且转换出来的字符是GB2312的，才是汉字

            if ((i + 4) <= code.length()) {

                String str;

                bs[0] = (byte) Integer.parseInt(code.substring(i, i + 2), 16);

                bs[1] = (byte) Integer.parseInt(code.substring(i + 2, i + 4), 16);

                try {

                    str = new String(bs, "GB2312");

                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();

                    str = "";

                }

                //如果能编码为GB2312则认为是（强转会有问题），否则是字母

                if (vd(str)) {

                    System.out.println("==是gb2312==>"+ str);

                } else {

                    bs1[0] = (byte) Integer.parseInt(code.substring(i,i+2), 16);

                    try {

                        str = new String(bs1,"GB2312");

                        // This step combines with the loop's +4 so the index advances by just one
                        // byte. The rejected pair's second byte is then tried as the start of the
                        // next pair.
                        i = i - 2;

                    } catch (UnsupportedEncodingException e) {

                        e.printStackTrace();

                    }

                }

                chinese = chinese + str;

                System.out.println("====222>"+chinese);

            } else if ((i + 2) <= code.length()) {

                String str;

                bs1[0] = (byte) Integer.parseInt(code.substring(i, i + 2), 16);

                try {

                    str = new String(bs1, "GB2312");

                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();

                    str = "";

                }

                chinese = chinese + str;

                System.out.println("====>"+chinese);

            }

        }



        return chinese;

    }

    public static boolean vd(String str) {

        // Returns true only if the GB2312 encoder can encode every character of str. A new encoder
        // is created on each call.
        return Charset.forName("GB2312").newEncoder().canEncode(str);

    }

    /**
     * 转换byte数组为16进制的字符串
     *
     * @param byteArray 需要转换的byte数组
     * @param separator 分隔符
     */
    public static String toHex(byte[] byteArray, String separator) {
        // A null array gives null and an empty one gives "".
        if (byteArray == null) {
            return null;
        }

        if (byteArray.length == 0) {
            return "";
        }

        // The separator is appended after every byte and the last one is cut off at the end, so
        // {1, (byte)0xAB} with ":" gives "01:AB". The whole string is uppercased, separator
        // letters included.
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            String hexString = Integer.toHexString(0xFF & byteArray[i]);
            if (hexString.length() < 2) {
                md5StrBuff.append(0);
            }
            md5StrBuff.append(hexString);
            if (!TextUtils.isEmpty(separator)) {
                md5StrBuff.append(separator);
            }
        }
        String result = md5StrBuff.toString().toUpperCase(Locale.ENGLISH);
        return !TextUtils.isEmpty(separator) ? result.substring(0, result.length() - separator.length()) : result;
    }

    /**
     * 转换byte数组为16进制的字符串
     *
     * @param byteArray  需要转换的byte数组
     * @param separator  分隔符
     * @param startIndex 开始编码的下标
     * @param length     需要参与编码的长度
     */
    public static String toHex(byte[] byteArray, String separator, int startIndex, int length) {
        if (byteArray == null) {
            return null;
        }

        // Out-of-range arguments return "" instead of throwing.
        if (byteArray.length == 0 || startIndex < 0 || length <= 0 || startIndex >= byteArray.length) {
            return "";
        }
        // length is clamped to the bytes available: with an array of 5, start 3 and length 10,
        // only bytes 3 and 4 are encoded.
        length = Math.min(length, byteArray.length - startIndex);

        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = startIndex; i < (startIndex + length); i++) {
            String hexString = Integer.toHexString(0xFF & byteArray[i]);
            if (hexString.length() < 2) {
                md5StrBuff.append(0);
            }
            md5StrBuff.append(hexString);
            if (!TextUtils.isEmpty(separator)) {
                md5StrBuff.append(separator);
            }
        }
        String result = md5StrBuff.toString().toUpperCase(Locale.ENGLISH);
        return !TextUtils.isEmpty(separator) && result.length()>0 ? result.substring(0, result.length() - separator.length()) : result;
    }

    public static String toHexOnly0(byte[] byteArray, String separator, int startIndex, int length) {
        if (byteArray == null) {
            return null;
        }

        if (byteArray.length == 0 || startIndex < 0 || length <= 0 || startIndex >= byteArray.length) {
            return "";
        }
        length = Math.min(length, byteArray.length - startIndex);

        StringBuilder md5StrBuff = new StringBuilder();
        // isAppend records that the previous byte was zero. A zero byte writes a single "0", and
        // any further zeros in a row write nothing. A byte below 0x10 right after a zero is not
        // padded. With separator "-", {0, 0, 0x1F} gives "0--1F" and {0, 5} gives "0-5".
        boolean isAppend=false;
        for (int i = startIndex; i < (startIndex + length); i++) {
            int tempInt=0xFF & (int)byteArray[i];
            if(tempInt==0){
                if(!isAppend)
                    md5StrBuff.append("0");
                isAppend=true;
            }else{
                String hexString = Integer.toHexString(tempInt);
                if (hexString.length() < 2 && !isAppend) {
                    md5StrBuff.append(0);
                }
                isAppend=false;
                md5StrBuff.append(hexString);
            }
            // The separator goes only between bytes, so no trailing separator has to be stripped.
            if (!TextUtils.isEmpty(separator) && i < (startIndex + length -1)) {
                md5StrBuff.append(separator);
            }
        }
        String result = md5StrBuff.toString().toUpperCase(Locale.ENGLISH);
        return result;
    }

    /**
     * Bits are written most significant first, so (byte)0xA5 gives "10100101". The sign extension
     * from >>> never reaches the masked bit, because i is at most 7.
     */
    public static String convertToBinary(byte b) {
        StringBuilder sb = new StringBuilder();
        for (int i = 7; i >=0; i--) {
            sb.append((b >>> i) & 1);
        }
        return sb.toString();
    }

    /**
     * index counts from 1 at the most significant bit, so index 1 reads bit 7. An index of 0 or
     * below returns -1, and one above 8 throws.
     */
    public static int intFromByteByIndex(byte input,int index){
        if(index<=0)
            return -1;
        return Integer.valueOf(convertToBinary(input).substring(index-1,index));
    }

    public static boolean checkWifi(Activity activity){
        // Always returns true without checking anything.
        return true;
    }

    /**
     * The body is empty, so nothing is shown.
     */
    public static void toastStringLong(Context context,String s){

    }

    /**
     * Ties round down because of <=, so 12 gives 8 and 13 gives 16. Any n of 8 or less that is not
     * a multiple of 8 returns 8, negatives included, so 3 gives 8 and -3 gives 8.
     */
    public static int closestNumberDivisibleBy8(int n) {
        int x = n % 8;
        if (x == 0) // n is already in multiple of 8
            return n;
        else if(n <=8)
            return 8;
        int n1 = n - x; // previous multiple of 8
        int n2 = n1 + 8; // next multiple of 8
        return (Math.abs(n - n1) <= Math.abs(n - n2))? n1 : n2;
    }

    /**
     * Fractions use the same rule: 20.5 is 4.5 above 16 and 3.5 below 24, so it returns 24.
     */
    public static int closestNumberDivisibleBy8(double n) {
        double x = n % 8.0;
        if (x == 0.0) // n is already in multiple of 8
            return (int)n;
        else if(n <=8.0)
            return 8;
        double n1 = n - x; // previous multiple of 8
        double n2 = n1 + 8.0; // next multiple of 8
        return (int)((Math.abs(n - n1) <= Math.abs(n - n2))? n1 : n2);
    }

    /**
     * Multiples of eight stay, remainders 1 to 4 round down and 5 to 7 round up: 16 gives 16, 12
     * gives 8, 13 gives 16.
     */
    public static int roundToNearestMultipleOfEight(int i){
        // Java's % keeps the sign of i, so a negative i always takes the first branch: -3 gives 0
        // and -13 gives -8.
        int r = i % 8;
        return r <= 4 ? i - r : i + (8 - r);
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks. Open and read errors propagate, while
     * errors from closing the streams are only printed.
     */
    public static byte[] readFileToByteArray(File file) throws IOException {
        byte[] bytes = null;
        FileInputStream inputStream=null;
        ByteArrayOutputStream outputStream=null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = inputStream.read(buffer)) != -1)
                outputStream.write(buffer, 0, count);
            bytes = outputStream.toByteArray();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bytes;
    }

    public static byte[] Write(byte[] inputByte,int start,int length){
        // Arrays.copyOfRange pads with zeros past the end of the array. It throws if start exceeds
        // inputByte.length or if length is negative.
        byte[] outputByte = Arrays.copyOfRange(inputByte,start,start+length);
        return outputByte;
    }

    public static void handleStepAnyValue(int step){
        // Splits step into Pos calls of at most 255 each, so 600 becomes 255, 255 and 90. A step
        // of zero or below sends nothing.
        while (step > 0){
            if(step >= 255){
                Pos.POS_N_LINES_STEP(255);
                step = step - 255;
            }else {
                Pos.POS_N_LINES_STEP(step);
                step = 0;
            }
        }
    }

    public static void handleStepBackAnyValue(int step){
        // Uses the same chunking as handleStepAnyValue, but for backward steps.
        while (step > 0){
            if(step >= 255){
                Pos.POS_N_LINES_STEP_BACK(255);
                step = step - 255;
            }else {
                Pos.POS_N_LINES_STEP_BACK(step);
                step = 0;
            }
        }
    }
}
