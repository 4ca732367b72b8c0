/*
 * Runs as a background service that watches the system clipboard. When the auto-download
 * preference is on and the clip is plain text that is a web URL containing the Facebook prefix, it
 * posts a notification that opens MainActivity when tapped. onCreate registers the clipboard
 * listener and onDestroy removes it. onStartCommand stops the service when the intent carries
 * request_stop set to true, and otherwise returns START_STICKY. Every clipboard change also resets
 * the shared Utils.isDataLoaded and Utils.isDownloading flags.
 */
package com.CK.Facebook.VideoDownloader.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.Patterns;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.CK.Facebook.VideoDownloader.R;
import com.CK.Facebook.VideoDownloader.activities.MainActivity;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;
import com.CK.Facebook.VideoDownloader.utils.Utils;

public class InstaClipBoard extends Service {

    private ClipboardManager mClipboardManager;


    public static final String CHANNEL_ID = "ForegroundServiceChannel";
    private SessionManager sessionManager;

    /**
     * Held in a field so the same instance that onCreate registers can be removed in onDestroy.
     */
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        public void onPrimaryClipChanged() {
            ClipData.Item item = null;
            // The flags are reset on every clipboard change, even when auto-download is off or the
            // clip does not match.
            Utils.isDataLoaded = false;
            Utils.isDownloading = false;
            ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(CLIPBOARD_SERVICE);
            Log.d("getAutoDownload", sessionManager.getAutoDownload() + "");
            // sessionManager is assigned in onCreate before the listener is registered, so it is
            // set when this runs.
            if (sessionManager.getAutoDownload() && clipboard.hasPrimaryClip()) {
                // Only clips that offer text/plain go further; other clip types are ignored.
                if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    // Extract the first ClipData.Item from the clip
                    item = clipboard.getPrimaryClip().getItemAt(0);

                    if (item != null) {
                        try {
                            // Any exception from here on, such as from reading the text or posting
                            // the notification, is swallowed so the listener never throws.
                            String s = item.getText().toString();
                            if (Patterns.WEB_URL.matcher(s).matches()) {
                                if (s.contains("https://www.facebook.com/")) {
                                    Utils.isDataLoaded = false;
                                    Utils.isDownloading = false;

                                    // CLEAR_TOP reuses a running MainActivity and finishes any
                                    // activities stacked above it.
                                    Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // FLAG_ONE_SHOT lets the pending intent fire only once, with
                                    // request code 0.
                                    PendingIntent intent = PendingIntent.getActivity(getApplicationContext(), 0,
                                            notificationIntent, PendingIntent.FLAG_ONE_SHOT);

                                    // Posts to channel "Default", which is created below on
                                    // Android 8.0 and later.
                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "Default")
                                            .setSmallIcon(R.mipmap.icon)
                                            .setContentTitle(getString(R.string.app_name))
                                            .setContentText(getString(R.string.start_download_now))
                                            .setAutoCancel(true)
                                            .setContentIntent(intent);

                                    NotificationManager notificationManager = (NotificationManager) InstaClipBoard.this.getSystemService(Context.NOTIFICATION_SERVICE);

                                    // Notification channels exist only from Android 8.0 (O).
                                    // Recreating an existing channel with the same values does
                                    // nothing, so repeating this on each matching clip is
                                    // harmless.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                                        Log.d("aaaaaaaaaa", "bbbbbbbbbb");
                                        String ChannelID = "Default";

                                        NotificationChannel channel = new NotificationChannel(ChannelID, "Default channel", NotificationManager.IMPORTANCE_DEFAULT);

                                        channel.setLightColor(Color.GRAY);
                                        channel.enableLights(true);
                                        notificationManager.createNotificationChannel(channel);

                                    }

                                    // The fixed id 0 makes each new match replace the previous
                                    // notification instead of adding another.
                                    notificationManager.notify(0, builder.build());
                                }
                            }
                        } catch (Exception ignored) {
                        }

                    }
                }
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(getApplicationContext());
        mClipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Add the clipboard change listener
        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener stops clipboard callbacks once the service is destroyed.
        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can restart a sticky service with a null intent, hence the null check before
        // reading the extra.
        if (intent != null) {
            boolean requestStop = intent.getBooleanExtra("request_stop", false);
            if (requestStop) {
                stopSelf();
            }
        }
        // START_STICKY asks the system to recreate the service if it is killed.
        return START_STICKY;

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so the service can only be started.
        return null;
    }


}
