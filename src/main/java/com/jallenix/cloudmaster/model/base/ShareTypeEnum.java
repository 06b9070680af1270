/*
 * Defines two int share codes, 0 and 1, that lint checks through @IntDef.
 */
package com.jallenix.cloudmaster.model.base;

import android.support.annotation.IntDef;

@IntDef({
        ShareTypeEnum.MINIAPP,
        ShareTypeEnum.WEBPAGE
})
public @interface ShareTypeEnum {
    int MINIAPP = 0;//小程序
    int WEBPAGE = 1; //网页
}
