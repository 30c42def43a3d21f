/*
 * Derives the one-letter group key for a name. A Latin first letter is used directly, and a
 * Chinese first character goes through pinyin4j. Anything else becomes "#".
 */
package com.sydelor.btprint.threer.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Index letter of a name for the A-Z side bar: its first Latin letter, or the first letter of the
 * pinyin of its first Chinese character, else "#".
 */
public class PinYinStringHelper {

    public static String getAlpha(String str) {
        // Null, empty and blank names all go to "#".
        if (str == null || str.trim().isEmpty()) {
            return "#";
        }
        // Leading spaces are skipped, so " apple" gives "A".
        char c = str.trim().charAt(0);
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            // Locale.ROOT keeps the case mapping from changing with the device language.
            return String.valueOf(c).toUpperCase(Locale.ROOT);
        }
        String pinyin = getPinYinHeadChar(c);
        if (pinyin != null) {
            return pinyin;
        }
        return "#";
    }

    private static String getPinYinHeadChar(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            // For a character with several readings, the first one decides; a non-Chinese
            // character gives no readings and ends as "#".
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            if (pinyin != null && pinyin.length > 0 && !pinyin[0].isEmpty()) {
                char first = pinyin[0].charAt(0);
                // Keeps the result inside A to Z; any other first letter of the reading returns
                // null.
                if (first >= 'A' && first <= 'Z') {
                    return String.valueOf(first);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return null;
    }
}
