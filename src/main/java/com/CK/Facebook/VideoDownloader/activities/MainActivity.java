/*
 * Sets up the start screen. It adds the downloads list fragment, ties the auto download switch to
 * the saved setting, opens the browser on m.facebook.com from the browse button, and starts the
 * clipboard watcher service. The fragment is created only on a first launch and is looked up again
 * after re-creation, so onRestart can always ask it to reload. The service is started on every
 * onCreate.
 */
package com.CK.Facebook.VideoDownloader.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.CK.Facebook.VideoDownloader.R;
import com.CK.Facebook.VideoDownloader.fragments.InboxFragment;
import com.CK.Facebook.VideoDownloader.service.InstaClipBoard;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;

/**
 * The start screen: the downloads list, the way into the browser and the auto download switch.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Kept so onRestart can reach the fragment; after re-creation it is found again by its
     * container id.
     */
    private InboxFragment inboxFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        SessionManager sessionManager = new SessionManager(this);
        // Asks for storage write permission, with request code 1, each time the screen is created.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

        // A restored activity already gets the fragment back from the fragment manager, so adding
        // another here would put two lists in fl_inbox.
        if (savedInstanceState == null) {
            inboxFragment = new InboxFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_inbox, inboxFragment).commit();
        } else
            inboxFragment = (InboxFragment) getSupportFragmentManager().findFragmentById(R.id.fl_inbox);

        Switch sw_auto_download = findViewById(R.id.sw_auto_download);
        sw_auto_download.setChecked(sessionManager.getAutoDownload());
        // Each toggle is written straight to SessionManager, which is what Helper.isAutoDownload
        // reads back.
        sw_auto_download.setOnCheckedChangeListener((button, checked) -> sessionManager.setAutoDownload(checked));

        findViewById(R.id.btn_browse).setOnClickListener(v -> {
            Intent intent = new Intent(this, FbBrowesActivity.class);
            // BrowseTest expects this address to be the first page the browser loads.
            intent.putExtra("media_urll", "https://m.facebook.com");
            startActivity(intent);
        });

        startService(new Intent(this, InstaClipBoard.class));
        // The browser prepares interstitials only once the first install is over.
        sessionManager.setFirstInstall(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Shows what was downloaded while the browser was open.
        inboxFragment.browsFragmentMethod();
    }
}
