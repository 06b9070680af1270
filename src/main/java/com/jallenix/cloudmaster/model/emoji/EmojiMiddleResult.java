/*
 * Holds a content string alongside a list of EmojiResult entries, and is the object that
 * EmojiModel carries.
 */
package com.jallenix.cloudmaster.model.emoji;

import com.jallenix.cloudmaster.model.base.BaseResultInterFace;

import java.util.List;

public class EmojiMiddleResult implements BaseResultInterFace {
    private String content;
    /**
     * The list is stored as passed, not copied, so changes made through the caller's reference or
     * through getDict show up in both places.
     */
    private List<EmojiResult> dict;

    public EmojiMiddleResult() {
    }

    public EmojiMiddleResult(String content, List<EmojiResult> dict) {
        this.content = content;
        this.dict = dict;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<EmojiResult> getDict() {
        return dict;
    }

    public void setDict(List<EmojiResult> dict) {
        this.dict = dict;
    }
}
