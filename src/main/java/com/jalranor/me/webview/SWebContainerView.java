/*
 * Wraps one WebView and routes its events. A private StateClient receives every page callback,
 * passes it first to the caller's optional WebViewClient and then to every state listener. A
 * WebChromeClient reports loading progress to the same listeners. On a long press, the hit test
 * decides whether the image menu opens. The caller's Activity is needed both to show the menu and
 * to save the image through its ContentResolver.
 */
package com.jalranor.me.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A WebView in a frame, for a page shown inside another screen: JavaScript on, load state told to
 * WebViewStateListeners, and a long press on an image offers to show it (the caller decides how)
 * or save it to the gallery. The menu opens where the screen last saw a touch (setWindowXY).
 */
public class SWebContainerView extends FrameLayout {

    /**
     * Told the address of the image the user chose to show.
     */
    public interface DialogItemClickListener {
        void handle(String clickedUrl);
    }

    private WebView webView;
    private WebViewClient client;
    private final List<WebViewStateListener> stateListeners = new ArrayList<>();
    /**
     * Both start at 0, so the menu opens at the window's top-left corner until setWindowXY is
     * called.
     */
    private int windowX, windowY;

    public SWebContainerView(Context context) {
        super(context);
        init(context);
    }

    public SWebContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SWebContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // StateClient is installed once, here. setWebViewClient only swaps the client it forwards
        // to, so the state listeners keep getting events whatever client the caller sets.
        webView.setWebViewClient(new StateClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                for (WebViewStateListener l : stateListeners) {
                    l.onProgressChanged(view, newProgress);
                }
            }
        });
        // Fills the width but wraps the height, so the frame is as tall as the page content.
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void loadUrl(String url, Map<String, String> headers) {
        webView.loadUrl(url, headers);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * The client gets every call; the load-state listeners are told as well.
     */
    public void setWebViewClient(WebViewClient client) {
        // May be null. Then links load inside this WebView and only the listeners are told of page
        // events.
        this.client = client;
    }

    public void addOnWebViewStateListener(WebViewStateListener listener) {
        stateListeners.add(listener);
    }

    /**
     * Where the last touch was, in the window; the image menu opens there.
     */
    public void setWindowXY(int x, int y) {
        windowX = x;
        windowY = y;
    }

    public void setOnLongClickedListener(final Activity activity, final DialogItemClickListener listener) {
        webView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WebView.HitTestResult result = webView.getHitTestResult();
                if (result == null) {
                    // Returning false leaves the long press to the WebView's default handling.
                    return false;
                }
                int type = result.getType();
                // Only a plain image or an image inside a link opens the menu.
                if (type != WebView.HitTestResult.IMAGE_TYPE && type != WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    return false;
                }
                final String url = result.getExtra();
                // Makes the menu 160 dp wide; at a density of 3 that is 480 pixels.
                int width = (int) (160 * getResources().getDisplayMetrics().density);
                WebViewLongClickedDialog menu = new WebViewLongClickedDialog(activity,
                        WebViewLongClickedDialog.IMAGE_VIEW_POPUPWINDOW, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                menu.setImageUrl(url);
                menu.setWebViewLongClickDialogListener(new WebViewLongClickedDialog.DialogItemClickListener() {
                    @Override
                    public void showImage(String url) {
                        listener.handle(url);
                    }

                    @Override
                    public void saveImage(String url) {
                        save(activity, url);
                    }
                });
                // With TOP | LEFT gravity, windowX and windowY are offsets from the window's
                // top-left corner.
                menu.showAtLocation(SWebContainerView.this, Gravity.TOP | Gravity.LEFT, windowX, windowY);
                return true;
            }
        });
    }

    /**
     * Loads the image and puts it in the gallery.
     */
    private static void save(final Activity activity, String url) {
        // Loading is asynchronous through Universal Image Loader's shared instance, so saving
        // happens in the completion callback. If loading fails, no message is shown.
        ImageLoader.getInstance().loadImage(url, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // insertImage returns the new item's URI string, or null when the save fails. The
                // title includes the current time in milliseconds.
                String saved = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                        "image" + System.currentTimeMillis(), null);
                Toast.makeText(activity, saved != null ? "图片已保存" : "图片保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void destroy() {
        removeView(webView);
        // Removing the WebView first takes it out of the layout before it is destroyed. After this
        // call, the container must not load pages again.
        webView.destroy();
    }

    /**
     * Tells the load-state listeners and passes every call on to the caller's client.
     */
    private class StateClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // With no client, false lets the WebView load the address itself.
            return client != null && client.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // The newer request-based callback is reduced to its URL string, so both forms reach
            // the same client method.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (client != null) {
                client.onPageStarted(view, url, favicon);
            }
            // The client runs before the listeners, so a listener sees any state the client has
            // already changed.
            for (WebViewStateListener l : stateListeners) {
                l.onStartLoading(url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (client != null) {
                client.onPageFinished(view, url);
            }
            for (WebViewStateListener l : stateListeners) {
                l.onFinishLoaded(url);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (client != null) {
                client.onReceivedError(view, errorCode, description, failingUrl);
            }
            for (WebViewStateListener l : stateListeners) {
                l.onError(errorCode, description, failingUrl);
            }
        }
    }
}
