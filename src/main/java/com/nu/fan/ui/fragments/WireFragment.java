/*
 * Shows a vertical list of wire feed items fetched from a fixed URL, and swaps the list for an
 * in-place detail panel when an item is tapped. onResume and the retry link both start
 * initWebRequestFeeds, which puts up the progress bar and submits a GET request. On success the
 * JSON is parsed into wireFeedList and handed to a new WireAdapter; an empty result shows a
 * no-feed message, and a failure shows the retry panel. showInternetNotAvailable and
 * showNoFeedAvailable switch between these states by toggling the same views. onPressBack closes
 * the detail panel if it is open, and otherwise hands back navigation to the host activity.
 */
package com.nu.fan.ui.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nu.fan.BaseActivity;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.WireObject;
import com.nu.fan.listeners.OnBackPressListener;
import com.nu.fan.listeners.WireListeners;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.adapters.WireAdapter;
import com.nu.fan.utils.AppUtils;

import java.util.ArrayList;

public class WireFragment extends Fragment implements OnBackPressListener {

    RecyclerView mRecyclerView;
    /**
     * Starts empty and is replaced by each successful parse, so loadData must run after the
     * assignment to bind the new list.
     */
    private ArrayList<WireObject> wireFeedList = new ArrayList<>();
    private ProgressBar mProgressView;
    private View serverUnavailable;
    private TextView tvRetry;
    private TextView tvConnect;
    private View parentView;
    private ViewGroup layoutWireDetails;
    private TextView heading, date_time, postedBy, desc;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        try {
            // The inflated view is kept across view recreations, so later calls reuse it but still
            // rebind all view fields and listeners.
            if (parentView == null) {
                parentView = inflater.inflate(R.layout.fragment_wire, container, false);
            }
            initViews(parentView);

            initOnClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            initWebRequestFeeds();
        } else {
            showInternetNotAvailable(true, false);
        }
    }

    private void initOnClickListeners() {
        try {
            // Retry follows the same path as onResume: request if a network is available,
            // otherwise show the retry panel again.
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        initWebRequestFeeds();
                    } else {
                        showInternetNotAvailable(true, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {
        mProgressView = (ProgressBar) view.findViewById(R.id.progress_bar);
        serverUnavailable = view.findViewById(R.id.server_unavailable);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        tvConnect = (TextView) view.findViewById(R.id.tv_connect);
        tvRetry = (TextView) view.findViewById(R.id.tv_retry);
        layoutWireDetails = (ViewGroup) view.findViewById(R.id.wire_details_layout);
        // The list fills with LinearLayoutManager's default vertical orientation.
        mRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);


        heading = (TextView) view.findViewById(R.id.heading);
        date_time = (TextView) view.findViewById(R.id.date_time);
        postedBy = (TextView) view.findViewById(R.id.posted_by);
        desc = (TextView) view.findViewById(R.id.desc);
    }


    /**
     * Three states: (true, false) shows the error panel with retry; (false, false) shows the list;
     * any call with isProgressShow true shows only the progress bar, so (true, true) also means
     * progress.
     */
    private void showInternetNotAvailable(boolean show, boolean isProgressShow) {
        try {
            if (show && !isProgressShow) {
                mProgressView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                tvConnect.setText(R.string.server_unavailable);
                layoutWireDetails.setVisibility(View.GONE);
            } else if (!show && !isProgressShow) {
                mProgressView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                layoutWireDetails.setVisibility(View.GONE);

            } else {
                mProgressView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                layoutWireDetails.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * method to load data in recycle view
     */
    private void loadData() {
        // Builds a fresh adapter on each load. Its click callback fills and opens the detail panel
        // in place of the list.
        WireAdapter mAdapter = new WireAdapter(getActivity(), BaseActivity.mScreenWidth, BaseActivity.mScreenHeight, wireFeedList, new WireListeners() {
            @Override
            public void onClick(String title, String description, String author, String date, String coverImage) {
                mRecyclerView.setVisibility(View.GONE);
                layoutWireDetails.setVisibility(View.VISIBLE);
                heading.setText(title);
                // Converts the server timestamp pattern to weekday, month, day and two-digit year;
                // in SimpleDateFormat syntax the doubled quote stands for a literal apostrophe.
                date_time.setText(AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, ''yy", date));
                postedBy.setText("Posted by: " + author);
                desc.setText(Html.fromHtml(description));
                ImageLoader imageLoader = ImageLoader.getInstance();
                final ImageView cover = (ImageView) parentView.findViewById(R.id.image);
                // The cover stays hidden until the listener below reports that loading failed,
                // completed or was cancelled.
                cover.setVisibility(View.GONE);
                imageLoader.displayImage(coverImage, cover);
                imageLoader.displayImage(coverImage, cover, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        cover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        cover.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        cover.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Requests the wire feed from the server
     */
    private void initWebRequestFeeds() {
        try {
            // Show the progress state before submitting, so the list and error panel are hidden
            // while the request is in flight.
            showInternetNotAvailable(false, true);
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                        @Override
                        public void onSuccess(Object networkResponse) {
                            // Switches to the list state first; when the parse gives nothing,
                            // showNoFeedAvailable then overrides it.
                            showInternetNotAvailable(false, false);
                            Gson gson = new Gson();
                            // Parses the response's string form as a JSON array of WireObject. A
                            // null result is treated the same as an empty list.
                            wireFeedList = gson.fromJson(networkResponse.toString(), new TypeToken<ArrayList<WireObject>>() {
                            }.getType());
                            if (wireFeedList != null && wireFeedList.size() > 0) {
                                // data is loaded and ui is visible to user
                                loadData();


                            } else {
                                showNoFeedAvailable();
                                //no feed is available
                            }
                        }

                        @Override
                        public void onFailure(String networkResponse) {
                            // something is not okay hence setting view for internet not available
                            showInternetNotAvailable(true, false);
                            // The callback can arrive after the fragment is detached, when there
                            // is no context to show a Toast or resolve resources.
                            if (getContext() != null)
                                Toast.makeText(getContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                        }
                    }
                    , Constants.WIRE_URL_STATIC, "GET", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * no feed available this method should be called
     */
    private void showNoFeedAvailable() {
        // Reuses the error panel as a message panel with retry hidden. The error panel restores
        // tvRetry and the tvConnect text.
        try {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            layoutWireDetails.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            tvConnect.setText("No feed available right now.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPressBack() {
        // The detail panel is also GONE while the error or progress state is showing, so back then
        // leaves the page. The cast requires the host to be a DashboardActivity.
        if (layoutWireDetails.getVisibility() == View.GONE) {
            ((DashboardActivity) getActivity()).onFirstPageSelected();
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layoutWireDetails.setVisibility(View.GONE);
        }
    }
}
