package com.jallenix.cloudmaster.utils;

import com.jallenix.cloudmaster.util.TextTransformation;

/**
 * 旧包名下的 util.TextTransformation
 */
public class InputTransformationMethod extends TextTransformation {
}
