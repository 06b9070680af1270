// Stand-in for DialogUI (not served by the registry): only the members this app calls.
package com.dou361.dialogui.bean;

import android.app.Dialog;

/** A built dialog, shown by show(). */
public class BuildBean {
    public final Dialog dialog;

    public BuildBean(Dialog dialog) {
        this.dialog = dialog;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }
}
