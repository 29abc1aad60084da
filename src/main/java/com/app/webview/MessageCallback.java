package com.app.webview;

// Listener that hears an ad's events: loaded, failed, closed, clicked and shown
public interface MessageCallback {
    
    void onAdLoaded(String adId);
    
    void onAdFailed(String adId, String reason, boolean closable);
    
    void onAdClosed(String adId, boolean rewarded);
    
    void onAdClicked(String adId);
    
    void onAdShown(String adId);
    
}
