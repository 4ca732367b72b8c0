/*
 * A WebView subclass that only passes its context and layout attributes on to WebView, so layouts
 * can inflate it.
 */
package com.CK.Facebook.VideoDownloader;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's WebView, inflated from activity_fb_browes.
 */
public class NestedScrollWebView extends WebView {

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
