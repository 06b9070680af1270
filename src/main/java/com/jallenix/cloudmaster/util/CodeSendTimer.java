/*
 * One static timestamp, shared across the app and kept only for the life of the process.
 */
package com.jallenix.cloudmaster.util;

/**
 * 上次发送邮箱验证码的时间（毫秒），0 表示没有发送过
 */
public class CodeSendTimer {
    public static long lastSendTime;
}
