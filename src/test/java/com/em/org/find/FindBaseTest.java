/*
 * Launches FindBase with a title and a URL in its intent, then reads the title view and, through
 * the WebView's shadow, the last loaded URL. It then calls the WebView client's
 * shouldOverrideUrlLoading directly with a second URL. This checks that the link loads in the same
 * WebView and that no other activity is started.
 */
package com.em.org.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.em.org.R;
import com.em.org.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A find page (FindBase): the page named by the intent, links in the same view. */
@RunWith(RobolectricTestRunner.class)
public class FindBaseTest {

    @Test
    public void opensThePageAndFollowsLinksInPlace() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindBase.class)
                .putExtra("title", "校园活动").putExtra("url", "http://127.0.0.1/find/home");
        FindBase page = Robolectric.buildActivity(FindBase.class, intent).setup().get();
        // Lets work queued after setup run before the views are read.
        TestServer.settle(200);
        WebView webView = (WebView) page.findViewById(R.id.findWebView);
        ShadowWebView shadow = shadowOf(webView);

        assertEquals("校园活动", ((TextView) page.findViewById(R.id.base_title)).getText().toString());
        assertEquals("http://127.0.0.1/find/home", shadow.getLastLoadedUrl());

        // A link opens in the same view, not in the browser.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/find/a");
        assertEquals("http://127.0.0.1/find/a", shadow.getLastLoadedUrl());
        // No activity was started, so the link was not handed off to an external browser.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
