package com.jallenix.cloudmaster.utils;

/**
 * 旧包名下的 util.PreferenceStore
 */
public class PreferenceStore extends com.jallenix.cloudmaster.util.PreferenceStore {
}
