/*
 * Shows one user's posts, fetched by the uid extra, in a RecyclerView and lets the viewer like a
 * post, comment on it and read its comments. onResume checks the network and calls
 * initWebRequestFeeds, which parses the JSON array into FeedObjects, drops posts whose sender name
 * is empty and hands the list to a NewsFeedAdapter built in loadData; an empty result sends the
 * user on to ProfileActivity instead. The adapter reports taps back through a FeedListners
 * callback, which routes them to the comment, post and like requests, and through mWebListener,
 * which swaps the list for an in-page WebView. showInternetNotAvailable keeps the progress bar,
 * the list, the error panel and the WebView from showing at the same time.
 */
package com.nu.fan.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nu.fan.BaseActivity;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.constants.Constants;
import com.nu.fan.dto.CommentObject;
import com.nu.fan.dto.FeedObject;
import com.nu.fan.listeners.FeedListners;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.network.utils.NetworkUtils;
import com.nu.fan.ui.adapters.NewsFeedAdapter;
import com.nu.fan.utils.AppUtils;
import com.nu.fan.utils.LruClass;
import com.nu.fan.utils.WebListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFeedsActivity extends AppCompatActivity {
    private View serverUnavailable, parentView;
    private TextView tvConnect, tvRetry;
    RecyclerView mRecyclerView;
    private NewsFeedAdapter newsFeedAdapter;
    private ProgressBar mProgressView;
    /**
     * Replaced as a whole by each successful fetch; loadData hands this field to the adapter, so
     * it must be assigned before that call.
     */
    private List<FeedObject> feedList = new ArrayList<FeedObject>();
    /**
     * Profile owner's id from the launching intent; it completes the feed request URL and is
     * forwarded to ProfileActivity when no posts come back.
     */
    private String uid;
    private WebView webViewFeed;
    /**
     * onCreate only wires views and listeners; the first fetch comes from onResume, which always
     * follows onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_feeds);
        initViews();
        initOnClickListeners();
    }

    private void initOnClickListeners() {
        try{
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry checks connectivity again rather than sending a request that would
                    // fail at once; offline, it just keeps the error panel on screen.
                    if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
                        initWebRequestFeeds();
                    }else {
                        showInternetNotAvailable(true, false);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews(){
        mProgressView = (ProgressBar) findViewById(R.id.progress_bar);
        serverUnavailable = findViewById(R.id.server_unavailable);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        tvConnect = (TextView) findViewById(R.id.tv_connect);
        tvRetry = (TextView) findViewById(R.id.tv_retry);
        webViewFeed=(WebView)findViewById(R.id.web_view_feed);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        uid = getIntent().getStringExtra("uid");
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen fetches the feed again and
        // rebuilds the adapter.
        if(NetworkUtils.isNetworkAvailable(getApplicationContext())){
            initWebRequestFeeds();
        }else {showInternetNotAvailable(true, false);}

    }

    /**
     * Three screen states: show true with isProgressShow false gives the error panel; both false
     * gives the list; isProgressShow true gives the progress bar whatever show is. The WebView is
     * hidden in all three.
     */
    private void showInternetNotAvailable(boolean show, boolean isProgressShow){
        try {
            if(show && !isProgressShow){
                mProgressView.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.VISIBLE);
                webViewFeed.setVisibility(View.GONE);
            }else if(!show && !isProgressShow){
                mProgressView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
                webViewFeed.setVisibility(View.GONE);

            }else{
                mProgressView.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                serverUnavailable.setVisibility(View.GONE);
                webViewFeed.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void loadData() {
        // A new adapter is built on each call, sized to the screen width and a third of the screen
        // height (1920 px high gives 640), with an LruClass given one eighth of
        // Runtime.maxMemory() (a 256 MB limit gives 33554432).
        newsFeedAdapter = new NewsFeedAdapter(this, BaseActivity.mScreenWidth, BaseActivity.mScreenHeight / 3,
                feedList, mWebListener, new FeedListners() {
            // Adapter taps are routed here: onClick posts the typed comment, onComment loads a
            // post's comments into the row's layout, and onLike sends the like toggle.
            @Override
            public void onClick(String comment, String id, TextView textView) {
                initWebRequestFeedsPost(comment, id, textView);
            }

            @Override
            public void onComment(String id, LinearLayout linearLayout, TextView textView) {
                initWebCommentFeeds(id, linearLayout);
            }

            @Override
            public void onLike(String id, TextView textViewLikes, TextView textViewNumber, ImageView likeButton) {
                LikeWebPost(id, textViewLikes, textViewNumber);
            }
        }, new LruClass((int) (Runtime.getRuntime().maxMemory() / 8)));
        mRecyclerView.setAdapter(newsFeedAdapter);
    }

    private void initWebCommentFeeds(String postId, final LinearLayout linearLayoutComment) {
        try {
            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    try {
                        // The reply is an object whose "comments" key holds the array; Gson parses
                        // that text into CommentObjects, and on a JSONException the layout is left
                        // as it was.
                        JSONObject jsonObject = new JSONObject(networkResponse.toString());
                        List<CommentObject> commentList = new Gson().fromJson(jsonObject.getString("comments"), new TypeToken<ArrayList<CommentObject>>() {
                        }.getType());
                        createCommentsList(commentList, linearLayoutComment);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String networkResponse) {
                    // A failed comment fetch switches the whole screen to the error panel, hiding
                    // the feed list as well.
                    showInternetNotAvailable(true, false);
                    Toast.makeText(ProfileFeedsActivity.this, getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }, Constants.COMMENT_URL_STATIC + postId, "GET", null, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void createCommentsList(List<CommentObject> commentsList, LinearLayout linearLayout) {

        // Clearing first makes a reload replace the rendered comments instead of appending; the 10
        // px bottom padding is set only when there is at least one comment.
        linearLayout.removeAllViews();
        if (commentsList.size() > 0)
            linearLayout.setPadding(0, 0, 0, 10);
        for (int iSize = 0; iSize < commentsList.size(); iSize++) {
            View viewItem = getLayoutInflater().inflate(R.layout.comment_item, null, false);
            TextView tvComment = (TextView) viewItem.findViewById(R.id.comment_text);
            tvComment.setText(commentsList.get(iSize).getComments());
            TextView tvName = (TextView) viewItem.findViewById(R.id.comment_name);
            tvName.setText(commentsList.get(iSize).getFrom().getName());
            ImageView imageProfile = (ImageView) viewItem.findViewById(R.id.job_title_image);
            ImageLoader imageLoader = ImageLoader.getInstance();
            // The shared ImageLoader instance loads the sender's picture from its URL into this
            // row's ImageView.
            imageLoader.displayImage(commentsList.get(iSize).getFrom().getPic(), imageProfile);
            imageProfile.setScaleType(ImageView.ScaleType.CENTER_CROP);

            linearLayout.addView(viewItem);
        }
    }

    private void initWebRequestFeedsPost(String feedString, String postId, final TextView textViewComment) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("comment", feedString);
            // This is the signed-in user's id from NUFanClubApplication.UID, not the profile
            // owner's uid field.
            paramsMap.put("uid", NUFanClubApplication.UID);
            paramsMap.put("type", "comment");
            // The current time is formatted with the first pattern and then passed to
            // AppUtils.changeFormat with that pattern as source and the second as target.
            paramsMap.put("ts", AppUtils.changeFormat("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Calendar.getInstance().getTime())));
            paramsMap.put("postId", postId);

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {
                    // On success, performClick runs the click listener attached to the passed
                    // view, so whatever that view does on a tap happens again once the comment is
                    // stored.
                    textViewComment.performClick();
                }

                @Override
                public void onFailure(String networkResponse) {
                    Toast.makeText(ProfileFeedsActivity.this, getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }, Constants.FEED_COMMENT_STATIC, "POST", null, paramsMap, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void LikeWebPost(String postId, final TextView textViewLike, final TextView textViewNumber) {
        try {
            Map<String, String> paramsMap = new HashMap<>();
            paramsMap.put("_id", postId);
            paramsMap.put("uid", NUFanClubApplication.UID);
            // The like view's tag holds the state sent as "likes". After success a tag of "1"
            // turns the text blue, adds one to the count and flips the tag to "0"; any other tag
            // does the reverse. With tag "1" and count "5" the count becomes "6" and the tag "0";
            // the next tap sends "0" and restores "5". The counter changes only after the server
            // answers with success.
            paramsMap.put("likes", textViewLike.getTag().toString());

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {

                    if (textViewLike.getTag().equals("1")) {
                        textViewLike.setTextColor(getResources().getColor(R.color.theme_light_blue));
                        int iTemp = Integer.parseInt(textViewNumber.getText().toString());
                        iTemp++;
                        textViewNumber.setText(String.valueOf(iTemp));
                        textViewLike.setTag("0");
                    } else {
                        textViewLike.setTextColor(getResources().getColor(R.color.simple_text));
                        int iTemp = Integer.parseInt(textViewNumber.getText().toString());
                        iTemp--;
                        textViewNumber.setText(String.valueOf(iTemp));
                        textViewLike.setTag("1");
                    }
                }

                @Override
                public void onFailure(String networkResponse) {
                    Toast.makeText(ProfileFeedsActivity.this, getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }, Constants.LIKE_URL_STATIC, "POST", null, paramsMap, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initWebRequestFeeds() {
        try {
            // The progress bar covers the screen while the feed request is in flight.
            showInternetNotAvailable(false, true);

            NUFanClubApplication.mNetManager.networkSubmitRequest(new NetworkManagerInterface() {
                @Override
                public void onSuccess(Object networkResponse) {

                        // The list is made visible before the body is checked, so the redirect
                        // paths below also leave the progress state first.
                        showInternetNotAvailable(false,false);
                        // A body of "null" plus a newline means the user has no posts: a toast is
                        // shown, ProfileActivity opens with the same uid and finish removes this
                        // screen, so Back does not return to an empty feed.
                        if(networkResponse.toString().equals("null\n")){
                            Toast.makeText(getApplicationContext(), "No posts available", Toast.LENGTH_LONG).show();
                            Intent intent=new Intent(ProfileFeedsActivity.this,ProfileActivity.class);
                            intent.putExtra("uid",uid);
                            startActivity(intent);
                            finish();
                            return;
                        }
                        feedList = new Gson().fromJson(networkResponse.toString(), new TypeToken<ArrayList<FeedObject>>() {
                        }.getType());
                        // restart the scan after each removal
                        for(int i=0;i<feedList.size();i++){
                            if(feedList.get(i).getFrom().getName().equals("")){
                                feedList.remove(i);
                                i=-1;
                            }
                        }
                    // If filtering removed every post, the same redirect to ProfileActivity as the
                    // "null" reply follows.
                    if(feedList != null && feedList.size() > 0){
                        loadData();

                    }else {
                        Toast.makeText(getApplicationContext(), "No posts available", Toast.LENGTH_LONG).show();
                        Intent intent=new Intent(ProfileFeedsActivity.this,ProfileActivity.class);
                        intent.putExtra("uid",uid);
                        startActivity(intent);
                        finish();
                    }
                }
                @Override
                public void onFailure(String networkResponse) {
                    showInternetNotAvailable(true, false);
                    Toast.makeText(ProfileFeedsActivity.this, getResources().getString(R.string.error_internet), Toast.LENGTH_LONG).show();
                }
            }, Constants.USER_POST+uid, "GET", null, null, null, null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Given to the adapter when it is built: hides every other view, including the retry link,
     * enables JavaScript and loads the link in the embedded WebView. The list stays hidden until a
     * later fetch calls showInternetNotAvailable again.
     */
    private WebListener mWebListener = new WebListener(){
        @Override
        public void webLink(String webLink) {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.GONE);
            tvRetry.setVisibility(View.GONE);
            webViewFeed.setVisibility(View.VISIBLE);
            webViewFeed.getSettings().setJavaScriptEnabled(true);
            webViewFeed.loadUrl(webLink);
        }
    };

    private void showNoFeedAvailable(){
        try {
            mProgressView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            serverUnavailable.setVisibility(View.VISIBLE);
            tvRetry.setVisibility(View.GONE);
            webViewFeed.setVisibility(View.GONE);
            tvConnect.setText("No feed available right now.");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
