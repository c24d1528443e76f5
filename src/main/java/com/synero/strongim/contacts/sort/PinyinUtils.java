/*
 * Turns text into pinyin with pinyin4j by looking up each character on its own. A Han character
 * becomes its lowercase, toneless reading (the first reading when it has several), and any other
 * character is copied through unchanged. getPinYin keeps whole syllables and getPinYinHeadChar
 * keeps only their first letters; both return "#" for null as well as for empty input.
 */
package com.synero.strongim.contacts.sort;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音，非汉字保持原样；空字符串返回"#"
 */
public class PinyinUtils {

    /**
     * The constructor is private because the class offers only static methods.
     */
    private PinyinUtils() {
    }

    /**
     * 全拼，如"张三" → "zhangsan"
     */
    public static String getPinYin(String inputString) {
        if (inputString == null || inputString.isEmpty()) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String pinyin = toPinyin(c);
            sb.append(pinyin == null ? String.valueOf(c) : pinyin);
        }
        return sb.toString();
    }

    /**
     * 拼音首字母，如"张三" → "zs"
     */
    public static String getPinYinHeadChar(String inputString) {
        if (inputString == null || inputString.isEmpty()) {
            return "#";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : inputString.toCharArray()) {
            String pinyin = toPinyin(c);
            // Non-Han characters pass through as they are; for example, "张A" gives "zA".
            sb.append(pinyin == null ? c : pinyin.charAt(0));
        }
        return sb.toString();
    }

    /**
     * 一个汉字的拼音（多音字取第一个），不是汉字返回null
     */
    private static String toPinyin(char c) {
        // A new format object is built for each character: lowercase, no tone marks, and 'v' in
        // place of ü, so 绿 becomes "lv".
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
            // A null or empty array means the character has no reading, and both callers then
            // treat it as a non-Han character.
            return pinyins == null || pinyins.length == 0 ? null : pinyins[0];
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }
}
