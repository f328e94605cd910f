package com.tortavel.audioconverter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tortavel.audioconlib.AndroidAudioConverter;
import com.tortavel.audioconlib.callback.IConvertCallback;
import com.tortavel.audioconverter.AudioManager.AudioFormat;

import java.io.File;
import java.util.List;

/**
 * RecyclerView Adapter for displaying and converting audio file types in a list.
 */
public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ListViewHolder> {

    /**
     * The Type of each row picks the target format.
     */
    List<TypeItems> listItemsList;
    /**
     * Told of each conversion's outcome. MainActivity resets the selection on either result.
     */
    IFeedCallBack iFeedCallBack;

    /**
     * Constructor for TypeAdapter.
     *
     * @param listItemsList List of TypeItems containing audio file types.
     * @param iFeedCallBack Callback interface for handling success and failure.
     */
    public TypeAdapter(List<TypeItems> listItemsList, IFeedCallBack iFeedCallBack) {
        this.listItemsList = listItemsList;
        this.iFeedCallBack = iFeedCallBack;
    }

    /**
     * Creates a new ViewHolder instance when needed.
     *
     * @param parent  The ViewGroup into which the new View will be added.
     * @param viewType The type of view to be created.
     * @return A new ViewHolder.
     */
    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cardview_filetypes, parent, false);

        return new ListViewHolder(v);
    }

    /**
     * Binds data to the ViewHolder at a specified position.
     *
     * @param holder The ViewHolder that holds the views for the item.
     * @param position The position of the item in the list.
     */
    @Override
    public void onBindViewHolder(final ListViewHolder holder, final int position) {
        final TypeItems currentItem = listItemsList.get(position);

        holder.type.setText(currentItem.Type);
        // The click listener is set on list1 inside the row, not on the row view itself.
        holder.itemView.findViewById(R.id.list1).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                         MainActivity.Vibrated(holder.itemView.getContext(),35);
                        // Nothing is converted until MainActivity has a file or folder selected.
                        if (!MainActivity.ready) {
                            Toast.makeText(holder.itemView.getContext(), "Please Choose to Folder or File", Toast.LENGTH_LONG).show();
                            return;
                        }

                        AudioFormat audioFormat = null;
                        // audioFormat stays null when Type matches no case.
                        switch (currentItem.Type) {

                            case ".flac":
                                audioFormat= AudioFormat.FLAC;
                                break;
                            case ".aac":
                                audioFormat= AudioFormat.AAC;
                                break;
                            case ".mp3":
                                audioFormat= AudioFormat.MP3;
                                break;
                            case ".m4a":
                                audioFormat= AudioFormat.M4A;
                                break;
                            case ".wav":
                                audioFormat= AudioFormat.WAV;
                                break;
                            case ".wma":
                                audioFormat= AudioFormat.WMA;
                                break;



                        }

                        // In folder mode, one conversion is started per collected path, each with
                        // its own dialog and callback.
                        if (MainActivity.folderorfile.equals("file")) {
                            convertAudio(MainActivity.audiofile, audioFormat, v.getContext());

                        } else {
                            for (String address : MainActivity.audioFiles) {
                                convertAudio(address, audioFormat, v.getContext());
                            }

                        }


                    }


                });



    }

    /**
     * Returns the total number of items in the data set held by the adapter.
     *
     * @return The total number of items in this adapter.
     */
    @Override
    public int getItemCount() {
        return listItemsList.size();
    }

    /**
     * Converts an audio file to the specified format.
     *
     * @param audioFile Path of the audio file to be converted.
     * @param audioFormat Format to which the audio file should be converted.
     * @param context   Context of the application or activity.
     */
    public void convertAudio(String audioFile, AudioFormat audioFormat, Context context) {
        // Each call shows its own non-cancelable progress dialog. This call's conversion callback
        // dismisses it, or the catch block when setup or start throws.
        ContextThemeWrapper cw = new ContextThemeWrapper( context, R.style.AlertDialogCustom);
        ProgressDialog progressDialog = new ProgressDialog(cw);
        try {
            File f = new File(audioFile);
            // You have to implement this interface for callback event

            progressDialog.setTitle("Converting...");
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
            IConvertCallback callback = new IConvertCallback() {
                /**
                 * Called when the audio file conversion is successful.
                 *
                 * @param convertedFile The converted audio file.
                 */
                @Override
                public void onSuccess(File convertedFile) {
                    Toast.makeText(context, "SUCCESS: " + convertedFile.getPath(), Toast.LENGTH_LONG).show();
                    // Reports to iFeedCallBack first, so the selection is reset before the dialog
                    // closes.
                    iFeedCallBack.onSuccess();
                    progressDialog.dismiss();
                }

                /**
                 * Called when the audio file conversion fails.
                 *
                 * @param error The error that caused the conversion to fail.
                 */
                @Override
                public void onFailure(Exception error) {
                    Toast.makeText(context, "ERROR: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    iFeedCallBack.onFailure();
                    progressDialog.dismiss();
                }
            };
            Toast.makeText(context, "Converting audio file...", Toast.LENGTH_SHORT).show();
            // The outcome arrives only through callback.
            AndroidAudioConverter.with(context)
                    // Your current audio file
                    .setFile(f)
                    // Your desired audio format
                    .setFormat(audioFormat)
                    // An callback to know when conversion is finished
                    .setCallback(callback)

                    // Start conversion
                    .convert();
        } catch (Exception e) {
            // Setup errors reach the feed callback as a plain failure, with no message or toast.
            iFeedCallBack.onFailure();
            progressDialog.dismiss();
        }


    }

    /**
     * Returns the view type of the item at the given position. This is used to determine the layout to use for the item.
     *
     * @param position The position of the item in the list.
     * @return The view type of the item.
     */
    @Override
    public int getItemViewType(final int position) {


        // Returning the position gives every row its own view type, so a holder is never reused
        // for a different row.
        return position;
    }

    /**
     * ViewHolder class representing the views of a single item in the RecyclerView.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shows the extension text, e.g. ".mp3".
         */
        public TextView type;


        /**
         * Constructor for ListViewHolder.
         *
         * @param itemView The view of a single item in the RecyclerView.
         */
        public ListViewHolder(View itemView) {
            super(itemView);


            type = itemView.findViewById(R.id.type);

        }
    }
}
