package com.jallenix.cloudmaster.util;

/**
 * 旧版本的上下文工具类名，成员全部来自 AppContext
 */
public class AppUtils extends AppContext {
}
