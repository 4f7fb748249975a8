/*
 * Builds an uppercase sort key from a name: common CJK ideographs become toneless pinyin through
 * pinyin4j and every other character is upper-cased. The result is "0" when the name is null or
 * empty, when it starts with neither an ASCII letter nor a character in the handled CJK range, or
 * when pinyin4j rejects the output format.
 */
package com.torleren.gomecard.utils;

import android.text.TextUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtils {
    /**
     * The pinyin of a name in capitals, "0" when it does not start with a letter or a Chinese character.
     */
    public static String cn2py(String name) {
        // isEmpty is true for both null and "".
        if (TextUtils.isEmpty(name)) {
            return "0";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        char first = name.charAt(0);
        boolean isLetter = (first >= 'a' && first <= 'z') || (first >= 'A' && first <= 'Z');
        // Only the first character is checked, e.g. "7天" starts with a digit and gives "0".
        if (!isLetter && (first < '\u4e00' || first > '\u9fa5')) {
            return "0";
        }
        StringBuilder builder = new StringBuilder();
        try {
            for (char c : name.toCharArray()) {
                // A character with several readings uses the first one pinyin4j returns;
                // characters outside the range later in the name are kept and upper-cased, e.g.
                // "ab1" gives "AB1".
                String[] pinyin = c >= '\u4e00' && c <= '\u9fa5' ? PinyinHelper.toHanyuPinyinStringArray(c, format) : null;
                builder.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(c).toUpperCase());
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return "0";
        }
        return builder.toString();
    }
}
