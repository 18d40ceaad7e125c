/*
 * Callbacks from a feed item for like, comment and click actions, passing the post id and the
 * views an implementer may update.
 */
package com.nu.fan.listeners;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public interface FeedListners {

    void onLike(String post_id, TextView like_count, TextView like_text, ImageView like_icon);

    void onComment(String post_id, LinearLayout comment_layout, TextView comment_count);

    void onClick(String post_id, String user_id, TextView comment_count);
}
