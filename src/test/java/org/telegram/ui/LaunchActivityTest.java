/*
 * Drives LaunchActivity's screen stack through the entry buttons, the action bar's back button and
 * the back key. It also checks that the center page's web history absorbs back presses before the
 * screen closes.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.telegram.messenger.R;
import org.telegram.ui.pantalk.PantalkCenterWebViewActivity;
import org.telegram.ui.pantalk.PantalkMiningWebViewActivity;

import stubs.SignIn;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void entriesOpenTheirScreensAndBackClosesTheTopOne() {
        // Signs in account 0 as user 7 first.
        SignIn.signIn(RuntimeEnvironment.getApplication(), 0, 7, "Mina");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // Tapping by text works because hidden screens are skipped: after this tap the main screen
        // is gone, so only the top screen's texts can match.
        Drive.tap(root, "Mining");
        assertTrue(activity.top() instanceof PantalkMiningWebViewActivity);
        // The action bar's button runs the activity's back handling and pops back to the main
        // screen, whose Center button is visible again.
        Drive.tap(root, "Back");
        Drive.tap(root, "Center");
        assertTrue(activity.top() instanceof PantalkCenterWebViewActivity);
        activity.onBackPressed();
        assertTrue(activity.top() instanceof LaunchActivity.MainFragment);
        activity.onBackPressed();
        // Back on the only remaining screen finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void centerPageLoadsFollowedLinksAndBackWalksThemToTheStart() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Drive.tap(activity.getWindow().getDecorView(), "Center");
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(webView);
        String start = web.getLastLoadedUrl();
        // The client takes the link itself, so the page's history grows.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://center.example/a"));
        web.getWebViewClient().shouldOverrideUrlLoading(webView, "https://center.example/b");
        // A proxy request that answers true for isRedirect and the Uri for every other method; it
        // therefore works only with a client that asks just isRedirect and getUrl, since any other
        // boolean call would fail.
        WebResourceRequest redirect = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) ->
                        method.getName().equals("isRedirect") ? true : Uri.parse("https://center.example/c"));
        // The redirect replaces b instead of adding to the history: the later backs go to a, then
        // to the start page.
        web.getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        assertEquals("https://center.example/c", web.getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals("https://center.example/a", web.getLastLoadedUrl());
        activity.onBackPressed();
        assertEquals(start, web.getLastLoadedUrl());
        // Both backs went to the web history, so the screen stayed on top.
        assertTrue(activity.top() instanceof PantalkCenterWebViewActivity);
        activity.onBackPressed();
        assertTrue(activity.top() instanceof LaunchActivity.MainFragment);
    }
}
