/*
 * Picker mode enum whose only constant is BOTH.
 */
package com.jallenix.cloudmaster.picker.config;

public enum MediaPickerEnum {
    BOTH
}
