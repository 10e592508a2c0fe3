/*
 * Robolectric tests for MainActivity and StartActivity. start creates the main screen and idles so
 * the ad-load failure posted to the main looper runs and the loading dialog closes. The menu
 * buttons open the bundled grid or, once storage is granted, the gallery; otherwise a Dexter
 * activity asks and a denial shows a toast. Pressing back shows the rating prompt until a high
 * rating stores RATE_GAME, after which back just leaves. Every way of closing the prompt finishes
 * the activity.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils.Constands;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling after setup lets the ad callback close the loading dialog before a test looks at it.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the next started intent after the click and a looper idle, or null if nothing was
     * started.
     */
    private Intent click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Back must show the prompt instead of leaving while no rating is stored.
     */
    private Dialog pressBackForPrompt(MainActivity activity) {
        activity.onBackPressed();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertFalse(activity.isFinishing());
        return prompt;
    }

    @Test
    public void homeClosesLoadingWhenNoAdCameAndOpensBundledPuzzles() {
        MainActivity activity = start();
        // The latest dialog at this point is the loading dialog, closed because no ad arrived.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent intent = click(activity, R.id.tv_assets);
        assertEquals(AssetsActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("assets", false));
    }

    @Test
    public void galleryOpensWhenStorageAccessIsGranted() {
        // Granting before start lets the gallery open directly, with no Dexter screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = click(start(), R.id.tv_gallery);
        assertEquals(GalleryActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void deniedStorageAccessShowsToast() {
        MainActivity activity = start();
        Intent intent = click(activity, R.id.tv_gallery);
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());

        // Feeding a denial into Dexter's own activity drives the denied path that shows the
        // photo_access toast.
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
        dexter.onRequestPermissionsResult(42, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(activity.getString(R.string.photo_access), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void highRatingIsStoredOpensStoreAndLeaves() {
        MainActivity activity = start();
        Dialog prompt = pressBackForPrompt(activity);
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(4);
        // The dialog's dismiss callback, which finishes the activity, runs from the looper, hence
        // the idle.
        idle();

        assertFalse(prompt.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences(Constands.PRE_AnimeLove, Context.MODE_PRIVATE)
                .getBoolean(Constands.RATE_GAME, false));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                store.getDataString());

        // The stored flag persists within the test, so a fresh screen finishes on back without a
        // prompt.
        MainActivity again = start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void lowRatingAsksForFeedbackAndNeedsText() {
        MainActivity activity = start();
        Dialog prompt = pressBackForPrompt(activity);
        ((RatingBar) prompt.findViewById(R.id.rating_bar)).setRating(1);

        assertEquals(View.GONE, prompt.findViewById(R.id.rating_panel).getVisibility());
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.feedback_panel).getVisibility());
        assertFalse(activity.getSharedPreferences(Constands.PRE_AnimeLove, Context.MODE_PRIVATE)
                .getBoolean(Constands.RATE_GAME, false));

        EditText feedback = prompt.findViewById(R.id.feedback_text);
        // Submitting empty text sets an error and keeps the prompt open.
        prompt.findViewById(R.id.feedback_submit).performClick();
        assertTrue(prompt.isShowing());
        assertNotNull(feedback.getError());

        feedback.setText("More puzzles");
        prompt.findViewById(R.id.feedback_submit).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notNowClosesThePromptAndLeaves() {
        MainActivity activity = start();
        Dialog prompt = pressBackForPrompt(activity);
        // rating_positive takes the plain dismiss path in RatingDialog, which still finishes the
        // activity.
        prompt.findViewById(R.id.rating_positive).performClick();
        idle();
        assertFalse(prompt.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startActivityIsDeclaredAndShowsAnEmptyWindow() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Throws if StartActivity is not declared in the manifest, failing the test.
        app.getPackageManager().getActivityInfo(new ComponentName(app, StartActivity.class), 0);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(0, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }
}
