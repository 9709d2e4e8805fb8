/*
 * Runs the mining screen against a local mining server that all tests in the class share. It
 * covers the signed-out login path, the total shown for a token, the access key link, the socket's
 * device data, the profile opened from the avatar, and the banner pager. Each test signs in user 7
 * as mina, stores an access token, and opens the screen from a new LaunchActivity.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.time.Duration;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.R;
import org.telegram.pantalk.util.PreferenceUtil;

import stubs.MiningServer;
import stubs.SignIn;

@RunWith(RobolectricTestRunner.class)
public class MiningScreenTest {

    /**
     * The mining page address without the uuid; tests append the stored uuid.
     */
    private static final String MINING_URL = "https://mining.example:9443/app/service?uuid=";
    private static MiningServer server;
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<LaunchActivity> controller;
    private LaunchActivity activity;
    private View root;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class, so state a test changes, such as the banner list, stays for
        // the tests that run after it.
        server = new MiningServer().start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    @After
    public void leave() {
        // Pausing closes this screen's socket, as the socket test checks, so sockets do not pile
        // up on the shared server.
        controller.pause();
    }

    private WebView openMining(String accessToken) {
        SignIn.signIn(app, 0, 7, "mina");
        // An empty token takes the signed-out path; token-mina and token-empty get a total or none
        // from the server.
        PreferenceUtil.setAccessToken(app, accessToken);
        // Builds a new activity on each call; callers pause the previous controller first.
        controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        activity = controller.get();
        root = activity.getWindow().getDecorView();
        Drive.tap(root, "Mining");
        return activity.findViewById(R.id.webView);
    }

    private boolean shown(int id) {
        // isShown also requires every ancestor to be visible, so a view on a hidden screen counts
        // as not shown.
        return activity.findViewById(id).isShown();
    }

    @Test
    public void signedOutLoginLoadsTheMiningPageWithTheUuidAndAppHeader() {
        WebView webView = openMining("");
        // Signed out: the login text and button show, and the web area stays hidden until Login is
        // tapped.
        assertTrue(shown(R.id.tvLoginDesc) && shown(R.id.tvLogin) && !shown(R.id.rlWebView));
        Drive.tap(root, "Login");
        assertTrue(shown(R.id.rlWebView));
        String url = MINING_URL + PreferenceUtil.getUUID(app);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        // The load carries this extra header with this value.
        assertEquals("aos", shadowOf(webView).getLastAdditionalHttpHeaders().get("mpando-app"));
        // Calls the client's callbacks by hand: the progress view shows between page start and
        // page finish.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        assertTrue(shown(R.id.progress));
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        assertFalse(shown(R.id.progress));
    }

    private void whileServerDown(Runnable run) throws Exception {
        // Pauses the running screen before the API stops; the finally block starts the API again
        // even when run fails, so later tests find it up.
        controller.pause();
        server.stopApi();
        try {
            run.run();
        } finally {
            server.startApi();
        }
    }

    @Test
    public void signedInShowsTheTotalAndLoadsTheMiningPageElseTheLoginText() throws Exception {
        WebView webView = openMining("token-mina");
        // The total arrives through an asynchronous call, so the looper runs until the view shows.
        Drive.until(() -> shown(R.id.tvTotalMiningCount));
        assertTrue(Drive.texts(root).contains("12.5 mPando"));
        assertEquals(MINING_URL + PreferenceUtil.getUUID(app), shadowOf(webView).getLastLoadedUrl());
        controller.pause();
        // A token for which the server has no total leaves the login text.
        openMining("token-empty");
        Drive.until(() -> shown(R.id.tvLoginDesc));
        // With the API down the request fails, and the login text shows as well.
        whileServerDown(() -> {
            openMining("token-mina");
            Drive.until(() -> shown(R.id.tvLoginDesc));
        });
    }

    @Test
    public void accessKeyLinkIsTakenFromTheMiningPageOnly() {
        WebView webView = openMining("");
        Drive.tap(root, "Login");
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Changed after the page loaded, to show that the reload reads the uuid stored at the time
        // of the link.
        PreferenceUtil.setUuid(app, "u2");
        // The client takes the custom-scheme link: its accesskey becomes the stored token, and the
        // mining page reloads with the current uuid.
        assertTrue(client.shouldOverrideUrlLoading(webView, "pandobrowser://login?accesskey=token-mina"));
        assertEquals("token-mina", PreferenceUtil.getAccessToken(app));
        assertEquals(MINING_URL + "u2", shadowOf(webView).getLastLoadedUrl());
        Drive.until(() -> shown(R.id.tvTotalMiningCount));

        // An empty accesskey brings up the error toast and returns to the login view.
        client.shouldOverrideUrlLoading(webView, "pandobrowser://login?accesskey=");
        assertEquals("페이지 로드 중 오류가 발생하였습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(R.id.llLogin) && !shown(R.id.rlWebView));

        // Away from the mining page the same link is not acted on, so the token stays token-mina.
        webView.loadUrl("https://other.example/");
        client.shouldOverrideUrlLoading(webView, "pandobrowser://login?accesskey=other");
        assertEquals("token-mina", PreferenceUtil.getAccessToken(app));
    }

    @Test
    public void resumeSendsRuntimeDataWithTheStoredUuidAndPauseClosesTheSocket() {
        openMining("");
        // Resuming makes the screen send a RUNTIME message with the stored uuid; the server
        // records type and uuid as one string.
        Drive.until(() -> server.deviceData.contains("RUNTIME " + PreferenceUtil.getUUID(app)));
        // Counted after the send, so the pause must close exactly one socket.
        int open = server.openSockets();
        controller.pause();
        Drive.until(() -> server.openSockets() == open - 1);
    }

    @Test
    public void avatarAndNameOpenTheOwnProfile() {
        openMining("");
        assertTrue(Drive.texts(root).contains("mina"));
        // The avatar image view is the picture frame's first child.
        ImageView avatar = (ImageView) ((FrameLayout) activity.findViewById(R.id.flUserPicture)).getChildAt(0);
        Canvas canvas = new Canvas();
        // With 42 by 42 bounds, the first text drawn is the upper-case first letter of mina.
        avatar.getDrawable().setBounds(0, 0, 42, 42);
        avatar.getDrawable().draw(canvas);
        assertEquals("M", shadowOf(canvas).getDrawnTextEvent(0).text);
        for (int id : new int[] {R.id.flUserPicture, R.id.tvUserName}) {
            // Both the picture and the name open ProfileActivity for the user's own profile, which
            // shows the name; back then returns.
            activity.findViewById(id).performClick();
            assertTrue(activity.top() instanceof ProfileActivity);
            assertTrue(Drive.texts(root).contains("mina"));
            activity.onBackPressed();
        }
    }

    private AutoScrollViewPager openBanners() {
        openMining("");
        // The banner pager lives on the profile screen, which is opened here from the avatar.
        activity.findViewById(R.id.flUserPicture).performClick();
        return activity.findViewById(R.id.scrollPager);
    }

    @Test
    public void bannersShowAPageEachScrollEveryThreeSecondsAndOpenTheirLinkElseNone() throws Exception {
        AutoScrollViewPager pager = openBanners();
        // The adapter is set once the banner list arrives.
        Drive.until(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        ViewPagerIndicator indicator = activity.findViewById(R.id.indicator);
        assertTrue(indicator.isShown());
        // Three seconds of looper time move the pager on one page and light dot 1.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        ImageView dot = (ImageView) indicator.getChildAt(1);
        assertEquals(R.drawable.img_main_banner_indicator_on, shadowOf(dot.getDrawable()).getCreatedFromResId());
        // Down and up at the same point 9 ms apart count as a tap on page 1, which opens the
        // second banner's link in a new activity.
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(0, 9, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals("https://pantalk.example/events/2", shadowOf(activity).getNextStartedActivity().getDataString());

        controller.pause();
        // An empty list from the server leaves the pager without an adapter; settle gives the call
        // time to finish.
        server.banners = "{\"bannerList\":[]}";
        AutoScrollViewPager empty = openBanners();
        Drive.settle();
        assertNull(empty.getAdapter());
        // A failed request also leaves the pager without an adapter.
        whileServerDown(() -> {
            AutoScrollViewPager down = openBanners();
            Drive.settle();
            assertNull(down.getAdapter());
        });
    }
}
