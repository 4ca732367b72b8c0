/*
 * Binds a list of DownloadFilesUtils rows to item_download views for a RecyclerView. Each row
 * shows the stored thumbnail bytes decoded to a bitmap, and the title, size and duration strings
 * as they were stored. The adapter holds the caller's list itself, not a copy. Changes to that
 * list therefore show up only after the caller notifies the adapter.
 */
package com.CK.Facebook.VideoDownloader.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CK.Facebook.VideoDownloader.R;
import com.CK.Facebook.VideoDownloader.utils.DownloadFilesUtils;

import java.util.List;

/**
 * Rows of the downloads list: thumbnail, title, size and duration of each video.
 */
public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {
    private final Context context;
    private final List<DownloadFilesUtils> videos;

    public DownloadListAdapter(Context context, List<DownloadFilesUtils> videos) {
        this.context = context;
        this.videos = videos;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView adds the row to its parent
        // itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DownloadFilesUtils video = videos.get(position);
        byte[] thumbnail = video.getThumbnail();
        // Decodes the whole stored byte array each time the row is bound; rows without thumbnail
        // bytes skip setImageBitmap.
        if (thumbnail != null)
            holder.iv_thumbnail.setImageBitmap(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length));
        holder.tv_title.setText(video.getTitle());
        holder.tv_size.setText(video.getSize());
        holder.tv_duration.setText(video.getDuration());
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Looks up the four views once per inflated row, so binding a recycled row needs no
     * findViewById calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_thumbnail;
        TextView tv_title, tv_size, tv_duration;

        ViewHolder(View itemView) {
            super(itemView);
            iv_thumbnail = itemView.findViewById(R.id.iv_thumbnail);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_size = itemView.findViewById(R.id.tv_size);
            tv_duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
