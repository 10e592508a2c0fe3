/*
 * Lets the user pick an image, crop it to a fixed 3:5 frame, and save the crop as a PNG in the
 * app's external data directory, returning its path to the caller. onCreate opens the picker right
 * away; onActivityResult loads the chosen image into the crop view through Glide. The apply button
 * runs cropImage, which writes the file on a worker thread and reports success or failure to the
 * main-thread handler. The handler then sets the result and closes the screen. The image field
 * carries the output path from cropImage to that handler.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.dialogs.LoadingDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropActivity extends AppCompatActivity {
    private CropImageView cr;
    private LoadingDialog loadingDialog;
    /**
     * Path of the PNG being written; set on the main thread before the worker starts and read back
     * by the handler.
     */
    private String image;

    private Handler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        initView();
        // The picker is launched before handler and loadingDialog are assigned, which works only
        // because its result arrives after onCreate returns.
        takePhotoFromGallery();
        // Created in onCreate, so messages run on the main thread. Any message dismisses the dialog
        // and finishes; only code 1, a saved PNG, returns RESULT_OK with the path.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (loadingDialog.isShowing()) {
                    loadingDialog.cancel();
                }
                Intent data = new Intent();
                data.putExtra("data", image);
                setResult(msg.what == 1 ? RESULT_OK : RESULT_CANCELED, data);
                finish();
                return true;
            }
        });
        loadingDialog = new LoadingDialog(this);
    }

    @SuppressLint("IntentReset")
    private void takePhotoFromGallery() {
        Intent getContentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getContentIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        // Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(getContentIntent, "Select Image");

        // Add the media store picker as an extra option.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

        // Request code 1 is the one onActivityResult matches to load the picked image.
        startActivityForResult(chooserIntent, 1);
    }

    private void initView() {
        findViewById(R.id.tv_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });
        cr = findViewById(R.id.CropImageView);
        cr.setFixedAspectRatio(true);
        // Width to height is 3:5, so a crop 300 px wide is 500 px tall.
        cr.setAspectRatio(3, 5);
    }


    private void cropImage() {
        // The bitmap is taken on the main thread, before the worker starts, so the worker only
        // compresses an already-fixed image.
        final Bitmap cropped = cr.getCroppedImage();
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The millisecond timestamp gives crops made at different moments different file names,
        // e.g. photo<millis>.png.
        image = path + "/photo" + System.currentTimeMillis() + ".png";
        loadingDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream out = null;
                boolean saved = false;
                try {
                    out = new FileOutputStream(image);
                    // compress returns false when encoding or writing fails; PNG is lossless, so
                    // the quality value of 100 has no effect.
                    saved = cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        // A failed close marks the save as failed even if compress succeeded,
                        // because the file may be incomplete.
                        saved = false;
                        e.printStackTrace();
                    }
                }
                if (!saved) {
                    // A failed write leaves no broken file for the gallery to list.
                    new File(image).delete();
                }
                // Sending through the handler moves the result back to the main thread, where the
                // dialog and finish() can be used.
                handler.sendEmptyMessage(saved ? 1 : 0);
            }
        }).start();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // If the picker is cancelled nothing is loaded, and the crop view stays empty until apply
        // is pressed.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    // The bitmap arrives through the listener; the future that submit() returns is
                    // not used.
                    Glide.with(this).asBitmap().load(data.getData()).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            cr.setImageBitmap(resource);
                            // Returning false lets Glide go on to notify its own target as usual.
                            return false;
                        }
                    }).submit();
                    break;
                }
            }
        }
    }
}
