/*
 * Checks a member's profile screen and the list of that member's posts. Each test launches the
 * screen with a uid extra and waits for the matching request before reading views. Two launches in
 * one test show the uid is sent with each request and that a missing bio falls back to a
 * placeholder. Liking and commenting are checked through the form sent and the card's counters. A
 * member with no posts is sent back to the profile, and a failed request shows an error panel
 * whose retry fetches again.
 */
package com.nu.fan.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.stub.ClubApiServer;

import org.junit.Test;

public class ProfileTest extends AppTestBase {

    /**
     * Both screens read the member to show from the uid extra.
     */
    private static Intent forUid(String uid) {
        return new Intent().putExtra("uid", uid);
    }

    @Test
    public void profileShowsMemberAndPostsOpensTheirFeed() {
        ProfileActivity sana = launch(ProfileActivity.class, forUid("u2"));
        waitForRequests("getUserProfile.php", 1);
        View root = sana.getWindow().getDecorView();
        assertEquals("Sana Malik", text(root, R.id.grid_text_name));
        // The batch is shown as its two-digit code.
        assertEquals("05", text(root, R.id.grid_text_batch));
        assertEquals("sana.malik@example.com", text(root, R.id.email));
        assertEquals("Product manager in Lahore.", text(root, R.id.description));

        // A second launch for u12 sends a second profile request. Its description falls back to
        // the "No bio added" text.
        ProfileActivity rabia = launch(ProfileActivity.class, forUid("u12"));
        waitForRequests("getUserProfile.php", 2);
        assertEquals("u12", last("getUserProfile.php").query.get("uid"));
        assertEquals("Rabia Aslam", text(rabia.getWindow().getDecorView(), R.id.grid_text_name));
        assertEquals("No bio added", text(rabia.getWindow().getDecorView(), R.id.description));

        // The posts button opens that member's feed, passing on the same uid.
        rabia.findViewById(R.id.posts).performClick();
        Intent next = nextStartedActivity();
        assertEquals(ProfileFeedsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u12", next.getStringExtra("uid"));
    }

    @Test
    public void memberPostsListWithLikeAndComments() {
        ProfileFeedsActivity activity = launch(ProfileFeedsActivity.class, forUid("u3"));
        waitForRequests("getUserPosts.php", 1);
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
        View card = row(list, 0);
        assertEquals("New office view.", text(card, R.id.feed_text));

        // Liking post p12 sends likes=1, raises the shown count to 2, and sets the button's tag to
        // "0".
        card.findViewById(R.id.hit_like).performClick();
        waitForRequests("updlikes.php", 1);
        ClubApiServer.Request like = last("updlikes.php");
        assertEquals("1", like.form.get("likes"));
        assertEquals("p12", like.form.get("_id"));
        assertEquals("2", text(card, R.id.textLike));
        assertEquals("0", card.findViewById(R.id.hit_like).getTag());

        ((TextView) card.findViewById(R.id.comment_write)).setText("Great place!");
        // Posting saves the comment and then fetches that post's comments again, so the wait is on
        // the fetch. The new comment becomes the second row under the signed-in user's name, and
        // the comment counter reads 2.
        card.findViewById(R.id.comment_post).performClick();
        waitForRequests("getSinglePostComments.php", 1);
        assertEquals("Great place!", last("saveComment.php").form.get("comment"));
        assertEquals("p12", last("saveComment.php").form.get("postId"));
        assertEquals("2", text(card, R.id.textChat));
        ViewGroup comments = card.findViewById(R.id.comments_list);
        assertEquals(2, comments.getChildCount());
        assertEquals("Great place!", text(comments.getChildAt(1), R.id.comment_text));
        assertEquals("Ali Raza", text(comments.getChildAt(1), R.id.comment_name));
    }

    @Test
    public void memberWithoutPostsGoesBackToProfile() {
        ProfileFeedsActivity activity = launch(ProfileFeedsActivity.class, forUid("u12"));
        waitForRequests("getUserPosts.php", 1);
        // For a member with no posts the feed screen shows a toast, opens the profile for the same
        // uid, and finishes itself.
        assertEquals("No posts available", latestToast());
        Intent next = nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("u12", next.getStringExtra("uid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPostsRequestShowsErrorPanelAndRetryFetches() throws Exception {
        // Stopping the server makes the first posts request fail. The error panel then shows in
        // place of the list. After a new server is started as the proxy, retry fetches the posts
        // again, hides the panel and fills the list.
        server.stop();
        ProfileFeedsActivity activity = launch(ProfileFeedsActivity.class, forUid("u3"));
        View panel = activity.findViewById(R.id.server_unavailable);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.recycle_view).getVisibility());

        server = ClubApiServer.start("com/nu/fan/stub/seed.json");
        server.useAsProxy();
        activity.findViewById(R.id.tv_retry).performClick();
        waitForRequests("getUserPosts.php", 1);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
    }
}
