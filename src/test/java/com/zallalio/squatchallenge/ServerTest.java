/*
 * Runs the app against a local AppServer. The standard http.proxyHost and http.proxyPort
 * properties, which InternetConnection's connections honour, send its server requests to that
 * server. The tests check that a package listed as moved leads to a download of its replacement,
 * that nothing is shown when the package is not listed or has no URL, and that the push token is
 * sent only once. They poll the server's request counts because the app makes its requests off the
 * main thread.
 */
package com.zallalio.squatchallenge;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.iid.FirebaseInstanceId;
import com.zallalio.squatchallenge.activity.MainActivity;
import com.zallalio.squatchallenge.storage.SharedPreferencesStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Servlet paths whose request counts on the server the tests wait on and check.
     */
    private static final String CHECK = "/servlet/AppCheckPackageServlet";
    private static final String TOKEN = "/servlet/AppUpdateTokenServlet";
    private final Application context = RuntimeEnvironment.getApplication();
    private AppServer server;

    @Before
    public void setUp() {
        // A stored gender and IS_RATE keep the gender and rate dialogs away, so the latest dialog
        // can come only from the package check.
        SharedPreferencesStorage.setStringValue(context, "GENDER", "MALE");
        SharedPreferencesStorage.setBooleanValue(context, "IS_RATE", true);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the proxy keeps connections in later tests from going to a server that has
        // stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Starts the server replacement on a free port with these moved apps, and points the app at it.
     */
    private void startServer(String movedApps) throws Exception {
        // Each line of the file maps a package to the package that replaces it, with an optional
        // download URL.
        File data = File.createTempFile("apps", ".properties");
        data.deleteOnExit();
        FileWriter writer = new FileWriter(data);
        writer.write(movedApps);
        writer.close();
        server = new AppServer(0, data.getPath());
        server.start();
        // From here on, every HttpURLConnection in this JVM goes through the local server,
        // including the app's requests to its fixed server URL.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /**
     * Launches MainActivity and waits until the server has answered its package checks.
     */
    private MainActivity launch(int checks) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits at most 10 s, polling every 50 ms. The check count is cumulative for one server,
        // so a second launch waits for 2.
        long deadline = System.currentTimeMillis() + 10000;
        while (server.getRequestCount(CHECK) < checks && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        // The count can rise before the app has handled the answer, so a short pause comes before
        // idling runs the posted UI work.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void movedPackageOpensTheDownloadOfItsReplacement() throws Exception {
        // Maps this app's package to another package with a download URL, so the check reports it
        // as moved.
        startServer(context.getPackageName() + " = com.example.moved http://content.example/moved.apk\n");
        MainActivity activity = launch(1);

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://content.example/moved.apk", intent.getDataString());
    }

    @Test
    public void packageCheckShowsNothingForTheSamePackageOrOneWithoutUrl() throws Exception {
        startServer("");
        launch(1);
        assertNull(ShadowDialog.getLatestDialog());
        // Stopped here so that a new server can take over; tearDown stops the second one.
        server.stop();

        // A replacement package with no URL is expected to show no dialog either.
        startServer(context.getPackageName() + " = com.example.moved\n");
        launch(1);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushTokenIsSentOnce() throws Exception {
        startServer("");
        launch(1);
        long deadline = System.currentTimeMillis() + 10000;
        // The app stores FCM_TOKEN after sending it, so the wait ends once the value is non-empty
        // or after 10 s.
        while (SharedPreferencesStorage.getStringValue(context, "FCM_TOKEN").length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        String token = FirebaseInstanceId.getInstance().getToken();
        assertEquals(token, server.getToken(context.getPackageName()));

        // On the second launch the token is already stored, so the token servlet still has only
        // the first request.
        launch(2);
        assertEquals(1, server.getRequestCount(TOKEN));
    }
}
