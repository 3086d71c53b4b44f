/*
 * Robolectric tests of the home screen and of the screens its header, menu and Me tab open, each
 * starting from a fresh backend with member 1 signed in. Most tests call home(), which launches
 * HomeActivity and runs the main looper until the username view has text, the sign that the
 * dashboard answer has been applied. Views are then compared with the backend's figures. A click
 * that starts an activity is checked through the application shadow's queue of started intents,
 * and next() brings that activity up. volleyDispatchers counts live Volley network threads, so one
 * test can show that a resume reuses the request queue.
 */
package com.di.battlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

    /**
     * Waits on the username view only, so callers may read every other dashboard field at once.
     * waitFor fails the test after 15 seconds if the backend never answers.
     */
    HomeActivity home() throws InterruptedException {
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        waitFor("the dashboard", () -> text(home, R.id.username).length() > 0);
        return home;
    }

    /**
     * Counts every live JVM thread that is a Volley NetworkDispatcher. Starting a request queue
     * starts dispatcher threads, so two counts taken around an action show whether that action
     * built a new queue.
     */
    static long volleyDispatchers() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void dashboardShowsTheBackendsFigures() throws Exception {
        HomeActivity home = home();
        // The one balance of 185 appears in three views, each with its own format, so a change to
        // any formatter shows up here.
        assertEquals("₹ : 185", text(home, R.id.balinhome));
        assertEquals("Username : arjun", text(home, R.id.username));
        assertEquals("Balance : ₹ 185", text(home, R.id.playcoin));
        assertEquals("5\n\nMatches Played", text(home, R.id.matchesplayed));
        assertEquals("4\n\nTotal Killed", text(home, R.id.totalkilled));
        assertEquals("₹ 50\n\nAmount Won", text(home, R.id.amountwon));
        assertEquals("New matches every evening at 8 PM. Tap for the schedule.", text(home, R.id.scrollnotification));
        // Unscratched cards: the scratch icon blinks
        assertNotNull(home.findViewById(R.id.scratchiconinhome).getAnimation());
        // No "counter" value is stored in the "msg" preferences here, so the badge stays gone. The
        // badge test stores one.
        assertEquals(View.GONE, home.findViewById(R.id.msgcounterinhome).getVisibility());
        home.findViewById(R.id.scrollnotification).performClick();
        // getNextStartedActivity also removes the intent from the queue, so later checks see only
        // activities started after this click.
        assertEquals("https://example.com/schedule", shadowOf(app).getNextStartedActivity().getDataString());
        // A link without a scheme, which no app opens, is only said to fail
        backend.settings().put("dashboard_link", "example.com/schedule");
        HomeActivity again = home();
        // With activity checking on, Robolectric throws when no activity matches a started intent,
        // as a device would. The view intent for the scheme-less link therefore fails, and the
        // toast is what the screen shows for that.
        shadowOf(app).checkActivities(true);
        again.findViewById(R.id.scrollnotification).performClick();
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tabsSetTheTitleAndHeaderItems() throws Exception {
        HomeActivity home = home();
        TabLayout tabs = home.findViewById(R.id.tabs);
        // Tab 2, Battle Game, is selected at launch, so the title reads Battle Game before any tab
        // is chosen.
        assertEquals("Battle Game", text(home, R.id.titleinhome));
        tabs.getTabAt(0).select();
        assertEquals("Earn", text(home, R.id.titleinhome));
        assertEquals(View.VISIBLE, home.findViewById(R.id.menubtn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.scrollnotification).getVisibility());
        // On the Me tab the scratch icon is INVISIBLE rather than GONE, so it keeps its space in
        // the header while the other header items drop out.
        tabs.getTabAt(4).select();
        assertEquals("Me", text(home, R.id.titleinhome));
        assertEquals(View.GONE, home.findViewById(R.id.balinhome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.adminmsginhome).getVisibility());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.scratchiconinhome).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.menubtn).getVisibility());
    }

    @Test
    public void headerItemsOpenTheirScreens() throws Exception {
        HomeActivity home = home();
        home.findViewById(R.id.balinhome).performClick();
        // next() checks the started activity's class and consumes its intent, so each later
        // click's intent is at the head of the queue.
        next(MyWalletActivity.class);
        home.findViewById(R.id.scratchiconinhome).performClick();
        next(ScratchandWinActivity.class);
        home.findViewById(R.id.adminmsginhome).performClick();
        next(AdminMessageActivity.class);
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).select();
        // The menu button shows only on the Earn tab, so that tab is selected before the click.
        home.findViewById(R.id.menubtn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.my_reff_btn).performClick();
        // peek leaves the intent queued, so next() can still launch the referrals screen with this
        // extra.
        assertEquals("REFERNEARN", shadowOf(app).peekNextStartedActivity().getStringExtra("FROM"));
        MyReferralsActivity referrals = next(MyReferralsActivity.class);
        // Rows appear only after the referral request answers. Member 1's two referrals are
        // compared as one joined string.
        waitFor("the referrals", () -> rows(referrals, R.id.listrv).length() > 0);
        assertEquals("meera Joined on 2026-10-15 | kabir Joined on 2026-11-03", rows(referrals, R.id.listrv));
    }

    @Test
    public void referralsSayWhenThereAreNone() throws Exception {
        // Member 3 has referred nobody, so the list stays empty and the note view becomes visible
        // in its place.
        signIn("3", "kabir", "kabir@123");
        MyReferralsActivity referrals = launch(MyReferralsActivity.class, new Intent(app, MyReferralsActivity.class));
        waitFor("the empty note", () -> referrals.findViewById(R.id.listempty).getVisibility() == View.VISIBLE);
        assertEquals("You have not referred anyone yet", text(referrals, R.id.listempty));
    }

    @Test
    public void aboutUsFromTheMePageShowsTheBackendsText() throws Exception {
        HomeActivity home = home();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(4).select();
        home.findViewById(R.id.aboutus).performClick();
        AboutusActivity about = next(AboutusActivity.class);
        waitFor("about us", () -> text(about, R.id.aboutview).length() > 0);
        assertTrue(text(about, R.id.aboutview).startsWith("About Battle Game\n"));
        about.findViewById(R.id.backfromaboutus).performClick();
        // Back starts an activity with N set to "4", the position of the Me tab the user came
        // from.
        assertEquals("4", shadowOf(app).getNextStartedActivity().getStringExtra("N"));
    }

    @Test
    public void wrongPasswordShowsOopsAndOkGoesToTheLauncher() throws Exception {
        // The backend does not accept this stored password, so the dashboard request fails and the
        // screen raises the "Oops! " alert.
        signIn("1", "arjun", "wrong");
        launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        waitFor("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog oops = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Oops! ", shadowOf(oops).getTitle().toString());
        oops.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(FirstActivity.class);
    }

    @Test
    public void badgeShowsTheCounterUntilTheMessagesAreRead() throws Exception {
        // Stored before launch, so the first layout already shows the count.
        app.getSharedPreferences("msg", 0).edit().putInt("counter", 3).commit();
        // bringUp returns the controller, so this same HomeActivity can later be paused and
        // resumed.
        ActivityController<HomeActivity> controller = bringUp(HomeActivity.class, new Intent(app, HomeActivity.class));
        HomeActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.msgcounterinhome).getVisibility());
        assertEquals("3", text(home, R.id.msgcounterinhome));
        home.findViewById(R.id.adminmsginhome).performClick();
        AdminMessageActivity messages = next(AdminMessageActivity.class);
        waitFor("the messages", () -> rows(messages, R.id.listrv).length() > 0);
        assertTrue(rows(messages, R.id.listrv).startsWith("Welcome Thanks for joining"));
        // Counted after the messages have loaded, when the request queue already exists. A second
        // queue built on resume would raise the count.
        long dispatchers = volleyDispatchers();
        // Once the messages screen has been opened, a pause and resume of home hides the badge.
        controller.pause().resume();
        assertEquals(View.GONE, home.findViewById(R.id.msgcounterinhome).getVisibility());
        // Resuming asks for the dashboard again through the same queue, starting no more threads
        assertEquals(dispatchers, volleyDispatchers());
    }
}
