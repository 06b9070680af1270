package com.jallenix.cloudmaster.utils;

/**
 * 旧包名下的 util.EmailChecker
 */
public class EmailChecker extends com.jallenix.cloudmaster.util.EmailChecker {
}
