package com.jallenix.cloudmaster.activity.document;

import android.view.View;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PasswordEncoder;

import stubserver.Accounts;

/** What the document tests share: a logged-in user, and a tap on a list row by its text. */
final class Users {
    private Users() {
    }

    /** Registers the phone on the server and saves its login in the app, as after signing in. */
    static Accounts.Account login(AppDriver driver, String phone) {
        Accounts.Account account = driver.server.accounts.add(phone, PasswordEncoder.encode("secret123"));
        String token = driver.server.accounts.issueToken(account);
        AppDriver.app().getSharedPreferences("ACCOUNTFILENAME", 0).edit().putString("TOKEN", token)
                .putString("UUID", account.uuid).putString("PHONE", phone).commit();
        AppContext.token = null;
        return account;
    }

    /** Waits for a showing dialog with this text, and returns its view tree. */
    static View dialogWith(String text) {
        View[] found = new View[1];
        AppDriver.waitFor(() -> {
            for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && AppDriver.find(dialog.getWindow().getDecorView(), text) != null) {
                    found[0] = dialog.getWindow().getDecorView();
                    return true;
                }
            }
            return false;
        });
        if (found[0] == null) {
            throw new AssertionError("no dialog shows " + text);
        }
        return found[0];
    }

    /** Lets the replies in flight arrive (real time) and the screen's delayed work run. */
    static void settle() {
        long end = System.currentTimeMillis() + 800;
        AppDriver.waitFor(() -> System.currentTimeMillis() > end);
        AppDriver.pass(1000);
    }

    /** Waits until the view tree shows this text. */
    static boolean shows(View root, String text) {
        return AppDriver.waitFor(() -> AppDriver.find(root, text) != null);
    }
}
