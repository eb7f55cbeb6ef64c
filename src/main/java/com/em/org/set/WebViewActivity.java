/*
 * Shows one web page from the "url" extra, with the "title" extra in the title bar. Navigation
 * stays inside the WebView, and a progress bar is visible while a page loads. The Back key walks
 * the WebView's history before it leaves the screen.
 */
package com.em.org.set;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.em.org.R;
import com.em.org.widget.BaseTitleActivity;

/**
 * A web page in the app (help, rating, scanned links): the "title" extra in the title bar, the
 * "url" extra in a WebView, links followed inside it; back goes back in the page's history first.
 */
public class WebViewActivity extends BaseTitleActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : "");
        webView = (WebView) findViewById(R.id.webview_content);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(false);
        // A plain WebViewClient makes clicked links load in this WebView instead of handing them
        // to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Shown for any progress below 100 and hidden at 100, so it disappears once each
                // page finishes.
                progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing url loads nothing, and so does one whose trimmed text starts with
        // "javascript:" in any letter case; the page then stays blank. For example, "
        // JavaScript:x" is skipped.
        if (url != null && !url.trim().regionMatches(true, 0, "javascript:", 0, 11)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
