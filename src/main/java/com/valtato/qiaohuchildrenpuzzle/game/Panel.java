/*
 * Draws the level picture as a size-by-size grid and runs the swap game. update decodes the
 * picture and deals a shuffled order; onTouchEvent maps each press to a slot and swaps the two
 * slots picked; onDraw copies each tile's source rectangle into its slot. When a swap leaves the
 * order solved, the status becomes completed and the listener gets onComplete, and any later press
 * calls onNext instead of swapping. update leaves gameStatus as it was, so the caller must set it
 * again for a new level, and setPanelListener must be called before those branches are reached.
 */
package com.valtato.qiaohuchildrenpuzzle.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.valtato.qiaohuchildrenpuzzle.ImageLevelAdapter;

import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * The level's picture cut into a grid of tiles. Slot i shows tile shuffleBitmap.get(i); a tap on
 * one slot and then another swaps their tiles until every tile is in its own slot.
 */
public class Panel extends View {

    private final Paint selectionPaint = new Paint();
    private GameType gameType;
    private GameStatus gameStatus;
    private PanelListener panelListener;
    /**
     * The whole decoded picture; tiles are cut from it at draw time, and getScratch returns this
     * same bitmap.
     */
    private Bitmap scratch;
    /**
     * The index is the slot on screen and the value is the tile drawn there; the board is solved
     * when every value equals its index.
     */
    private Vector<Integer> shuffleBitmap;
    /**
     * Slot of the first tap of a pair, or -1 when no tap is pending.
     */
    private int selected;

    public Panel(Context context, GameType gameType, int position) {
        super(context);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(4);
        selectionPaint.setColor(Color.YELLOW);
        update(gameType, position);
    }

    public void update(GameType gameType, int position) {
        this.gameType = gameType;
        // position must be below LEVELS.length.
        scratch = BitmapFactory.decodeResource(getResources(), ImageLevelAdapter.LEVELS[position]);
        shuffleBitmap = shuffle(gameType.getSize() * gameType.getSize());
        // Drops a half-finished selection left from the previous level.
        selected = -1;
        invalidate();
    }

    static Vector<Integer> shuffle(int count) {
        Vector<Integer> order = new Vector<Integer>();
        for (int i = 0; i < count; i++) {
            order.add(i);
        }
        // Reshuffles until at least one tile is out of place, so a level never starts solved.
        // count must be at least 2, since with 0 or 1 tiles every order counts as solved and the
        // loop would not end.
        do {
            Collections.shuffle(order);
        } while (isSolved(order));
        return order;
    }

    private static boolean isSolved(List<Integer> order) {
        for (int i = 0; i < order.size(); i++) {
            // Integer compared with int is unboxed, so the values are compared as numbers.
            if (order.get(i) != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press counts; moves and releases are consumed and ignored.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        // Once the board is completed, a press asks for the next level, so a solved board cannot
        // be scrambled again.
        if (gameStatus == GameStatus.completed) {
            panelListener.onNext();
            return true;
        }
        int size = gameType.getSize();
        // Scales the touch to a column, and min keeps a press on the right or bottom edge in the
        // last cell. With size 3 and width 300, x 299 gives column 2, and x 300 would give 3,
        // which is clamped to 2.
        int column = Math.min((int) (event.getX() * size / getWidth()), size - 1);
        int row = Math.min((int) (event.getY() * size / getHeight()), size - 1);
        // Slots run row by row: with size 4, row 1 and column 2 is slot 6.
        int slot = row * size + column;
        if (selected < 0) {
            selected = slot;
        } else {
            // Tapping the same slot twice swaps it with itself, which only clears the selection.
            Collections.swap(shuffleBitmap, selected, slot);
            selected = -1;
            if (isSolved(shuffleBitmap)) {
                gameStatus = GameStatus.completed;
                panelListener.onComplete();
            }
        }
        // Redraws for both a new highlight and a swap.
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = gameType.getSize();
        Rect src = new Rect();
        for (int slot = 0; slot < shuffleBitmap.size(); slot++) {
            // The source is the tile's cell in the bitmap's own pixels, rounded because drawBitmap
            // takes an integer Rect as source.
            cell(shuffleBitmap.get(slot), size, scratch.getWidth(), scratch.getHeight()).round(src);
            // The destination is the slot's cell in view coordinates, so the picture stretches to
            // the view's size.
            canvas.drawBitmap(scratch, src, cell(slot, size, getWidth(), getHeight()), null);
        }
        if (selected >= 0) {
            canvas.drawRect(cell(selected, size, getWidth(), getHeight()), selectionPaint);
        }
    }

    /**
     * Cells are counted row by row: with size 3, width 300 and height 150, index 5 is column 2 and
     * row 1, giving left 200, top 50, right 300 and bottom 100.
     */
    private static RectF cell(int index, int size, float width, float height) {
        float w = width / size;
        float h = height / size;
        return new RectF(index % size * w, index / size * h, (index % size + 1) * w, (index / size + 1) * h);
    }

    public void setPanelListener(PanelListener panelListener) {
        this.panelListener = panelListener;
    }

    public GameStatus getGameStatus() {
        return gameStatus;
    }

    public void setGameStatus(GameStatus gameStatus) {
        this.gameStatus = gameStatus;
    }

    public void setShuffleBitmap(List<Integer> shuffleBitmap) {
        // Copies the list, so later changes to the caller's list leave the board alone; the
        // selection is not cleared.
        this.shuffleBitmap = new Vector<Integer>(shuffleBitmap);
        invalidate();
    }

    public Vector<Integer> getShuffleBitmap() {
        // Returns the live vector, so changes made through it alter the board.
        return shuffleBitmap;
    }

    public Bitmap getScratch() {
        return scratch;
    }
}
