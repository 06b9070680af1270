/*
 * Defines LOADING, SUCCESS and FAIL as 0, 1 and 2, so a zero-initialised int reads as LOADING.
 */
package com.jallenix.cloudmaster.model.chat;

import android.support.annotation.IntDef;

@IntDef({
        MsgLoadingTypeEnum.LOADING,
        MsgLoadingTypeEnum.SUCCESS,
        MsgLoadingTypeEnum.FAIL,
})
public @interface MsgLoadingTypeEnum {
    int LOADING = 0;
    int SUCCESS = 1;
    int FAIL = 2;
}
