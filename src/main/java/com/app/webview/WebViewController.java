/*
 * Lists the callbacks through which an ad's web views and their script bridge report load results,
 * clicks, rewards and media commands, and ask the controller to show, hide, close or remove a web
 * view.
 */
package com.app.webview;

import android.content.Context;
import android.webkit.WebView;

// An ad's controller, as its web views and their script bridge call it
public interface WebViewController {

    void reportFailure(Context context);

    void onLoadFailed(Context context, String reason);

    void hide(WebView webView);

    void onAdClick(WebView webView, String url);

    void setVisible(WebView webView, boolean visible);

    boolean isDisplayOnComplete();

    void reward();

    void onPageLoaded(WebView webView);

    void controlMedia(WebView webView, String command);

    void close(WebView webView, boolean trackClose);

    void remove(WebView webView);

    boolean isReady();

    void show(WebView webView);
}
