/*
 * Shows a grid of image paths and starts a puzzle game with the one the user taps. The "assets"
 * intent extra picks the source: images bundled under the "photo" asset folder, or files in the
 * app's external data directory. In the external mode an add button opens CropActivity, and the
 * path it returns is appended to the grid. onCreate must read the extra before getArr builds the
 * list and before initView binds it, because both branch on the flag.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.adapters.ListAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AssetsActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Backs the grid adapter directly, so any change to it needs a notifyDataSetChanged call to
     * show up.
     */
    private ArrayList<String> arrPhoto;
    private boolean assets = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // Reuses the extra-parsing code so that assets is set before getArr and initView read it.
        onNewIntent(getIntent());
        getArr();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            assets = intent.getBooleanExtra("assets", false);
        }
    }

    private void getArr() {
        arrPhoto = new ArrayList<>();
        if (assets) {
            try {
                String[] arr = getAssets().list("photo");
                if (arr != null) {
                    for (String s : arr) {
                        arrPhoto.add("file:///android_asset/photo/" + s);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
            File file = new File(path);
            if (!file.exists()) {
                // Creating the directory lets a first launch list an empty folder; if creation
                // fails, list() returns null, which the check below handles.
                file.mkdirs();
            }
            String[] arr = file.list();
            if (arr != null) {
                if (arr.length > 0) {
                    for (String s : arr) {
                        arrPhoto.add(path + "/" + s);
                    }
                }
            }
        }

    }

    private void initView() {
        // The add button is shown only for the external-storage list, the one CropActivity writes
        // to.
        if (!assets) {
            ImageView imageView = findViewById(R.id.im_add);
            imageView.setVisibility(View.VISIBLE);
            imageView.setOnClickListener(this);
        }
        GridView gridView = findViewById(R.id.gv);
        // Assigns the listAdapter field declared further down, which onActivityResult needs for
        // refreshing the grid.
        listAdapter = new ListAdapter(this, R.layout.item_list, arrPhoto);
        gridView.setAdapter(listAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(AssetsActivity.this, CropActivity.class);
        startActivityForResult(intent, 1);
    }

    private ListAdapter listAdapter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the CropActivity launch from onClick; a saved crop comes back
                // as a file path in the "data" extra.
                case 1: {
                    if (data != null) {
                        String s = data.getStringExtra("data");
                        if (s != null) {
                            arrPhoto.add(s);
                            listAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                }
            }
        }
    }



    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(AssetsActivity.this, GameActivity.class);
        // The position maps straight into arrPhoto because the adapter was built on the same list.
        intent.putExtra("data", arrPhoto.get(i));
        startActivity(intent);
        finish();
    }
}
