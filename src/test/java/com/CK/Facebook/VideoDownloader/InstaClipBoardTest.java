/*
 * Runs the clipboard watcher service that MainActivity starts, with the auto download switch set
 * through the UI. With the switch on, copying a facebook.com link posts a notification on the
 * Default channel that opens MainActivity. With the switch off, or for text that is not such a
 * link, nothing is posted. A start intent with request_stop set to true makes the service stop
 * itself.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Switch;

import com.CK.Facebook.VideoDownloader.activities.MainActivity;
import com.CK.Facebook.VideoDownloader.service.InstaClipBoard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The clipboard watcher that MainActivity starts. */
@RunWith(RobolectricTestRunner.class)
public class InstaClipBoardTest {
    private MainActivity main;
    private ServiceController<InstaClipBoard> service;

    /** Starts the app, sets its auto download switch, and runs the service it started. */
    private void start(boolean autoDownload) {
        // Robolectric records started services instead of running them, so the intent is taken
        // from the shadow and run by hand below.
        main = Robolectric.setupActivity(MainActivity.class);
        ((Switch) main.findViewById(R.id.sw_auto_download)).setChecked(autoDownload);
        // Start id 1 is the first command; requestStopStopsTheService sends id 2 later.
        service = Robolectric.buildService(InstaClipBoard.class, shadowOf(main).getNextStartedService())
                .create().startCommand(0, 1);
    }

    private NotificationManager copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The notifications are checked right after the clip is set, with no looper run in
        // between.
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
        return (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void copiedFacebookLinkPostsNotificationThatOpensTheApp() {
        start(true);
        NotificationManager notifications = copy("https://www.facebook.com/watch/?v=42");

        Notification posted = shadowOf(notifications).getNotification(0);
        assertEquals("Default", posted.getChannelId());
        assertEquals(main.getString(R.string.app_name), posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(main.getString(R.string.start_download_now), posted.extras.getString(Notification.EXTRA_TEXT));
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        // A freshly built MainActivity shows the switch still on, so the setting persists.
        assertTrue(((Switch) Robolectric.setupActivity(MainActivity.class).findViewById(R.id.sw_auto_download)).isChecked());
    }

    @Test
    public void nothingIsPostedWithAutoDownloadOffOrForOtherText() {
        start(false);
        // With auto download off, a Facebook link posts nothing.
        assertEquals(0, shadowOf(copy("https://www.facebook.com/watch/?v=42")).size());
        ((Switch) main.findViewById(R.id.sw_auto_download)).setChecked(true);
        // With the switch back on, text that is not a Facebook link still posts nothing.
        assertEquals(0, shadowOf(copy("https://example.com/video")).size());
        assertEquals(0, shadowOf(copy("not a link")).size());
    }

    @Test
    public void requestStopStopsTheService() {
        start(true);
        // A second start command, with id 2, carries the stop request.
        service.withIntent(new Intent(main, InstaClipBoard.class).putExtra("request_stop", true)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
