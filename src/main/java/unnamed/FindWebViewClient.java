package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.em.org.find.FindBase;

/**
 * FindBase's page loading: every link opens in the same WebView (not the system browser), the
 * progress overlay shows while a page loads, and the back and forward buttons are enabled only
 * when the page history allows them.
 */
public class FindWebViewClient extends WebViewClient {

    private final FindBase activity;

    public FindWebViewClient(FindBase activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The URL is loaded here and true is returned, so the link stays in this WebView instead
        // of going to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        FindBase.getProgressLayout(activity).setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        FindBase.getProgressLayout(activity).setVisibility(View.GONE);
        // The buttons are refreshed only when a page finishes. Until then they keep the state of
        // the previous page.
        FindBase.getBackButton(activity).setEnabled(view.canGoBack());
        FindBase.getForwardButton(activity).setEnabled(view.canGoForward());
    }
}
