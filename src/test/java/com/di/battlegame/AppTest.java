package com.di.battlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.di.battlegame.backend.Backend;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Each test: a fresh backend replacement, the host's part, and member 1 signed in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Frames only as the clock is advanced: the app's endless animations (the scratch icon's
        // blink, spinners) would otherwise keep an idle looper busy for ever
        ShadowChoreographer.setPaused(true);
        // The app's api string is the base address the app sends its requests to, so the backend
        // must listen there.
        backend = Backend.start(app.getString(R.string.api));
        // Robolectric runs no content provider on its own, and Picasso takes its context from this
        // one.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.di.battlegame.com.squareup.picasso");
        // Every test starts as member 1; a test that needs another member calls signIn again
        // before launching anything.
        signIn("1", "arjun", "arjun@123");
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** As sign-in leaves the member. */
    protected void signIn(String memberId, String userName, String password) {
        // Uses commit rather than apply, so the values are on disk before the next activity reads
        // them.
        app.getSharedPreferences(UserLocalStore.SP_NAME, 0).edit().putString("member_id", memberId)
                .putString("user_name", userName).putString("password", password).commit();
    }

    /** Runs the main looper, where Volley delivers, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // This is a wall-clock limit, because the answers come from other threads, not from the
        // paused looper clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // A frame runs before each check, so answers Volley has already posted get delivered
            // first.
            frame();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // The sleep gives the network threads and the backend time to answer.
            Thread.sleep(20);
        }
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of a list's rows, one line each, joined by " | ". */
    protected static String rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is taken to be a single TextView; line breaks in it become spaces.
            rows.append(i > 0 ? " | " : "").append(((TextView) list.getChildAt(i)).getText().toString().replace('\n', ' '));
        }
        return rows.toString();
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return bringUp(type, intent).get();
    }

    /**
     * Starts an activity with its first layout done before it resumes, as on a device, where the
     * first frame comes long before a network answer (here the backend answers in microseconds).
     */
    protected <T extends Activity> ActivityController<T> bringUp(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null).visible();
        // This frame does the first layout while the activity is visible but not yet resumed.
        frame();
        controller.resume();
        frame();
        return controller;
    }

    /** Runs the main looper over the next 20 ms, a frame or so. */
    protected void frame() {
        // With the choreographer paused, this moves the clock 20 ms on and lets that frame's work
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** The activity the app started last, brought up as the system would. */
    protected <T extends Activity> T next(Class<T> type) {
        frame();
        // Taking the intent removes it, so a later peek or next sees only newer starts.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }
}
