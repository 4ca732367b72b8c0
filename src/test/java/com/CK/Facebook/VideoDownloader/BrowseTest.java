/*
 * Drives the browser opened from MainActivity through Robolectric's WebView shadow. One test
 * checks the first page, the FBDownloader bridge, link handling inside the site, and the back
 * button and back key. These go back through history until none is left and then close the
 * activity. The other test checks that a link off the site is loaded with a different
 * WebViewClient, which then loads further links itself.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;

import com.CK.Facebook.VideoDownloader.activities.FbBrowesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

/** The browser opened from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest extends BrowserFixture {

    @Test
    public void browsesFacebookAndGoesBackThroughHistoryThenLeaves() {
        FbBrowesActivity activity = openBrowser();
        ShadowWebView webView = shadowOf(activity.webView);
        assertEquals("https://m.facebook.com", webView.getLastLoadedUrl());
        assertNotNull(webView.getJavascriptInterface("FBDownloader"));

        WebViewClient client = webView.getWebViewClient();
        // A true result means the browser's client took the link and loaded it into the WebView
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "https://m.facebook.com/watch/"));
        assertEquals("https://m.facebook.com/watch/", webView.getLastLoadedUrl());
        // An empty URL is taken over too, and the view goes back to the start page.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, ""));
        assertEquals("https://m.facebook.com", webView.getLastLoadedUrl());

        // The shadow reports history only as set by hand, so the test picks each branch of the
        // back handling itself.
        webView.setCanGoBack(true);
        activity.findViewById(R.id.iv_back).performClick();
        // Robolectric's WebView hands key events to no listener: call the back key's listener.
        View.OnKeyListener keys = ReflectionHelpers.getField(
                ReflectionHelpers.getField(activity.webView, "mListenerInfo"), "mOnKeyListener");
        assertTrue(keys.onKey(activity.webView, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Two goBack calls are expected: one from the back image's click and one from the back
        // key.
        assertEquals(2, webView.getGoBackInvocations());
        assertFalse(activity.isFinishing());

        webView.setCanGoBack(false);
        activity.findViewById(R.id.iv_back).performClick();
        // With no history left, the back image finishes the activity instead of going back.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linkOffTheSiteOpensThroughOpenInWebView() {
        FbBrowesActivity activity = openBrowser();
        ShadowWebView webView = shadowOf(activity.webView);
        WebViewClient browserClient = webView.getWebViewClient();
        browserClient.shouldOverrideUrlLoading(activity.webView, "https://example.com/page");

        assertEquals("https://example.com/page", webView.getLastLoadedUrl());
        WebViewClient offSiteClient = webView.getWebViewClient();
        // The clients are compared by identity, showing that the browser installed a new client
        // for the off-site page.
        assertTrue(offSiteClient != browserClient);
        offSiteClient.shouldOverrideUrlLoading(activity.webView, "https://example.com/next");
        assertEquals("https://example.com/next", webView.getLastLoadedUrl());
    }
}
