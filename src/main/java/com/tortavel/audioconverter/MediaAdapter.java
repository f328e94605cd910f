/*
 * Binds a list of MediaItems to rows that show each title. Each row has an open button, which
 * shows an OptionsDia for the item's path, and a delete button, which asks for confirmation first.
 * A confirmed delete removes the file from disk, then removes the entry from the list, which is
 * the caller's own list object, and then redraws all rows. Opening needs a FolderActivity context
 * so it can use its fragment manager.
 */
package com.tortavel.audioconverter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tortavel.audioconverter.activities.FolderActivity;

import java.io.File;
import java.util.List;

public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MyViewHolder> {

    /**
     * This is the same list object the caller passed in, so removals here also change the caller's
     * list.
     */
    private final List<MediaItems> mediaItemsList;
    private final Context context;

    public MediaAdapter(List<MediaItems> mediaItemsList, Context context) {
        this.mediaItemsList = mediaItemsList;
        this.context = context;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // The listeners below capture this item and this position, so they act on the entry bound
        // here.
        MediaItems mediaItems = mediaItemsList.get(position);

        holder.title.setText(mediaItems.title);
        // The open button is looked up on each bind rather than cached in MyViewHolder. The cast
        // fails for any context that is not a FolderActivity, and the catch then only prints the
        // stack trace.
        holder.itemView.findViewById(R.id.open).setOnClickListener(view -> {
            try {
                OptionsDia optionsDia = new OptionsDia(mediaItems.path);
                optionsDia.show(((FolderActivity) context).getSupportFragmentManager(), "options");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        holder.delete.setOnClickListener(view -> {

            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both dialog buttons share this listener, so only BUTTON_POSITIVE deletes the
                    // file, and the row goes only once the file is gone.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        try {
                            File file = new File(mediaItems.path);
                            if (!file.delete()) return;
                            mediaItemsList.remove(position);
                            // notifyDataSetChanged redraws every row, so the other rows' listeners
                            // are bound again with their new positions.
                            notifyDataSetChanged();
                        } catch (Exception ignored) {
                        }
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Set the message shown in the dialog
            builder.setMessage("Are you sure?");
            builder.setPositiveButton("Yes", dialogClickListener);
            // Set the negative button with the same listener
            builder.setNegativeButton("No", dialogClickListener);
            // Show the dialog
            builder.show();
        });
    }

    @Override
    public int getItemCount() {
        return mediaItemsList.size();
    }

    /**
     * Caches the title and delete views once for each inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public ImageButton delete;

        public MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            delete = view.findViewById(R.id.delete);
        }
    }
}
