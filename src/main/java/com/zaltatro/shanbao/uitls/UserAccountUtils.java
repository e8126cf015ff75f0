/*
 * Static helpers for account identifiers. Regexes test email addresses, 11-digit mobile numbers
 * and digit-only strings. The masking helpers hide most of a phone number or email address for
 * display.
 */
package com.zaltatro.shanbao.uitls;

import android.text.TextUtils;

import app.base.text.StringBuilders;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UserAccountUtils {

    public static boolean validatedEmail(String email) {
        boolean flag;
        //用正则表达式的方法来达到验证的目的
        String regex = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
        //编译正则表达式
        Pattern pattern = Pattern.compile(regex);
        //创建一个 matcher 对象，这个对象的功能就是用来匹配正则表达式
        Matcher matcher = pattern.matcher(email);//拿刚才编译好的正则对象与需要判断的corp 匹配
        //為true时表达正则表达式匹配上了
        flag = matcher.matches();
        return flag;
    }

    public static boolean isPhoneHomeNum(String phoneNum) {
        if (phoneNum == null) return false;
        // Needs exactly 11 digits, with 13, 14, 15, 17, 18 or 19 as the first two; for example
        // 13812345678 passes and 16812345678 fails.
        String regex = "^((13|14|15|17|18|19)\\d{9})$";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(phoneNum);
        if (m.matches()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isNumeric(String str) {
        // The * quantifier also matches zero digits, so an empty string counts as numeric.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static String translatePhoneNum(String phoneNum) {
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            // Keeps the first three and last three digits, so 13812345678 becomes 138*****678; any
            // other length comes back unchanged.
            return StringBuilders.concat(phoneNum.substring(0, 3),"*****", phoneNum.substring(8, 11));
        }
        return phoneNum;
    }

    public static String translateMail(String email) {
        if (!TextUtils.isEmpty(email) && email.contains("@")) {
            String[] emails = email.split("@");
            String emailHeader = "";
            String emailTail = "";
            if (emails != null) {
                if (emails.length > 0) {
                    if (!TextUtils.isEmpty(emails[0])) {
                        if (emails[0].length() > 3) {
                            emailHeader = emails[0].substring(emails[0].length() - 3);
                        } else {
                            emailHeader = emails[0];
                        }
                    }
                }
                // split drops a trailing empty part, so "abc@" yields one element and the tail
                // stays empty.
                if (emails.length > 1 && !TextUtils.isEmpty(emails[1])) {
                    emailTail = emails[1];
                }
            }

            email = "********" + emailHeader + "@" + emailTail;
        }
        return email;
    }
}
