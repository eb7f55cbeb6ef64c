package com.jalranor.me.webview;

/**
 * Load state of the web container: stopped, loading or failed.
 */
public enum WebViewState {
    //停止
    STOP,
    //加载中
    LOADING,
    //错误
    ERROR,
}
