/*
 * Plays a video from an address given in the launching intent, in a VideoView built in code that
 * fills the whole activity.
 */
package com.CK.Facebook.VideoDownloader.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the video whose address comes in the extra "video_url".
 */
public class BrowserVideoPlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        // The media controller gives the user play, pause and seek controls over the view.
        videoView.setMediaController(new MediaController(this));
        // DownloadTest checks that the URL sent by the file-name dialog's watch button is the one
        // set here and that playback starts.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("video_url")));
        videoView.start();
    }
}
