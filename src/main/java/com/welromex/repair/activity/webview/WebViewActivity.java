/*
 * Opens a URL in an in-app WebView set up from four intent extras that open writes: a starting
 * title, the URL, whether the toolbar shows and whether JavaScript runs. If an extra is missing,
 * the toolbar shows and JavaScript stays off.
 */
package com.welromex.repair.activity.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welromex.repair.R;
import com.welromex.repair.activity.ToolbarActivity;

/**
 * Shows a web page; the page's own title replaces the given one once it arrives.
 */
public class WebViewActivity extends ToolbarActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_SHOW_TOOLBAR = "show_toolbar";
    private static final String EXTRA_ENABLE_JS = "enable_js";

    public static void open(Activity activity, String title, String url, boolean showToolbar, boolean enableJs) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_SHOW_TOOLBAR, showToolbar);
        intent.putExtra(EXTRA_ENABLE_JS, enableJs);
        activity.startActivity(intent);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        Intent intent = getIntent();
        // This comes after setContentView, where ToolbarActivity makes the layout's toolbar the
        // action bar that is hidden here.
        if (!intent.getBooleanExtra(EXTRA_SHOW_TOOLBAR, true)) getSupportActionBar().hide();
        setTitle(intent.getStringExtra(EXTRA_TITLE));

        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(intent.getBooleanExtra(EXTRA_ENABLE_JS, false));
        // A plain WebViewClient keeps navigation to followed links inside this WebView instead of
        // handing it to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Replaces the title with each one the page reports, so later navigations inside
                // the view update it too.
                setTitle(title);
            }
        });
        webView.loadUrl(intent.getStringExtra(EXTRA_URL));
    }
}
