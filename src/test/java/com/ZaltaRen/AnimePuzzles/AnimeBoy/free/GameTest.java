/*
 * Robolectric tests for the bundled puzzle grid and GameActivity. play starts the game on an asset
 * and waits for its preview to load. layOneMoveFromSolved then reaches into PuzzleView's private
 * piece list by reflection so a single downward swipe solves the board. The tests check scoring,
 * the high score kept in the "preferences" file, the win dialog and its confetti, setting the
 * wallpaper, and closing on bad input. A custom WallpaperManager shadow keeps the bitmap so the
 * wallpaper test can compare it.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils.PuzzleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = GameTest.KeepingWallpaperManager.class)
public class GameTest {
    /**
     * Asset URL passed to the game as its "data" extra.
     */
    private static final String RED = "file:///android_asset/photo/red.png";

    /** Robolectric's own WallpaperManager shadow can't load at SDK 35; this one keeps the bitmap. */
    @Implements(WallpaperManager.class)
    public static class KeepingWallpaperManager {
        /**
         * Static so a test can read it without holding the shadow instance.
         */
        static Bitmap wallpaper;

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            wallpaper = bitmap;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Preview loading is asynchronous, so this idles and sleeps up to 100 rounds of 50 ms before
     * asserting a drawable is set.
     */
    private static GameActivity play(String data) throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        ImageView preview = game.findViewById(R.id.im_preview);
        for (int i = 0; i < 100 && preview.getDrawable() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        assertNotNull(preview.getDrawable());
        return game;
    }

    /** Puts every tile home but swaps the blank with tile 1: one swipe down solves the board. */
    private static PuzzleView layOneMoveFromSolved(GameActivity game) throws Exception {
        PuzzleView puzzle = game.findViewById(R.id.puzzle);
        Field field = PuzzleView.class.getDeclaredField("arr");
        field.setAccessible(true);
        List<?> arr = (List<?>) field.get(puzzle);
        // The board must hold sixteen pieces, or the swap below would not leave it one move from
        // solved.
        assertEquals(16, arr.size());
        Method posOld = arr.get(0).getClass().getDeclaredMethod("getPosOld");
        Method setPosNew = arr.get(0).getClass().getDeclaredMethod("setPosNew", int.class);
        posOld.setAccessible(true);
        setPosNew.setAccessible(true);
        for (Object item : arr) {
            int home = (Integer) posOld.invoke(item);
            // Pieces homed at 0 and 1 trade slots and all others sit at home; for example, the
            // piece whose home is 0 goes to 1.
            setPosNew.invoke(item, home == 0 ? 1 : home == 1 ? 0 : home);
        }
        // sortArr runs once after every position is rewritten, so the list is never sorted while
        // two pieces share a slot mid-loop.
        Method sortArr = PuzzleView.class.getDeclaredMethod("sortArr");
        sortArr.setAccessible(true);
        sortArr.invoke(puzzle);
        return puzzle;
    }

    /**
     * A bare down/up pair with no move events between; the tests show a 40-pixel drag does nothing
     * while 200 pixels counts as a swipe.
     */
    private static void swipe(PuzzleView puzzle, float dx, float dy) {
        puzzle.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        puzzle.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private static String score(GameActivity game) {
        return ((TextView) game.findViewById(R.id.tv_score)).getText().toString();
    }

    /**
     * Reads 0 when no high score has been stored yet.
     */
    private static int highScore() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .getInt("high_score", 0);
    }

    @Test
    public void bundledGridListsAssetsAndOpensTheGame() {
        AssetsActivity assets = Robolectric.buildActivity(AssetsActivity.class,
                new Intent().putExtra("assets", true)).setup().get();
        GridView grid = assets.findViewById(R.id.gv);
        // Two bundled images, in the order blue then red.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("file:///android_asset/photo/blue.png", grid.getAdapter().getItem(0));
        assertEquals(RED, grid.getAdapter().getItem(1));

        grid.performItemClick(null, 1, 1);
        Intent game = shadowOf(assets).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(RED, game.getStringExtra("data"));
        assertTrue(assets.isFinishing());
    }

    @Test
    public void solvingScoresWinsAndStopsTheBoard() throws Exception {
        GameActivity game = play(RED);
        // The first dialog shown is the loading dialog, which is closed by the time the preview
        // has loaded.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        assertEquals("Score : 0", score(game));
        PuzzleView puzzle = layOneMoveFromSolved(game);

        // Neither a sideways swipe nor a short 40-pixel one changes the score from 0.
        swipe(puzzle, 200, 0);
        swipe(puzzle, 0, 40);
        assertEquals("Score : 0", score(game));

        swipe(puzzle, 0, 200);
        assertEquals("Score : 1", score(game));
        // The first win stores its score, since no high score existed before.
        assertEquals(1, highScore());
        Dialog win = ShadowDialog.getLatestDialog();
        assertTrue(win.isShowing());
        // Idling lets the confetti start before it is checked.
        idle();
        assertTrue(((nl.dionsegijn.konfetti.KonfettiView) game.findViewById(R.id.viewKonfetti)).isActive());

        // After the win the board ignores swipes, so the score stays 1.
        swipe(puzzle, 0, -200);
        assertEquals("Score : 1", score(game));

        win.findViewById(R.id.tvCancel).performClick();
        assertFalse(win.isShowing());
    }

    @Test
    public void aHigherScoreLeavesTheHighScore() throws Exception {
        // A stored high score of 2 is still 2 after this win, so a new score above the stored one
        // doesn't replace it.
        RuntimeEnvironment.getApplication().getSharedPreferences("preferences", Context.MODE_PRIVATE)
                .edit().putInt("high_score", 2).apply();
        PuzzleView puzzle = layOneMoveFromSolved(play(RED));
        swipe(puzzle, 0, -200);
        swipe(puzzle, 0, 200);
        swipe(puzzle, 0, 200);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, highScore());
    }

    @Test
    public void wallpaperIsSetFromTheWinDialogAndTheGameLeaves() throws Exception {
        GameActivity game = play(RED);
        swipe(layOneMoveFromSolved(game), 0, 200);
        Dialog win = ShadowDialog.getLatestDialog();

        win.findViewById(R.id.tvWallpaper).performClick();
        Bitmap shown = ((BitmapDrawable) ((ImageView) game.findViewById(R.id.im_preview)).getDrawable()).getBitmap();
        // The exact preview bitmap, not a copy, is what reaches WallpaperManager.setBitmap.
        assertSame(shown, KeepingWallpaperManager.wallpaper);
        assertEquals("Completed", ShadowToast.getTextOfLatestToast());

        // The dialog closes and the game finishes only after a delay, so the test moves the clock
        // 1.5 s ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(win.isShowing());
        assertTrue(game.isFinishing());
    }

    @Test
    public void missingOrEmptyDataClosesTheGame() {
        // No "data" extra and an empty one both make the game finish during setup.
        assertTrue(Robolectric.buildActivity(GameActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(GameActivity.class,
                new Intent().putExtra("data", "")).setup().get().isFinishing());
    }

    @Test
    public void bitmapFromAssetIsDecodedOrNull() {
        // The activity is built but never created, so getBitmapFromAsset must work without
        // onCreate.
        GameActivity game = Robolectric.buildActivity(GameActivity.class).get();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(300, game.getBitmapFromAsset(context, "photo/red.png").getWidth());
        // A missing asset yields null rather than an exception.
        assertNull(game.getBitmapFromAsset(context, "photo/none.png"));
    }
}
