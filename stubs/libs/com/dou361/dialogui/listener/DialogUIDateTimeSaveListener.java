// Stand-in for DialogUI (not served by the registry): only the members this app calls.
package com.dou361.dialogui.listener;

public interface DialogUIDateTimeSaveListener {
    void onSaveSelectedDate(int tag, String selectedDate);
}
