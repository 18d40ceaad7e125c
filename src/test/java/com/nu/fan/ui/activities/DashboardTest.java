/*
 * Exercises the dashboard: tabs and pager kept in step, back navigation, the floating button
 * hiding on scroll, failures that arrive after the activity is destroyed, and push messages. A
 * push is handled one way when the app is in front and another when it is in the background. The
 * push helper sends the same broadcast for both push tests. One test then expects a local
 * broadcast plus a notification sound. The other expects a started dashboard which, when launched,
 * opens the message thread.
 */
package com.nu.fan.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.ui.adapters.DashboardPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

public class DashboardTest extends AppTestBase {

    /**
     * Sends a message broadcast addressed to this package with the message, thread_id and type
     * extras, then idles briefly so the receiver has finished before the caller asserts on its
     * effects.
     */
    private static void push() {
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage("com.nu.fan")
                .putExtra("message", "See you at the reunion").putExtra("thread_id", "t1").putExtra("type", "msg");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idleSoon();
    }

    @Test
    public void tabsFollowThePagerBackGoesToTheFragmentAndFabOpensInbox() {
        DashboardActivity activity = launch(DashboardActivity.class, new Intent());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View fab = activity.findViewById(R.id.fab);
        // The feed's list is only filled after its posts request is answered, so the test waits
        // for that one request before looking up the fragment's RecyclerView.
        waitForRequests("getPosts.php", 1);
        RecyclerView feed = ((DashboardPageAdapter) pager.getAdapter()).getFragment(0).getView()
                .findViewById(R.id.recycle_view);
        // The feed has to be laid out before scrollBy can move anything, and the floating button
        // reacts to those scroll events.
        laidOut(feed, 1500);
        // Scrolling down by 300 hides the button, and scrolling back up by only 100 shows it
        // again. So the button follows the scroll direction, not whether the list is back at the
        // top.
        feed.scrollBy(0, 300);
        assertEquals(View.GONE, fab.getVisibility());
        feed.scrollBy(0, -100);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        // The floating button opens the inbox list.
        assertEquals(InboxListActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        assertEquals(4, tabs.getTabCount());
        assertEquals("News Feed", tabs.getTabAt(0).getText().toString());
        // Both directions are checked: selecting a tab moves the pager, and moving the pager
        // selects the matching tab.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        // A back press from a page other than the first returns to page 0 and selects tab 0
        // without finishing. Only a back press made while already on page 0 finishes the activity.
        activity.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requestsFailingAfterTheDashboardClosesCrashNothing() throws Exception {
        // Requests in this test are set up to fail. The held request is let go by releaseHeld only
        // after the dashboard is gone.
        answerEveryRequestWith(null);
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent()).setup();
        DashboardPageAdapter pages = (DashboardPageAdapter) ((ViewPager) dashboard.get().findViewById(R.id.view_pager)).getAdapter();
        List<View> panels = new ArrayList<>();
        // Each page has its own server_unavailable panel. Page 0's exists right after setup. Pages
        // 1 to 3 are collected only after selecting tab 2 and idling have created their views.
        panels.add(pages.getFragment(0).getView().findViewById(R.id.server_unavailable));
        ((TabLayout) dashboard.get().findViewById(R.id.tab_layout)).getTabAt(2).select();
        idleSoon();
        for (int i = 1; i < 4; i++) panels.add(pages.getFragment(i).getView().findViewById(R.id.server_unavailable));
        // Requests run one at a time, so the feed's holds the others back.
        waitUntil(() -> !plainPaths.isEmpty());

        // The activity is torn down before the held request is released, so every failure callback
        // runs against destroyed fragments. The wait then passes only if all four panels still
        // turn visible without anything throwing.
        dashboard.pause().stop().destroy();
        releaseHeld();
        waitUntil(() -> panels.stream().allMatch(p -> p.getVisibility() == View.VISIBLE));
    }

    @Test
    public void pushInFrontBroadcastsLocallyAndPlaysASound() {
        Context app = RuntimeEnvironment.getApplication();
        // The default notification sound gets shadow media info so the player can load it, and the
        // ring stream gets a non-zero volume before the push arrives.
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(500, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the test can check that the
        // first one is playing after the push.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("pushNotification"));
        push();
        // In the foreground the push is rebroadcast locally once, with all three extras copied
        // across unchanged.
        assertEquals(1, received.size());
        assertEquals("See you at the reunion", received.get(0).getStringExtra("message"));
        assertEquals("t1", received.get(0).getStringExtra("thread_id"));
        assertEquals("msg", received.get(0).getStringExtra("type"));
        assertTrue(players.get(0).isPlaying());
        // A push that arrives while the app is in front must not start any activity.
        assertNull(nextStartedActivity());
    }

    @Test
    public void pushInBackgroundStartsDashboardWhichOpensTheThread() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The app's only running process is marked as cached, which makes the push handler treat
        // the app as being in the background.
        var process = new ActivityManager.RunningAppProcessInfo("com.nu.fan", 1, new String[]{"com.nu.fan"});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(List.of(process));
        push();
        // In the background the push starts the dashboard instead, carrying the same three extras.
        Intent started = nextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("See you at the reunion", started.getStringExtra("message"));
        assertEquals("t1", started.getStringExtra("thread_id"));
        assertEquals("msg", started.getStringExtra("type"));

        // Launching the dashboard with the intent the push started makes it forward the thread id
        // to MessageActivity. The name extra is sent as an empty string because the push carried
        // no name.
        launch(DashboardActivity.class, started);
        Intent thread = nextStartedActivity();
        assertEquals(MessageActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals("t1", thread.getStringExtra("thread_id"));
        assertEquals("", thread.getStringExtra("name"));
    }
}
