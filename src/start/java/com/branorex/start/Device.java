package com.branorex.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.branorex.smscollection.R;
import com.branorex.smscollection.SplashActivity;
import com.branorex.stubs.ApiServer;
import com.branorex.utils.Constant;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayDeque;

/**
 * Does what a device does for the app under Robolectric: runs the background work of its
 * AsyncTasks, lets the main looper run, builds each activity that the app starts, and reads
 * back the texts that a screen shows.
 */
public class Device {
    private final ArrayDeque<Runnable> background = new ArrayDeque<>();
    public final ApiServer api;

    /** Starts the API stand-in on a free port and points the app at it. */
    public Device() {
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            synchronized (background) {
                background.add(task);
            }
        });
        // Frames come only as settle() moves the clock, so an endless animation can't keep the
        // main looper busy for ever.
        ShadowChoreographer.setPaused(true);
        api = ApiServer.start(0);
        Constant.Base_URL = api.url();
    }

    public void stop() {
        api.stop();
    }

    /**
     * Runs queued background work and the main looper, letting a few frames pass for layout,
     * until no background work is left.
     */
    public void settle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (true) {
            main.idle();
            Runnable task;
            synchronized (background) {
                task = background.poll();
            }
            if (task != null) {
                task.run();
                continue;
            }
            for (int frame = 0; frame < 3; frame++) {
                main.idleFor(ShadowChoreographer.getFrameDelay());
            }
            synchronized (background) {
                if (background.isEmpty()) {
                    return;
                }
            }
        }
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Rebuilds the activity as a rotation does: saves its state, destroys it, and sets up a new one from that state. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> recreate(ActivityController<T> controller) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state).pause().stop().destroy();
        return Robolectric.buildActivity((Class<T>) controller.get().getClass(), controller.getIntent()).setup(state);
    }

    /** The next intent the app started, waiting up to timeoutMs for one; null if none came. */
    public Intent nextIntent(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            settle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null || System.currentTimeMillis() > end) {
                return next;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return null;
            }
        }
    }

    /** Builds the activity of the next started intent, or returns null when none names a class. */
    public Activity follow(long timeoutMs) throws ClassNotFoundException {
        Intent next = nextIntent(timeoutMs);
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return launch(type, next);
    }

    /**
     * From the splash through the sign-in screen (Login with name and email, or Skip when email
     * is null) to the home screen, at the given tab.
     */
    public Activity homeAtTab(String name, String email, int tab) throws ClassNotFoundException {
        launch(SplashActivity.class);
        Activity login = follow(10000);
        if (email == null) {
            click(login.findViewById(R.id.btn_skip));
        } else {
            ((EditText) login.findViewById(R.id.edt_login_name)).setText(name);
            ((EditText) login.findViewById(R.id.edt_login_email)).setText(email);
            click(login.findViewById(R.id.btn_login));
        }
        Activity home = follow(10000);
        ((ViewPager) home.findViewById(R.id.pager)).setCurrentItem(tab);
        settle();
        return home;
    }

    public void click(View view) {
        view.performClick();
        settle();
    }

    /** The activity's name and each text it shows, the open dialog's too. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder("== " + activity.getClass().getSimpleName() + " ==\n");
        texts(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("-- dialog --\n");
            texts(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                out.append("  ").append(text.getText()).append('\n');
            } else if (view instanceof EditText && text.getHint() != null) {
                out.append("  [").append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
