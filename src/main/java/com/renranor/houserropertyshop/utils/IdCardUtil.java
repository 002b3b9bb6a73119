/*
 * Checks a 身份证 number in three stages and returns the first message that fails: length and digits,
 * then the birth date read from position 6 on, then, for 18 characters, the weighted check
 * character; an empty string means it passed.
 */
package com.renranor.houserropertyshop.utils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 身份证号码校验（15位或18位）
 */
public class IdCardUtil {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 校验身份证号码
     *
     * @param idCard 身份证号码
     * @return 有效时返回""，否则返回错误信息
     */
    public static String validate(String idCard) throws ParseException {
        // A null idCard throws here rather than returning a message.
        if (idCard.length() != 15 && idCard.length() != 18) {
            return "身份证号码长度应该为15位或18位";
        }
        // The 18th character may be X, so only the first 17 are held to digits.
        String body = idCard.length() == 18 ? idCard.substring(0, 17) : idCard;
        if (!body.matches("[0-9]+")) {
            return "身份证号码15位时都应为数字，18位时除最后一位外都应为数字";
        }
        // 15位号码的出生年份只有后两位，都是19XX年
        String birthday = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects dates such as 19850230 instead of rolling them into March.
        format.setLenient(false);
        // The ParsePosition form returns null on a bad date instead of throwing, so this call
        // never raises the ParseException in the signature.
        Date date = format.parse(birthday, new ParsePosition(0));
        if (date == null || date.after(new Date()) || Integer.parseInt(birthday.substring(0, 4)) < 1900) {
            return "身份证出生日期无效";
        }
        if (idCard.length() == 18) {
            int sum = 0;
            // Each of the first 17 digits is multiplied by its weight; the sum mod 11 indexes
            // CHECK_CODES, so a sum of 123 gives index 2, which is 'X'.
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            // toUpperCase lets a lower-case x match.
            if (Character.toUpperCase(idCard.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
