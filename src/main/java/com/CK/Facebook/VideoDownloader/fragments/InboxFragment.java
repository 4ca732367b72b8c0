/*
 * Shows the downloaded videos stored in the local database as a RecyclerView list. While loading
 * it shows a shimmer placeholder, and it shows an empty-state layout when there are no rows.
 * onCreateView inflates the layout, opens the database, binds the views and calls init, and
 * onDestroyView closes the database again. init rebuilds the list from a fresh cursor each time it
 * runs. It is rerun by pull-to-refresh and by the BrowsInterFace callback. Both outcomes swap the
 * shimmer out after a fixed 1000 ms delay, so the placeholder stays visible for at least one
 * second.
 */
package com.CK.Facebook.VideoDownloader.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.CK.Facebook.VideoDownloader.R;
import com.CK.Facebook.VideoDownloader.adapters.DownloadListAdapter;
import com.CK.Facebook.VideoDownloader.database.DBManager;
import com.CK.Facebook.VideoDownloader.interfaces.BrowsInterFace;
import com.CK.Facebook.VideoDownloader.utils.DownloadFilesUtils;
import com.CK.Facebook.VideoDownloader.utils.SessionManager;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class InboxFragment extends Fragment implements BrowsInterFace {
    View view;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter mAdapter;
    List<DownloadFilesUtils> downloadFilesUtilsList;
    private Context mContext;
    private DBManager dbManager;
    private SessionManager sessionManager;
    private ShimmerFrameLayout shimmerFrameLayout;
    private SwipeRefreshLayout pullToRefresh;
    private LinearLayout ll_noDownload;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_inbox, container, false);
        sessionManager = new SessionManager(requireContext());
        // For Arabic or Farsi ("ar" or "fa"), the whole layout is mirrored by turning it 180
        // degrees around the Y axis.
        if (sessionManager.getPreferredLanguage().equals("ar") || sessionManager.getPreferredLanguage().equals("fa")) {
            view.setRotationY(180);
        }
        dbManager = new DBManager(getContext());
        // The database is opened here and closed in onDestroyView.
        dbManager.open();


        shimmerFrameLayout = view.findViewById(R.id.sf_files);
        pullToRefresh = view.findViewById(R.id.pullToRefresh);
        recyclerView = view.findViewById(R.id.recycleViewContainer);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that changes to its items never change its own size, so it can skip
        // full relayouts.
        recyclerView.setHasFixedSize(true);
        ll_noDownload = view.findViewById(R.id.ll_noDownload);
        // init reads shimmerFrameLayout, pullToRefresh, recyclerView, ll_noDownload and dbManager,
        // so it must run after all of them are assigned above.
        init();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the open in onCreateView, so init, refresh and browsFragmentMethod all depend
        // on the view and database being live.
        dbManager.close();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    public void init() {
        try {
            shimmerFrameLayout.setVisibility(View.VISIBLE);
            pullToRefresh.setVisibility(View.GONE);
            shimmerFrameLayout.startShimmerAnimation();
        } catch (Exception ignored) {
        }

        // A new list on every call means a refresh replaces the rows instead of appending
        // duplicates.
        downloadFilesUtilsList = new ArrayList<>();
        Cursor c = dbManager.fetchVideos();
        // moveToFirst returns false for an empty cursor, so zero rows skip the loop and leave the
        // list empty.
        if (c.moveToFirst()) {
            do {
                // Columns are looked up by name and passed in constructor order: id, thumbnail
                // blob, title, user image, description, size, duration, path, post.
                DownloadFilesUtils video = new DownloadFilesUtils(c.getString(c.getColumnIndex("_media_id")),
                        c.getBlob(c.getColumnIndex("_media_thumbnail")),
                        c.getString(c.getColumnIndex("_media_title")),
                        c.getString(c.getColumnIndex("_user_image")),
                        c.getString(c.getColumnIndex("_media_description")),
                        c.getString(c.getColumnIndex("_media_size")),
                        c.getString(c.getColumnIndex("_media_duration")),
                        c.getString(c.getColumnIndex("_media_path")),
                        c.getString(c.getColumnIndex("_media_post")));
                downloadFilesUtilsList.add(video);
            } while (c.moveToNext());
        }
        c.close();
        for (int i = 0; i < downloadFilesUtilsList.size(); i++) {
            Log.d("pathh", downloadFilesUtilsList.get(i).getVideoPaths());
        }

        // With no rows the empty-state layout is shown after 1000 ms and no adapter is set.
        if (downloadFilesUtilsList.size() == 0) {
            new Handler().postDelayed(() -> {
                ll_noDownload.setVisibility(View.VISIBLE);
                pullToRefresh.setVisibility(View.GONE);
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
            }, 1000);
        } else {
            // A new adapter is built on each init rather than the old one being updated.
            mAdapter = new DownloadListAdapter(getContext(), downloadFilesUtilsList);
            recyclerView.setAdapter(mAdapter);
            new Handler().postDelayed(() -> {
                ll_noDownload.setVisibility(View.GONE);
                pullToRefresh.setVisibility(View.VISIBLE);
                shimmerFrameLayout.stopShimmerAnimation();
                shimmerFrameLayout.setVisibility(View.GONE);
            }, 1000);
        }

        // Reassigned on each init, replacing the previous listener. setRefreshing(false) runs as
        // soon as init returns, while the delayed view swap is still pending.
        pullToRefresh.setOnRefreshListener( () -> {
            init();
            pullToRefresh.setRefreshing(false);
        });
    }

    @Override
    public void browsFragmentMethod() {
        // Reloads the list exactly as a pull-to-refresh does.
        init();
    }
}
