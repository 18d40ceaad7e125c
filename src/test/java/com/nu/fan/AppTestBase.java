package com.nu.fan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.linkedin.platform.LISessionManager;
import com.nu.fan.stub.ClubApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs each test against a fresh stand-in club server, signed in as seed user u1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected ClubApiServer server;
    /** Paths that answerEveryRequestWith's server has taken. */
    protected final List<String> plainPaths = Collections.synchronizedList(new ArrayList<>());
    private HttpServer plain;
    private final CountDownLatch held = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = ClubApiServer.start("com/nu/fan/stub/seed.json");
        server.useAsProxy();
        RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit()
                .putString("uid", "u1").putString("name", "Ali Raza").putString("batch", "05").commit();
        // The app reads UID at start; Constants, built from it once, is shared by all tests.
        NUFanClubApplication.UID = "u1";
    }

    @After
    public void stopServer() throws Exception {
        held.countDown();
        // Requests still under way answer within this test, not in the next one's start.
        for (int i = 0; i < 3; i++) {
            FutureTask<Void> queued = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(queued);
            queued.get(120, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop();
        if (plain != null) plain.stop(0);
        FacebookSdk.setSignedInAccount(null);
        LISessionManager.setSignedInAccount(null);
    }

    /**
     * Stops the club server and answers every request but a picture's with this body instead;
     * with null, holds each such request until releaseHeld() drops it unanswered.
     */
    protected void answerEveryRequestWith(String body) throws IOException {
        server.stop();
        plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        plain.setExecutor(Executors.newCachedThreadPool());
        plain.createContext("/", ex -> {
            plainPaths.add(ex.getRequestURI().getPath());
            // As on the club server, pictures are not found: Picasso 2.5.2's stats thread divides
            // by zero when a decoded text body's count is lost at a test's end.
            if (ex.getRequestURI().getPath().startsWith("/img/")) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            if (body == null) {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                ex.close();
                return;
            }
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        plain.start();
        System.setProperty("http.proxyPort", String.valueOf(plain.getAddress().getPort()));
    }

    protected void releaseHeld() {
        held.countDown();
    }

    /** Runs the main looper until the condition holds (network answers arrive on it). */
    public static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the server has seen n requests whose path ends with the suffix. */
    protected void waitForRequests(String pathSuffix, int n) {
        waitUntil(() -> server.count(pathSuffix) >= n);
        idleSoon();
    }

    /** Lets the answer of the last request reach its listener. */
    protected static void idleSoon() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest request whose path ends with the suffix. */
    protected ClubApiServer.Request last(String pathSuffix) {
        return server.requests().stream().filter(r -> r.path.endsWith(pathSuffix)).reduce((a, b) -> b).orElseThrow();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Lays the view out 1000 px wide and the given height, so that lists make their rows. */
    protected static <T extends View> T laidOut(T view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1000, height);
        return view;
    }

    /** The row at this position of the list, laid out 4000 px high. */
    protected static View row(RecyclerView list, int position) {
        return laidOut(list, 4000).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
