package com.jallenix.cloudmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallenix.cloudmaster.activity.main.SplashActivity;
import com.jallenix.cloudmaster.tools.task.HttpUtils;
import com.jallenix.cloudmaster.util.AppContext;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Accounts;
import stubserver.StubServer;

/**
 * Drives the app as a user would: starts the stand-in server, points the app at it, launches the
 * splash, answers permission prompts, and follows each screen that the current one starts.
 */
public class AppDriver {
    public final StubServer server;
    public Activity current;

    public AppDriver() throws Exception {
        server = StubServer.start();
        System.setProperty(HttpUtils.SERVER_PROPERTY, server.origin());
        // The device has a notification sound, which the chats and the message tab ring.
        notificationSound();
        // A new process: the app's database singletons open this test's files, not an earlier test's.
        for (Class<?> dao : new Class<?>[]{com.jallenix.cloudmaster.chat.db.ChatDao.class,
                com.jallenix.cloudmaster.chat.db.CommentDao.class, com.jallenix.cloudmaster.chat.db.NoticeDao.class}) {
            for (java.lang.reflect.Field field : dao.getDeclaredFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == dao) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** Leaves the screens and stops the server, and the app's pollers as a process end would, so no test leaves them running. */
    public void stop() {
        leave();
        drain();
        AppContext.token = null;
        server.stop();
        System.clearProperty(HttpUtils.SERVER_PROPERTY);
    }

    /** A registered user whose session the app has saved, as after a login. */
    public Accounts.Account loggedIn(String phone) {
        Accounts.Account account = server.accounts.add(phone, "x");
        app().getSharedPreferences("ACCOUNTFILENAME", 0).edit().putString("TOKEN", server.accounts.issueToken(account))
                .putString("UUID", account.uuid).putString("PHONE", phone).commit();
        AppContext.token = null;
        return account;
    }

    /** Makes the account the app's logged-in user (as after its login); returns its token. */
    public String as(Accounts.Account account) {
        String token = server.accounts.issueToken(account);
        app().getSharedPreferences("ACCOUNTFILENAME", 0).edit().putString("TOKEN", token)
                .putString("UUID", account.uuid).putString("PHONE", account.phone).commit();
        AppContext.token = null;
        return token;
    }

    /** Another user's request, made straight to the server's route: the token and key, value pairs. */
    public com.google.gson.JsonObject call(String path, String token, Object... keyValues) throws Exception {
        com.google.gson.JsonObject body = new com.google.gson.JsonObject();
        body.addProperty("token", token);
        for (int i = 0; i < keyValues.length; i += 2) {
            body.add((String) keyValues[i], StubServer.GSON.toJsonTree(keyValues[i + 1]));
        }
        return server.routeOf(path).handle(body);
    }

    /** The device's notification sound (a short playable file), which the chats ring on a new message. */
    private static void notificationSound() throws java.io.IOException {
        java.io.File tone = new java.io.File(app().getCacheDir(), "notification.ogg");
        java.nio.file.Files.write(tone.toPath(), new byte[]{0});
        android.net.Uri file = android.net.Uri.fromFile(tone);
        android.media.RingtoneManager.setActualDefaultRingtoneUri(app(), android.media.RingtoneManager.TYPE_NOTIFICATION, file);
        for (android.net.Uri uri : new android.net.Uri[]{file,
                android.media.RingtoneManager.getDefaultUri(android.media.RingtoneManager.TYPE_NOTIFICATION)}) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(app(), uri),
                    new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(500, 0));
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Launches the splash and grants each permission it asks for. */
    public SplashActivity launch() {
        SplashActivity splash = start(SplashActivity.class, null);
        Object answered = null;
        while (shadowOf(splash).getLastRequestedPermission() != answered) {
            answered = shadowOf(splash).getLastRequestedPermission();
            answer(splash, PackageManager.PERMISSION_GRANTED);
        }
        return splash;
    }

    /** Answers the last permission prompt with the given result. */
    public static void answer(Activity activity, int result) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result});
        idle();
    }

    public <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type)
                : Robolectric.buildActivity(type, intent);
        current = controller.setup().get();
        started.add(controller);
        idle();
        return controller.get();
    }

    private final List<ActivityController<?>> started = new ArrayList<>();

    /**
     * The app's requests run one after another on AsyncTask's serial executor: lets those still queued
     * finish, so that no reply reaches a screen already left, or the screens of the next test.
     */
    private static void drain() {
        java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        android.os.AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        try {
            done.await(20, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Leaves every screen started here, newest first (the app's own pause/stop/destroy), and stops
     * the app's long polls as leaving the main screen's message tab does.
     */
    public void leave() {
        drain();
        idle();
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        started.clear();
        stopPolls();
        idle();
    }

    private static void stopPolls() {
        if (AppContext.dataManager != null) {
            AppContext.dataManager.stop();
            AppContext.dataManager = null;
        }
        if (AppContext.netManager != null) {
            AppContext.netManager.stop();
            AppContext.netManager = null;
        }
        if (AppContext.mediaManager != null) {
            AppContext.mediaManager.stop();
            AppContext.mediaManager = null;
        }
    }

    /** The next screen started, skipping permission prompts; null when there is none. */
    public static Intent nextStarted() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        while (next != null && next.getComponent() == null && next.getAction() != null
                && next.getAction().endsWith("REQUEST_PERMISSIONS")) {
            next = shadowOf(app()).getNextStartedActivity();
        }
        return next;
    }

    /** Waits until a screen is started, and returns its Intent. */
    public static Intent awaitStarted() {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** Opens the screen that the current one started last, if any. */
    @SuppressWarnings("unchecked")
    public Activity follow() {
        return open(nextStarted());
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent next) {
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper. */
    public static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (background requests run on real threads). */
    public static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    /** Waits for the current screen to start another one, and opens it. */
    public Activity awaitNext() {
        return open(awaitStarted());
    }

    /** Types the text into the screen's EditText of that id. */
    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
        idle();
    }

    /** The fragment of that type the manager holds. */
    public static <T extends android.support.v4.app.Fragment> T fragment(android.support.v4.app.FragmentManager manager,
                                                                         Class<T> type) {
        for (android.support.v4.app.Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Lays the list out and taps its row at that position. */
    public static void clickRow(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts that a view tree shows, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view in the tree that shows this text. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        view.performClick();
        idle();
    }

    /** Taps the row (the nearest clickable view) that shows this text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle();
    }

    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** What a person sees now: the screen's class and texts, and the dialog over it. */
    public String screen() {
        StringBuilder out = new StringBuilder("screen: " + current.getClass().getName()
                + (current.isFinishing() ? " (finished)" : "") + "\ntexts: "
                + texts(current.getWindow().getDecorView()));
        Dialog dialog = dialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\ndialog: ").append(texts(dialog.getWindow().getDecorView()));
        }
        return out.toString();
    }
}
