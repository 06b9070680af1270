/*
 * Defines six string codes that @StringDef lets lint accept for Strings annotated with
 * ProtocolNameEnum.
 */
package com.jallenix.cloudmaster.model.base;

import android.support.annotation.StringDef;

@StringDef({
        ProtocolNameEnum.REGISTER,
        ProtocolNameEnum.LOGIN,
        ProtocolNameEnum.ONLINE_RELEASE,
        ProtocolNameEnum.SKILL_RELEASE,
        ProtocolNameEnum.COURSE_RELEASE,
        ProtocolNameEnum.DOCUMENT_RELEASE,
})
public @interface ProtocolNameEnum {
    String REGISTER = "register";
    String LOGIN ="login";
    String ONLINE_RELEASE = "online_release";
    // The value is skills_release with an s, unlike the constant name, so use the constant rather
    // than retyping the string.
    String SKILL_RELEASE = "skills_release";
    String COURSE_RELEASE = "course_release";
    String DOCUMENT_RELEASE = "document_release";
}
