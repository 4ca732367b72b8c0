/*
 * Checks when the browser activity shows an interstitial ad during downloads. Each check reads the
 * session's browser download count after a download and whether the activity's private
 * mInterstitialAd field is loaded. The ad class here marks itself loaded on loadAd and unloaded
 * once shown, so "loaded" after a show means a new ad was requested.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.CK.Facebook.VideoDownloader.activities.FbBrowesActivity;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;
import com.CK.Facebook.VideoDownloader.utils.Utils;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * An interstitial shows on every second download; closing it (at once, in the stand-in)
 * resets the browser's download count.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends BrowserFixture {
    private final SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());

    /** Downloads a caught video and answers the browser download count. */
    private int download() throws Exception {
        catchVideo(url("/video.mp4")).findViewById(R.id.iv_download).performClick();
        // Waits for the download flag to clear so the count is read only after the download has
        // ended.
        waitFor(() -> !Utils.isDownloading);
        return session.getDownloadBrowserCount();
    }

    private boolean adLoaded() {
        // Reads the private field by reflection, as the activity exposes no getter for it.
        return ReflectionHelpers.<InterstitialAd>getField(browser, "mInterstitialAd").isLoaded();
    }

    @Test
    public void shownOnTheSecondDownloadNotTheFirstThenTheNextIsAskedFor() throws Exception {
        openBrowser();
        assertEquals(1, download());
        // The count goes 1 then 0 rather than 2: the second download showed the ad, and its
        // immediate close reset the count.
        assertEquals(0, download());
        // show() cleared the loaded flag, so true here means loadAd was called again after the
        // close.
        assertTrue(adLoaded());
    }

    @Test
    public void noneWhileTheFirstInstallIsNotOver() throws Exception {
        // Starts the browser straight from an intent with the same media_urll extra MainActivity
        // sends, instead of through openBrowser. With no ad, the count then climbs 1, 2.
        browser = Robolectric.buildActivity(FbBrowesActivity.class,
                new Intent().putExtra("media_urll", "https://m.facebook.com")).setup().get();
        assertEquals(1, download());
        assertEquals(2, download());
        assertFalse(adLoaded());
    }

    @Test
    public void noneWhenAdsAreRemoved() throws Exception {
        // Stored before the browser opens, so the flag is already set whenever the activity reads
        // it.
        session.setRemoveAds(true);
        openBrowser();
        assertEquals(1, download());
        assertEquals(2, download());
        assertFalse(adLoaded());
    }
}
