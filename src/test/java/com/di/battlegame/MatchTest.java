/*
 * Robolectric tests of the match flow: choosing a game and a match, picking seats, naming players,
 * joining, and what the match screen shows before and after a join. match() builds the intent the
 * match screen expects (match id, origin, banner URL and scratch-card status), and shown() waits
 * for the details. tapRow picks list rows by their leading text, and name() drives the player-name
 * dialog. join() waits until the join request either starts another activity or raises a toast.
 * Results are checked both in the views and in the backend's joins and members tables, so each
 * test covers what was sent as well as what was shown.
 */
package com.di.battlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MatchTest extends AppTest {

    /**
     * The extra keys, "BANER" included, are the ones the game screen puts on the intent it starts,
     * as the free-join test checks for FROM and BANER.
     */
    SelectedTournamentActivity match(String id, String from, String banner, String scratch) throws InterruptedException {
        Intent intent = new Intent(app, SelectedTournamentActivity.class).putExtra("M_ID", id).putExtra("FROM", from)
                .putExtra("BANER", banner).putExtra("ScratchcardStatus", scratch);
        return shown(launch(SelectedTournamentActivity.class, intent));
    }

    SelectedTournamentActivity shown(SelectedTournamentActivity match) throws InterruptedException {
        // The title bar is filled from the match details answer, so non-empty text means the
        // details have been applied.
        waitFor("the match", () -> text(match, R.id.matchtitlebar).length() > 0);
        return match;
    }

    /** Taps the list row that starts with the text. */
    void tapRow(RecyclerView list, String start) {
        // Only rows currently attached to the RecyclerView are searched, so a row scrolled off
        // screen is reported as missing.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i)).getText().toString().startsWith(start)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + start);
    }

    /** Names the player of a seat row of JoiningMatch through its dialog; returns the dialog. */
    Dialog name(JoiningMatch joining, int row, String name) {
        ((LinearLayout) joining.findViewById(R.id.joinll)).getChildAt(row).findViewById(R.id.joinpubgname).performClick();
        // The tap opens a dialog that Robolectric records as the latest one. The name is typed and
        // OK pressed, and the dialog is returned so a caller can read the error its field shows
        // when the name is refused.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.newplayername)).setText(name);
        dialog.findViewById(R.id.newok).performClick();
        return dialog;
    }

    void join(JoiningMatch joining) throws InterruptedException {
        joining.findViewById(R.id.joinjoin).performClick();
        // A successful join starts the success screen and a refused one shows a toast, so either
        // ends the wait. peek leaves the intent for next() to launch.
        waitFor("the join's answer", () -> shadowOf(app).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
    }

    @Test
    public void freeJoinFromTheBattleGameTab() throws Exception {
        HomeActivity home = launch(HomeActivity.class, new Intent(app, HomeActivity.class));
        // The Battle Game tab lists the backend's two games. Waiting for both rows keeps the tap
        // from racing the list.
        waitFor("the games", () -> ((RecyclerView) home.findViewById(R.id.gamesrv)).getChildCount() == 2);
        tapRow(home.findViewById(R.id.gamesrv), "PUBG Mobile");
        // Tapping a game stores its package in the "gameinfo" preferences. The play-now test
        // writes the same key to open the store page.
        assertEquals("com.tencent.ig", app.getSharedPreferences("gameinfo", 0).getString("gamepackage", ""));
        SelectedGameActivity game = next(SelectedGameActivity.class);
        assertEquals("PUBG Mobile", text(game, R.id.selectedgametitle));
        // Opened from the games list, the game screen selects tab 1. The live test passes N "0" to
        // reach tab 0.
        assertEquals(1, ((TabLayout) game.findViewById(R.id.gametabs)).getSelectedTabPosition());
        waitFor("the matches", () -> ((RecyclerView) game.findViewById(R.id.matchrv)).getChildCount() > 0);
        tapRow(game.findViewById(R.id.matchrv), "Free Squad Scrim");
        Intent opened = shadowOf(app).peekNextStartedActivity();
        assertEquals("PLAY", opened.getStringExtra("FROM"));
        // A match with no banner carries an empty string rather than no extra.
        assertEquals("", opened.getStringExtra("BANER"));
        SelectedTournamentActivity match = shown(next(SelectedTournamentActivity.class));
        assertEquals("FREE", text(match, R.id.entryfee));
        match.findViewById(R.id.joinnow).performClick();
        // For this free match, join goes straight to the joining screen with one seat (team 1,
        // position 1) and no seat-choice screen.
        waitFor("the seat", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals("[{\"position\":1,\"team\":1}]", shadowOf(app).peekNextStartedActivity().getStringExtra("TEAMPOSITION"));
        JoiningMatch joining = next(JoiningMatch.class);
        assertEquals("Total Payable Amount: ₹0", text(joining, R.id.totalpayableamount));
        name(joining, 0, "Arjun Scrim");
        join(joining);
        SuccessJoinActivity success = next(SuccessJoinActivity.class);
        assertEquals("You have joined Free Squad Scrim", text(success, R.id.joinedmatchname));
        assertEquals("Match #102", text(success, R.id.joinedmatchid));
        assertEquals(View.GONE, success.findViewById(R.id.scratchnote).getVisibility());
        // The newest join is the last element of the table. Its fields are joined into one string,
        // so a mismatch shows all of them at once.
        JSONObject seat = backend.table("joins").getJSONObject(backend.table("joins").length() - 1);
        assertEquals("102 1 1 1 Arjun Scrim", seat.getString("m_id") + " " + seat.getString("member_id") + " "
                + seat.getString("team") + " " + seat.getString("position") + " " + seat.getString("pubg_id"));
    }

    @Test
    public void paidJoinOfTwoSeatsThroughSeatChoice() throws Exception {
        // Match 101 with a banner URL and scratch status "1". The banner card shows, and the room
        // id stays masked because member 1 has not joined.
        SelectedTournamentActivity match = match("101", "PLAY", "http://127.0.0.1:18473/banner.png", "1");
        assertEquals(View.VISIBLE, match.findViewById(R.id.imageviewselectedcardview).getVisibility());
        assertEquals("******", text(match, R.id.roomid));
        assertEquals(View.GONE, match.findViewById(R.id.playnowcardview).getVisibility());
        match.findViewById(R.id.joinnow).performClick();
        // For a paid match, join opens seat choice rather than the joining screen.
        SelectMatchPositionActivity seats = next(SelectMatchPositionActivity.class);
        waitFor("the seats", () -> seats.findViewById(R.id.seatjoin).isEnabled());
        LinearLayout seatll = seats.findViewById(R.id.seatll);
        // One checkbox per seat: 20 of them.
        assertEquals(20, seatll.getChildCount());
        seats.findViewById(R.id.seatjoin).performClick();
        assertEquals("Please select a position", ShadowToast.getTextOfLatestToast());
        ((CheckBox) seatll.getChildAt(3)).setChecked(true);
        ((CheckBox) seatll.getChildAt(5)).setChecked(true);
        seats.findViewById(R.id.seatjoin).performClick();
        Intent intent = shadowOf(app).peekNextStartedActivity();
        // The JSON array holds one object per checked box, in list order.
        assertEquals("[{\"team\":2,\"position\":1},{\"team\":3,\"position\":1}]", intent.getStringExtra("TEAMPOSITION"));
        for (String extra : new String[]{"MATCH_ID", "MATCH_NAME", "ENTRY_FEE", "JOINSTATUS", "CID", "LID", "PUBGID", "ScratchcardStatus"}) {
            assertTrue(extra, intent.getStringExtra(extra) != null);
        }
        // 999 is written to the local wallet value before the joining screen starts, so the 185 it
        // shows proves the balance comes from the backend.
        app.getSharedPreferences("wallet", 0).edit().putString("totalmoney", "999").commit();
        JoiningMatch joining = next(JoiningMatch.class);
        waitFor("the balance", () -> text(joining, R.id.joincurrentbal).equals("Current Balance : ₹185"));
        // Two seats make ₹40, so match 101 costs ₹20 a seat.
        assertEquals("Total Payable Amount: ₹40", text(joining, R.id.totalpayableamount));
        LinearLayout rows = joining.findViewById(R.id.joinll);
        // The first seat is prefilled with ArjunX, so the empty second seat is what the next tap
        // is refused for.
        assertEquals("ArjunX", ((TextView) rows.getChildAt(0).findViewById(R.id.joinpubgname)).getText().toString());
        joining.findViewById(R.id.joinjoin).performClick();
        assertEquals("Please enter player name", ShadowToast.getTextOfLatestToast());
        // A single blank counts as no name, and an apostrophe is refused as a special character.
        // Each error is read from the dialog's field.
        Dialog dialog = name(joining, 1, " ");
        assertEquals("Player name required", ((EditText) dialog.findViewById(R.id.newplayername)).getError().toString());
        dialog = name(joining, 1, "Arjun's");
        assertEquals("No special character allowed", ((EditText) dialog.findViewById(R.id.newplayername)).getError().toString());
        name(joining, 1, "ArjunX");
        joining.findViewById(R.id.joinjoin).performClick();
        // A second ArjunX repeats the first seat's name, and the join is refused before anything
        // is sent.
        assertEquals("Please enter unique Player name", ShadowToast.getTextOfLatestToast());
        name(joining, 1, "ArjunY");
        join(joining);
        SuccessJoinActivity success = next(SuccessJoinActivity.class);
        assertEquals(View.VISIBLE, success.findViewById(R.id.scratchnote).getVisibility());
        JSONObject member = backend.table("members").getJSONObject(0);
        // The wallet balance of 145 is the starting 185 less the ₹40 for two seats.
        assertEquals("0 145", member.getString("join_money") + " " + member.getString("wallet_balance"));
        // 10 rows: the eight the refused-join test finds, plus the two new seats.
        assertEquals(10, backend.table("joins").length());
    }

    @Test
    public void aJoinedMatchShowsTheRoomAndPlayNow() throws Exception {
        // The play-now button builds its store link from this package.
        app.getSharedPreferences("gameinfo", 0).edit().putString("gamepackage", "com.tencent.ig").commit();
        // Member 1 has joined match 104, so the room id and password appear unmasked.
        SelectedTournamentActivity match = match("104", "PLAY", "", "0");
        assertEquals("778899", text(match, R.id.roomid));
        assertEquals("night42", text(match, R.id.roompass));
        assertEquals("Join +", text(match, R.id.joinnow));
        // Tapping the room id copies it to the clipboard.
        match.findViewById(R.id.roomid).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("778899", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The play-now card shows for a joined match. It is gone on match 101, which member 1 had
        // not joined.
        assertEquals(View.VISIBLE, match.findViewById(R.id.playnowcardview).getVisibility());
        match.findViewById(R.id.playnow).performClick();
        assertEquals("market://details?id=com.tencent.ig", shadowOf(app).getNextStartedActivity().getDataString());
        // The phone number in the description is a link to the dialer
        Spanned about = (Spanned) ((TextView) match.findViewById(R.id.about)).getText();
        // The span is looked up at the number's first character, so exactly one ClickableSpan must
        // cover that spot. Clicking it must start a tel: intent.
        int at = about.toString().indexOf("5550100000");
        ClickableSpan[] links = about.getSpans(at, at + 1, ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(match.findViewById(R.id.about));
        assertEquals("tel:5550100000", shadowOf(app).getNextStartedActivity().getDataString());
        // The handle also carries a link. Only its presence is checked.
        at = about.toString().indexOf("sample_handle");
        assertEquals(1, about.getSpans(at, at + 1, ClickableSpan.class).length);
    }

    @Test
    public void renamingAJoinedSeat() throws Exception {
        // A rename finishes this match screen and starts a fresh one, so the new name is read from
        // the reloaded activity and from the first joins row.
        SelectedTournamentActivity match = match("104", "PLAY", "", "0");
        LinearLayout joined = match.findViewById(R.id.joinedll);
        joined.getChildAt(0).findViewById(R.id.registeredpubgname).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Edit Playername", ((TextView) dialog.findViewById(R.id.main_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.newplayername)).setText("Arjun Night");
        dialog.findViewById(R.id.newok).performClick();
        // The reload starts only after the rename request answers, so the test waits for the
        // started intent.
        waitFor("the reload", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(match.isFinishing());
        SelectedTournamentActivity reloaded = shown(next(SelectedTournamentActivity.class));
        TextView name = ((LinearLayout) reloaded.findViewById(R.id.joinedll)).getChildAt(0).findViewById(R.id.registeredpubgname);
        assertEquals("Arjun Night", name.getText().toString());
        assertEquals("Arjun Night", backend.table("joins").getJSONObject(0).getString("pubg_id"));
    }

    @Test
    public void aFullMatchSaysMatchFull() throws Exception {
        SelectedTournamentActivity match = match("105", "PLAY", "", "0");
        LinearLayout participants = match.findViewById(R.id.ll);
        // The participants fill in after the title, so they get their own wait.
        waitFor("the participants", () -> participants.getChildCount() == 2);
        assertEquals("1. MeeraPro", ((TextView) participants.getChildAt(0)).getText().toString());
        assertEquals("2. KabirOP", ((TextView) participants.getChildAt(1)).getText().toString());
        assertEquals("Match Full", text(match, R.id.joinnow));
        assertFalse(match.findViewById(R.id.joinnow).isEnabled());
    }

    @Test
    public void aLiveMatchFromTheLiveTabOffersSpectate() throws Exception {
        // Writes the game id and title that tapping a game would otherwise store.
        app.getSharedPreferences("gameinfo", 0).edit().putString("gameid", "1").putString("gametitle", "PUBG Mobile").commit();
        // N "0" opens the live tab, where exactly one match is listed.
        SelectedGameActivity game = launch(SelectedGameActivity.class, new Intent(app, SelectedGameActivity.class).putExtra("N", "0"));
        waitFor("the live matches", () -> ((RecyclerView) game.findViewById(R.id.matchrv)).getChildCount() > 0);
        assertEquals(1, ((RecyclerView) game.findViewById(R.id.matchrv)).getChildCount());
        tapRow(game.findViewById(R.id.matchrv), "Live Erangel Squad");
        assertEquals("LIVE", shadowOf(app).peekNextStartedActivity().getStringExtra("FROM"));
        SelectedTournamentActivity match = shown(next(SelectedTournamentActivity.class));
        assertEquals("SPECTATE", text(match, R.id.joinnow));
        TextView name = ((LinearLayout) match.findViewById(R.id.joinedll)).getChildAt(0).findViewById(R.id.registeredpubgname);
        // On a live match the joined seat's name cannot be edited.
        assertFalse(name.isEnabled());
        match.findViewById(R.id.joinnow).performClick();
        Intent watch = shadowOf(app).getNextStartedActivity();
        assertEquals("https://www.youtube.com/watch?v=live-erangel", watch.getDataString());
        // Spectate opens the stream URL addressed to the YouTube app package.
        assertEquals("com.google.android.youtube", watch.getPackage());
    }

    @Test
    public void aJoinTheBackendRefusesShowsItsMessage() throws Exception {
        // Kabir is refused on a paid seat. The backend's own message reaches the toast, and the
        // joins table keeps its 8 rows.
        signIn("3", "kabir", "kabir@123");
        SelectedTournamentActivity match = match("101", "PLAY", "", "1");
        match.findViewById(R.id.joinnow).performClick();
        SelectMatchPositionActivity seats = next(SelectMatchPositionActivity.class);
        waitFor("the seats", () -> seats.findViewById(R.id.seatjoin).isEnabled());
        ((CheckBox) ((LinearLayout) seats.findViewById(R.id.seatll)).getChildAt(5)).setChecked(true);
        seats.findViewById(R.id.seatjoin).performClick();
        JoiningMatch joining = next(JoiningMatch.class);
        join(joining);
        assertEquals("Insufficient balance: add money to your wallet", ShadowToast.getTextOfLatestToast());
        assertEquals(8, backend.table("joins").length());
    }
}
