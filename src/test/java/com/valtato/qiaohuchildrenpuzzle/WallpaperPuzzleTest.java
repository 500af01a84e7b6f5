/*
 * Drives the puzzle screen under Robolectric. Each test starts WallpaperPuzzle afresh and waits
 * for the board to appear. It then taps slots at their computed centres and reads the board order,
 * the level label, the next button and the sounds the SoundPool played. It also checks the flow
 * between the puzzle and the level menu. Static state survives between tests, so start clears the
 * adapter's instance by reflection before building the activity. The tap helpers assume a square
 * board and work out its side from the tile count.
 */
package com.valtato.qiaohuchildrenpuzzle;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtato.qiaohuchildrenpuzzle.audio.AudioManager;
import com.valtato.qiaohuchildrenpuzzle.db.WallpaperDbManager;
import com.valtato.qiaohuchildrenpuzzle.game.GameStatus;
import com.valtato.qiaohuchildrenpuzzle.game.Panel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPuzzleTest {

    private ActivityController<WallpaperPuzzle> controller;
    private WallpaperPuzzle activity;

    @Before
    public void start() throws Exception {
        // Nulls the private static instance, so no adapter, and no completed count, carries over
        // from an earlier test.
        Field adapter = ImageLevelAdapter.class.getDeclaredField("imageLevelAdapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
        // setup runs create, start, postCreate, resume and visible in turn.
        controller = Robolectric.buildActivity(WallpaperPuzzle.class).setup();
        activity = controller.get();
        // Polls up to 500 times, about five seconds, sleeping and then running queued main-looper
        // tasks until the puzzle layout has its Panel child.
        for (int i = 0; i < 500 && panel() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private static void idle() {
        // Runs every main-looper task that is due now.
        shadowOf(getMainLooper()).idle();
    }

    private Panel panel() {
        // Takes the first child of the puzzle layout as the Panel; null until it has been added.
        return (Panel) ((LinearLayout) activity.findViewById(R.id.puzzle)).getChildAt(0);
    }

    private static String level(Activity activity) {
        return ((TextView) activity.findViewById(R.id.puzzleLevel)).getText().toString();
    }

    private int next() {
        return activity.findViewById(R.id.next).getVisibility();
    }

    private static ShadowSoundPool sounds() throws Exception {
        // Reaches AudioManager's private pool, so Robolectric's shadow can report which resources
        // were played.
        Field pool = AudioManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(null));
    }

    private void tap(int slot) {
        Panel panel = panel();
        // Square board, so the side is the square root of the tile count: 9 gives 3.
        int size = (int) Math.sqrt(panel.getShuffleBitmap().size());
        // Aims at the slot's centre: on a 300 by 300 board of side 3, slot 5 is at x 250 and y
        // 150.
        float x = (slot % size + 0.5f) * panel.getWidth() / size;
        float y = (slot / size + 0.5f) * panel.getHeight() / size;
        // Only ACTION_DOWN reaches Panel's logic, so one event makes one tap.
        panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Sorts by swaps. For each slot that does not hold its own tile, it taps that slot and then
     * the slot where the tile lies, so the tile lands in place. order is the board's live vector,
     * so indexOf sees every swap already made. The last swap that is needed completes the board,
     * and after that no slot is out of place, so no further taps fire.
     */
    private void solve() {
        List<Integer> order = panel().getShuffleBitmap();
        for (int i = 0; i < order.size(); i++) {
            if (order.get(i) != i) {
                tap(i);
                tap(order.indexOf(i));
            }
        }
    }

    private static void click(View view) {
        // performClick runs the listener, and idle then runs whatever it posted.
        view.performClick();
        idle();
    }

    @Test
    public void startShowsTheFirstLevelShuffled() throws Exception {
        // A fresh board is never solved, and the first level is the 3×3 board.
        assertNotEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8), panel().getShuffleBitmap());
        assertEquals("Level 1 / 3", level(activity));
        assertEquals(View.INVISIBLE, next());
        // startpuzzle was played during setup.
        assertTrue(sounds().wasResourcePlayed(R.raw.startpuzzle));
    }

    @Test
    public void tapsSwapTilesUntilTheLevelIsComplete() throws Exception {
        List<Integer> before = new ArrayList<>(panel().getShuffleBitmap());
        // Slots 0 and 8 are opposite corners of the 3×3 board, and their tiles trade places.
        tap(0);
        tap(8);
        assertEquals(before.get(8), panel().getShuffleBitmap().get(0));
        assertEquals(before.get(0), panel().getShuffleBitmap().get(8));
        solve();
        assertEquals(GameStatus.completed, panel().getGameStatus());
        assertTrue(sounds().wasResourcePlayed(R.raw.levelcompleted));
        // Completing the first level stored its id, 0, in the database.
        assertNotNull(WallpaperDbManager.getItemById(0));
        // The completed count rose to 1, so the default position moves to the second level.
        assertEquals(1, ImageLevelAdapter.getImageLevelAdapter().getDefaultPosition());
        assertEquals(View.VISIBLE, next());
    }

    @Test
    public void nextMovesToTheNextLevelInPlace() {
        Panel panel = panel();
        solve();
        click(activity.findViewById(R.id.next));
        // Next reuses the same Panel, and the second level is 4×4.
        assertSame(panel, panel());
        assertEquals(16, panel.getShuffleBitmap().size());
        assertEquals(GameStatus.started, panel.getGameStatus());
        assertEquals("Level 2 / 3", level(activity));
        assertEquals(View.INVISIBLE, next());
    }

    @Test
    public void peekShowsTheWholePicture() {
        click(activity.findViewById(R.id.peek));
        Dialog peek = ShadowDialog.getLatestDialog();
        ImageView image = peek.findViewById(R.id.image);
        // The peek dialog shows the very bitmap the Panel decoded.
        assertSame(panel().getScratch(), ((BitmapDrawable) image.getDrawable()).getBitmap());
        click(image);
        assertFalse(peek.isShowing());
    }

    @Test
    public void soundIconTurnsTheSoundsOffAndOn() throws Exception {
        ImageView sound = activity.findViewById(R.id.sound);
        click(sound);
        // The icon is identified by the resource it was created from.
        assertEquals(R.drawable.sound_off, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // Forgets earlier plays, so only the press made while muted counts.
        sounds().clearPlayed();
        click(activity.findViewById(R.id.peek));
        // With sound off, playSound plays nothing.
        assertFalse(sounds().wasResourcePlayed(R.raw.pressbutton));
        click(sound);
        assertEquals(R.drawable.sound_on, shadowOf(sound.getDrawable()).getCreatedFromResId());
        // The click that turns the sound back on is itself heard.
        assertTrue(sounds().wasResourcePlayed(R.raw.pressbutton));
    }

    @Test
    public void aPlainResumeRestoresTheSavedGame() throws Exception {
        tap(0);
        tap(1);
        List<Integer> order = new ArrayList<>(panel().getShuffleBitmap());
        // A pause and resume with no new intent keeps the board as it was and does not play
        // startpuzzle again.
        controller.pause();
        sounds().clearPlayed();
        controller.resume();
        assertEquals(order, panel().getShuffleBitmap());
        assertFalse(sounds().wasResourcePlayed(R.raw.startpuzzle));
    }

    @Test
    public void backAsksBeforeQuitting() {
        activity.onBackPressed();
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button only closes the dialog and keeps the activity.
        click(quit.getButton(AlertDialog.BUTTON_NEGATIVE));
        assertFalse(quit.isShowing());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(quit.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aLevelPickedInTheMenuComesBackToThePuzzle() {
        // Clicking the gallery view on the puzzle screen opens the menu.
        click(activity.findViewById(R.id.gallery));
        Intent toMenu = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperMenu.class.getName(), toMenu.getComponent().getClassName());
        // Stops the puzzle, as leaving it for the menu would.
        controller.pause().stop();
        WallpaperMenu menu = Robolectric.buildActivity(WallpaperMenu.class, toMenu).setup().get();
        idle();
        // The menu has its own puzzleLevel label, read with the same helper.
        assertEquals("Level 1 / 3", level(menu));
        ((Gallery) menu.findViewById(R.id.gallery)).performItemClick(null, 2, 2);
        // The click on item 2 left the loading dialog showing.
        assertTrue(WallpaperMenu.mProgressDialog.isShowing());
        // Hands the menu's intent to the existing puzzle, as the reorder flag does, and then
        // restarts and resumes it.
        controller.newIntent(shadowOf(menu).getNextStartedActivity()).restart().resume();
        assertEquals("Level 3 / 3", level(activity));
        // The third level is the 5×5 board.
        assertEquals(25, panel().getShuffleBitmap().size());
        controller.pause();
        // Pausing the puzzle dismissed the menu's dialog.
        assertFalse(WallpaperMenu.mProgressDialog.isShowing());
    }

    @Test
    public void theLastLevelGoesBackToTheMenuAndTakesNoSwaps() {
        // Goes straight to the last level by handing the puzzle an intent that carries position 2.
        controller.pause().newIntent(new Intent().putExtra("itemPosition", 2)).resume();
        idle();
        solve();
        assertEquals(View.INVISIBLE, next());
        List<Integer> solved = new ArrayList<>(panel().getShuffleBitmap());
        // Taps after completion call onNext instead of swapping, so the order stays solved, and on
        // the last level onNext opens the menu at position 2.
        tap(0);
        tap(1);
        assertEquals(solved, panel().getShuffleBitmap());
        Intent toMenu = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperMenu.class.getName(), toMenu.getComponent().getClassName());
        assertEquals(2, toMenu.getIntExtra("itemPosition", -1));
    }
}
