/*
 * Mining-service fragment that shows either a login panel or a WebView with the mining page, and
 * keeps a WebSocket reporting to the server while it is visible. initView picks the panel by
 * whether an access token is stored. With a token, it fetches the mining total, and a returned sum
 * loads the mining page. The page hands back a new access key by navigating to a pandobrowser:
 * link. The WebView client intercepts that link only while the current page is on the mining host
 * and port, and saveAccessKey stores the key and reloads. onResume opens a socket under a new uuid
 * and starts a timer that sends RUNTIME messages; onPause closes both.
 */
package org.telegram.ui.pantalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.net.ssl.SSLSocketFactory;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.R;
import org.telegram.messenger.UserConfig;
import org.telegram.pantalk.http.Retro;
import org.telegram.pantalk.model.MiningData;
import org.telegram.pantalk.model.MiningResult;
import org.telegram.pantalk.socket.PandoMiningWebSocket;
import org.telegram.pantalk.util.PreferenceUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.AvatarDrawable;
import org.telegram.ui.ProfileActivity;
import org.telegram.ui.pantalk.web.PantalkWebChromeClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PantalkMiningWebViewActivity extends BaseFragment {

    /**
     * Base of the mining page. The uuid stored in preferences is appended as its query value, and
     * isMiningPage compares pages against its host and port.
     */
    private final String MINING_URL = "https://mining.example:9443/app/service?uuid=";

    private WebView webView;
    private LinearLayout llLogin;
    private RelativeLayout rlWebView;
    private FrameLayout flUserPicture;
    private TextView tvUserName, tvLoginDesc, tvTotalMiningCount, tvLogin;
    private ProgressBar progress;
    private final AvatarDrawable avatarDrawable = new AvatarDrawable();

    /**
     * Replaced on every resume and after a failed send; onPause closes the current one.
     */
    private PandoMiningWebSocket pandoMiningWebSocket;
    /**
     * A new Timer is made on each resume and cancelled in onPause.
     */
    private Timer timer;
    /**
     * True when an access token was stored at the time initView ran; nothing updates it
     * afterwards.
     */
    private boolean isLogin;
    /**
     * Id of the current socket. It is regenerated with each socket and also written to
     * preferences, where moveToMiningWeb reads it.
     */
    private String uuid;

    @Override
    public View createView(Context context) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getParentActivity(), R.layout.activity_pantalk_mining_web, null);
        flUserPicture = view.findViewById(R.id.flUserPicture);
        tvUserName = view.findViewById(R.id.tvUserName);
        tvLoginDesc = view.findViewById(R.id.tvLoginDesc);
        tvTotalMiningCount = view.findViewById(R.id.tvTotalMiningCount);
        tvLogin = view.findViewById(R.id.tvLogin);
        llLogin = view.findViewById(R.id.llLogin);
        rlWebView = view.findViewById(R.id.rlWebView);
        webView = view.findViewById(R.id.webView);
        progress = view.findViewById(R.id.progress);
        // Runs after every view above is found, because initView uses all of them.
        initView();

        return view;
    }

    private void initView() {
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);

        setWebView();
        tvUserName.setText(UserConfig.getInstance(currentAccount).getCurrentUser().first_name);
        avatarDrawable.setInfo(UserConfig.getInstance(currentAccount).getCurrentUser());

        // The avatar view is built in code and added to flUserPicture. The user's photo is shown
        // with avatarDrawable as its placeholder.
        TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
        ProfileActivity.AvatarImageView avatarImageView = new ProfileActivity.AvatarImageView(getParentActivity());
        ImageLocation imageLocation = ImageLocation.getForUserOrChat(user, 1);
        avatarImageView.setRoundRadius(AndroidUtilities.dp(21));
        avatarImageView.setImage(imageLocation, null, "50_50", avatarDrawable, user);
        flUserPicture.addView(avatarImageView);
        flUserPicture.setOnClickListener(clickListener);
        tvUserName.setOnClickListener(clickListener);
        tvLogin.setOnClickListener(clickListener);

        // Logged in means a non-empty stored access token. In that case the WebView panel is
        // shown, and the page is loaded from the result callback once a sum arrives.
        isLogin = !TextUtils.isEmpty(PreferenceUtil.getAccessToken(getParentActivity()));
        if (isLogin) {
            llLogin.setVisibility(View.GONE);
            rlWebView.setVisibility(View.VISIBLE);
            requestGetMiningResult();
        } else {
            llLogin.setVisibility(View.VISIBLE);
            rlWebView.setVisibility(View.GONE);
            tvLoginDesc.setVisibility(View.VISIBLE);
        }
    }

    private void requestGetMiningResult() {
        // Retrofit delivers these callbacks on the Android main thread, so the views can be
        // changed directly. The stored access token is the only argument.
        Retro.instance.commonService().getMiningResult(PreferenceUtil.getAccessToken(getParentActivity())).enqueue(new Callback<MiningResult>() {
            @Override
            public void onResponse(Call<MiningResult> call, Response<MiningResult> response) {
                // A null body, null data or an empty list changes nothing, so the panels stay as
                // they were. Only the first MiningData entry is used.
                if (response.body() != null && response.body().getData() != null && response.body().getData().size() > 0) {
                    MiningData miningData = response.body().getData().get(0);
                    if (!TextUtils.isEmpty(miningData.getSum())) {
                        tvLoginDesc.setVisibility(View.GONE);
                        tvTotalMiningCount.setVisibility(View.VISIBLE);
                        // Example: a sum of "12.5" shows "12.5 mPando", and then the mining page
                        // loads.
                        tvTotalMiningCount.setText(String.format("%s mPando", miningData.getSum()));
                        moveToMiningWeb();
                    } else {
                        tvLoginDesc.setVisibility(View.VISIBLE);
                        tvTotalMiningCount.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MiningResult> call, Throwable t) {
                // On a request failure, the description replaces the total; the visibility of the
                // WebView panel is left as it was.
                tvLoginDesc.setVisibility(View.VISIBLE);
                tvTotalMiningCount.setVisibility(View.GONE);
            }
        });
    }

    private void setWebView() {
        webView.setWebViewClient(new PandoMiningWebViewClient());
        webView.setWebChromeClient(new PantalkWebChromeClient());
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setSupportMultipleWindows(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(false);

        // 화면에 맞게 조정
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);

        setting.setSupportZoom(false);
        setting.setBuiltInZoomControls(false);

        // 화면에 맞게 줌 레벨을 조정
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);

        // isShown is true only when this view and all its ancestors are visible and attached to a
        // window.
        if (webView.isShown()) {
            moveToMiningWeb();
        }
    }

    private class PandoMiningWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d(url);
            Uri uri = Uri.parse(url);
            String accessKey = uri.getQueryParameter("accesskey");
            // A pandobrowser: link counts as the login result only while the page on screen is the
            // mining page, and the WebView never loads it. Any other URL goes to the default
            // handling, which loads it in this WebView.
            if ("pandobrowser".equalsIgnoreCase(uri.getScheme()) && isMiningPage(view.getUrl())) {
                saveAccessKey(accessKey);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.d(view.getUrl());
            Uri uri = request.getUrl();
            // accesskey is null when the link lacks that parameter, and saveAccessKey then takes
            // its error branch.
            String accessKey = uri.getQueryParameter("accesskey");
            if ("pandobrowser".equalsIgnoreCase(uri.getScheme()) && isMiningPage(view.getUrl())) {
                saveAccessKey(accessKey);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * Example: the right host over https but with no explicit port gives getPort() -1, which
         * differs from the base's explicit port, so it is not a mining page. http on the right
         * host and port also fails.
         */
        private boolean isMiningPage(String url) {
            if (url == null) {
                return false;
            }
            Uri page = Uri.parse(url);
            Uri mining = Uri.parse(MINING_URL);
            return "https".equalsIgnoreCase(page.getScheme())
                    && page.getHost() != null
                    && page.getHost().equalsIgnoreCase(mining.getHost())
                    && page.getPort() == mining.getPort();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.d(failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The spinner covers each load, from page start to page finish.
            progress.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progress.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    private void moveToMiningWeb() {
        // The mpando-app header goes only with this top-level request, not with later navigations
        // inside the page.
        Map<String, String> header = new HashMap<>();
        header.put("mpando-app", "aos");
        // The uuid is the one that pandoMiningWebSocket last wrote to preferences.
        webView.loadUrl(MINING_URL + PreferenceUtil.getUUID(getParentActivity()), header);
    }

    @Override
    public void onResume() {
        super.onResume();
        connectMiningWebSocket();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same order as the replacement after a failed send: the pause flag is set first, then the
        // socket is closed.
        if (pandoMiningWebSocket != null) {
            pandoMiningWebSocket.setOnPause(true);
            pandoMiningWebSocket.close();
        }
        // Cancelling stops the RUNTIME sends. onResume makes a fresh Timer, because a cancelled
        // Timer cannot schedule again.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    private void connectMiningWebSocket() {
        pandoMiningWebSocket();

        timer = new Timer();
        // Runs on the Timer's own thread. The first RUNTIME message goes after 5 s and then every
        // 10 s. An exception closes the socket and replaces it, which also gives it a new uuid.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (pandoMiningWebSocket != null && pandoMiningWebSocket.isOpen()) {
                        pandoMiningWebSocket.sendDeviceData("RUNTIME", uuid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    pandoMiningWebSocket.setOnPause(true);
                    pandoMiningWebSocket.close();
                    pandoMiningWebSocket();
                }
            }
        }, 5000, 10000);
    }

    private void pandoMiningWebSocket() {
        // Each call creates a new uuid, stores it for moveToMiningWeb, and opens a socket under it
        // with the platform default TLS socket factory.
        uuid = UUID.randomUUID().toString();
        PreferenceUtil.setUuid(getParentActivity(), uuid);

        pandoMiningWebSocket = new PandoMiningWebSocket(getParentActivity(), PandoMiningWebSocket.getMiningWebSocketUrl(), uuid);
        pandoMiningWebSocket.setOnPause(false);
        pandoMiningWebSocket.setSocketFactory(SSLSocketFactory.getDefault());
        pandoMiningWebSocket.connect();
    }

    private void saveAccessKey(String accessKey) {
        // An empty or missing key shows a short toast and sends the user back to the login panel.
        if (!TextUtils.isEmpty(accessKey)) {
            PreferenceUtil.setAccessToken(getParentActivity(), accessKey);
            // Reloads the mining page with the new token and refreshes the total. When a sum comes
            // back, the result callback loads the page once more.
            moveToMiningWeb();
            requestGetMiningResult();
        } else {
            Toast.makeText(getParentActivity(), "페이지 로드 중 오류가 발생하였습니다.", Toast.LENGTH_SHORT).show();
            rlWebView.setVisibility(View.GONE);
            llLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shared by the login text, the avatar and the name.
     */
    private final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        // Login shows the WebView panel and opens the mining page, which can then return an access
        // key through a pandobrowser: link.
        if (id == R.id.tvLogin) {
            llLogin.setVisibility(View.GONE);
            rlWebView.setVisibility(View.VISIBLE);
            moveToMiningWeb();
        } else if (id == R.id.flUserPicture || id == R.id.tvUserName) {
            Bundle bundle = new Bundle();
            // Opens the profile of the current account's own user.
            bundle.putInt("user_id", UserConfig.getInstance(currentAccount).clientUserId);
            bundle.putBoolean("expandPhoto", false);
            ProfileActivity fragment = new ProfileActivity(bundle);
            presentFragment(fragment, false, true);
        }
    };
}
