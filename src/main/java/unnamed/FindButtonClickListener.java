package unnamed;

import android.view.View;
import android.webkit.WebView;

import com.em.org.R;
import com.em.org.find.FindBase;

/**
 * FindBase's toolbar: back and forward step through the page history, home goes back to the first
 * page the screen opened.
 */
public class FindButtonClickListener implements View.OnClickListener {

    private final FindBase activity;

    /** The second argument is not used (null). */
    public FindButtonClickListener(FindBase activity, Object unused) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WebView webView = FindBase.getWebView(activity);
        switch (v.getId()) {
            case R.id.imageBack:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            case R.id.imageForward:
                if (webView.canGoForward()) {
                    webView.goForward();
                }
                break;
            case R.id.imageHome:
                // Going back by the current index lands on entry 0, the first page this WebView
                // loaded. For example, at index 3 it steps back 3. At index 0 nothing is loaded.
                int index = webView.copyBackForwardList().getCurrentIndex();
                if (index > 0) {
                    webView.goBackOrForward(-index);
                }
                break;
            default:
                break;
        }
    }
}
