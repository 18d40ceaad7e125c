/*
 * Lists the passed image paths in a vertical RecyclerView, reusing the members layout and list id.
 * initViews has to run before the adapter is built because it fills imageList.
 */
package com.nu.fan.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nu.fan.R;
import com.nu.fan.ui.adapters.MultipleImagesAdapter;
import com.nu.fan.utils.LruClass;

import java.util.ArrayList;

/**
 * Shows the images listed in the "image_list" extra.
 */
public class MultipleImagesActivity extends Activity {

    private RecyclerView recyclerView;
    private ArrayList<String> imageList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        initViews();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // maxMemory() is in bytes, so a 256 MB heap limit hands 33554432 (32 MB) to LruClass.
        recyclerView.setAdapter(new MultipleImagesAdapter(this, imageList, new LruClass((int) (Runtime.getRuntime().maxMemory() / 8))));
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.members_list);
        imageList = getIntent().getStringArrayListExtra("image_list");
    }

  
}
