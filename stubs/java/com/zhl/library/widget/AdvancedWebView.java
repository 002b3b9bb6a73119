package com.zhl.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for com.zhl.library.widget.AdvancedWebView (outside library, no registry serves it):
 * a small replacement written for this repo. The app uses it as a plain WebView.
 */
public class AdvancedWebView extends WebView {

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
