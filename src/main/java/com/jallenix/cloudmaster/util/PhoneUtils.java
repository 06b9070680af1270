/*
 * Regex checks for mainland mobile numbers and e-mail addresses, each pattern matching the whole
 * string; isMobileNumber, isPhone and isValidPhone all return isValid's result.
 */
package com.jallenix.cloudmaster.util;

/**
 * 手机号、邮箱格式校验
 */
public class PhoneUtils {

    /**
     * 11 位大陆手机号，1 开头，第二位 3-9
     */
    public static boolean isValid(String phone) {
        return phone.matches("^1[3-9]\\d{9}$");
    }

    public static boolean isMobileNumber(String phone) {
        return isValid(phone);
    }

    public static boolean isPhone(String phone) {
        return isValid(phone);
    }

    public static boolean isValidPhone(String phone) {
        return isValid(phone);
    }

    public static boolean isEmail(String email) {
        return email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }
}
