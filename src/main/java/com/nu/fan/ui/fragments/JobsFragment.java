/*
 * Shows job listings fetched from a server, with the list and a detail panel living in one layout
 * and swapped by visibility. The view is inflated once and kept; creating the view looks up the
 * views, sets the retry listener and binds an adapter to whatever jobs are held. Each resume and
 * each retry checks the network, then sends a GET request; a reply is parsed with Gson and a new
 * adapter is bound, an empty reply shows a no-jobs message, and a failure shows the
 * server-unavailable panel with a toast. Tapping a job fills the detail panel, and back either
 * closes that panel or asks DashboardActivity to go to its first page.
 */
package com.nu.fan.ui.fragments;

import android.graphics.Color;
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
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.nu.fan.BaseActivity;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.listeners.JobListeners;
import com.nu.fan.listeners.OnBackPressListener;
import com.nu.fan.model.Job;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.adapters.JobsAdapter;
import com.nu.fan.utils.AppUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;

public class JobsFragment extends Fragment implements OnBackPressListener {

    private ProgressBar mProgressView;
    private View parentView;
    private View serverUnavailable;
    private TextView tvConnect, tvRetry;

    RecyclerView mRecyclerView;
    /**
     * Reassigned, not filled in place, on each successful reply, so loadData must build a new
     * adapter for the new list to appear.
     */
    private ArrayList<Job> jobsList = new ArrayList<>();

    private TextView mTitle;
    private TextView mDesc;
    private TextView mPlace;
    private TextView mTime;

    private ViewGroup layoutDetails;
    private ImageView jobHeading,jobHeadingError;

    private ImageView imageView;
    private ImageView imageViewOne;
    private ImageView imageViewThird;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // The inflated view is kept across view recreation, but views are looked up and the
            // adapter rebuilt every time.
            if (parentView == null) {
                parentView = inflater.inflate(R.layout.fragment_jobs, container, false);
            }
            initViews(parentView);
            initOnClickListeners();

            // On first creation this binds an empty list; the jobs arrive through the request
            // started in onResume.
            loadData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return parentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so returning to this fragment always fetches the jobs again.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            initWebRequestJobs();
        } else {
            showInternetNotAvailable(true, false);
        }
    }

    private void initOnClickListeners() {
        try {
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        initWebRequestJobs();
                    } else {
                        showInternetNotAvailable(true, false);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View parentView) {
        mProgressView = (ProgressBar) parentView.findViewById(R.id.progress_bar);
        serverUnavailable = parentView.findViewById(R.id.server_unavailable);
        mRecyclerView = (RecyclerView) parentView.findViewById(R.id.jobs_list);
        tvConnect = (TextView) parentView.findViewById(R.id.tv_connect);
        tvRetry = (TextView) parentView.findViewById(R.id.tv_retry);
        layoutDetails = (ViewGroup) parentView.findViewById(R.id.job_details_layout);

        mTitle = (TextView) parentView.findViewById(R.id.job_details_title);
        mDesc = (TextView) parentView.findViewById(R.id.job_details_desc);
        mPlace = (TextView) parentView.findViewById(R.id.place);
        mTime = (TextView) parentView.findViewById(R.id.time);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(linearLayoutManager);

        jobHeading = (ImageView) parentView.findViewById(R.id.job_title_image);
        jobHeadingError = (ImageView) parentView.findViewById(R.id.job_image_error);
    }

    /**
     * Three states: show true with no progress gives the error panel with retry, show false with
     * no progress gives the list, and any call with isProgressShow true gives only the spinner, so
     * (true, true) also shows the spinner.
     */
    private void showInternetNotAvailable(boolean show, boolean isProgressShow) {
        try {
            if (show && !isProgressShow) {
                mProgressView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                tvConnect.setText(R.string.server_unavailable);
            } else if (!show && !isProgressShow) {
                mProgressView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mProgressView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadData() {
        // Screen size is read from BaseActivity's static fields at the moment the adapter is
        // built.
        JobsAdapter adapter = new JobsAdapter( getActivity(),BaseActivity.mScreenWidth,BaseActivity.mScreenHeight, jobsList, new JobListeners() {
            @Override
            public void onClick(Job item) {

                // List and detail share the screen, so the list is hidden while a job is open;
                // onPressBack reverses this.
                mRecyclerView.setVisibility(View.GONE);
                layoutDetails.setVisibility(View.VISIBLE);

                // Title and description go through HTML parsing so their markup and entities show
                // as formatted text.
                mTitle.setText(Html.fromHtml(item.getJobtitle()));
                mDesc.setText(Html.fromHtml(item.getJobdescription()));
                mPlace.setText(item.getCompany_name());
                mTime.setText(AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "EEE, MMM d, ''yy", item.getCreated()));

                // Rounds the logo's corners by 30dp with no border; oval is off, so a square logo
                // is not turned into a circle.
                Transformation transformation = new RoundedTransformationBuilder()
                        .borderColor(Color.BLACK)
                        .borderWidthDp(0)
                        .cornerRadiusDp(30)
                        .oval(false)
                        .build();

                // fit() scales the logo to the ImageView's measured size; on failure the logo view
                // is hidden and a separate error image shows instead.
                Picasso.with(getActivity()).load(item.getCompany_logo()).placeholder(getResources().getDrawable(R.drawable.workplace))
                        .fit().transform(transformation).into(jobHeading , new Callback(){

                    @Override
                    public void onSuccess() {
                        jobHeading.setVisibility(View.VISIBLE);
                        jobHeadingError.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        jobHeading.setVisibility(View.GONE);
                        jobHeadingError.setVisibility(View.VISIBLE);
                    }

                });

            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    private void initWebRequestJobs() {
        try {

            // Shows only the spinner while the request is in flight.
            showInternetNotAvailable(false, true);

            // Only the URL and the GET method are given; every other request argument is null.
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    // Switches to the list before parsing; if the parsed list is empty,
                    // showNoFeedAvailable replaces this state.
                    showInternetNotAvailable(false, false);
                    jobsList = new Gson().fromJson(networkResponse.toString(), new TypeToken<ArrayList<Job>>() {}.getType());
                    // Gson gives null for an empty body and an empty list for "[]"; both lead to
                    // the no-jobs message.
                    if(jobsList != null && jobsList.size() > 0) {
                        loadData();
                    } else {
                        showNoFeedAvailable();
                    }
                }

                @Override
                public void onFailure(String failure) {
                    showInternetNotAvailable(true, false);
                    // The reply may arrive after the fragment has detached, so the toast and the
                    // resource lookup only happen when a context is still there.
                    if (getContext() != null)
                        Toast.makeText(getContext(), getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }

            }, Constants.JOBS_URL_STATIC, "GET", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retry is hidden here, so after an empty reply the list is only fetched again on the next
     * resume.
     */
    private void showNoFeedAvailable() {
        try {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.VISIBLE);

            tvRetry.setVisibility(View.GONE);
            tvConnect.setText("No jobs available right now.");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPressBack() {

        // While the details are hidden, back goes to the host, which must be a DashboardActivity
        // for the cast to work; otherwise back only closes the details and stays in this fragment.
        if (layoutDetails.getVisibility() == View.GONE)
            ((DashboardActivity) getActivity()).onFirstPageSelected();
        else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layoutDetails.setVisibility(View.GONE);
        }
    }
}
