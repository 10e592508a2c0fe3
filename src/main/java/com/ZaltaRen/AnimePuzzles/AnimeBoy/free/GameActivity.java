/*
 * Runs a puzzle on the image whose path or URI arrives in the "data" extra, counting moves and
 * keeping a best score in shared preferences. onCreate loads preferences, binds views, then loads
 * the image with Glide into both the preview and PuzzleView. A loading dialog stays up until an
 * interstitial ad loads or fails. PuzzleView calls stepUp on each move and done on completion;
 * done stores a better score, shows the win dialog and starts repeating confetti bursts. From that
 * dialog the image can be set as the wallpaper.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.dialogs.LoadingDialog;
import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils.PuzzleView;
import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils.SFTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

public class GameActivity extends AppCompatActivity implements PuzzleView.PuzzleResult {
    private PuzzleView puzzle;
    private KonfettiView konfettiView;
    private TextView tvScore;
    private SharedPreferences preferences;
    /**
     * Move count for this game; lower is better when compared with the stored high score.
     */
    private int score = 0;
    private ImageView imPreview;
    private SFTextView tvCancel, tvWallpaper;
    private Dialog dialogResult;
    private Handler handler;
    private Bitmap bmWallpaper;
    private LoadingDialog loadingDialog;
    private InterstitialAd mAd;

    /**
     * Reposts itself every 3000 ms until onDestroy removes it, so bursts keep coming while the win
     * dialog is up.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Random random = new Random();
            int w = getResources().getDisplayMetrics().widthPixels;
            int h = getResources().getDisplayMetrics().heightPixels;
            // Each coordinate falls in the middle half of the screen; for a width of 1080, x
            // ranges from 270 to 809.
            phaoHoa(
                    konfettiView,
                    w / 4 + random.nextInt(w / 2),
                    h / 4 + random.nextInt(h / 2)
            );
            handler.postDelayed(this, 3000);
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        preferences = getSharedPreferences("preferences", Context.MODE_PRIVATE);
        initView();
        // Must run after initView, because the Glide callback writes to imPreview and puzzle.
        onNewIntent(getIntent());
        handler = new Handler();
        loadingDialog=new LoadingDialog(this);
        loadingDialog.show();
        mAd = new InterstitialAd(this);
        mAd.setAdUnitId(getResources().getString(R.string.id_full));
        mAd.loadAd(new AdRequest.Builder().build());
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The dialog is cancelled both when the ad loads and when it fails, so the game
                // never stays blocked behind it.
                loadingDialog.cancel();
                mAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                loadingDialog.cancel();
            }
        });
        setUpDialog();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String url = intent.getStringExtra("data");
            // Without an image path there is nothing to play, so the screen closes.
            if (url == null || url.isEmpty()) {
                finish();
            } else {
                Glide.with(GameActivity.this).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }


                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        imPreview.setImageBitmap(resource);
                        puzzle.setBitmap(resource);
                        // Kept for setWallpaper; it stays null until this load completes.
                        bmWallpaper = resource;
                        return false;
                    }
                }).submit();
            }
        } else {
            finish();
        }
    }

    private void initView() {
        puzzle = findViewById(R.id.puzzle);
        TextView tvHigh = findViewById(R.id.tv_high_score);
        tvScore = findViewById(R.id.tv_score);
        imPreview = findViewById(R.id.im_preview);
        puzzle.setPuzzleResult(this);
        tvScore.setText(("Score : " + score).trim());
        // A default of 0 shows that no high score has been stored yet, matching the check in
        // done().
        tvHigh.setText(("High score : " + preferences.getInt("high_score", 0)).trim());
        konfettiView = findViewById(R.id.viewKonfetti);
    }

    private void setUpDialog() {
        dialogResult = new Dialog(this);
        dialogResult.setContentView(R.layout.dialog_you_win);
        dialogResult.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the two buttons can close the win dialog.
        dialogResult.setCancelable(false);
        tvCancel = dialogResult.findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogResult.cancel();
            }
        });
        tvWallpaper = dialogResult.findViewById(R.id.tvWallpaper);
        tvWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setWallpaper(GameActivity.this);
                // The 1.5 s delay keeps the dialog up while the result toast appears, then closes
                // it and goes back.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialogResult.cancel();
                        onBackPressed();
                    }
                }, 1500);
            }
        });
    }

    @Override
    public void stepUp() {
        score += 1;
        // Each move reported by PuzzleView adds one to the score.
        tvScore.setText(("Score : " + score).trim());
    }

    @Override
    public void done() {
        int highScore = preferences.getInt("high_score", 0);
        // Fewer moves is better; 0 means no score has been stored yet.
        if (highScore == 0 || score < highScore) {
            preferences.edit().putInt("high_score", score).apply();
        }
        dialogResult.show();
        // Starts the confetti at once; the runnable schedules its later repeats itself.
        handler.post(runnable);
    }

    @Override
    protected void onDestroy() {
        // Stops the repeating runnable so it no longer posts after the activity is destroyed.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    private void phaoHoa(KonfettiView konfettiView, float x, float y) {
        // Bursts 300 particles that live for 3000 ms, the same as the repeat interval, so each
        // burst fades as the next one starts.
        konfettiView.build()
                .addColors(Color.YELLOW, Color.GREEN, Color.MAGENTA, Color.RED, Color.WHITE, Color.BLUE)
                .setDirection(0.0, 359.0)
                .setSpeed(3f, 10f)
                .setFadeOutEnabled(true)
                .setTimeToLive(3000L)
                .addShapes(Shape.RECT, Shape.CIRCLE)
                .addSizes(new Size(11, 9f))
                .setPosition(x, y)
                .burst(300);
    }

    public void setWallpaper(Context context) {

        WallpaperManager wpm = WallpaperManager.getInstance(context);

        try {
            // Any exception from setting the wallpaper is reported with an "Error" toast and is
            // not rethrown.
            wpm.setBitmap(bmWallpaper);
            Toast.makeText(context, "Completed", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    /**
     * Returns null when the named asset cannot be opened; decodeStream also yields null when the
     * data is not an image.
     */
    public Bitmap getBitmapFromAsset(Context context, String strName) {
        AssetManager assetManager = context.getAssets();
        InputStream istr;
        Bitmap bitmap = null;
        try {
            istr = assetManager.open(strName);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
