/*
 * Defines five int message-type codes, from TEXT as 0 to SYSTEM as 4, that @IntDef lets lint
 * accept for annotated ints.
 */
package com.jallenix.cloudmaster.model.chat;

import android.support.annotation.IntDef;

@IntDef({
        MsgTypeEnum.TEXT,
        MsgTypeEnum.AUDIO,
        MsgTypeEnum.IMAGE,
        MsgTypeEnum.VIDEO,
        MsgTypeEnum.SYSTEM
})
public @interface MsgTypeEnum {
    int TEXT = 0;
    int AUDIO = 1;
    int IMAGE = 2;
    int VIDEO = 3;
    int SYSTEM = 4;
}
