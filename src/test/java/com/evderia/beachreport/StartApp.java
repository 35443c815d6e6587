/*
 * Starts MainActivity under Robolectric and prints the page it loaded. When the system property
 * report.params is set, it also sends one report to report.url through the page's native bridge
 * and prints the answer. Its send helper is shared with MainActivityTest.
 */
package com.evderia.beachreport;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

// The app's start in its host here, Robolectric (README); the plain test run leaves it out.
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Page: " + shadowOf(app.wV).getLastLoadedUrl());
        // Limit -1 keeps trailing empty fields so positions stay aligned; an empty files property
        // means no files, since splitting "" would give one empty path.
        String params = System.getProperty("report.params"), files = System.getProperty("report.files", "");
        if (params != null) {
            System.out.println("Answer: " + send(app, System.getProperty("report.url"), params.split("\\|", -1),
                    files.isEmpty() ? new String[0] : files.split("\\|")));
        }
    }

    // Does what the page's Send does, waits for the post to end, and returns the javascript that the app loaded back, or its toast.
    static String send(MainActivity app, String url, String[] params, String[] files) throws InterruptedException {
        ShadowWebView page = shadowOf(app.wV);
        ((MainActivity) page.getJavascriptInterface("nativeInterface")).newPost(params[0], url, params, files, "onSuccess", "onFailure");
        // Polls at most 300 times at 100 ms, about 30 s, idling the main looper so the app's UI
        // work, a loadUrl or a toast, actually runs.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null && !page.getLastLoadedUrl().startsWith("javascript:"); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String toast = ShadowToast.getTextOfLatestToast();
        // A toast wins; after a timeout this returns whatever URL was loaded last.
        return toast != null ? toast : page.getLastLoadedUrl();
    }
}
