package com.app.webview;

import java.util.ArrayList;

// Callback that receives a list of strings
public interface StringListCallback {
    
    void accept(ArrayList<String> list);
    
}
