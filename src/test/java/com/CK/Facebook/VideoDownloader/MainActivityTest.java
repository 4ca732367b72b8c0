/*
 * Starts MainActivity under Robolectric and checks, in one pass, the state its start leaves
 * behind. That covers its list container, the session's first-install flag, the clipboard service
 * it starts, the auto-download switch and the intent the browse button sends.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Switch;

import com.CK.Facebook.VideoDownloader.activities.FbBrowesActivity;
import com.CK.Facebook.VideoDownloader.activities.MainActivity;
import com.CK.Facebook.VideoDownloader.service.InstaClipBoard;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app starts on MainActivity, as Android launches it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDownloadsBrowseAndAutoDownloadSwitch() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // A separate SessionManager on the same activity, used to read back what the activity
        // stored.
        SessionManager session = new SessionManager(activity);

        assertNotNull(activity.findViewById(R.id.recycleViewContainer));
        // The first start is expected to clear the first-install flag.
        assertFalse(session.getFirstInstall());
        // getNextStartedService returns the first service intent the activity started; it must
        // target InstaClipBoard.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(InstaClipBoard.class.getName(), service.getComponent().getClassName());

        Switch autoDownload = activity.findViewById(R.id.sw_auto_download);
        // The switch starts unchecked, and one click must store auto-download as true in the
        // session.
        assertFalse(autoDownload.isChecked());
        autoDownload.performClick();
        assertTrue(session.getAutoDownload());

        activity.findViewById(R.id.btn_browse).performClick();
        // The browse click's launch intent must target FbBrowesActivity and carry the media_urll
        // extra, which InterstitialAdTest also passes when it starts the browser directly.
        Intent browse = shadowOf(activity).getNextStartedActivity();
        assertEquals(FbBrowesActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals("https://m.facebook.com", browse.getStringExtra("media_urll"));
    }
}
