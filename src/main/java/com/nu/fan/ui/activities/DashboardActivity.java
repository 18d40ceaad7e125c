/*
 * Builds the main screen from four named tabs, kept in step with a ViewPager by one listener in
 * each direction. getFAB() hands the same floating button to fragments through
 * FloatingActionButtonListener. When the launching intent carries a non-empty thread_id, the
 * message screen starts on top right away, with the name extra passed along. Back presses go to
 * the fragment being shown.
 */
package com.nu.fan.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.nu.fan.BaseActivity;
import com.nu.fan.R;
import com.nu.fan.listeners.FloatingActionButtonListener;
import com.nu.fan.listeners.OnBackPressListener;
import com.nu.fan.ui.adapters.DashboardPageAdapter;

/**
 * The four tabs: news feed, jobs, wire and members. The button opens the inbox; a push that
 * started this screen opens its message thread.
 */
public class DashboardActivity extends BaseActivity implements FloatingActionButtonListener {

    private ViewPager viewPager;
    private DashboardPageAdapter pageAdapter;
    private FloatingActionButton floatingActionButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("News Feed"));
        tabLayout.addTab(tabLayout.newTab().setText("Jobs"));
        tabLayout.addTab(tabLayout.newTab().setText("Wire"));
        tabLayout.addTab(tabLayout.newTab().setText("Members"));

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // The adapter gets the tab count, 4 here, so pages and tabs line up by index.
        pageAdapter = new DashboardPageAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pageAdapter);
        // Both listeners are needed: this one moves the tab strip when a page is swiped, and the
        // next one moves the page when a tab is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, InboxListActivity.class));
            }
        });

        String threadId = getIntent().getStringExtra("thread_id");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so a normal
        // launch opens no thread.
        if (!TextUtils.isEmpty(threadId)) {
            Intent intent = new Intent(this, MessageActivity.class);
            intent.putExtra("thread_id", threadId);
            intent.putExtra("name", getIntent().getStringExtra("name"));
            startActivity(intent);
        }
    }

    @Override
    public FloatingActionButton getFAB() {
        return floatingActionButton;
    }

    public void onFirstPageSelected() {
        viewPager.setCurrentItem(0);
    }

    /**
     * super is never called, so Back never finishes this activity on its own. The current page's
     * fragment must implement OnBackPressListener, or the cast throws ClassCastException.
     */
    @Override
    public void onBackPressed() {
        ((OnBackPressListener) pageAdapter.getFragment(viewPager.getCurrentItem())).onPressBack();
    }
}
