// Replacement for the ScratchView library (com.anupkumarpanwar.scratchview), members the app calls
// only: a plain cover over the reward beneath it; touch moves scratch cells of a grid off it.
package com.anupkumarpanwar.scratchview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ScratchView extends View {

    public interface IRevealListener {
        void onRevealed(ScratchView scratchView);

        void onRevealPercentChangedListener(ScratchView scratchView, float percent);
    }

    private static final int GRID = 10;
    private static final float REVEAL_THRESHOLD = 0.5f;
    private final boolean[][] scratched = new boolean[GRID][GRID];
    private final Paint cover = new Paint();
    private IRevealListener revealListener;
    private boolean revealed;

    public ScratchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(Color.parseColor("#9e9e9e"));
    }

    public void setRevealListener(IRevealListener listener) {
        revealListener = listener;
    }

    /** Clears the whole cover; onRevealed is not called again. */
    public void reveal() {
        revealed = true;
        for (boolean[] row : scratched) {
            java.util.Arrays.fill(row, true);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / (float) GRID, h = getHeight() / (float) GRID;
        for (int r = 0; r < GRID; r++) {
            for (int c = 0; c < GRID; c++) {
                // The library draws an overlay image and erases it along the finger's path, but
                // this stub paints flat grey cells.
                if (!scratched[r][c]) {
                    canvas.drawRect(c * w, r * h, (c + 1) * w, (r + 1) * h, cover);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0 || revealed) {
            return false;
        }
        // The finger clears its own cell and the eight around it
        int col = (int) (event.getX() * GRID / getWidth()), row = (int) (event.getY() * GRID / getHeight());
        for (int r = row - 1; r <= row + 1; r++) {
            for (int c = col - 1; c <= col + 1; c++) {
                if (r >= 0 && r < GRID && c >= 0 && c < GRID) {
                    scratched[r][c] = true;
                }
            }
        }
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && revealListener != null) {
            float percent = fraction();
            revealListener.onRevealPercentChangedListener(this, percent);
            if (percent >= REVEAL_THRESHOLD) {
                revealed = true;
                revealListener.onRevealed(this);
            }
        }
        return true;
    }

    private float fraction() {
        int count = 0;
        for (boolean[] row : scratched) {
            for (boolean cell : row) {
                count += cell ? 1 : 0;
            }
        }
        return count / (float) (GRID * GRID);
    }
}
