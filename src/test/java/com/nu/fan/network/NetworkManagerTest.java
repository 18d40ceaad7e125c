/*
 * Drives the application's shared network manager against the stub server and records every
 * callback in two lists, one for successes and one for failures. Each test submits a request and
 * waits until the expected number of callbacks has arrived, because the callbacks come back
 * asynchronously. It then checks the answers and what the server recorded. The tests cover a GET,
 * a form POST, a request with credentials, and a request to a server that has been stopped.
 */
package com.nu.fan.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nu.fan.AppTestBase;
import com.nu.fan.NUFanClubApplication;
import com.nu.fan.constants.Constants;
import com.nu.fan.network.interfaces.NetworkManagerInterface;
import com.nu.fan.stub.ClubApiServer;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetworkManagerTest extends AppTestBase {
    /**
     * Success payloads, in arrival order; the tests parse them as JSON through toString.
     */
    private final List<Object> answers = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    /**
     * The listener only appends to the two lists, so a test can count callbacks and tell a success
     * from a failure without blocking inside the callback.
     */
    private final NetworkManagerInterface listener = new NetworkManagerInterface() {
        public void onSuccess(Object object) { answers.add(object); }
        public void onFailure(String error) { failures.add(error); }
    };

    @Test
    public void getAndFormPostReachTheServerAndAnswerTheListener() throws Exception {
        NUFanClubApplication.mNetManager.networkSubmitRequest(listener, Constants.USER_PROFILE + "u2", "GET", null, null, null, null);
        // The POST below must not be sent until this GET has answered; otherwise the index used
        // for it later, and answers.get(1), would not be fixed.
        waitUntil(() -> answers.size() == 1);
        assertEquals("Sana Malik", new JSONObject(answers.get(0).toString()).getString("name"));

        Map<String, String> form = new HashMap<>();
        form.put("uid", "u14");
        // The values contain &, =, +, /, % and accented letters, so any slip in form encoding or
        // decoding changes one of them and the whole-map equality below fails.
        form.put("office", "R&D = Lab");
        form.put("designation", "Lead + Ops/QA, Ünïts 100%");
        NUFanClubApplication.mNetManager.networkSubmitRequest(listener, Constants.PERFORMA_POST_URL, "POST", null, form, null, null);
        waitUntil(() -> answers.size() == 2);
        // Index 1 is the POST because the GET in this test was sent and answered first.
        ClubApiServer.Request r = server.requests().get(1);
        assertEquals("POST", r.method);
        assertEquals(form, r.form);
        assertEquals("true", new JSONObject(answers.get(1).toString()).getString("saved"));
        assertTrue(failures.isEmpty());
    }

    @Test
    public void basicAuthRequestIsSent() {
        // The sixth argument carries credentials as user:password. The test only checks that the
        // request succeeds and reaches the jobs endpoint exactly once.
        NUFanClubApplication.mNetManager.networkSubmitRequest(listener, Constants.JOBS_URL_STATIC, "GET", null, null, "club:secret", null);
        // The wait ends on either kind of callback, so a failure also ends it and is then caught
        // by the emptiness check rather than by a timeout.
        waitUntil(() -> answers.size() + failures.size() == 1);
        assertTrue(failures.isEmpty());
        assertEquals(1, server.count("getjobs.php"));
    }

    @Test
    public void nothingListeningCallsOnFailure() {
        // With the server stopped nothing is listening, so the request has to end in onFailure.
        // The failure text is passed as the assertion message so that it shows up if the check
        // fails.
        server.stop();
        NUFanClubApplication.mNetManager.networkSubmitRequest(listener, Constants.JOBS_URL_STATIC, "GET", null, null, null, null);
        waitUntil(() -> !failures.isEmpty());
        assertTrue(answers.isEmpty());
        assertTrue(failures.get(0), failures.get(0).contains("Exception"));
    }
}
