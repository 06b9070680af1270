/*
 * Serializable value holder that pairs an integer index with a name; each getter returns its field
 * unchanged and each setter overwrites it.
 */
package com.jallenix.cloudmaster.model.emoji;

import java.io.Serializable;

public class EmojiBean implements Serializable {

    public int getResIndex() {
        return mResIndex;
    }

    public void setResIndex(int mResIndex) {
        this.mResIndex = mResIndex;
    }

    /**
     * Holds 0 until setResIndex is called.
     */
    private int mResIndex;

    public String getEmojiName() {
        return mEmojiName;
    }

    public void setEmojiName(String mEmojiName) {
        this.mEmojiName = mEmojiName;
    }

    private String mEmojiName;

}
