package com.app.webview;

// Callback interface for receiving messages, UI events, and logs
public interface MessageCallback {
    
    void showMessage(String msg);
    
    void showDialog(String title, String message, boolean closable);
    
    void setFlag(String flag, boolean enabled);
    
    void hideMessage(String msg);
    
    void logEvent(String event);
    
}
