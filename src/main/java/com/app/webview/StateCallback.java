package com.app.webview;

// Callback for listening to state changes and events
public interface StateCallback {
    
    void onEvent(String eventName, boolean status, boolean extraInfo);
    
    void onStateChanged(boolean newState);
    
}
