package com.em.org.set;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.em.org.R;
import com.em.org.http.BaseHttp;
import com.em.org.widget.BaseTitleActivity;

/**
 * 用户协议: shows the server's user agreement page (BaseHttp.URL + /app/agreement), from the
 * registration and about screens.
 */
public class UserProtocol extends BaseTitleActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        setTitle("用户协议");

        WebView webView = (WebView) findViewById(R.id.protocol_web);
        // Without a WebViewClient, a followed link would be handed to another app; with it, links
        // load in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(BaseHttp.URL + BaseHttp.HTTP_URL.APP_AGREEMENT);
    }
}
