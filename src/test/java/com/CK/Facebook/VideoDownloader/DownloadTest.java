/*
 * Follows a caught video from the file-name dialog to a saved file, a notification, a database row
 * and a row in MainActivity's list, using the local server from BrowserFixture. It also checks the
 * watch and close buttons and that only facebook.com pages are caught. It checks that a second
 * download is refused while one runs. It checks that cancelling from the notification, or a 404,
 * ends the download so the next one can start. The MediaScannerConnection shadow makes every scan
 * finish at once.
 */
package com.CK.Facebook.VideoDownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.CK.Facebook.VideoDownloader.activities.BrowserVideoPlayerActivity;
import com.CK.Facebook.VideoDownloader.database.DBManager;
import com.CK.Facebook.VideoDownloader.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** Catch a video in the browser, download it into the list, cancel a download. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BrowserFixture.ScannerShadow.class)
public class DownloadTest extends BrowserFixture {

    private NotificationManager notifications() {
        return (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void caughtVideoOpensFileNameDialogToWatchOrClose() throws Exception {
        openBrowser();
        Dialog dialog = catchVideo(url("/video.mp4"), "42");
        // The default name is FB_Video_ followed by today's date as yyMMdd.
        assertTrue(((EditText) dialog.findViewById(R.id.txt_name)).getText().toString()
                .startsWith("FB_Video_" + new SimpleDateFormat("yyMMdd").format(new Date())));
        // 20000 bytes show as 20.0 kB, so the size is counted in units of 1000 bytes.
        assertEquals("20.0 kB", Utils.media_size);

        // Watch starts the player with the video's URL and closes the dialog.
        dialog.findViewById(R.id.iv_watch).performClick();
        Intent watch = shadowOf(browser).getNextStartedActivity();
        assertEquals(url("/video.mp4"), watch.getStringExtra("video_url"));
        BrowserVideoPlayerActivity player = Robolectric.buildActivity(BrowserVideoPlayerActivity.class, watch).setup().get();
        VideoView video = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url("/video.mp4"), shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        assertFalse(dialog.isShowing());

        // Caught again with no video id, which uses the one-argument overload, and this time
        // closed with the cross.
        dialog = catchVideo(url("/video.mp4"));
        dialog.findViewById(R.id.iv_cross).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void videoWithNoFrameAtTwoSecondsIsStillCaught() throws Exception {
        openBrowser();
        // The frame is registered at time 0 instead of 2 seconds, yet both overloads still open
        // the dialog.
        frameTime = 0;
        assertTrue(catchVideo(url("/video.mp4"), "42").isShowing());
        assertTrue(catchVideo(url("/video.mp4")).isShowing());
    }

    @Test
    public void videoOnAnotherHostIsNotCaught() throws Exception {
        openBrowser();
        tapVideo("https://example.com/", url("/video.mp4"), "42");
        tapVideo("https://example.com/", url("/video.mp4"));
        // With no dialog to wait for, the test sleeps and drains the looper before checking that
        // none appeared.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadSavesTheFileAndShowsItInTheList() throws Exception {
        openBrowser();
        Dialog dialog = catchVideo(url("/video.mp4"));
        ((EditText) dialog.findViewById(R.id.txt_name)).setText("clip");
        dialog.findViewById(R.id.iv_download).performClick();

        // Utils.isDownloading goes back to false when the download ends.
        waitFor(() -> !Utils.isDownloading);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The file is saved under CKFbVIdeo in external storage, named with the typed text plus
        // .mp4.
        File file = new File(Environment.getExternalStorageDirectory(), "CKFbVIdeo/clip.mp4");
        assertArrayEquals(VIDEO, Files.readAllBytes(file.toPath()));
        Notification done = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Video Downloaded", done.extras.getString(Notification.EXTRA_TEXT));

        Cursor row = new DBManager(browser).open().fetchVideos();
        assertTrue(row.moveToFirst());
        assertEquals("clip.mp4", row.getString(row.getColumnIndex("_media_title")));
        // A duration of 125000 ms is stored as minutes and seconds: 2 minutes 5 seconds gives
        // 02:05.
        assertEquals("02:05", row.getString(row.getColumnIndex("_media_duration")));
        assertEquals("20.0 kB", row.getString(row.getColumnIndex("_media_size")));
        assertNotNull(row.getBlob(row.getColumnIndex("_media_thumbnail")));
        assertEquals(url("/video.mp4"), row.getString(row.getColumnIndex("_media_url")));
        assertEquals("file://" + file.getAbsolutePath(), row.getString(row.getColumnIndex("_media_path")));

        browser.finish();
        // Coming back to MainActivity runs onRestart, which reloads the list with the new row.
        main.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = main.get().findViewById(R.id.recycleViewContainer);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void notificationCancelStopsTheDownloadAndASecondWaitsForIt() throws Exception {
        openBrowser();
        // The stalled download keeps running, so its progress notification stays posted.
        catchVideo(url("/stalled.mp4")).findViewById(R.id.iv_download).performClick();
        waitFor(() -> shadowOf(notifications()).size() == 1);

        catchVideo(url("/video.mp4")).findViewById(R.id.iv_download).performClick();
        // While isDownloading is true, a second download is refused with a toast.
        assertEquals("Video already downloading please wait", ShadowToast.getTextOfLatestToast());

        Notification running = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Cancel", running.actions[0].title);
        // The notification's Cancel action ends the download and removes its notification.
        running.actions[0].actionIntent.send();
        waitFor(() -> !Utils.isDownloading);
        assertEquals(0, shadowOf(notifications()).size());

        catchVideo(url("/video.mp4")).findViewById(R.id.iv_download).performClick();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        // isDownloading is static, so the test waits for it to clear before it ends.
        waitFor(() -> !Utils.isDownloading);
    }

    @Test
    public void failedDownloadToastsEndsItsNotificationAndAllowsTheNext() throws Exception {
        openBrowser();
        catchVideo(url("/missing.mp4")).findViewById(R.id.iv_download).performClick();
        // A 404 gives an error toast and clears isDownloading.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Error occured"));
        assertFalse(Utils.isDownloading);
        Notification ended = shadowOf(notifications()).getAllNotifications().get(0);
        // The notification stays posted but is no longer ongoing, so the user can dismiss it.
        assertEquals(0, ended.flags & Notification.FLAG_ONGOING_EVENT);

        catchVideo(url("/video.mp4")).findViewById(R.id.iv_download).performClick();
        assertEquals("Download Started", ShadowToast.getTextOfLatestToast());
        waitFor(() -> !Utils.isDownloading);
    }
}
