/*
 * Drives paged loading for a list laid out by a LinearLayoutManager and shows or hides a floating
 * button by scroll direction. Each scroll event reads the item counts, clears the loading flag
 * once the item count grows past the last recorded total, then calls onLoadMore with the next page
 * number when the end is near. The flag starts true, so the first page must arrive before any
 * further page is requested, and setCurrentPage restores that state.
 */
package com.nu.fan.listeners;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerOnScrollListener.class.getSimpleName();
    private int previousTotal = 0;
    private boolean loading = true;
    /**
     * Number of items below the first visible one at or under which the next page is requested.
     */
    private int visibleThreshold = 5;
    private int current_page = 0;
    private LinearLayoutManager mLinearLayoutManager;
    private FloatingActionButton floatingActionButton;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager, FloatingActionButton floatingActionButton) {
        this.mLinearLayoutManager = linearLayoutManager;
        this.floatingActionButton = floatingActionButton;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Counts child views currently laid out, not adapter items.
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mLinearLayoutManager.getItemCount();
        firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

        // Hide the button while scrolling down, show it otherwise
        if (dy > 0) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }

        if (loading) {
            // If a page adds no items, the flag stays set and no further page is requested.
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }

        // Reaching the last fully visible item also requests a page, unless one is still loading.
        if (!loading && (mLinearLayoutManager.findLastCompletelyVisibleItemPosition()) == mLinearLayoutManager.getItemCount() - 1) {

            current_page++;
            Log.d("End", "Sucess");
            onLoadMore(current_page);

            loading = true;
        }

        // Example: 20 items, 6 visible and the first at 10 give 14 <= 15, so a page loads; if the
        // check above already fired, loading is true, so one event requests at most one page.
        if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
            current_page++;
            Log.d("End", "Sucess");
            onLoadMore(current_page);
            loading = true;
        }
    }

    /**
     * Resets the counter so the next onLoadMore call receives page 1, and waits for the reloaded
     * first page before loading more.
     */
    public void setCurrentPage() {
        current_page = 0;
        previousTotal = 0;
        loading = true;
    }


    public abstract void onLoadMore(int current_page);


}
