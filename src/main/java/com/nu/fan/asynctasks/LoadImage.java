package com.nu.fan.asynctasks;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an inline HTML image (params: source URL, the LevelListDrawable returned for it) and
 * swaps it in at level 1, then refreshes the text that holds it.
 */
public class LoadImage extends AsyncTask<Object, Void, Bitmap> {

    private TextView textView;
    private LevelListDrawable mDrawable;

    public LoadImage(TextView textView) {
        this.textView = textView;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        String source = (String) params[0];
        mDrawable = (LevelListDrawable) params[1];
        try {
            InputStream is = new URL(source).openStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            BitmapDrawable d = new BitmapDrawable(textView.getResources(), bitmap);
            mDrawable.addLevel(1, 1, d);
            mDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            mDrawable.setLevel(1);
            // Setting the text again lays it out with the new bounds.
            textView.setText(textView.getText());
        }
    }
}
