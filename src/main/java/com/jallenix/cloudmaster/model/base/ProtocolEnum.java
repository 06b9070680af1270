/*
 * Defines six int codes from 0 to 5 for @IntDef checking; ProtocolNameEnum lists the same six
 * names in the same order, though nothing here maps one to the other.
 */
package com.jallenix.cloudmaster.model.base;

import android.support.annotation.IntDef;

@IntDef({
        ProtocolEnum.REGISTER,
        ProtocolEnum.LOGIN,
        ProtocolEnum.ONLINE_RELEASE,
        ProtocolEnum.SKILL_RELEASE,
        ProtocolEnum.COURSE_RELEASE,
        ProtocolEnum.DOCUMENT_RELEASE,
})
public @interface ProtocolEnum {
    int REGISTER = 0;
    int LOGIN = 1;
    int ONLINE_RELEASE = 2;
    int SKILL_RELEASE = 3;
    int COURSE_RELEASE = 4;
    int DOCUMENT_RELEASE = 5;
}
