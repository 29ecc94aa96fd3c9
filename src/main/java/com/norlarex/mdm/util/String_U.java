/*
 * Static string helpers: format checks for mobile numbers, email addresses and passwords,
 * null-tolerant equality, a whole-number percent formatter, a colored span builder, and a splitter
 * that rejoins parts as numbered lines. None of them keeps state; each works only on its
 * arguments.
 */
package com.norlarex.mdm.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class String_U {
    private String_U() {
    }

    /**
     * 验证手机号格式：可带 +86 或 86 前缀，13、15、17、18 开头的 11 位号码。
     *
     * @param phoneNum
     * @return
     */
    public static boolean isMobileNum(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum)) {
            // matches() requires the whole string to fit the pattern, so spaces or dashes inside
            // the number make it fail.
            Pattern p = Pattern.compile("((\\+86|86)?((13[0-9]\\d{8})|(15[0-9]\\d{8})|(17[0-9]\\d{8})|(18[0-9]\\d{8})))");
            Matcher m = p.matcher(phoneNum);
            return m.matches();
        }
        return false;
    }

    public static boolean isEmail(String email) {
        // After the first character, only lowercase letters are accepted, so an address with
        // capitals elsewhere fails. The ^ and $ anchors make find() check the whole string.
        Pattern pattern = Pattern
                .compile("^[\\w][a-z0-9\\._-]{1,}@[a-z0-9-]{1,}[a-z0-9]\\.[a-z\\.]{1,}[a-z]$");
        Matcher mat = pattern.matcher(email);
        return mat.find();
    }

    /**
     * color must be a string Color.parseColor accepts, such as #RRGGBB, and start and end must lie
     * within text. The span runs from start inclusive to end exclusive.
     */
    public static SpannableString getSpecialSpannableString(String color, String text, int start, int end) {
        SpannableString mSpannableString = new SpannableString(text);
        mSpannableString
                .setSpan(
                        new ForegroundColorSpan(Color.parseColor(color)),
                        start, end,
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return mSpannableString;
    }

    public static boolean checkPassword(String password) {
        boolean isPwd = true;
        if (password == null || password.length() > 16
                || password.length() < 6) {
            isPwd = false;
        } else {

            // Letters and digits only, so any symbol makes a password of valid length fail.
            Pattern pattern = Pattern.compile("^[a-zA-Z0-9]{6,16}$");

            Matcher matcher = pattern.matcher(password);
            isPwd = matcher.matches();
        }

        return isPwd;

    }

    public static boolean equal(String lStr, String rStr) {
        // Two nulls count as equal; null against any string does not.
        return lStr == null ? lStr == rStr : lStr.equals(rStr);
    }

    /**
     * Example: y=1 and z=3 give 0.333, formatted as 33%, using DecimalFormat's default half-even
     * rounding.
     */
    public static String myPercent(int y, int z) {

        float baiy = y;

        float baiz = z;

        float fen = baiy / baiz;

        // 不保留小数位的百分比格式
        DecimalFormat df1 = new DecimalFormat("##%");

        String baifenbi = df1.format(fen);// 接受百分比的值

        return baifenbi;
    }

    /**
     * Example: text "a,b", separator ",", circle "*" and isAppendNum true give "*1、a\n*2、b". The
     * separator is a regex, so characters such as . or | need escaping. With an empty separator,
     * the text is returned whole with circle in front and no number.
     */
    public static String separatorString(String text, String separator,
                                         String circle, boolean isAppendNum) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        StringBuffer strBuffer = new StringBuffer();
        if (TextUtils.isEmpty(separator)) {
            strBuffer.append(TextUtils.isEmpty(circle) ? "" : circle).append(text);
        } else {
            String[] strArray = text.split(separator);
            for (int i = 0; i < strArray.length; i++) {
                if (!TextUtils.isEmpty(circle)) {
                    strBuffer.append(circle);
                }
                if (isAppendNum) {
                    strBuffer.append((i + 1) + "、");
                }
                strBuffer.append(strArray[i]);
                if (i == strArray.length - 1)
                    continue;
                strBuffer.append("\n");
            }
        }
        return strBuffer.toString();
    }
}
