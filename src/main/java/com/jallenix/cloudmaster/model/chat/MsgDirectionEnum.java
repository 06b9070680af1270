/*
 * Defines IN, OUT and TIME as 0, 1 and 2 for lint checking through @IntDef.
 */
package com.jallenix.cloudmaster.model.chat;

import android.support.annotation.IntDef;

@IntDef({
        MsgDirectionEnum.IN,
        MsgDirectionEnum.OUT,
        MsgDirectionEnum.TIME,
})
public @interface MsgDirectionEnum {
    int IN = 0;
    int OUT = 1;
    int TIME = 2;
}
