/*
 * Shows the images saved in the app's external data directory as a grid, with a large add-photo
 * panel when there are none and a small add icon otherwise. Both controls open CropActivity; a
 * returned path is inserted at the front of the list, and the panel switches to the icon. Tapping
 * a cell starts GameActivity with that path and closes the gallery. getArr must fill arrPhoto
 * before initView, which both picks the empty or non-empty layout from its size and wraps it in
 * the adapter.
 */
package com.ZaltaRen.AnimePuzzles.AnimeBoy.free;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ZaltaRen.AnimePuzzles.AnimeBoy.free.adapters.ListAdapter;

import java.io.File;
import java.util.ArrayList;

public class GalleryActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ArrayList<String> arrPhoto;
    private LinearLayout lnlAddPhoto;
    private ImageView imgAddPhoto;
    private ListAdapter listAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_gallery_activity);
        // onNewIntent here only calls super, so no extras are read.
        onNewIntent(getIntent());
        getArr();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void getArr() {
        arrPhoto = new ArrayList<>();
        String path = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName();
        File file = new File(path);
        if (!file.exists()) {
            // Creating the directory lets a first launch list an empty folder instead of a missing
            // one.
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

    private void initView() {
        lnlAddPhoto = findViewById(R.id.lnlAddPhoto);
        imgAddPhoto = findViewById(R.id.im_add);
        lnlAddPhoto.setOnClickListener(this);
        imgAddPhoto.setOnClickListener(this);
        // An empty list shows the large add panel; otherwise only the small icon is offered.
        if (arrPhoto.size() != 0) {
            imgAddPhoto.setVisibility(View.VISIBLE);
            lnlAddPhoto.setVisibility(View.GONE);
        } else {
            lnlAddPhoto.setVisibility(View.VISIBLE);
            imgAddPhoto.setVisibility(View.GONE);
        }
        GridView gridView = findViewById(R.id.gv);
        listAdapter = new ListAdapter(this, R.layout.item_list, arrPhoto);
        gridView.setAdapter(listAdapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(GalleryActivity.this, CropActivity.class);
        startActivityForResult(intent, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1: {
                    if (data != null) {
                        String s = data.getStringExtra("data");
                        if (s != null) {
                            // Inserting at index 0 puts the newest crop first; the files read at
                            // startup keep whatever order File.list returned.
                            arrPhoto.add(0, s);
                            listAdapter.notifyDataSetChanged();
                            // After an add the list is no longer empty, so the large panel gives
                            // way to the icon.
                            imgAddPhoto.setVisibility(View.VISIBLE);
                            lnlAddPhoto.setVisibility(View.GONE);
                        }
                    }
                    break;
                }
            }
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(GalleryActivity.this, GameActivity.class);
        // The grid position indexes arrPhoto directly because the adapter wraps the same list.
        intent.putExtra("data", arrPhoto.get(i));
        startActivity(intent);
        finish();
    }
}
