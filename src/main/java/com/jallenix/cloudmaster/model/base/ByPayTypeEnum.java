/*
 * Defines three int codes, 0 to 2, that @IntDef lets lint accept for ints annotated with
 * ByPayTypeEnum.
 */
package com.jallenix.cloudmaster.model.base;

import android.support.annotation.IntDef;

@IntDef({
        ByPayTypeEnum.ONLINESERVICE,
        ByPayTypeEnum.SKILL,
        ByPayTypeEnum.CLOUDCLASS
})
public @interface ByPayTypeEnum {
    int ONLINESERVICE = 0;//线上服务
    int SKILL = 1; //本地服务
    int CLOUDCLASS =2;//云校
}
