/*
 * Robolectric tests for the dashboard's news feed page (pager position 0): paging of getPosts.php,
 * pull-to-reload, the empty and failure panels, likes, comments, photo grids and link previews.
 * open launches the dashboard and keeps the feed's root view and RecyclerView in fields every
 * helper reads, so each test calls open or openFeed first. ClubApiServer sorts posts newest first
 * and returns ten per page from index after minus one, so the pages are asked for with after=0, 11
 * and 21. openFeed waits until all three have been asked for and the pagination spinner is gone,
 * so no later page load rebinds the rows a test reads.
 */
package com.nu.fan.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.stub.ClubApiServer;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.activities.WebViewActivity;
import com.nu.fan.ui.adapters.DashboardPageAdapter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class NewsFeedTest extends AppTestBase {
    private View feed;
    private RecyclerView list;

    private void open() {
        DashboardActivity activity = launch(DashboardActivity.class, new Intent());
        ViewPager pager = activity.findViewById(R.id.view_pager);
        feed = ((DashboardPageAdapter) pager.getAdapter()).getFragment(0).getView();
        list = feed.findViewById(R.id.recycle_view);
    }

    // Scrolls to the end until the list has asked for its pages 2 and 3 (empty) and shows them,
    // so no later page rebinds the rows under a test.
    private void openFeed() {
        open();
        waitForRequests("getPosts.php", 1);
        // The first page of ten loses the nameless post, leaving nine rows; scrolling to row 8
        // asks for after=11, whose three posts make twelve, and reaching row 11 asks for the empty
        // after=21 page.
        waitUntil(() -> row(8) != null && list.getAdapter().getItemCount() == 12);
        View paging = feed.findViewById(R.id.progress_pagination);
        waitUntil(() -> row(11) != null && feedRequests("21") > 0 && paging.getVisibility() == View.GONE);
    }

    // Rows after the nameless p11 is dropped: p13 p12 p10 p09 p08 p07 p06 p05 p04
    private View row(int position) {
        list.scrollToPosition(position);
        laidOut(list, 1200);
        // A RecyclerView binds view holders only for rows it has laid out, so the scroll and the
        // layout pass must come first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Follows child indexes one ViewGroup level per index; each step but the last must be a
     * ViewGroup or the cast fails.
     */
    private static View child(View v, int... path) {
        for (int i : path) v = ((ViewGroup) v).getChildAt(i);
        return v;
    }

    /**
     * Counts getPosts.php requests from u1 with the given after value: "0" for the first page,
     * "11" the second, "21" the third.
     */
    private long feedRequests(String after) {
        return server.requests().stream()
                .filter(r -> r.path.endsWith("getPosts.php") && after.equals(r.query.get("after"))
                        && "u1".equals(r.query.get("uid"))).count();
    }

    /**
     * The comments sheet and the image sheet both show a members_list RecyclerView in a
     * BottomSheetDialog, so this one check serves both.
     */
    private static int sheetItems() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        return ((RecyclerView) sheet.findViewById(R.id.members_list)).getAdapter().getItemCount();
    }

    /**
     * Returns the live post object from the server's store, so changes made through it change what
     * the stub serves; an unknown id fails the test with that id.
     */
    private JsonObject stored(String id) {
        for (var p : server.store().getAsJsonArray("posts")) {
            if (p.getAsJsonObject().get("_id").getAsString().equals(id)) return p.getAsJsonObject();
        }
        throw new AssertionError(id);
    }

    @Test
    public void firstPageDropsNamelessPostsNextPageAppendsAndPullReloads() throws Exception {
        open();
        waitUntil(() -> list.getAdapter() != null);
        idleSoon();
        // Two of the nine rows show, more than five from the end: no next page yet.
        assertEquals(1, server.count("getPosts.php"));
        assertEquals("Sana Malik", text(row(0), R.id.post_text_name));
        row(8);
        // More scrolling at the end while that page loads asks for nothing more.
        list.scrollBy(0, -50);
        list.scrollBy(0, 50);
        // Polls up to 250 times at 20 ms, about five seconds, for the second-page request, then
        // waits half a second more so a duplicate request would be counted.
        for (int i = 0; i < 250 && server.count("getPosts.php") < 2; i++) Thread.sleep(20);
        Thread.sleep(500);
        assertEquals(2, server.count("getPosts.php"));
        waitUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals(1, feedRequests("11"));
        assertEquals("Hiring two interns for the summer, message me.", text(row(9), R.id.feed_text));

        // deepCopy leaves p13 itself unchanged; the stub orders posts by comparing ts strings, so
        // the copy's later timestamp puts p14 first.
        JsonObject fresh = stored("p13").deepCopy();
        fresh.addProperty("_id", "p14");
        fresh.addProperty("ts", "2026-03-14T08:00:00.000Z");
        fresh.addProperty("content", "Fresh from the reunion.");
        server.store().getAsJsonArray("posts").add(fresh);
        var before = list.getAdapter();
        SwipyRefreshLayout.OnRefreshListener pull =
                ReflectionHelpers.getField(feed.findViewById(R.id.swipe_refresh), "mListener");
        pull.onRefresh(SwipyRefreshLayoutDirection.TOP);
        // The reload must install a new adapter and send a second after=0 request; scrolling to
        // the end then asks for page two again.
        waitUntil(() -> feedRequests("0") == 2 && list.getAdapter() != before);
        assertEquals("Fresh from the reunion.", text(row(0), R.id.feed_text));
        row(8);
        waitUntil(() -> feedRequests("11") == 2);
    }

    @Test
    public void emptyFeedOrEmptyBodyShowsMessageWithoutRetry() throws Exception {
        // The first pass meets an empty posts array, the second an empty body; each opens a new
        // dashboard and must show the no-feed text with list and retry hidden.
        server.store().add("posts", new JsonArray());
        for (int i = 0; i < 2; i++) {
            open();
            View panel = feed.findViewById(R.id.server_unavailable);
            waitUntil(() -> panel.getVisibility() == View.VISIBLE);
            assertEquals("No feed available right now.", text(feed, R.id.tv_connect));
            assertEquals(View.GONE, feed.findViewById(R.id.tv_retry).getVisibility());
            assertEquals(View.GONE, list.getVisibility());
            if (i == 0) answerEveryRequestWith("");
        }
    }

    @Test
    public void failedRequestShowsErrorPanelAndRetryFetchesAgain() throws Exception {
        server.stop();
        open();
        View panel = feed.findViewById(R.id.server_unavailable);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_internet), latestToast());

        // The new server listens on a new port, so the proxy is set again; its empty request log
        // makes the single after=0 request the retry's.
        server = ClubApiServer.start("com/nu/fan/stub/seed.json");
        server.useAsProxy();
        feed.findViewById(R.id.tv_retry).performClick();
        waitUntil(() -> list.getVisibility() == View.VISIBLE && list.getAdapter() != null);
        assertEquals(1, feedRequests("0"));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Sana Malik", text(row(0), R.id.post_text_name));
    }

    @Test
    public void likeThenUnlikeFlipsCountColourIconAndTag() {
        openFeed();
        // Row 1 is p12, starting with one like and tag "1"; each click sends the tag's value as
        // likes and the tag then flips.
        View card = row(1);
        TextView like = card.findViewById(R.id.hit_like);
        TextView count = card.findViewById(R.id.textLike);
        assertEquals("1", like.getTag());
        assertEquals("1", count.getText().toString());

        // Each step is {likes sent, count after, tag after}: the like sends 1, the stub adds u1
        // and answers 2; the unlike sends 0, removes u1 and answers 1, and the button is disabled
        // until the answer arrives.
        String[][] steps = {{"1", "2", "0"}, {"0", "1", "1"}};
        for (int i = 0; i < 2; i++) {
            like.performClick();
            assertFalse(like.isEnabled());
            waitForRequests("updlikes.php", i + 1);
            var sent = last("updlikes.php");
            assertEquals("p12", sent.form.get("_id"));
            assertEquals("u1", sent.form.get("uid"));
            assertEquals(steps[i][0], sent.form.get("likes"));
            assertEquals(steps[i][1], count.getText().toString());
            assertEquals(steps[i][2], like.getTag());
            assertTrue(like.isEnabled());
            boolean liked = i == 0;
            assertEquals(RuntimeEnvironment.getApplication().getColor(liked ? R.color.theme_light_blue : R.color.simple_text),
                    like.getCurrentTextColor());
            assertEquals(liked ? R.mipmap.ic_like_blue : R.mipmap.ic_like_grey,
                    shadowOf(((ImageView) card.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        }
        // The stored post ends with the single like it started with.
        assertEquals(1, stored("p12").get("likes").getAsInt());
    }

    @Test
    public void commentsSheetListsAndSendsAndCardBoxPosts() {
        openFeed();
        // Row 0 is p13, which holds two stored comments.
        View card = row(0);
        TextView count = card.findViewById(R.id.textChat);
        assertEquals("2", count.getText().toString());
        card.findViewById(R.id.get_comments).performClick();
        waitForRequests("getSinglePostComments.php", 1);
        assertEquals("p13", last("getSinglePostComments.php").query.get("postId"));
        assertEquals(2, sheetItems());
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView comments = sheet.findViewById(R.id.members_list);
        laidOut(comments, 1200);
        View first = comments.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bilal Ahmed", text(first, R.id.comment_name));
        assertEquals("Count me in.", text(first, R.id.comment_text));

        sheet.findViewById(R.id.send_button).performClick();
        idleSoon();
        // A send with an empty box must not reach the server.
        assertEquals(0, server.count("saveComment.php"));

        ((EditText) sheet.findViewById(R.id.et_comment)).setText("Count me in too.");
        // The stub appends the typed comment to the post; the sheet shows it as a third row and
        // the card's count turns 3.
        sheet.findViewById(R.id.send_button).performClick();
        waitForRequests("saveComment.php", 1);
        var sent = last("saveComment.php");
        assertEquals("Count me in too.", sent.form.get("comment"));
        assertEquals("p13", sent.form.get("postId"));
        assertEquals("u1", sent.form.get("uid"));
        assertEquals("comment", sent.form.get("type"));
        assertEquals(3, comments.getAdapter().getItemCount());
        laidOut(comments, 1200);
        assertEquals("Ali Raza", text(comments.findViewHolderForAdapterPosition(2).itemView, R.id.comment_name));
        assertEquals("3", count.getText().toString());

        ((EditText) card.findViewById(R.id.comment_write)).setText("See you there");
        View post = card.findViewById(R.id.comment_post);
        assertEquals(View.VISIBLE, post.getVisibility());
        post.performClick();
        waitForRequests("saveComment.php", 2);
        assertEquals("See you there", last("saveComment.php").form.get("comment"));
        assertEquals("4", count.getText().toString());
        assertEquals(View.GONE, post.getVisibility());
        assertEquals(4, stored("p13").getAsJsonArray("comments").size());
    }

    @Test
    public void photoPostsFillTheirGridAndOpenImages() {
        openFeed();
        // Tapping row 1's first image must open an AlertDialog.
        child(row(1).findViewById(R.id.feed_fragment), 0, 0, 0).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());

        // Each pair is {row, images in the sheet its image area opens}: rows 2, 4 and 6 give 2, 3
        // and 4.
        int[][] grids = {{2, 2}, {4, 3}, {6, 4}};
        for (int[] g : grids) {
            row(g[0]).findViewById(R.id.feed_fragment).performClick();
            assertEquals(g[1], sheetItems());
        }
        // The 4th image and its "more" text sit in child 3 of news_feed_image_layout.
        assertEquals(View.GONE, child(row(6).findViewById(R.id.feed_fragment), 0, 3, 1, 1, 1).getVisibility());
        // Row 7's fourth image shows "+ more" and opens a sheet of all six images, as the stub
        // sends every image in imgs but only four in limitedimgs.
        View fourth = child(row(7).findViewById(R.id.feed_fragment), 0, 3, 1, 1);
        TextView more = (TextView) child(fourth, 1);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals("+ more", more.getText().toString());
        child(fourth, 0).performClick();
        assertEquals(6, sheetItems());
    }

    @Test
    public void linkPostShowsPreviewAndOpensInWebView() {
        openFeed();
        // Row 5 is a link post; tapping its preview must start an ACTION_VIEW intent for the
        // article link.
        View card = row(5);
        TextView title = card.findViewById(R.id.web_title);
        assertEquals("Five startups to watch in 2026", title.getText().toString());
        assertEquals("Young founders building for local markets.", text(card, R.id.web_description));
        ((View) title.getParent()).performClick();

        Intent view = nextStartedActivity();
        String url = "http://alumni-portal.example/articles/startups-2026";
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        // The app's own WebViewActivity must resolve that intent and, launched with it, load the
        // same URL in its WebView.
        assertEquals(WebViewActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(view, 0).activityInfo.name);
        WebViewActivity web = launch(WebViewActivity.class, view);
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.wv_terms_condition)).getLastLoadedUrl());
    }
}
