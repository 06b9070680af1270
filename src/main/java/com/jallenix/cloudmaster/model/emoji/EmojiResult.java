/*
 * Pairs a chs string with a png string and is the element type of the dict list in
 * EmojiMiddleResult.
 */
package com.jallenix.cloudmaster.model.emoji;

public class EmojiResult {
    private String chs;
    private String png;

    public EmojiResult() {
    }

    public EmojiResult(String chs, String png) {
        this.chs = chs;
        this.png = png;
    }

    public String getChs() {
        return chs;
    }

    public void setChs(String chs) {
        this.chs = chs;
    }

    public String getPng() {
        return png;
    }

    public void setPng(String png) {
        this.png = png;
    }

    @Override
    public String toString() {
        // Wraps each value in single quotes, so chs "a" with png unset prints as
        // EmojiResult{chs='a', png='null'}.
        return "EmojiResult{" +
                "chs='" + chs + '\'' +
                ", png='" + png + '\'' +
                '}';
    }
}
