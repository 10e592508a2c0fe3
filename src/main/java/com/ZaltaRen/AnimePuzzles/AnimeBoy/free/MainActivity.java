/*
 * Home screen of the app. On creation it loads a banner ad and an interstitial ad, keeps a loading
 * dialog up until the interstitial either loads or fails, and then wires up two buttons. One
 * button opens AssetsActivity with an "assets" flag. The other asks for storage write permission
 * through Dexter and opens GalleryActivity only if the permission is granted. Each back press
 * shows a rating dialog until a rating above 2 has been saved in shared preferences; after that,
 * back closes the screen.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.dialogs.LoadingDialog;
import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.dialogs.RatingDialog;
import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.utils.Constands;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public class MainActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Created once in initAdm and shown as soon as its load finishes.
     */
    private InterstitialAd mAd;
    /**
     * Opened in initAdm; onBackPressed and the rating listener both read it, so initAdm must run
     * before either can fire.
     */
    private SharedPreferences sharedPreferences;
    /**
     * Built once by createDialogRate at the end of initAdm and reused on every back press.
     */
    private RatingDialog ratingDialog;
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // initAdm must run first because it sets sharedPreferences and ratingDialog, and
        // onBackPressed relies on both.
        initAdm();
        initView();
    }

    private void initAdm(){
        sharedPreferences = getSharedPreferences(Constands.PRE_AnimeLove,MODE_PRIVATE);
        // Initializes the ads SDK with the app id from resources before any ad request is made.
        MobileAds.initialize(this,getString(R.string.id_app));
        AdView adView = findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        // a fullscreen ad is loaded while the loading dialog is shown
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        mAd = new InterstitialAd(this);
        mAd.setAdUnitId(getResources().getString(R.string.id_full));
        mAd.loadAd(new AdRequest.Builder().build());
        mAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The loading dialog is cancelled on both load and failure, so the screen never
                // stays blocked either way.
                loadingDialog.cancel();
                mAd.show();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // On failure the screen simply continues without the ad; the error code i is not
                // examined.
                loadingDialog.cancel();
            }
        });
        createDialogRate();
    }

    private void initView(){
        // Both views send their clicks to onClick, which tells them apart by id.
        findViewById(R.id.tv_assets).setOnClickListener(this);
        findViewById(R.id.tv_gallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any view other than tv_assets is treated as the gallery button, since initView registers
        // only these two.
        if(view.getId() == R.id.tv_assets){
            start(true);
        }else {
            Dexter.withActivity(this)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted(PermissionGrantedResponse response) {
                            startActivity(new Intent(MainActivity.this,GalleryActivity.class));
                        }

                        @Override
                        public void onPermissionDenied(PermissionDeniedResponse response) {
                            Toast.makeText(MainActivity.this,R.string.photo_access,Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                            // Continuing the request without a custom rationale lets the system
                            // permission prompt appear again.
                            token.continuePermissionRequest();
                        }
                    }).check();
        }
    }

    /**
     * The flag is stored under the "assets" key; in this class it is only ever called with true.
     */
    private void start(boolean assets) {
        Intent intent = new Intent(MainActivity.this,AssetsActivity.class);
        intent.putExtra("assets",assets);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // A missing key reads as false, so the dialog also shows on first use. The back press
        // never calls super; it either shows the dialog or calls finish.
        if (!sharedPreferences.getBoolean(Constands.RATE_GAME,false)) {
            ratingDialog.show();
        } else {
            finish();
        }
    }

    private void createDialogRate() {
        ratingDialog = new RatingDialog.Builder(this,this)
                .icon(getResources().getDrawable(R.drawable.icon_144))
                .threshold(3)
                .title("How was your experience with us?")
                .titleTextColor(R.color.black)
                .positiveButtonText("Not Now")
                .negativeButtonText("Never")
                .positiveButtonTextColor(R.color.grey_500)
                .negativeButtonTextColor(R.color.grey_500)
                .formTitle("Submit Feedback")
                .formHint("Tell us where we can improve")
                .formSubmitText("Submit")
                .formCancelText("Cancel")
                .ratingBarColor(R.color.colorAccent)
                .playstoreUrl("http://play.google.com/store/apps/details?id=" + getPackageName())
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                    // The submitted feedback text is received but not used.
                    @Override
                    public void onFormSubmitted(String feedback) {

                    }
                }).onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                    @Override
                    public void onRatingSelected(float rating, boolean thresholdCleared) {
                        // A float rating above 2, such as 3, stores RATE_GAME so later back
                        // presses close the screen. A rating of 2 leaves it unset, and the dialog
                        // returns on the next back press. thresholdCleared is ignored.
                        if (rating>2){
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean(Constands.RATE_GAME, true);
                            editor.apply();
                        }
                    }
                }).build();
    }
}
