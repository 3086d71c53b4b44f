// The start: the backend replacement on loopback, then the app under Robolectric (the host here)
// from its launcher, signed in as seeded member 1 the way sign-in leaves it; prints what Home shows
// once the dashboard has arrived. Run by `mvn -B -Pstart test` (README).
package com.di.battlegame.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.di.battlegame.FirstActivity;
import com.di.battlegame.HomeActivity;
import com.di.battlegame.R;
import com.di.battlegame.backend.Backend;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend binds the host and port of R.string.api, so it must be up before any
        // activity sends a request.
        Backend backend = Backend.start(app.getString(R.string.api));
        // The host's part: frames as the clock runs, Picasso's provider, the signed-in member
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(PicassoProvider.class, "com.di.battlegame.com.squareup.picasso");
        // commit() writes at once, so the member is stored before FirstActivity starts.
        app.getSharedPreferences("userDetails", Context.MODE_PRIVATE).edit().putString("member_id", "1")
                .putString("user_name", "arjun").putString("password", "arjun@123").commit();
        Robolectric.buildActivity(FirstActivity.class).setup();
        // As on a device, Home's first frame comes before the network's answer
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(app).getNextStartedActivity()).create().start().postCreate(null).visible();
        // With frames paused, moving the clock 20 ms runs Home's first frame before resume.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        HomeActivity home = controller.resume().get();
        TextView username = home.findViewById(R.id.username);
        // This waits up to 500 rounds of 20 ms for the dashboard to fill the username, then prints
        // whatever is shown.
        for (int i = 0; i < 500 && (username == null || username.getText().length() == 0); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            username = home.findViewById(R.id.username);
            // The HttpServer runs on its own thread, so real time must pass as well as the
            // looper's clock.
            Thread.sleep(20);
        }
        TabLayout tabs = home.findViewById(R.id.tabs);
        StringBuilder out = new StringBuilder("\n=== Home ===\n");
        out.append("Title: ").append(text(home, R.id.titleinhome)).append('\n');
        out.append("Balance: ").append(text(home, R.id.balinhome)).append('\n');
        out.append("Notice: ").append(text(home, R.id.scrollnotification)).append('\n');
        out.append("Tabs:");
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // The selected tab is bracketed: three tabs with the second selected give " A [B] C".
            out.append(i == tabs.getSelectedTabPosition() ? " [" : " ").append(tabs.getTabAt(i).getText())
                    .append(i == tabs.getSelectedTabPosition() ? "]" : "");
        }
        out.append("\nMe page:");
        for (int id : new int[]{R.id.username, R.id.playcoin, R.id.matchesplayed, R.id.totalkilled, R.id.amountwon}) {
            out.append("\n  ").append(text(home, id));
        }
        System.out.println(out.append('\n'));
        backend.stop();
    }

    private static String text(HomeActivity home, int id) {
        // Whitespace is collapsed so a multi-line text prints on one line: "a", a line break and
        // spaces, then "b" give "a b".
        return ((TextView) home.findViewById(id)).getText().toString().replaceAll("\\s+", " ").trim();
    }
}
