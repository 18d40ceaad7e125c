/*
 * Shows one job's title and description, both taken from the launching intent's "title" and
 * "description" string extras and rendered as HTML through Html.fromHtml. The views are looked up
 * after setContentView, since they belong to the inflated layout.
 */
package com.nu.fan.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.nu.fan.R;

public class JobDetailsActivity extends AppCompatActivity {

    private TextView mTitle;
    private TextView mDesc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        Intent intent = getIntent();
        String jobTitle = intent.getStringExtra("title");
        String jobDesc = intent.getStringExtra("description");

        mTitle = (TextView) findViewById(R.id.job_details_title);
        mDesc = (TextView) findViewById(R.id.job_details_desc);

        mTitle.setText(Html.fromHtml(jobTitle));
        mDesc.setText(Html.fromHtml(jobDesc));
    }

}
