package com.nu.fan;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

/**
 * Records the screen size that the feed, jobs and wire screens lay out and size their sheets by.
 */
public class BaseActivity extends AppCompatActivity {

    public static int mScreenWidth;
    public static int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }
}
