/*
 * Robolectric tests that build MainActivity and then call its WebView client, options menu and
 * back-key handler directly, checking the outcome through shadows: the last loaded URL, started
 * intents, dialogs and toasts. JUnit makes a fresh test instance per method, so each test starts
 * from a newly set-up activity, and Robolectric clears the recorded dialogs, toasts and intents
 * between tests. Private state such as the interstitial ad is read by reflection. The
 * image-download test serves files from a local HTTP server and polls the main looper, because the
 * download's result does not arrive in the same call as the button click.
 */
package com.caldetor.droidwebview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import neid.sms.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() drives the activity through create, start and resume before any test body runs; a
     * test that needs other starting conditions, such as no network, must build a second activity
     * after changing them.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    private WebView webView() {
        return (WebView) activity.findViewById(R.id.fbwebView);
    }

    /**
     * The shadow keeps the client the activity installed, so tests can call
     * shouldOverrideUrlLoading and onPageFinished directly without loading real pages.
     */
    private WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    /**
     * getDeclaredField throws NoSuchFieldException if the field named interstitial is renamed.
     * With the ads stub, isLoaded is true only after loadAd ran with an ad unit id set, and false
     * again after show().
     */
    private InterstitialAd interstitial() throws Exception {
        Field field = MainActivity.class.getDeclaredField("interstitial");
        field.setAccessible(true);
        return (InterstitialAd) field.get(activity);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so consecutive calls check intents in
     * the order they were started.
     */
    private static void assertViewStarted(String uri) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    @Test
    public void startLoadsTheSiteAndTheInterstitial() throws Exception {
        assertEquals(Statics.WebUrl, shadowOf(webView()).getLastLoadedUrl());
        assertTrue(webView().getSettings().getJavaScriptEnabled());
        // Given the ads stub, a loaded interstitial shows the activity set an ad unit id before
        // calling loadAd.
        assertTrue(interstitial().isLoaded());
    }

    @Test
    public void offlineStartShowsTheMessageAndLoadsNothing() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network must be set before the second activity is built, because the
        // field's activity was already set up with the default network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No internet connection", shadowOf(dialog).getMessage().toString());
        // A null last URL shows loadUrl was never called on the offline activity's WebView.
        assertNull(shadowOf((WebView) offline.findViewById(R.id.fbwebView)).getLastLoadedUrl());
    }

    @Test
    public void finishedPagesHideTheProgressBarAndShowTheInterstitialOnTheSecond() throws Exception {
        client().onPageFinished(webView(), Statics.WebUrl);
        assertEquals(View.GONE, activity.findViewById(R.id.progressBar12).getVisibility());
        // The ads stub clears its loaded flag only in show(), so isLoaded turning false after the
        // second finished page proves the interstitial was shown.
        client().onPageFinished(webView(), Statics.WebUrl);
        assertFalse(interstitial().isLoaded());
    }

    @Test
    public void marketLinksOpenAViewIntentAndOtherLinksStay() {
        // Returning true means the client handled the URL itself, here by starting ACTION_VIEW;
        // false for a plain http link leaves the WebView to load it.
        assertTrue(client().shouldOverrideUrlLoading(webView(), "market://details?id=neid.sms"));
        assertViewStarted("market://details?id=neid.sms");
        assertFalse(client().shouldOverrideUrlLoading(webView(), "http://apps.example/page.php"));
    }

    @Test
    public void imageLinksAskThenDownloadIntoPictures() throws Exception {
        // A one-element array lets the handler lambda, which runs on the server's thread, count
        // requests; zero hits later proves declining made no request.
        int[] hits = {0};
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits[0]++;
            // Only the raw path /cat%20one.jpg succeeds, with a 5-byte body matching "image"; any
            // other path gets 404 with length -1, which means no body.
            boolean found = exchange.getRequestURI().getRawPath().equals("/cat%20one.jpg");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? 5 : -1);
            exchange.getResponseBody().write(found ? "image".getBytes() : new byte[0]);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            assertTrue(client().shouldOverrideUrlLoading(webView(), base + "cat%20one.jpg"));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("هل تريد تحميل الصورة ؟", shadowOf(dialog).getMessage().toString());
            // Idling the main looper lets the dismissal posted by the No click run before the
            // dialog state is checked.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(0, hits[0]);

            client().shouldOverrideUrlLoading(webView(), base + "cat%20one.jpg");
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            awaitToast("تم تحميل الصورة اذهب للاستوديو ");
            File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures");
            // The file lands under Pictures with the last path segment still percent-encoded and
            // holds the 5 bytes the server sent.
            assertEquals("image", new String(Files.readAllBytes(new File(pictures, "cat%20one.jpg").toPath())));

            client().shouldOverrideUrlLoading(webView(), base + "missing.png");
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // The 404 comes back as an error whose text, "HTTP 404 Not Found" from the download
            // code, is shown as a toast.
            awaitToast("HTTP 404 Not Found");
        } finally {
            // Stopping with delay 0 closes the server at once, also when an assertion above fails.
            server.stop(0);
        }
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Up to 500 rounds of 10 ms, about five seconds, each idling the main looper so callbacks
        // posted from the download thread run; the final assertion then reports the last toast
        // seen.
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuOpensOurProgramsRateAndPrivacyWithAStoreFallback() {
        // RoboMenu is an in-memory menu, so the activity can fill its options menu and have items
        // selected without a toolbar.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        activity.onOptionsItemSelected(menu.findItem(R.id.action_our_programs));
        assertViewStarted(Statics.moreApps);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_rate_app));
        assertViewStarted("market://details?id=neid.sms");
        activity.onOptionsItemSelected(menu.findItem(R.id.action_privacy));
        assertViewStarted(Statics.PRIVACY);

        String storePage = "https://play.google.com/store/apps/details?id=neid.sms";
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storePage)), new ResolveInfo());
        // With checkActivities on, Robolectric throws ActivityNotFoundException for any intent no
        // registered activity resolves; only the Play Store details page is registered, so both
        // selections must be handled without a crash and the next intent that starts is that page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_privacy));
        activity.onOptionsItemSelected(menu.findItem(R.id.action_our_programs));
        assertViewStarted(storePage);
    }

    @Test
    public void backGoesBackInTheWebViewElseFinishes() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // setCanGoBack drives the shadow's answer: with history, the back key calls goBack once
        // and the activity keeps running.
        shadowOf(webView()).setCanGoBack(true);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(webView()).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // Without history, the same key finishes the activity.
        shadowOf(webView()).setCanGoBack(false);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }
}
