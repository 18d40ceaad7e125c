/*
 * Walks the sign-in flow: Facebook and LinkedIn sign-in from the login screen, roll-number checks
 * on signup, and office details on the performa screen. Before a button is pressed, the sign-in
 * SDK is given a signed-in account. Results are then read from the next started activity and from
 * the User shared preferences. A known account ends on the dashboard with its details stored. An
 * unknown one goes on to signup, and signup leads to performa, which ends on the dashboard.
 */
package com.nu.fan.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.linkedin.platform.LISessionManager;
import com.nu.fan.AppTestBase;
import com.nu.fan.R;
import com.nu.fan.dto.ScreeenItem;
import com.nu.fan.stub.ClubApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class SignInTest extends AppTestBase {
    private static final String PIC14 = "http://alumni-portal.example/img/u14.jpg";

    /**
     * The preferences file the signed-in user is stored in. Tests that check it clear it first, so
     * what they read was written by this run.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("User", Context.MODE_PRIVATE);
    }

    private static Intent started() {
        // Sign-in results arrive after a network reply, so this waits for an activity start before
        // taking it.
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return nextStartedActivity();
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /**
     * Checks that the dashboard was started and that the stored user matches. Batch 05 and a
     * picture URL built from the uid hold for both accounts used here; for u1 the expected picture
     * URL ends in img/u1.jpg.
     */
    private void assertSignedInToDashboard(String uid, String name) {
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());
        SharedPreferences p = prefs();
        assertEquals(uid, p.getString("uid", null));
        assertEquals(name, p.getString("name", null));
        assertEquals("05", p.getString("batch", null));
        assertEquals("http://alumni-portal.example/img/" + uid + ".jpg", p.getString("pic", null));
    }

    /**
     * Builds the profile the Facebook SDK reports. Only id and name change between tests.
     */
    private static JSONObject facebookAccount(String id, String name) throws Exception {
        return new JSONObject().put("id", id).put("name", name).put("email", "x@example.com")
                .put("gender", "male").put("birthday", "01/02/1985");
    }

    @Test
    public void facebookSignInOpensDashboardOrSignupAndCancelOpensNothing() throws Exception {
        prefs().edit().clear().commit();
        // With no signed-in account the button sends nothing and starts no activity; that is why
        // only two login requests are counted at the end.
        click(launch(LoginActivity.class, new Intent()), R.id.fbloginbtn);
        idleSoon();
        assertNull(nextStartedActivity());

        // fb-100 belongs to existing member u1, so login goes straight to the dashboard.
        FacebookSdk.setSignedInAccount(facebookAccount("fb-100", "Ali Raza"));
        click(launch(LoginActivity.class, new Intent()), R.id.fbloginbtn);
        assertSignedInToDashboard("u1", "Ali Raza");

        // fb-300 has no member yet. Login answers with the new uid u14 and opens signup, passing
        // the account as JSON with the u14 picture URL.
        FacebookSdk.setSignedInAccount(facebookAccount("fb-300", "Tariq Mehmood"));
        click(launch(LoginActivity.class, new Intent()), R.id.fbloginbtn);
        Intent signup = started();
        assertEquals(SignupActivity.class.getName(), signup.getComponent().getClassName());
        assertEquals("u14", signup.getStringExtra("uid"));
        JSONObject data = new JSONObject(signup.getStringExtra("data"));
        assertEquals("Tariq Mehmood", data.getString("name"));
        assertEquals(PIC14, data.getString("pic"));
        assertEquals(2, server.count("login.php"));
    }

    @Test
    public void linkedInSignInOpensDashboard() throws Exception {
        prefs().edit().clear().commit();
        // The LinkedIn profile, including its picture URL, belongs to member u2, so sign-in goes
        // straight to the dashboard.
        LISessionManager.setSignedInAccount(new JSONObject("""
                {"id":"li-200","firstName":"Sana","lastName":"Malik","formattedName":"Sana Malik",
                 "emailAddress":"sana.malik@example.com","publicProfileUrl":"http://profiles.example/sana",
                 "pictureUrls":{"values":["http://alumni-portal.example/img/u2.jpg"]}}"""));
        click(launch(LoginActivity.class, new Intent()), R.id.signin_with_linkedin_button);
        assertSignedInToDashboard("u2", "Sana Malik");
    }

    @Test
    public void linkedInAuthErrorAndOfflineShowToastsAndSendNothing() throws Exception {
        LoginActivity activity = launch(LoginActivity.class, new Intent());
        // Pressing with no signed-in LinkedIn account ends in a toast that starts with "Login
        // failed".
        click(activity, R.id.signin_with_linkedin_button);
        assertTrue(latestToast().startsWith("Login failed"));

        LISessionManager.setSignedInAccount(new JSONObject().put("id", "li-200"));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, a signed-in account still gets only the no-connection toast: no
        // request is sent and nothing starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.signin_with_linkedin_button);
        assertEquals("NO INTERNET CONNECTION", latestToast());
        idleSoon();
        assertEquals(0, server.requests().size());
        assertNull(nextStartedActivity());
    }

    /**
     * Selects the entry whose ScreeenItem id matches. Throwing when none matches keeps a wrong id
     * from silently leaving the default selection in place.
     */
    private static void select(Spinner spinner, String id) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((ScreeenItem) spinner.getItemAtPosition(i)).getId().equals(id)) {
                spinner.setSelection(i);
                return;
            }
        }
        throw new AssertionError("no item " + id);
    }

    @Test
    public void signupChecksRollNumberThenVerifiesIt() throws Exception {
        Intent intent = new Intent().putExtra("uid", "u14").putExtra("data", new JSONObject()
                .put("_id", "u14").put("uid", "u14").put("name", "Tariq Mehmood").put("pic", PIC14)
                .put("batch", "").put("email", "tariq.mehmood@example.com").toString());
        SignupActivity activity = launch(SignupActivity.class, intent);
        Spinner batch = activity.findViewById(R.id.spinner_batch);
        // The batch spinner starts on "1990 Batch" even though the batch in the passed data is
        // empty. Campus has 5 entries, day 31, month 12, and the years start at 1950.
        assertEquals("1990 Batch", ((TextView) batch.getSelectedView().findViewById(android.R.id.text1)).getText().toString());
        assertEquals(5, ((Spinner) activity.findViewById(R.id.spinner_campus)).getCount());
        assertEquals(31, ((Spinner) activity.findViewById(R.id.spinner_day)).getCount());
        assertEquals(12, ((Spinner) activity.findViewById(R.id.spinner_month)).getCount());
        assertEquals("1950", ((Spinner) activity.findViewById(R.id.spinner_year)).getItemAtPosition(0).toString());

        EditText roll = activity.findViewById(R.id.et_roll_number);
        // An empty roll number and the incomplete "05L" each get their own toast and send nothing.
        // The two verify requests counted later both come after this point.
        click(activity, R.id.bt_verify);
        assertEquals("Please enter the roll number to continue", latestToast());
        roll.setText("05L");
        click(activity, R.id.bt_verify);
        assertEquals("Please enter the complete roll number to continue", latestToast());

        select(batch, "05");
        select(activity.findViewById(R.id.spinner_campus), "LHR");
        // "09X-0000" has the full form but is unknown to the server, so verify answers not found
        // and nothing starts.
        roll.setText("09X-0000");
        click(activity, R.id.bt_verify);
        waitUntil(() -> "Roll number not found".equals(latestToast()));
        assertNull(nextStartedActivity());

        roll.setText("05L-1234");
        click(activity, R.id.bt_verify);
        // A verified roll number opens performa, passing the uid, name and picture from the signup
        // data.
        Intent performa = started();
        assertEquals(PerformaActivity.class.getName(), performa.getComponent().getClassName());
        assertEquals("u14", performa.getStringExtra("uid"));
        assertEquals("Tariq Mehmood", performa.getStringExtra("name"));
        assertEquals(PIC14, performa.getStringExtra("pic"));
        assertEquals(2, server.count("verify.php"));
        // The second request of the test is the successful verify. It carries the batch and campus
        // ids chosen above along with the roll number.
        ClubApiServer.Request sent = server.requests().get(1);
        assertEquals("05", sent.form.get("batch"));
        assertEquals("LHR", sent.form.get("campus"));
        assertEquals("05L-1234", sent.form.get("roll"));
    }

    @Test
    public void performaNeedsOfficeAndDesignationThenSavesAndOpensDashboard() {
        prefs().edit().clear().commit();
        PerformaActivity activity = launch(PerformaActivity.class, new Intent()
                .putExtra("uid", "u14").putExtra("name", "Tariq Mehmood").putExtra("pic", PIC14));
        ((EditText) activity.findViewById(R.id.et_designation)).setText("Engineer");
        // A designation alone, and then an office alone, are each refused. No request reaches the
        // server until both are filled.
        click(activity, R.id.bt_submit);
        ((EditText) activity.findViewById(R.id.et_designation)).setText("");
        ((EditText) activity.findViewById(R.id.et_office)).setText("Indus Softworks");
        click(activity, R.id.bt_submit);
        idleSoon();
        assertEquals(0, server.requests().size());

        ((EditText) activity.findViewById(R.id.et_designation)).setText("Engineer");
        ((EditText) activity.findViewById(R.id.et_site_url)).setText("http://indus.example");
        ((EditText) activity.findViewById(R.id.et_workplace)).setText("042-1234567");
        // With both filled, the form holds exactly these five fields, with site URL and work phone
        // sent as siteurl and workphone. The stored user then comes from the launch extras.
        click(activity, R.id.bt_submit);
        assertEquals(DashboardActivity.class.getName(), started().getComponent().getClassName());
        assertEquals(Map.of("uid", "u14", "office", "Indus Softworks", "designation", "Engineer",
                "siteurl", "http://indus.example", "workphone", "042-1234567"), server.requests().get(0).form);
        assertEquals("u14", prefs().getString("uid", null));
        assertEquals("Tariq Mehmood", prefs().getString("name", null));
        assertEquals(PIC14, prefs().getString("pic", null));
    }
}
