/*
 * Shows a web page in the app, taking its title, address and pull-to-refresh switch from the
 * launching Intent's extras. A WebViewClient keeps link navigation inside this WebView and stops
 * the refresh spinner whenever a page finishes. When refresh is enabled, the SwipeRefreshLayout
 * reloads the current page. The WebView is destroyed with the activity.
 */
package com.synero.strongim.web;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.synero.strongim.R;
import com.synero.strongim.common.BaseFragmentActvity;
import com.synero.strongim.widget.TopBarTitleCustom;

/**
 * 网页展示：标题 TITLE，地址 URL，REFRESH_ABLE 为 true 时可下拉刷新
 */
public class WebActivity extends BaseFragmentActvity {

    private TopBarTitleCustom mTopBarTitleCustom;
    private SwipeRefreshLayout mRefreshLayout;
    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mTopBarTitleCustom = (TopBarTitleCustom) findViewById(R.id.title_bar);
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_refresh);
        mWebView = (WebView) findViewById(R.id.webview);

        String title = getIntent().getStringExtra("TITLE");
        String url = getIntent().getStringExtra("URL");
        boolean refreshAble = getIntent().getBooleanExtra("REFRESH_ABLE", false);

        // A missing TITLE extra shows an empty title instead of passing null.
        mTopBarTitleCustom.setTitleText(title == null ? "" : title);

        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage stay on for every page loaded here, including pages reached
        // through links.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        //页面内的链接在本页打开，加载完成后结束刷新
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also runs for the first load and for link navigation, so the spinner stops
                // however the page was started.
                mRefreshLayout.setRefreshing(false);
            }
        });

        //REFRESH_ABLE 为 false 时不可下拉刷新
        mRefreshLayout.setEnabled(refreshAble);
        // The listener is set even when refresh is disabled; it only fires if the layout is
        // enabled.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mWebView.reload();
            }
        });

        // With no URL the WebView stays blank and no load starts.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the WebView is released while the activity still exists.
        // mWebView must not be used after this.
        mWebView.destroy();
        super.onDestroy();
    }
}
