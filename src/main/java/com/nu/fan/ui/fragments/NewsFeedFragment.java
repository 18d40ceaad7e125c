package com.nu.fan.ui.fragments;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.nu.fan.BaseActivity;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.CommentObject;
import com.nu.fan.dto.FeedObject;
import com.nu.fan.dto.Member;
import com.nu.fan.listeners.EndlessRecyclerOnScrollListener;
import com.nu.fan.listeners.FeedListners;
import com.nu.fan.listeners.OnBackPressListener;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.adapters.CommentAdapter;
import com.nu.fan.ui.adapters.NewsFeedAdapter;
import com.nu.fan.utils.AppUtils;
import com.nu.fan.utils.LruClass;
import com.nu.fan.utils.WebListener;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedFragment extends Fragment implements OnBackPressListener {

    private ProgressBar mProgressView;
    private View serverUnavailable;
    RecyclerView mRecyclerView;
    private TextView tvRetry, tvConnect;
    private View parentView;

    private NewsFeedAdapter newsFeedAdapter;
    private int currentPage = 0;
    private List<FeedObject> feedList = new ArrayList<FeedObject>();
    private WebView webViewFeed;

    // WebListener for setting webView URL received from the server for online feed
    private WebListener webListener = new WebListener() {
        @Override
        public void webLink(String url) {
            // Hides every other state so only the web view is visible.
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);
            webViewFeed.setVisibility(View.VISIBLE);
            // JavaScript is enabled before loadUrl() so the page loads with scripts on.
            webViewFeed.getSettings().setJavaScriptEnabled(true);
            webViewFeed.loadUrl(url);
        }
    };

    private ProgressBar progressBarPagination;

    private LruClass lruClass;

    private SwipyRefreshLayout swipyRefreshLayout;
    private ImageView imageView, imageViewOne, imageViewThird, imageViewFourth;

    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR2)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        try {
            // The inflated view is kept across onCreateView calls, so the layout is inflated only
            // once. initViews and the listeners are still re-run on the same views each time, and
            // initViews swaps the old scroll listener for its new one.
            if (parentView == null) {
                parentView = inflater.inflate(R.layout.fragment_news_feed, container, false);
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

        // Resetting the pagination page count.
        endlessRecyclerOnScrollListener.setCurrentPage();

        if (NetworkUtils.isNetworkAvailable(getContext()))
            // Fetching the first page of feeds
            initWebRequestFeeds();
        else
            // Showing the no internet layout.
            showInternetNotAvailable(true, false);
    }

    private void initOnClickListeners() {

        try {
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry fetching the feeds.
                    if (NetworkUtils.isNetworkAvailable(getContext()))
                        initWebRequestFeeds();
                    else
                        showInternetNotAvailable(true, false);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews(View view) {

        mProgressView = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBarPagination = (ProgressBar) view.findViewById(R.id.progress_pagination);
        serverUnavailable = view.findViewById(R.id.server_unavailable);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycle_view);
        tvConnect = (TextView) view.findViewById(R.id.tv_connect);
        tvRetry = (TextView) view.findViewById(R.id.tv_retry);
        webViewFeed = (WebView) view.findViewById(R.id.web_view_feed);
        swipyRefreshLayout = (SwipyRefreshLayout) view.findViewById(R.id.swipe_refresh);

        ActivityManager activityManager =
                (ActivityManager) getActivity().getSystemService(
                        Context.ACTIVITY_SERVICE);

        // getMemoryClass() is in megabytes, so 64 becomes 67,108,864 bytes. One eighth of that,
        // 8,388,608, is what LruClass receives.
        final int memoryClassBytes = activityManager.getMemoryClass() * 1024 * 1024;
        lruClass = new LruClass(memoryClassBytes / 8);

        mRecyclerView.setHasFixedSize(true);    // Improve Performance Of the Application.

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);

        // The host activity must be a DashboardActivity, or this cast throws ClassCastException.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutManager, ((DashboardActivity) getActivity()).getFAB()) {
            @Override
            public void onLoadMore(int current_page) {

                progressBarPagination.setVisibility(View.VISIBLE);
                // Loading the next page of feeds
                initWebRequestFeeds((current_page * 10) + 1);
            }
        };

        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Pull to refresh reloads the first page of feeds.
        swipyRefreshLayout.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {

                // Only refreshing on a pull from the top
                if (direction == SwipyRefreshLayoutDirection.TOP) {
                    // Resets paging so the refreshed first page is followed by page 1 again.
                    endlessRecyclerOnScrollListener.setCurrentPage();
                    initWebRequestFeeds();
                }
            }
        });
    }

    /**
     * Three states. (true, false) shows the error layout, (false, false) shows the list, and
     * isProgressShow == true shows the full-screen progress whatever show is.
     */
    private void showInternetNotAvailable(boolean show, boolean isProgressShow) {

        try {
            if (show && !isProgressShow) {
                mProgressView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.VISIBLE);
                tvRetry.setVisibility(View.VISIBLE);
                tvConnect.setText(R.string.server_unavailable);
                webViewFeed.setVisibility(View.GONE);
            } else if (!show && !isProgressShow) {
                mProgressView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                webViewFeed.setVisibility(View.GONE);
            } else {
                mProgressView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                webViewFeed.setVisibility(View.GONE);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on the current feedList object. Later pages are appended to that same
     * list in place, so notifyDataSetChanged() picks them up.
     */
    private void loadData() {

        newsFeedAdapter = new NewsFeedAdapter(getActivity(),
                BaseActivity.mScreenWidth, BaseActivity.mScreenHeight / 3,
                feedList, webListener, new FeedListners() {

            // Posting a comment on the feed.
            @Override
            public void onClick(final String comment, final String id, TextView textView) {

                initWebRequestFeedsPost(comment, id, textView);
            }

            // Overriding comment method for fetching the comments from the server and displaying over the list.
            @Override
            public void onComment(final String id, final LinearLayout linearLayout, final TextView textView) {

                initWebCommentFeeds(id, linearLayout, textView);
            }

            @Override
            public void onLike(String id, TextView textViewLikes, TextView textViewNumber,
                               ImageView likeButton) {

                LikeWebPost(id, textViewLikes, textViewNumber, likeButton);
            }
        }, lruClass);

        mRecyclerView.setAdapter(newsFeedAdapter);
    }

    private void initWebCommentFeeds(final String id,
                                     final LinearLayout linearLayout, final TextView textView) {

        try {
            // Showing the progress bar over on the comment layout using the linear layout.
            ProgressBar progressBar = new ProgressBar(getActivity());
            progressBar.setBackgroundColor(getActivity().getResources()
                    .getColor(R.color.comment_section_bg));
            // The spinner goes in at index 0. removeAllViews() on success or failure takes it out
            // again, together with anything else in this layout.
            linearLayout.addView(progressBar, 0);

            NUFanClubApplication.mNetManager
                    .networkSubmitRequest(new NetworkManagerInterface() {
                        @Override
                        public void onSuccess(Object networkResponse) {

                            try {
                                // Create a Json object from the network response.
                                JSONObject jsonObject = new JSONObject(networkResponse.toString());
                                // Comments list object.
                                List<CommentObject> commentList = new Gson().fromJson(jsonObject.getString("comments"),
                                        new TypeToken<ArrayList<CommentObject>>() {
                                        }.getType());
                                // Calling comments method for creating the RecyclerView list.
                                createCommentsList(commentList, linearLayout, id, textView);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed response only clears the spinner; no comment sheet
                                // is shown.
                                linearLayout.removeAllViews();
                            }
                        }

                        @Override
                        public void onFailure(String networkResponse) {

                            // A failed comment fetch switches the whole screen to the error
                            // layout, not just the comment area.
                            showInternetNotAvailable(true, false);
                            if (getContext() != null)
                                Toast.makeText(getContext(), getResources().getString(R.string.error_internet),
                                        Toast.LENGTH_LONG).show();
                            linearLayout.removeAllViews();
                        }
                    }, Constants.COMMENT_URL_STATIC + id, "GET",
                            null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createCommentsList(final List<CommentObject> commentList,
                                    LinearLayout linearLayout, final String postId, final TextView feedCommentsNumber) {

        // Removing the progress bar from the comment layout
        linearLayout.removeAllViews();

        // An empty list still opens the sheet, so a first comment can be written.
        // The sheet is inflated without a parent so the dialog can take it through
        // setContentView() below.
        View commentsView = getActivity().getLayoutInflater().inflate(R.layout.comments_bottom_sheet,
                null);

        // Views reference from the commentsView [bottom sheet ]
        final RecyclerView recyclerView = (RecyclerView) commentsView.findViewById(R.id.members_list);
        final EditText editTextComment = (EditText) commentsView.findViewById(R.id.et_comment);
        ImageButton imageButtonSend = (ImageButton) commentsView.findViewById(R.id.send_button);

        // Directly setting the comment adapter on the RecyclerView
        CommentAdapter commentAdapter = new CommentAdapter(commentList, getActivity(), getActivity());

        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);        // For Position the scroll to the latest one.

        recyclerView.setLayoutManager(layoutManager);

        // Creating the object of the bottom sheet dialog.
        final BottomSheetDialog bottomDialog = new BottomSheetDialog(getActivity(), R.style.MaterialDialogSheet);

        // Relative Layout button reference from the bottom sheet [for setting on click listener view]
        RelativeLayout relativeLayoutView = (RelativeLayout) commentsView.findViewById(R.id.relative_layout_cross);

        relativeLayoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismiss bottom sheet on the cross button click
                bottomDialog.dismiss();
            }
        });

        bottomDialog.setContentView(commentsView);

        // commentsView only has a parent after setContentView(), so this must stay below it. A
        // peek height of the full screen height makes the sheet open fully expanded.
        BottomSheetBehavior mBehavior = BottomSheetBehavior.from((View) commentsView.getParent());
        mBehavior.setPeekHeight(BaseActivity.mScreenHeight);

        bottomDialog.show();

        // Setting the adapter over the bottom sheet recycler view.
        recyclerView.setAdapter(commentAdapter);

        // On Click Listener for Send button on the comment feed post
        imageButtonSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // If Edit text size is greater than 0 then sending the feeds and making the length 0
                if (editTextComment.getText().length() > 0) {

                    // The comment is added to the local list right away, whether or not this post
                    // succeeds. A null TextView is passed here because this path updates the count
                    // itself further down.
                    initWebRequestFeedsPost(editTextComment.getText().toString(), postId,
                            null);

                    CommentObject commentObject = new CommentObject();
                    // Reads the text before the field is cleared below; moving setText("") above
                    // this would store an empty comment.
                    commentObject.setComments(editTextComment.getText().toString());

                    // Making the edit text length zero [so that earlier message gets deleted]
                    editTextComment.setText("");

                    // Add the comment message to the Arraylist of the comment field
                    Member member = new Member();
                    member.setName(getActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
                            .getString("name", ""));
                    member.setPic(getActivity().getSharedPreferences("User", Context.MODE_PRIVATE)
                            .getString("pic", "http://app.example/ui/img/user.png"));

                    commentObject.setFrom(member);

                    commentList.add(commentObject);
                    // Nofiy the data changed so the view gets refreshed.
                    recyclerView.getAdapter().notifyDataSetChanged();

                    // Getting the comments sending comments number
                    int comments = Integer.parseInt(feedCommentsNumber.getText().toString());
                    ++comments;

                    feedCommentsNumber.setText(String.valueOf(comments));

                    // Making the view scroll ends to the latest comment.
                    layoutManager.scrollToPosition(commentList.size() - 1);
                }
            }
        });
    }

    private void initWebRequestFeedsPost(String message, String postId, final TextView numberOfComments) {

        try {
            // Post Params
            Map<String, String> mParams = new HashMap<String, String>();
            // Adding the Post params for posting the comments.
            mParams.put("comment", message);
            mParams.put("uid", NUFanClubApplication.UID);
            mParams.put("type", "comment");

            // The local time is formatted with the first pattern passed to changeFormat, so the
            // two patterns must stay identical.
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = dateFormat.format(date);

            mParams.put("ts", AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", timestamp));

            mParams.put("postId", postId);

            NUFanClubApplication.mNetManager.networkSubmitRequest(
                    new NetworkManagerInterface() {
                        @Override
                        public void onSuccess(Object networkResponse) {
                        }

                        @Override
                        public void onFailure(String networkResponse) {

                            if (getContext() != null)
                                Toast.makeText(getContext(), getString(R.string.error_internet),
                                        Toast.LENGTH_LONG).show();
                        }
                    }, Constants.FEED_COMMENT_STATIC,
                    "POST", null, mParams, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Web Post call over the like api of the web service.
    private void LikeWebPost(String postId, final TextView textViewLikes, final TextView textViewNumber,
                             final ImageView likeButton) {

        // Web Service like the feed post by the requested user.
        try {
            // Post Params
            Map<String, String> mParams = new HashMap<String, String>();
            mParams.put("_id", postId);
            mParams.put("uid", NUFanClubApplication.UID);
            // The tag says which action to send: "1" sends a like and "0" takes one back. The
            // adapter must set a tag on this view before the first tap.
            mParams.put("likes", textViewLikes.getTag().toString());

            NUFanClubApplication.mNetManager.networkSubmitRequest(
                    new NetworkManagerInterface() {
                        @Override
                        public void onSuccess(Object networkResponse) {

                            // Re-enables the like text view once the server has answered.
                            textViewLikes.setEnabled(true);

                            // Setting the number of like of the user.
                            if (textViewLikes.getTag().equals("1")) {
                                textViewLikes.setTextColor(getResources()
                                        .getColor(R.color.theme_light_blue));

                                likeButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_like_blue));

                                // Getting the likes number
                                int likes = Integer.parseInt(textViewNumber.getText().toString());
                                ++likes;

                                textViewNumber.setText(String.valueOf(likes));
                                // Setting the like tag
                                textViewLikes.setTag("0");
                            } else {
                                textViewLikes.setTextColor(getResources()
                                        .getColor(R.color.simple_text));
                                likeButton.setImageDrawable(getResources().getDrawable(R.mipmap.ic_like_grey));
                                // Getting the likes number
                                int likes = Integer.parseInt(textViewNumber.getText().toString());
                                --likes;

                                textViewNumber.setText(String.valueOf(likes));

                                // Setting the like tag
                                textViewLikes.setTag("1");
                            }
                        }

                        @Override
                        public void onFailure(String networkResponse) {

                            if (getContext() != null)
                                Toast.makeText(getContext(), getString(R.string.error_internet),
                                        Toast.LENGTH_LONG).show();
                        }
                    }, Constants.LIKE_URL_STATIC,
                    "POST", null, mParams, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Fetches the first page of feeds.
    private void initWebRequestFeeds() {

        try {
            // During a pull to refresh the swipe indicator already shows progress, so the list
            // stays on screen instead of the full-screen progress bar.
            if (!swipyRefreshLayout.isRefreshing())
                showInternetNotAvailable(false, true);

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                        @Override
                        public void onSuccess(Object networkResponse) {

                            swipyRefreshLayout.setRefreshing(false);

                            showInternetNotAvailable(false, false);

                            // Json Object of the network response received.
                            try {
                                // If parsing fails, feedList keeps its previous contents.
                                feedList = new Gson().fromJson(networkResponse.toString(),
                                        new TypeToken<ArrayList<FeedObject>>() {
                                        }.getType());

                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            for (int index = 0; feedList != null && index < feedList.size(); index++) {
                                // Removing the feed from the list if the owner of the post does not exist.
                                if (feedList.get(index).getFrom().getName().equals("")) {
                                    feedList.remove(index);
                                    // Setting index to -1 makes the loop's index++ restart the
                                    // scan at 0, because remove() shifts every later element down
                                    // one place. Every feed must have a from with a non-null name,
                                    // or this check throws.
                                    index = -1;
                                }
                            }

                            // Only rebuilds the adapter when at least one feed survives the
                            // empty-name filter; an empty body parses to null.
                            if (feedList != null && feedList.size() > 0)
                                loadData();
                            else  // Show No Feed Available Layout
                                showNoFeedAvailable();

                        }

                        @Override
                        public void onFailure(String networkResponse) {

                            swipyRefreshLayout.setRefreshing(false);
                            showInternetNotAvailable(true, false);
                            if (getContext() != null)
                                Toast.makeText(getContext(), getString(R.string.error_internet),
                                        Toast.LENGTH_LONG).show();
                        }
                    }, Constants.FEED_URL_STATIC + "0",
                    "GET", null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initWebRequestFeeds(final int pageNumber) {
        // Web Service call to select the feeds [Pagination call]
        try {
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                        @Override
                        public void onSuccess(Object networkResponse) {

                            swipyRefreshLayout.setRefreshing(false);
                            // Hides the bottom spinner that onLoadMore() showed.
                            progressBarPagination.setVisibility(View.GONE);

                            // List object for retrieving the data from the network response.
                            List<FeedObject> feedListAdditional = new ArrayList<>();

                            // Setting the data to the list object of network response.
                            try {
                                // If parsing fails, the page adds nothing.
                                feedListAdditional = new Gson().fromJson(networkResponse.toString(),
                                        new TypeToken<ArrayList<FeedObject>>() {
                                        }.getType());
                            } catch (JsonParseException e) {
                                e.printStackTrace();
                            }

                            for (int index = 0; feedListAdditional != null && index < feedListAdditional.size(); index++) {
                                // Removing the feed from the list if the owner of the post does not exist.
                                if (feedListAdditional.get(index).getFrom().getName().equals("")) {
                                    feedListAdditional.remove(index);
                                    // Restarts the scan at 0 after a removal, for the same
                                    // shifting reason as the first-page filter. Each feed needs a
                                    // from with a non-null name.
                                    index = -1;
                                }
                            }

                            // Appends to the list object the adapter already holds, instead of
                            // replacing it.
                            if (feedListAdditional != null)
                                feedList.addAll(feedListAdditional);

                            // Setting the data over the adapter
                            if (feedList != null && feedList.size() > 0) {

                                // Notifying dataset changed to make the view.
                                newsFeedAdapter.notifyDataSetChanged();
                            } else   // Show No Feed Available
                                showNoFeedAvailable();
                        }

                        @Override
                        public void onFailure(String networkResponse) {

                            swipyRefreshLayout.setRefreshing(false);
                            progressBarPagination.setVisibility(View.GONE);
                            if (getContext() != null)
                                Toast.makeText(getContext(), getString(R.string.error_internet),
                                        Toast.LENGTH_LONG).show();

                        }
                    }, Constants.FEED_URL_STATIC + String.valueOf(pageNumber),
                    "GET", null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showNoFeedAvailable() {

        try {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            webViewFeed.setVisibility(View.GONE);
            // tvRetry was hidden above, so this layout shows only the message and no retry action.
            tvConnect.setText("No feed available right now.");
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onPressBack() {
        // Back finishes the host activity rather than popping this fragment.
        getActivity().finish();
    }
}
