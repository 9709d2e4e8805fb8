/*
 * Shows one fixed web page in a WebView inside a fragment and keeps its own back stack of visited
 * URLs in urls. createView sets up the WebView, puts the start URL into urls and loads it. Each
 * link the page follows is loaded by the WebView client and appended to urls. onBackPressed uses
 * canGoBack to step back through that list before leaving back handling to the fragment.
 */
package org.telegram.ui.pantalk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.orhanobut.logger.Logger;

import java.util.ArrayList;

import org.telegram.messenger.R;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.pantalk.web.PantalkWebChromeClient;

public class PantalkCenterWebViewActivity extends BaseFragment {

    /**
     * Start page, and the first entry placed in urls, so back navigation stops once only this
     * entry is left.
     */
    private static final String URL = "https://center.example/sample/pantalk/tmp.html";

    private WebView webView;
    /**
     * URLs in visit order, newest last: the last entry is the page on screen and the one before it
     * is where back goes.
     */
    private final ArrayList<String> urls = new ArrayList<>();

    @Override
    public View createView(Context context) {
        @SuppressLint("InflateParams")
        View view = View.inflate(getParentActivity(), R.layout.fragment_pantalk_webview, null);
        webView = view.findViewById(R.id.webView);
        WebSettings setting = webView.getSettings();
        webView.setWebChromeClient(new PantalkWebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Logger.d(request.getUrl().toString());
                view.loadUrl(request.getUrl().toString());
                // Example: with urls [start, A], a redirect to B gives [start, B], so back returns
                // to start rather than to A.
                if (request.isRedirect()) {
                    urls.remove(urls.size() - 1);
                }
                urls.add(request.getUrl().toString());
                // Returning true after calling loadUrl ourselves stops the WebView from loading
                // the same URL a second time. This is also the point where every followed link
                // gets recorded; a server redirect replaces its link.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.d(url);
                view.loadUrl(url);
                urls.add(url);
                return true;
            }
        });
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
        // Pages are never served from the HTTP cache, so stepping back fetches the previous page
        // again from the network.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        urls.add(URL);
        webView.loadUrl(URL);
        actionBar.setBackgroundColor(Color.WHITE);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);

        return view;
    }

    @Override
    public boolean onFragmentCreate() {
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public boolean onBackPressed() {
        Logger.d(webView.canGoBack());
        Logger.d(urls);
        // Returning false keeps the fragment open after canGoBack has loaded the previous page.
        // When there is nothing to go back to, the fragment's default back handling runs.
        if (!canGoBack()) {
            return super.onBackPressed();
        }
        return false;
    }

    /**
     * 이전 페이지가 없는 경우 false 를 전달한다.
     * 페이지가 start 페이지로 설정된 경우 경우도 false
     */
    private boolean canGoBack() {
        // Example: with urls [start, A, B], A is loaded and urls becomes [start, A]. With only
        // [start], nothing is loaded and false is returned.
        if (urls.size() == 1) {
            return false;
        }
        webView.loadUrl(urls.get(urls.size() - 2));
        urls.remove(urls.size() - 1);
        return true;
    }
}
