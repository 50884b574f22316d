package com.welromex.repair.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.welromex.repair.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(String title, boolean showToolbar) {
        Activity host = Robolectric.setupActivity(Activity.class);
        WebViewActivity.open(host, title, "http://repair.example/map/querystore", showToolbar, true);
        return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void pageLoadsWithScriptsAndItsTitleReplacesTheGivenOne() {
        WebViewActivity page = open("加载中", true);
        WebView webView = page.findViewById(R.id.web_view);
        assertEquals("http://repair.example/map/querystore", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals("加载中", page.getSupportActionBar().getTitle().toString());

        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, "门店查询");
        assertEquals("门店查询", page.getSupportActionBar().getTitle().toString());

        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());
    }

    @Test
    public void toolbarCanBeHidden() {
        assertFalse(open("", false).getSupportActionBar().isShowing());
    }
}
