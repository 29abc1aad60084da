package com.app.webview;

import android.content.Context;
import android.webkit.WebView;

// Interface for controlling WebView behavior within an ad context
public interface WebViewController {

    void attach(Context context);

    void attach(Context context, String webViewName);

    void bind(WebView webView);

    void loadUrl(WebView webView, String url);

    void setVisible(WebView webView, boolean visible);

    boolean isLoading();

    void release();

    void detach(WebView webView);

    void runScript(WebView webView, String script);

    void setCacheEnabled(WebView webView, boolean enabled);

    void reload(WebView webView);

    boolean isReady();

    void destroy(WebView webView);
}
