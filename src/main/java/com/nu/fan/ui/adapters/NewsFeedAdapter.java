/*
 * Renders a list of feed posts in a RecyclerView, one inflated feed_object row per FeedObject, and
 * hands user actions such as commenting, opening comments and liking to the FeedListners callback.
 * Each holder fills in author, time, text and counters, then adds one of two extra sections to the
 * row's feed layout: an image grid for "photos" posts or a link preview for "url" posts. Posts
 * with several images open a bottom sheet that shows all of them in a three-column grid. Because
 * each position is its own view type, a holder is only reused for the same position, and the feed
 * layout's tag records that the extra section was already added.
 */
package com.nu.fan.ui.adapters;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.R;
import com.nu.fan.dto.CommentObject;
import com.nu.fan.dto.FeedObject;
import com.nu.fan.listeners.FeedListners;
import com.nu.fan.ui.activities.ProfileActivity;
import com.nu.fan.ui.activities.ProfileFeedsActivity;
import com.nu.fan.utils.AppUtils;
import com.nu.fan.utils.LruClass;
import com.nu.fan.utils.WebListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedAdapter extends RecyclerView.Adapter<NewsFeedAdapter.ViewHolder> {

    /**
     * Holds the caller's list by reference, so the caller's later changes to it show up here once
     * the adapter is notified.
     */
    private List<FeedObject> feedObjects = new ArrayList<>();

    private int[] imagesArray = new int[]{
            R.drawable.tick_sub_section
    };
    private ArrayList<String> commentsArrayList = new ArrayList<>();

    private Activity activity;

    private WebListener webListener;
    private FeedListners feedListners;
    private List<CommentObject> commentList = new ArrayList<>();
    private BottomSheetDialog bottomDialog;
    private int mScreenWidth, mScreenHeight;

    /**
     * Only passed on to the MultipleImagesAdapter built for the image bottom sheet.
     */
    private LruClass lruClass;

    public NewsFeedAdapter(Activity activity, int mScreenWidth, int mScreenHeight, List<FeedObject> feedObjects,
                           WebListener webListener, FeedListners feedListners, LruClass lruClass) {
        this.activity = activity;
        this.mScreenWidth = mScreenWidth;
        this.mScreenHeight = mScreenHeight;
        this.feedObjects = feedObjects;

        this.webListener = webListener;
        this.feedListners = feedListners;
        this.lruClass = lruClass;
    }

    @Override
    public NewsFeedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_object, parent, false);
        NewsFeedAdapter.ViewHolder viewHolder = new NewsFeedAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindHolder(feedObjects.get(position));
    }

    @Override
    public int getItemCount() {
        return feedObjects.size();
    }

    /**
     * Giving every position its own view type means RecyclerView only hands a holder back to the
     * same position, so content added once to a row's feed layout stays correct for that post.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The id is the index, so it follows the position rather than the post's content.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates news_feed_image_layout and fills the child section that matches the image count:
     * child 0 for one image, 1 for two, 2 for three and 3 for four or more. An empty list inflates
     * the layout but fills no images.
     */
    private void imageGrid(LinearLayout linearLayout, final List<String> imagesList) {

        LayoutInflater inflator = activity.getLayoutInflater();
        View view = inflator.inflate(R.layout.news_feed_image_layout, null);

        if (imagesList.size() == 1) {
            LinearLayout img = (LinearLayout) view;
            // The single-image section nests the ImageView as the first child of the layout's
            // first child.
            final ImageView iv = (ImageView) ((LinearLayout) img.getChildAt(0)).getChildAt(0);

            Glide
                    .with(activity)
                    .load(imagesList.get(0).toString())
                    .fitCenter()
                    .into(iv);

            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Enabling the drawing cache on the tapped view lets its rendered bitmap be
                    // reused, so the dialog shows exactly what is on screen without loading the
                    // URL again.
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    final ImageView imageViewTemp = new ImageView(activity);
                    iv.setDrawingCacheEnabled(true);
                    imageViewTemp.setImageBitmap(iv.getDrawingCache());
                    imageViewTemp.setAdjustViewBounds(true);
                    builder.setView(imageViewTemp);
                    builder.show();

                }
            });
        } else if (imagesList.size() == 2) {

            LinearLayout img = (LinearLayout) view;
            // For two images, both views sit side by side in the second child section.
            final ImageView iv_1 = (ImageView) ((LinearLayout) img.getChildAt(1)).getChildAt(0);
            final ImageView iv_2 = (ImageView) ((LinearLayout) img.getChildAt(1)).getChildAt(1);

            Picasso.with(activity)
                    .load(imagesList.get(0).toString())
                    .into(iv_1);
            Picasso.with(activity)
                    .load(imagesList.get(1).toString())
                    .into(iv_2);

        } else if (imagesList.size() == 3) {
            LinearLayout img = (LinearLayout) view;
            // For three images, the left column holds one image and the right column holds two.
            LinearLayout ll_1 = (LinearLayout) ((LinearLayout) img.getChildAt(2)).getChildAt(0);
            LinearLayout ll_2 = (LinearLayout) ((LinearLayout) img.getChildAt(2)).getChildAt(1);

            ImageView iv_1 = (ImageView) ll_1.getChildAt(0);
            ImageView iv_2 = (ImageView) ll_2.getChildAt(0);
            ImageView iv_3 = (ImageView) ll_2.getChildAt(1);

            Picasso.with(activity)
                    .load(imagesList.get(0).toString())
                    .into(iv_1);
            Picasso.with(activity)
                    .load(imagesList.get(1).toString())
                    .into(iv_2);
            Picasso.with(activity)
                    .load(imagesList.get(2).toString())
                    .into(iv_3);

        } else if (imagesList.size() > 3) {

            LinearLayout img = (LinearLayout) view;
            // For four or more images, only the first four are loaded into a 2x2 layout: the first
            // column holds images 1 and 2, and the second holds image 3 plus a RelativeLayout cell
            // for image 4.
            LinearLayout ll_1 = (LinearLayout) ((LinearLayout) img.getChildAt(3)).getChildAt(0);
            LinearLayout ll_2 = (LinearLayout) ((LinearLayout) img.getChildAt(3)).getChildAt(1);

            ImageView iv_1 = (ImageView) ll_1.getChildAt(0);
            ImageView iv_2 = (ImageView) ll_1.getChildAt(1);
            ImageView iv_3 = (ImageView) ll_2.getChildAt(0);

            Picasso.with(activity)
                    .load(imagesList.get(0).toString())
                    .into(iv_1);
            Picasso.with(activity)
                    .load(imagesList.get(1).toString())
                    .into(iv_2);
            Picasso.with(activity)
                    .load(imagesList.get(2).toString())
                    .into(iv_3);

            if (imagesList.size() == 4) {
                RelativeLayout rll = (RelativeLayout) ll_2.getChildAt(1);
                ImageView iv_4 = (ImageView) rll.getChildAt(0);
                Picasso.with(activity)
                        .load(imagesList.get(3).toString())
                        .into(iv_4);
            } else {
                // With five or more images, the fourth cell also shows its overlay TextView, and
                // tapping that image opens the full list in the bottom sheet.
                RelativeLayout rll = (RelativeLayout) ll_2.getChildAt(1);
                ImageView iv_4 = (ImageView) rll.getChildAt(0);

                Picasso.with(activity)
                        .load(imagesList.get(3).toString())
                        .into(iv_4);
                TextView tv = (TextView) rll.getChildAt(1);
                tv.setVisibility(View.VISIBLE);

                iv_4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The cast succeeds only if the list passed in is an ArrayList at runtime,
                        // and it is checked only when the image is tapped.
                        bottomSheetDialog((ArrayList<String>) imagesList);
                    }
                });

            }
        }

        linearLayout.addView(view);
        // A tap anywhere on the feed layout opens the bottom sheet, but only when the post has
        // more than one image.
        if (imagesList.size() > 1) {
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bottomSheetDialog((ArrayList<String>) imagesList);
                }
            });

        }


    }

    /**
     * this is used to inflate web page layout dynamically
     */
    private void webPage(LinearLayout linearLayout, final FeedObject feedObject) {

        LayoutInflater inflator = activity.getLayoutInflater();
        View view = inflator.inflate(R.layout.news_feed_web_layout, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.web_image);

        Glide
                .with(activity)
                .load(feedObject.getUrlImg())
                .fitCenter()
                .into(imageView);

        TextView tv = (TextView) view.findViewById(R.id.web_title);
        tv.setText(feedObject.getUrlTitle());

        TextView description = (TextView) view.findViewById(R.id.web_description);
        description.setText(feedObject.getUrlDesc());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String url = feedObject.getUrlLink();
                // The link opens through an ACTION_VIEW intent, so any app that handles the URI
                // can receive it. The same URL also travels as a "url" extra.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                i.putExtra("url", url);
                activity.startActivity(i);
            }
        });
        linearLayout.addView(view);
    }

    /**
     * Shows every image URL in a three-column grid inside a bottom sheet. The dialog is stored in
     * a field, and each call replaces the stored dialog with a new one.
     */
    private void bottomSheetDialog(ArrayList<String> mList) {
        View view_ll_bottom_up = activity.getLayoutInflater().inflate(R.layout.activity_members, null);
        RecyclerView recyclerView = view_ll_bottom_up.findViewById(R.id.members_list);
        MultipleImagesAdapter imagesAdapter = new MultipleImagesAdapter(activity, mList, lruClass);
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(imagesAdapter);
        bottomDialog = new
                BottomSheetDialog(activity, R.style.MaterialDialogSheet);

        RelativeLayout relativeLayoutCross = view_ll_bottom_up.findViewById(R.id.relative_layout_cross);

        // The listener reads the bottomDialog field at click time, so it closes whichever sheet
        // was created most recently.
        relativeLayoutCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.setContentView(view_ll_bottom_up);
        bottomDialog.show();
    }

    /**
     * Caches the views of one feed row, looked up once in the constructor, and wires that row's
     * listeners each time bindHolder runs.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements DialogInterface.OnClickListener {

        TextView feedName, feedTime;
        ImageView feedImage;
        TextView feedText;

        TextView postButton;
        EditText commentEt;

        LinearLayout listViewComments;

        ImageView chatImage, likeButton;
        TextView commentList, feedLike, likeView, feedCommentsNumber;

        LinearLayout feedLayout;
        ImageView deletePost;

        public ViewHolder(View view) {
            super(view);

            feedName = view.findViewById(R.id.post_text_name);
            feedTime = view.findViewById(R.id.post_text_time);


            feedImage = view.findViewById(R.id.post_image_view);

            feedText = view.findViewById(R.id.feed_text);

            feedLayout = view.findViewById(R.id.feed_fragment);

            postButton = view.findViewById(R.id.comment_post);
            commentEt = view.findViewById(R.id.comment_write);
            listViewComments = view.findViewById(R.id.comments_list);

            chatImage = view.findViewById(R.id.chat);
            likeButton = view.findViewById(R.id.like);
            commentList = view.findViewById(R.id.get_comments);
            feedLike = view.findViewById(R.id.textLike);

            likeView = view.findViewById(R.id.hit_like);
            feedCommentsNumber = view.findViewById(R.id.textChat);

            deletePost = view.findViewById(R.id.image_view_delete_post);
        }

        /**
         * Fills the row from one post and attaches its listeners. The listeners capture this post,
         * so binding a different post replaces them.
         */
        public void bindHolder(final FeedObject feedObject) {

            // Rows whose author name is empty are left completely unbound, and their views keep
            // the layout's default values.
            if (!feedObject.getFrom().getName().equals("")) {

                // The delete icon is only made visible when the post's author uid matches the
                // signed-in uid. It is never hidden again here.
                if (feedObject.getFrom().getUid().equals(NUFanClubApplication.UID)) {
                    deletePost.setVisibility(View.VISIBLE);
                }
                feedName.setText(feedObject.getFrom().getName());
                feedLike.setText(String.valueOf(feedObject.getLikes()));
                feedCommentsNumber.setText(String.valueOf(feedObject.getTotalcomments()));
                // Turns the server's ISO-style UTC timestamp pattern into a short display form of
                // weekday, month, day and two-digit year.
                feedTime.setText(AppUtils.changeFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "EEE, MMM d, ''yy", feedObject.getTs()));


                Glide
                        .with(activity)
                        .load(feedObject.getFrom().getPic())
                        .fitCenter()
                        .into(feedImage);


                // The content is treated as HTML and flattened to plain text. If nothing but
                // whitespace remains, the text view is hidden instead of showing a blank line.
                String stringFeedText = String.valueOf(Html.fromHtml(feedObject.getContent()));
                if (!stringFeedText.trim().isEmpty()) {
                    feedText.setText(stringFeedText);
                } else {
                    feedText.setVisibility(View.GONE);
                }

                // Falls back to the limited image list when the full list is missing or empty. The
                // result may still be null, which the "photos" branch checks.
                List<String> imagesList = feedObject.getImgs();
                if (imagesList == null || imagesList.size() == 0) {
                    imagesList = feedObject.getLimitedimgs();
                }
                feedImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opening a profile is suppressed when the feed is already inside
                        // ProfileFeedsActivity.
                        if (!(activity instanceof ProfileFeedsActivity)) {
                            Intent intent = new Intent(activity, ProfileActivity.class);
                            intent.putExtra("uid", feedObject.getUid());
                            activity.startActivity(intent);
                        }
                    }
                });

                feedName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!(activity instanceof ProfileFeedsActivity)) {
                            Intent intent = new Intent(activity, ProfileActivity.class);
                            intent.putExtra("uid", feedObject.getUid());
                            activity.startActivity(intent);
                        }
                    }
                });


                commentEt.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (v.getId() == R.id.comment_write) {
                            // While a finger is on the comment box, the parent is asked not to
                            // intercept touches, so the gesture can scroll inside the text box
                            // instead of scrolling the feed. The request is released on ACTION_UP.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                                case MotionEvent.ACTION_UP:
                                    v.getParent().requestDisallowInterceptTouchEvent(false);
                                    break;
                            }
                        }
                        // Returning false lets the EditText still handle the touch itself for
                        // focus, cursor placement and the keyboard.
                        return false;
                    }
                });

                commentEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The post button is visible only while the comment box holds at least one
                        // character.
                        if (commentEt.getText().toString().equals("")) {
                            postButton.setVisibility(View.GONE);
                        } else {
                            postButton.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                postButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The listener receives the comment text, the post id and the "get
                        // comments" TextView. The displayed count is then raised locally without
                        // waiting for any result.
                        feedListners.onClick(commentEt.getText().toString(), feedObject.getId(), commentList);
                        // Parsing assumes the counter still holds a plain integer, as written from
                        // getTotalcomments. For example, "4" becomes "5".
                        int number = Integer.parseInt(feedCommentsNumber.getText().toString());
                        number++;
                        feedCommentsNumber.setText(String.valueOf(number));
                        // Clearing the box fires the text watcher, which hides the post button
                        // again.
                        commentEt.setText("");

                    }
                });


                // A "status" post gets the tag even though nothing extra is added, which keeps the
                // photo and URL branches from ever adding a section to that layout.
                if (feedObject.getType().equals("status")) {
                    feedLayout.setTag("check");
                }
                // The null-tag check, together with the per-position view types, ensures the grid
                // or link preview is added to a layout at most once, even when the same holder is
                // bound again.
                if (feedObject.getType().equals("photos") && feedLayout.getTag() == null) {
                    feedLayout.setTag("check");
                    if (imagesList != null && imagesList.size() != 0) {
                        imageGrid(feedLayout, imagesList);
                    }

                } else if (feedObject.getType().equals("url") && feedLayout.getTag() == null) {
                    feedLayout.setTag("check");
                    webPage(feedLayout, feedObject);
                }

                commentList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        feedListners.onComment(feedObject.getId(), listViewComments, feedCommentsNumber);
                    }
                });

                // The liked flag is compared as the string "true". The tag "0" marks an already
                // liked post and "1" an unliked one, and likeView carries this tag into onLike.
                if (feedObject.getLiked().equals("true")) {
                    likeView.setTextColor(activity.getResources().getColor(R.color.theme_light_blue));
                    likeButton.setImageDrawable(activity.getResources().getDrawable(R.mipmap.ic_like_blue));
                    likeView.setTag("0");
                } else {
                    likeView.setTag("1");
                }


                likeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The like control is disabled before the callback to block repeated taps.
                        // Nothing in this adapter enables it again.
                        likeView.setEnabled(false);

                        feedListners.onLike(feedObject.getId(), likeView, feedLike, likeButton);

                    }
                });
            }

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

        }
    }

}
