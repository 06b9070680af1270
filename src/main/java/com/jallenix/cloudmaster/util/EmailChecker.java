/*
 * Checks account text as an email or a phone number, reusing the rules it inherits.
 */
package com.jallenix.cloudmaster.util;

/**
 * 旧版本的格式校验类名，规则来自 PhoneUtils
 */
public class EmailChecker extends PhoneUtils {

    public static boolean isPhoneNumber(String phone) {
        return PhoneUtils.isValid(phone);
    }

    /**
     * 账号格式正确：手机号或邮箱
     */
    public static boolean isValid(String account) {
        // Email is checked first; the PhoneUtils qualifier is needed, since a bare isValid here
        // would call this method and recurse.
        return isEmail(account) || PhoneUtils.isValid(account);
    }
}
