package com.tortavel.audioconverter.AudioManager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.tortavel.audioconverter.SharedHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Batch converter that collects input paths and runs one FFmpeg command per path, in the order
 * they were added.
 */
public class ConvertTo {

    /**
     * Default output directory under Downloads, the stored folder until another is stored. The
     * constructor creates the stored folder, targetFolder, when it is missing.
     */
    public static String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + "Audio Converter";
    public List<String> filePathList = new ArrayList<>();
    Context context;
    AudioFormat format;
    String targetFolder;
    volatile boolean cancelled;


    public ConvertTo(Context context, AudioFormat format) {
        targetFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStorageFolder(context);
        this.context = context;
        this.format = format;
        File dir = new File(targetFolder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static ConvertTo Load(Context context, AudioFormat format) {
        return new ConvertTo(context, format);
    }

    public ConvertTo addPath(String path) {
        filePathList.add(path);
        return this;
    }

    public ConvertTo addPath(List<String> filePathList) {
        this.filePathList.addAll(filePathList);
        return this;
    }

    public void Cancel() {
        cancelled = true;
        FFmpeg.cancel();
    }

    /**
     * Blocks the calling thread until every path is processed, so call it off the main thread.
     * onEachFinish fires for each successful file and onError for each failed one. onFinish fires
     * once after the loop, unless Cancel has stopped the batch.
     */
    public void Begin(IConvertCallBack convertCallBack) {

            for (String path : filePathList) {
                if (cancelled) return;
                File outputFile = getConvertedFile(new File(path), format);
                // "-y" overwrites an existing output file without asking.
                int rc = FFmpeg.execute(new String[]{"-y", "-i", path, outputFile.getPath()});
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    convertCallBack.onEachFinish(outputFile.getPath());
                    Log.i(Config.TAG, "Command execution completed successfully.");
                } else if (rc == Config.RETURN_CODE_CANCEL) {
                    Log.i(Config.TAG, "Command execution cancelled by user.");
                    return;
                } else {
                    Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", rc));
                    Config.printLastCommandOutput(Log.INFO);
                    convertCallBack.onError();
                }

            }
            convertCallBack.onFinish();

    }

    /**
     * Keeps only the file name before the first '%'. For example, "/cache/song%123.mp3" with FLAC
     * gives "<Downloads>/<stored folder>/song.flac". A name with no '%' keeps its extension, so
     * "a.mp3" gives "a.mp3.flac".
     */
    private File getConvertedFile(File file, AudioFormat format) {
        // Output name is the part of the file name before the '%' marker
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + SharedHelper.getStorageFolder(context) + File.separator + file.getName().split("%")[0] + "." + format.getFormat();
        return new File(path);
    }

    public void setFormat(AudioFormat format) {
        this.format = format;
    }

    public interface IConvertCallBack {
        void onFinish();

        void onError();

        void onEachFinish(String path);
    }
}
