package com.jallenix.cloudmaster.activity.me;

import static com.jallenix.cloudmaster.AppDriver.app;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jallenix.cloudmaster.AppDriver;
import com.jallenix.cloudmaster.util.AppContext;
import com.jallenix.cloudmaster.util.PasswordEncoder;

import org.robolectric.shadows.ShadowToast;

import stubserver.Accounts;

/** Steps the "me" tests share: a user who has logged in, typing, results, toasts. */
public class MeSteps {

    /** A registered user whose token the app holds, as after a login. */
    public static Accounts.Account login(AppDriver driver, String phone, String password) {
        Accounts.Account account = driver.server.accounts.add(phone, PasswordEncoder.encode(password));
        String token = driver.server.accounts.issueToken(account);
        app().getSharedPreferences("ACCOUNTFILENAME", 0).edit().putString("TOKEN", token)
                .putString("UUID", account.uuid).putString("PHONE", phone).commit();
        AppContext.token = null;
        return account;
    }

    /** Clicks the view of that id. */
    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppDriver.idle();
    }

    /** Hands the finished screen's result to the screen that started it. */
    public static void returnResult(Activity parent, Activity child) {
        AppDriver.waitFor(child::isFinishing);
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        AppDriver.idle();
    }

    /** The next toast shown from now. */
    public static String toastAfter(Runnable action) {
        ShadowToast.reset();
        action.run();
        AppDriver.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    public static boolean shows(Activity activity, String text) {
        return AppDriver.waitFor(() -> String.join("|", AppDriver.texts(activity.getWindow().getDecorView()))
                .contains(text));
    }
}
