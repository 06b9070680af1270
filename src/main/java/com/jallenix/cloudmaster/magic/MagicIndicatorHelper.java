package com.jallenix.cloudmaster.magic;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * The older name of MagicIndicatorBinder, with its two renamed members.
 */
public class MagicIndicatorHelper extends MagicIndicatorBinder {

    public void setIndicator(MagicIndicator magicIndicator) {
        setMagicIndicator(magicIndicator);
    }

    public void apply() {
        bind();
    }
}
