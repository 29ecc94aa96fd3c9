/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j, writing ü as v. The
 * constructor configures one output format, and every conversion reuses it for each character.
 */
package com.norlarex.mdm.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音字母，供菜品搜索用
 */
public class GB2Alpha {
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	public GB2Alpha() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * mode 为 "s" 时返回每个汉字的首字母，为 "b" 时返回全拼；非汉字原样保留
	 */
	public String String2Alpha(String text, String mode) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = null;
			try {
				// A character with several readings returns all of them; only the first, py[0], is
				// used.
				py = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			// Characters without a reading, such as digits or Latin letters, give null and are
			// copied unchanged. A swallowed format exception leads to the same result.
			if (py == null || py.length == 0) {
				sb.append(c);
			} else {
				// For "川味", mode "s" gives "cw". Any other mode, not only "b", gives "chuanwei".
				sb.append("s".equals(mode) ? py[0].substring(0, 1) : py[0]);
			}
		}
		return sb.toString();
	}
}
