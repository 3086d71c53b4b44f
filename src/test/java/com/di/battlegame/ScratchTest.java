/*
 * Robolectric tests of the scratch-card list and its dialog, using member 1's cards for matches
 * 103, 106, 107 and 108. cards() launches the list and waits for card 107's row. card() finds a
 * row by its "Match #" label, open() taps a finished match's card and takes the dialog it shows,
 * and scratch() drags touch events over the cover. Assertions read the dialog texts and the
 * backend's members and joins tables, checking that a reveal is credited once and that the
 * reloaded list shows it.
 */
package com.di.battlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ScratchTest extends AppTest {

    ScratchandWinActivity cards() throws InterruptedException {
        ScratchandWinActivity cards = launch(ScratchandWinActivity.class, new Intent(app, ScratchandWinActivity.class));
        // Card 107's row appearing is taken as the sign that the list has been bound.
        waitFor("the cards", () -> card(cards, "107") != null);
        return cards;
    }

    /** The row of the card for a match. */
    static View card(ScratchandWinActivity cards, String match) {
        RecyclerView list = cards.findViewById(R.id.scratchandwinrv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The label must match exactly, so a search for "Match #10" cannot hit "Match #107".
            if (((TextView) row.findViewById(R.id.midonscratch)).getText().toString().equals("Match #" + match)) {
                return row;
            }
        }
        return null;
    }

    /** Taps the card of a finished match: its scratch dialog. */
    Dialog open(ScratchandWinActivity cards, String match) {
        card(cards, match).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // One frame lays out the dialog, so the scratch view has a real width and height before
        // scratch() computes touch points from them.
        frame();
        return dialog;
    }

    /** Drags a finger over the whole cover, row by row. */
    static void scratch(View view) {
        // Every event shares one timestamp. The drag starts and ends at pixel (1, 1), with the
        // moves in between.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // y takes 0.1, 0.3, 0.5, 0.7 and 0.9, and x takes ten steps from 0.05 to about 0.95. That
        // makes 50 moves at about the centres of a 10 by 5 grid over the view.
        for (float y = 0.1f; y < 1; y += 0.2f) {
            for (float x = 0.05f; x < 1; x += 0.1f) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x * view.getWidth(), y * view.getHeight(), 0));
            }
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void listShowsTheCardsAndTheTotalWon() throws Exception {
        ScratchandWinActivity cards = cards();
        // ₹5 is the one card already scratched, 106.
        assertEquals("₹5", text(cards, R.id.totalreward));
        assertEquals(View.VISIBLE, card(cards, "106").findViewById(R.id.afterscratchimgcv).getVisibility());
        assertEquals("You've won \n ₹5", ((TextView) card(cards, "106").findViewById(R.id.afterscratchrewardamount)).getText().toString());
        for (String unscratched : new String[]{"103", "107", "108"}) {
            assertEquals(View.VISIBLE, card(cards, unscratched).findViewById(R.id.scratchimgcv).getVisibility());
        }
    }

    @Test
    public void aCardOfAnUnfinishedMatchSaysToWait() throws Exception {
        ScratchandWinActivity cards = cards();
        // Match 103 has not finished, so its card opens a plain message dialog instead of a
        // scratch view.
        card(cards, "103").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("You can scratch this card after match #103 finish",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void scratchingRevealsTheCardCreditsItOnceAndTheReloadedListShowsIt() throws Exception {
        Dialog dialog = open(cards(), "107");
        TextView title = dialog.findViewById(R.id.scratchviewtitle);
        scratch(dialog.findViewById(R.id.scratch_view));
        assertEquals("Congratulations !", title.getText().toString());
        assertEquals("You've won ₹15\nCashback", ((TextView) dialog.findViewById(R.id.rewardmsg)).getText().toString());
        // The balance reaches 180: member 1's 165 plus the ₹15 reward.
        waitFor("the credit", () -> backend.table("members").optJSONObject(0).optInt("wallet_balance") == 180);
        // More scratching of a revealed card asks for nothing more
        scratch(dialog.findViewById(R.id.scratch_view));
        frame();
        // Still 180 after the second scratch, so the reward was credited once.
        assertEquals(180, backend.table("members").getJSONObject(0).getInt("wallet_balance"));
        dialog.findViewById(R.id.closebtn).performClick();
        assertFalse(dialog.isShowing());
        ScratchandWinActivity reloaded = next(ScratchandWinActivity.class);
        waitFor("the reloaded cards", () -> card(reloaded, "107") != null);
        // ₹20 is the earlier ₹5 plus this ₹15.
        assertEquals("₹20", text(reloaded, R.id.totalreward));
        assertEquals(View.VISIBLE, card(reloaded, "107").findViewById(R.id.afterscratchimgcv).getVisibility());
    }

    @Test
    public void aCardWorthNothingSaysBetterLuckNextTime() throws Exception {
        Dialog dialog = open(cards(), "108");
        // The reward under the cover is already set before any scratching.
        assertEquals("Better luck next time!", ((TextView) dialog.findViewById(R.id.scratchreward)).getText().toString());
        scratch(dialog.findViewById(R.id.scratch_view));
        assertEquals("Sorry !", ((TextView) dialog.findViewById(R.id.scratchviewtitle)).getText().toString());
        assertEquals("Better luck next time.", ((TextView) dialog.findViewById(R.id.rewardmsg)).getText().toString());
        // The sixth joins row, the one read here as card 108's, is marked scratched even though
        // nothing is credited.
        waitFor("the card scratched", () -> backend.table("joins").optJSONObject(5).optString("scratch_card").equals("1"));
    }
}
