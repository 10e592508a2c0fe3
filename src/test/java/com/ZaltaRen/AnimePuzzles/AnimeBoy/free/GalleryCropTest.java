/*
 * Robolectric tests for the saved-crop screens and the cropper. Helpers find the app's external
 * folder, write blank PNGs into it, wrap a path in the "data" extra, and wait for an activity to
 * finish. GalleryActivity and AssetsActivity with assets=false both list that folder and start
 * CropActivity with request code 1. A result counts only if it is RESULT_OK and carries "data".
 * The gallery puts a new crop first, while the assets screen appends it. CropActivity opens an
 * image chooser, saves a 3:5 crop as photo<number>.png in the folder, and returns RESULT_CANCELED
 * when it can't write.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryCropTest {

    /**
     * Same folder the screens list and CropActivity writes to; the first test checks that starting
     * the gallery creates it.
     */
    private static File folder() {
        return new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + RuntimeEnvironment.getApplication().getPackageName());
    }

    /**
     * Writes a blank ARGB_8888 bitmap; PNG is lossless, so the quality of 100 has no effect. The
     * returned path is what the screens are expected to pass on in "data".
     */
    private static String savePng(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    private static GridView grid(Activity activity) {
        return activity.findViewById(R.id.gv);
    }

    private static Intent result(String path) {
        return new Intent().putExtra("data", path);
    }

    /**
     * Polls for at most 100 rounds of 50 ms (5 s), idling the main looper each round so work
     * posted back from other threads runs. It doesn't fail on timeout; callers assert isFinishing
     * themselves.
     */
    private static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void emptyGalleryShowsLargePanelThatOpensCropper() {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertTrue(folder().isDirectory());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.lnlAddPhoto).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.im_add).getVisibility());

        // With nothing saved, the large panel is the only way in, and it starts the cropper.
        gallery.findViewById(R.id.lnlAddPhoto).performClick();
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);

        // The returned path need not exist; the gallery lists it exactly as given.
        shadowOf(gallery).receiveResult(started.intent, Activity.RESULT_OK, result("/x/photo1.png"));
        assertEquals("/x/photo1.png", grid(gallery).getAdapter().getItem(0));
        assertEquals(View.GONE, gallery.findViewById(R.id.lnlAddPhoto).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.im_add).getVisibility());
    }

    @Test
    public void savedCropsAreListedNewestFirstAndOpenTheGame() throws Exception {
        String saved = savePng(new File(folder(), "photo1.png"), 300, 500);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        assertEquals(View.GONE, gallery.findViewById(R.id.lnlAddPhoto).getVisibility());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.im_add).getVisibility());

        gallery.findViewById(R.id.im_add).performClick();
        Intent crop = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // Both results must be ignored: one is cancelled though it carries a path, and the other
        // is OK but has no "data", so the count stays 1.
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_CANCELED, result("/x/cancelled.png"));
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(1, grid(gallery).getAdapter().getCount());
        shadowOf(gallery).receiveResult(crop, Activity.RESULT_OK, result("/x/photo2.png"));
        assertEquals(2, grid(gallery).getAdapter().getCount());
        // The new crop goes to position 0, which pushes the file on disk to position 1.
        assertEquals("/x/photo2.png", grid(gallery).getAdapter().getItem(0));

        // Position 1 is the file saved before start, so the game must get that path and the
        // gallery must finish.
        grid(gallery).performItemClick(null, 1, 1);
        Intent game = shadowOf(gallery).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(saved, game.getStringExtra("data"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void storageModeOfAssetsListsTheFolderAndAppendsACrop() throws Exception {
        String saved = savePng(new File(folder(), "photo1.png"), 300, 500);
        AssetsActivity assets = Robolectric.buildActivity(AssetsActivity.class,
                new Intent().putExtra("assets", false)).setup().get();
        assertEquals(View.VISIBLE, assets.findViewById(R.id.im_add).getVisibility());
        // In storage mode the assets screen lists the folder like the gallery does.
        assertEquals(saved, grid(assets).getAdapter().getItem(0));

        assets.findViewById(R.id.im_add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(assets).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(assets).receiveResult(started.intent, Activity.RESULT_CANCELED, result("/x/cancelled.png"));
        shadowOf(assets).receiveResult(started.intent, Activity.RESULT_OK, result("/x/photo2.png"));
        assertEquals(2, grid(assets).getAdapter().getCount());
        // Unlike the gallery, the new crop lands after the existing file, at position 1.
        assertEquals("/x/photo2.png", grid(assets).getAdapter().getItem(1));
    }

    @Test
    public void pickedImageIsCroppedThreeByFiveAndSaved() throws Exception {
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        // The chooser is started at creation, before any click, with request code 1.
        ShadowActivity.IntentForResult chooser = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(1, chooser.requestCode);
        Intent getContent = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, getContent.getAction());
        // The chooser's main intent is GET_CONTENT, and a PICK intent is offered as its first
        // extra choice.
        Intent picker = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(Intent.ACTION_PICK, picker.getAction());

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        savePng(picked, 600, 900);
        shadowOf(crop).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ImageView shown = crop.findViewById(com.edmodo.cropper.R.id.ImageView_image);
        // The picked image loads in the background, so this waits up to 5 s for the shown bitmap
        // to reach the source's 900-pixel height.
        for (int i = 0; i < 100 && ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight() != 900; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        crop.findViewById(R.id.tv_apply).performClick();
        awaitFinish(crop);

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        String path = shadowOf(crop).getResultIntent().getStringExtra("data");
        assertTrue(path, path.matches(folder().getPath() + "/photo\\d+\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // A 600 by 900 source is wider than 3:5, so the full 900-pixel height is kept and the
        // width comes out near 900 × 3 / 5 = 540.
        assertEquals(900, saved.getHeight());
        assertEquals(3.0 / 5, (double) saved.getWidth() / saved.getHeight(), 0.01);
    }

    @Test
    public void failedWriteReturnsNoPath() throws Exception {
        // A plain file is made where the folder should be (parent created first so that works), so
        // the crop can't be written inside it.
        folder().getParentFile().mkdirs();
        new FileOutputStream(folder()).close();
        CropActivity crop = Robolectric.buildActivity(CropActivity.class).setup().get();
        // Apply is pressed with no image ever picked; the test needs only that the save fails and
        // the result is RESULT_CANCELED.
        crop.findViewById(R.id.tv_apply).performClick();
        awaitFinish(crop);

        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }
}
