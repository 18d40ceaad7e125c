/*
 * Robolectric tests that drive the dashboard's jobs page (pager position 1), its wire page
 * (position 2) and the job details screen against ClubApiServer, whose seed data and in-memory
 * store supply every answer the app reads. Each dashboard test turns the pager to a page with tab,
 * then checks the rows, the dialog a row opens, and the panel that replaces the list when a load
 * fails or comes back empty. The failure tests stop the server, later start a new one and press
 * retry, so what shows after the retry comes only from the new server.
 */
package com.nu.fan.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonArray;
import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.stub.ClubApiServer;
import com.nu.fan.ui.activities.DashboardActivity;
import com.nu.fan.ui.activities.JobDetailsActivity;
import com.nu.fan.ui.adapters.DashboardPageAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class JobsWireTest extends AppTestBase {

    /**
     * Fragment.getView() is null until the fragment has built its view, so the page is selected
     * and idleSoon runs before the fragment is read from the DashboardPageAdapter at the same
     * position.
     */
    private static View tab(DashboardActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        pager.setCurrentItem(position);
        idleSoon();
        Fragment fragment = ((DashboardPageAdapter) pager.getAdapter()).getFragment(position);
        return fragment.getView();
    }

    @Test
    public void jobsTabListsJobsAndOpensDetailsSheet() {
        // The stub answers getjobs.php with a copy of the store's jobs array, so both rows and
        // their texts come from the seed; dates appear in the app's short day, month and two-digit
        // year form.
        DashboardActivity activity = launch(DashboardActivity.class, new Intent());
        waitForRequests("getjobs.php", 1);
        View jobs = tab(activity, 1);
        assertEquals(2, ((RecyclerView) jobs.findViewById(R.id.jobs_list)).getAdapter().getItemCount());
        View second = row(jobs.findViewById(R.id.jobs_list), 1);
        assertEquals("Data Analyst", text(second, R.id.job_head));
        assertEquals("Ravi Analytics", text(second, R.id.place));
        assertEquals("Thu, Mar 12, '26", text(second, R.id.time));

        // Clicking a row's jobs_layout opens a dialog taken from ShadowDialog; its description
        // must keep both sentences of the seeded HTML body but no tag character.
        row(jobs.findViewById(R.id.jobs_list), 0).findViewById(R.id.jobs_layout).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("Senior Android Developer", text(sheet.getWindow().getDecorView(), R.id.job_details_title));
        String desc = text(sheet.getWindow().getDecorView(), R.id.job_details_desc);
        assertTrue(desc, desc.contains("Build and ship our field app.") && desc.contains("Five years of Java required."));
        assertFalse(desc, desc.contains("<"));
        assertEquals("Indus Softworks", text(sheet.getWindow().getDecorView(), R.id.place));
        assertEquals("Tue, Mar 10, '26", text(sheet.getWindow().getDecorView(), R.id.time));
        // LoadImage fetches the inline image (404 here) without breaking the sheet.
        waitForRequests("/img/job-office.jpg", 1);
        // The stub routes only the /api paths it knows and gives the image path its 404 JSON body,
        // yet the sheet must still be showing after that request.
        assertTrue(sheet.isShowing());
    }

    @Test
    public void jobsFailureShowsErrorPanelAndRetryShowsNoJobs() throws Exception {
        // With the server stopped before launch the first jobs load fails, so the error panel
        // replaces the list.
        server.stop();
        DashboardActivity activity = launch(DashboardActivity.class, new Intent());
        View jobs = tab(activity, 1);
        View panel = jobs.findViewById(R.id.server_unavailable);
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, jobs.findViewById(R.id.jobs_list).getVisibility());

        // The new server binds a new ephemeral port, so useAsProxy must run again to point the app
        // at it; its empty request log also means the request waited for below is the retry's.
        server = ClubApiServer.start("com/nu/fan/stub/seed.json");
        server.useAsProxy();
        // An empty jobs array makes getjobs.php answer [], which the app shows as the no-jobs text
        // with retry hidden.
        server.store().add("jobs", new JsonArray());
        jobs.findViewById(R.id.tv_retry).performClick();
        waitForRequests("getjobs.php", 1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("No jobs available right now.", text(jobs, R.id.tv_connect));
        assertEquals(View.GONE, jobs.findViewById(R.id.tv_retry).getVisibility());
    }

    @Test
    public void wireTabListsPostsAndOpensSheetWithLineBreaks() {
        DashboardActivity activity = launch(DashboardActivity.class, new Intent());
        View wire = tab(activity, 2);
        waitForRequests("loadWirePosts.php", 1);
        // The full path is checked, not just its suffix, because the stub routes on the exact path
        // and answers any other with 404.
        assertTrue(server.requests().stream().anyMatch(r -> r.path.equals("/api/loadWirePosts.php")));
        View first = row(wire.findViewById(R.id.recycle_view), 0);
        assertEquals("Alumni Homecoming 2026", text(first, R.id.text_title));
        assertEquals("Wed, Mar 11, '26", text(first, R.id.time));
        assertEquals("Posted by: Alumni Office", text(first, R.id.posted_by));

        // Tapping the title opens the post in a dialog whose description must keep the seeded line
        // breaks at both its start and its end.
        first.findViewById(R.id.text_title).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        View root = sheet.getWindow().getDecorView();
        assertEquals("Alumni Homecoming 2026", text(root, R.id.heading));
        assertEquals("Posted by: Alumni Office", text(root, R.id.posted_by));
        String desc = text(root, R.id.desc);
        assertTrue(desc, desc.startsWith("Homecoming is on 18 April at the main campus.\nRegistration opens next week.\n"));
        assertTrue(desc, desc.endsWith("\nSee you there!"));
    }

    @Test
    public void wireTabWithoutPostsSaysSoAndLaterFailuresOfferRetry() throws Exception {
        // An empty wire array makes loadWirePosts.php answer [], so the first load shows the
        // no-feed text without retry.
        server.store().add("wire", new JsonArray());
        // buildActivity is used instead of launch so the controller stays at hand for the pause
        // and resume below.
        ActivityController<DashboardActivity> dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent()).setup();
        View wire = tab(dashboard.get(), 2);
        waitForRequests("loadWirePosts.php", 1);
        View panel = wire.findViewById(R.id.server_unavailable), retry = wire.findViewById(R.id.tv_retry);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("No feed available right now.", text(wire, R.id.tv_connect));
        assertEquals(View.GONE, retry.getVisibility());

        server.stop();
        // The test expects the resume to load the page again; with the server stopped that load
        // fails, so retry appears beside the server_unavailable text.
        dashboard.pause().resume();
        waitUntil(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(wire.getResources().getString(R.string.server_unavailable), text(wire, R.id.tv_connect));

        // A body that is no list of posts is a failure too.
        answerEveryRequestWith("<html>Server error</html>");
        retry.performClick();
        // Retry hides the panel at once; panel and retry must come back when the HTML body cannot
        // be read as a list of posts.
        assertEquals(View.GONE, panel.getVisibility());
        waitUntil(() -> panel.getVisibility() == View.VISIBLE && retry.getVisibility() == View.VISIBLE);
    }

    @Test
    public void jobDetailsActivityShowsHtmlExtrasAsText() {
        Intent intent = new Intent().putExtra("title", "<b>Senior Android Developer</b>")
                .putExtra("description", "<p>Build and ship our <i>field</i> app.</p>");
        // Both extras carry HTML that the screen must show as plain text; trim drops the line
        // breaks a rendered paragraph can leave at its end.
        JobDetailsActivity activity = launch(JobDetailsActivity.class, intent);
        assertEquals("Senior Android Developer", text(activity.getWindow().getDecorView(), R.id.job_details_title));
        assertEquals("Build and ship our field app.", text(activity.getWindow().getDecorView(), R.id.job_details_desc).trim());
    }
}
