/*
 * Outermost wrapper of the emoji data: its single field, named array, holds one EmojiMiddleResult
 * rather than a collection.
 */
package com.jallenix.cloudmaster.model.emoji;

public class EmojiModel {
    private EmojiMiddleResult array;

    public EmojiModel() {
    }

    public EmojiModel(EmojiMiddleResult array) {
        this.array = array;
    }

    public EmojiMiddleResult getArray() {
        return array;
    }

    public void setArray(EmojiMiddleResult array) {
        this.array = array;
    }
}
