/*
 * Drives MainActivity under Robolectric against a local com.sun HttpServer; every test gets a
 * fresh server on a free port and a fresh activity. The server's handler stores the request's
 * Content-Type and body in received and replies 200 with answer. Tests reassign answer to imitate
 * a refused report. StartApp.send runs the post and returns what the app loaded back into the
 * WebView, or its toast.
 */
package com.evderia.beachreport;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The params array given to newPost. The expected form below shows "Calm" and the empty entry
     * are not posted.
     */
    static final String[] REPORT = {"7", "Palm", "open", "Calm", "green", "photo", "", "North", "26.7", "-80", "Clear"};
    /**
     * No photo URIs, so the app is expected to post a plain form.
     */
    static final String[] NONE = {};

    HttpServer server;
    String url;
    /**
     * The success JSON is the default reply; tests that need a refusal replace it before posting.
     */
    String answer = "{\"status\":\"success\",\"message\":\"saved\"}";
    /**
     * Stays null until a request arrives, which the offline test relies on.
     */
    String received;
    MainActivity app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; it is read back to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received = exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + new String(exchange.getRequestBody().readAllBytes());
            // answer.length() counts chars; it matches the byte count only because every answer
            // used here is ASCII.
            exchange.sendResponseHeaders(200, answer.length());
            exchange.getResponseBody().write(answer.getBytes());
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // setup() runs the full lifecycle, so the WebView is created and its page loaded before
        // any test.
        app = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void startLoadsThePageAndRegistersTheBridge() {
        assertEquals("file:///android_asset/www/index.html", shadowOf(app.wV).getLastLoadedUrl());
        assertSame(app, shadowOf(app.wV).getJavascriptInterface("nativeInterface"));
        // The cdvStartInBackground extra is expected to send the task to the back right after
        // start.
        Intent intent = new Intent().putExtra("cdvStartInBackground", true);
        assertTrue(shadowOf(Robolectric.buildActivity(MainActivity.class, intent).setup().get()).isTaskMovedToBack());
    }

    @Test
    public void reportsArePostedAsAFormOrWithPhotosAsMultipart() throws Exception {
        assertEquals("javascript:onSuccess('')", StartApp.send(app, url, REPORT, NONE));
        // The whole record is URL-decoded so the expected body reads plainly; field order is the
        // app's, not REPORT's.
        assertEquals("application/x-www-form-urlencoded; charset=UTF-8\nuser_id=7&beach_flag=green&location=North&beach_name=Palm"
                + "&describe_beach=Clear&gallary_type=photo&report_status=open&lat=26.7&lang=-80", URLDecoder.decode(received, "UTF-8"));

        File[] photos = {File.createTempFile("shore", ".jpg"), File.createTempFile("waves", ".jpg")};
        String[] uris = new String[2];
        for (int i = 0; i < 2; i++) {
            Files.write(photos[i].toPath(), ("photo " + i).getBytes());
            photos[i].deleteOnExit();
            uris[i] = "file://" + photos[i];
        }
        // send stops waiting at the first javascript: URL, so the previous onSuccess must be
        // cleared or it would be returned at once.
        app.loadUrl("about:blank");
        assertEquals("javascript:onSuccess('')", StartApp.send(app, url, REPORT, uris));
        assertTrue(received.startsWith("multipart/form-data; boundary="));
        assertTrue(received.contains("name=\"beach_name\"\r\n\r\nPalm\r\n"));
        for (int i = 0; i < 2; i++) {
            // File parts are expected to be named files0, files1 in order, each carrying its temp
            // file's name and bytes.
            assertTrue(received.contains("name=\"files" + i + "\"; filename=\"" + photos[i].getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\nphoto " + i + "\r\n"));
        }
    }

    @Test
    public void refusedOrUnreachableReportEndsInOnFailure() throws Exception {
        // A 200 reply whose status is failure must still end in onFailure.
        answer = "{\"status\":\"failure\",\"message\":\"no\"}";
        assertEquals("javascript:onFailure('')", StartApp.send(app, url, REPORT, NONE));
        // A reply that is not JSON must also end in onFailure.
        answer = "<html>Error</html>";
        app.loadUrl("about:blank");
        assertEquals("javascript:onFailure('')", StartApp.send(app, url, REPORT, NONE));
        // With the server stopped the connection fails, which must also end in onFailure.
        server.stop(0);
        app.loadUrl("about:blank");
        assertEquals("javascript:onFailure('')", StartApp.send(app, url, REPORT, NONE));
    }

    @Test
    public void withoutNetworkTheAppShowsAToastAndPostsNothing() throws Exception {
        // A null active network makes the app treat itself as offline, so send returns the toast
        // text.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("No Internet Connection", StartApp.send(app, url, REPORT, NONE));
        // received still null proves no request reached the server.
        assertNull(received);
    }
}
