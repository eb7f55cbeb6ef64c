package com.jalranor.me.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * WebView状态监听器
 */
public interface WebViewStateListener {

    /**
     * 开始加载
     */
    void onStartLoading(String url, Bitmap favicon);

    /**
     * 结束加载
     */
    void onFinishLoaded(String url);

    /**
     * 加载错误
     */
    void onError(int errorCode, String description, String failingUrl);

    /**
     * 页面加载进度变化
     */
    void onProgressChanged(WebView view, int newProgress);
}
