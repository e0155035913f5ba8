/*
 * Turns text into pinyin with pinyin4j: firstLetter picks an index letter for the first character
 * and toPinyin spells out a whole string. isChineseChar decides which characters go through the
 * pinyin lookup and which are kept as they are.
 */
package com.videogo.util;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtil {
    /**
     * A character counts as Chinese only when its Unicode block is one of the four CJK ideograph
     * blocks listed; letters, digits and everything else give false.
     */
    private static boolean isChineseChar(char c) {
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B) {
            return true;
        }
        return false;
    }
    
    public static char firstLetter(String characters) {
        // '#' is the result for null or empty input, and for a first character that is neither a
        // Chinese character with a reading nor an ASCII letter, so "123" gives '#'.
        char first = '#';
        if (!TextUtils.isEmpty(characters)) {
            char firstChar = characters.charAt(0);
            boolean isCharacter = false;
            if (isChineseChar(firstChar)) {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(firstChar);
                if (pinyins != null && pinyins.length != 0) {
                    // Uses the first letter of whichever reading pinyin4j lists first, so "北京"
                    // gives 'b'.
                    first = pinyins[0].charAt(0);
                }
            } else if ((firstChar >= 'a' && firstChar <= 'z') || (firstChar >= 'A' && firstChar <= 'Z')) {
                isCharacter = true;
            }
            if (isCharacter) {
                // ASCII letters come back unchanged, keeping their case: "Apple" gives 'A'.
                first = firstChar;
            }
        }
        return first;
    }

    public static String toPinyin(String src) {
        StringBuilder sb = new StringBuilder();
        char tempChar[] = src.toCharArray();
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // Lowercase without tones, so "中国abc" becomes "zhongguoabc". Chinese characters with no
        // reading are dropped, and all other characters are copied through.
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        for (int i = 0; i < tempChar.length; i++) {
            if (isChineseChar(tempChar[i])) {
                try {
                    String[] strs = PinyinHelper.toHanyuPinyinStringArray(tempChar[i], format);
                    if (strs != null && strs.length != 0) {
                        sb.append(strs[0]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                }
            } else {
                sb.append(tempChar[i]);
            }
        }
        return sb.toString();
    }

}
