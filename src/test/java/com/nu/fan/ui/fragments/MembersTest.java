/*
 * Robolectric tests for the dashboard's members page (tab 3): a grid of members loaded from
 * getUsers.php in pages, pulls at either end, connect and disconnect buttons, search, and opening
 * a profile. openMembers selects the tab and returns the fragment's view; grid waits until the
 * adapter holds an expected count and returns the grid laid out, so getChildAt reaches its cells.
 * ClubApiServer's getUsers skips the requesting uid, keeps only the asked batch and returns at
 * most 100 members starting at index after minus one. Other tests stop the server or replace its
 * answers to check that failures keep labels and the grid as they were, or show the error panel.
 */
package com.nu.fan.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.stub.ClubApiServer;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.activities.ProfileActivity;
import com.nu.fan.ui.adapters.DashboardPageAdapter;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class MembersTest extends AppTestBase {

    /** Opens the dashboard's members tab and returns the fragment's view. */
    private View openMembers() {
        DashboardActivity a = launch(DashboardActivity.class, new Intent());
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(3).select();
        ViewPager pager = a.findViewById(R.id.view_pager);
        return ((DashboardPageAdapter) pager.getAdapter()).getFragment(3).getView();
    }

    /**
     * A count that is never reached makes waitUntil fail the test, so each call doubles as a check
     * of the grid's size.
     */
    private static GridView grid(View root, int count) {
        GridView g = root.findViewById(R.id.members_grid);
        waitUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == count);
        return laidOut(g, 4000);
    }

    @Test
    public void gridLoadsBatchAppendsFromBottomAndReloadsFromTop() throws Exception {
        // With the seed's six batch-05 users, 106 users match: the first page (after=1, start
        // index 0) holds 100, and the bottom pull (after=101, start index 100) adds the last six,
        // so position 105 is Member 99.
        for (int i = 0; i < 100; i++) {
            JsonObject u = new JsonObject();
            u.addProperty("uid", "m" + i);
            u.addProperty("name", "Member " + i);
            u.addProperty("batch", "05");
            server.store().getAsJsonArray("users").add(u);
        }
        View root = openMembers();
        GridView g = grid(root, 100);
        assertEquals("1", last("getUsers.php").query.get("after"));
        assertEquals("05", last("getUsers.php").query.get("batch"));
        // Cells 0 and 2 are seed users: the first is already connected to the viewer, so its
        // button reads Disconnect, the other is not.
        View sana = g.getChildAt(0), hina = g.getChildAt(2);
        assertEquals("Sana Malik", text(sana, R.id.grid_text_name));
        assertEquals("05", text(sana, R.id.grid_text_batch));
        assertEquals("Disconnect", text(sana, R.id.btn_connect));
        assertEquals("Hina Qureshi", text(hina, R.id.grid_text_name));
        assertEquals("Connect", text(hina, R.id.btn_connect));

        // The listener is read from SwipyRefreshLayout's mListener field by reflection, so each
        // pull direction can be fired without a gesture.
        SwipyRefreshLayout.OnRefreshListener pull =
                ReflectionHelpers.getField(root.findViewById(R.id.swipe_refresh), "mListener");
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        grid(root, 106);
        assertEquals("101", last("getUsers.php").query.get("after"));
        assertEquals("Member 99", text(g.getAdapter().getView(105, null, g), R.id.grid_text_name));

        // A top pull loads from the start again, so the grid drops back to the first 100 and three
        // getUsers calls have been made in all.
        pull.onRefresh(SwipyRefreshLayoutDirection.TOP);
        grid(root, 100);
        assertEquals(3, server.count("getUsers.php"));

        // An empty body on the next bottom pull must raise no toast and leave the 100 members
        // already shown.
        answerEveryRequestWith("");
        pull.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitUntil(() -> plainPaths.contains("/api/getUsers.php"));
        idleSoon();
        assertNull(latestToast());
        assertEquals(100, g.getAdapter().getCount());
    }

    @Test
    public void failedLoadShowsErrorPanelRetryThenNoMembers() throws Exception {
        // Batch 99 in the User preferences is what the app must send; no seed user is expected to
        // have it, so after the retry the empty-result text shows and retry hides.
        RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("batch", "99").commit();
        // With the server stopped the first load fails: the swipe layout hides, the panel and
        // retry show, and error_internet is toasted.
        server.stop();
        View root = openMembers();
        View panel = root.findViewById(R.id.server_unavailable), retry = root.findViewById(R.id.tv_retry);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.swipe_refresh).getVisibility());
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals(root.getResources().getString(R.string.error_internet), latestToast());

        // The new server has a new port and an empty request log, so the proxy is set again and
        // last() sees only the retry's request.
        server = ClubApiServer.start("com/nu/fan/stub/seed.json");
        server.useAsProxy();
        retry.performClick();
        waitUntil(() -> retry.getVisibility() == View.GONE);
        assertEquals("99", last("getUsers.php").query.get("batch"));
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("No feed available right now.", text(root, R.id.tv_connect));
    }

    @Test
    public void connectAndDisconnectFlipTheLabelOnlyOnSuccess() {
        GridView g = grid(openMembers(), 6);
        TextView sana = g.getChildAt(0).findViewById(R.id.btn_connect);
        TextView hina = g.getChildAt(2).findViewById(R.id.btn_connect);
        // u4 and u2 are the members of cells 2 and 0; each label must flip only after its request
        // has been answered.
        hina.performClick();
        waitUntil(() -> hina.getText().toString().equals("Disconnect"));
        assertEquals("u4", last("connectToUser.php").query.get("subjectId"));
        sana.performClick();
        waitUntil(() -> sana.getText().toString().equals("Connect"));
        assertEquals("u2", last("disconnectFromUser.php").query.get("subjectId"));
        // The stub's connect first removes each user from the other's connections and adds both
        // back only on connect, so the first store user, taken as the viewer, ends with u4 and
        // without u2.
        var mine = server.store().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("connections");
        assertTrue(mine.contains(new JsonPrimitive("u4")) && !mine.contains(new JsonPrimitive("u2")));

        // With the server stopped the click fails: error_internet is toasted and the label keeps
        // Disconnect.
        server.stop();
        hina.performClick();
        waitUntil(() -> g.getResources().getString(R.string.error_internet).equals(latestToast()));
        assertEquals("Disconnect", hina.getText().toString());
    }

    @Test
    public void searchShowsResultsClearingRestoresListAndTapOpensProfile() {
        View root = openMembers();
        grid(root, 6);
        SearchView search = root.findViewById(R.id.search_view_members);
        // The two-letter query must reach no server; the four-letter one sends term=Khan and the
        // stub's case-insensitive name match returns one member.
        search.setQuery("Kh", true);
        idleSoon();
        assertEquals(0, server.count("searchUsers.php"));

        search.setQuery("Khan", true);
        GridView g = grid(root, 1);
        assertEquals("Khan", last("searchUsers.php").query.get("term"));
        assertEquals("Ayesha Khan", text(g.getChildAt(0), R.id.grid_text_name));
        // Tapping a cell starts ProfileActivity with that member's uid as the extra.
        g.performItemClick(g.getChildAt(0), 0, 0);
        Intent profile = nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u6", profile.getStringExtra("uid"));

        // Clearing the query restores the six-member grid without another search request, and taps
        // there open members of the full list.
        search.setQuery("", false);
        g = grid(root, 6);
        assertEquals("Bilal Ahmed", text(g.getChildAt(1), R.id.grid_text_name));
        g.performItemClick(g.getChildAt(1), 1, 1);
        assertEquals("u3", nextStartedActivity().getStringExtra("uid"));
        assertEquals(1, server.count("searchUsers.php"));
    }
}
