package com.tortavel.audioconlib;

import android.content.Context;
import android.os.Handler;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.tortavel.audioconlib.callback.IConvertCallback;
import com.tortavel.audioconverter.AudioManager.AudioFormat;

import java.io.File;
import java.io.IOException;

/**
 * Converts one audio file with FFmpeg into the same folder, under the same name with its last
 * extension replaced by the format's: /x/song.wav to FLAC gives /x/song.flac. The command runs on
 * its own thread, and the callback is told on the main thread.
 */
public class AndroidAudioConverter {
    private final Context context;
    private File audioFile;
    private AudioFormat format;
    private IConvertCallback callback;

    private AndroidAudioConverter(Context context) {
        this.context = context;
    }

    public static AndroidAudioConverter with(Context context) {
        return new AndroidAudioConverter(context);
    }

    public AndroidAudioConverter setFile(File originalFile) {
        this.audioFile = originalFile;
        return this;
    }

    public AndroidAudioConverter setFormat(AudioFormat format) {
        this.format = format;
        return this;
    }

    public AndroidAudioConverter setCallback(IConvertCallback callback) {
        this.callback = callback;
        return this;
    }

    public void convert() {
        Handler mainThread = new Handler(context.getMainLooper());
        if (!audioFile.exists()) {
            mainThread.post(() -> callback.onFailure(new IOException("File not exists: " + audioFile.getPath())));
            return;
        }
        String path = audioFile.getPath();
        int dot = path.lastIndexOf('.');
        File convertedFile = new File((dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + "." + format.getFormat());
        new Thread(() -> {
            int rc = FFmpeg.execute(new String[]{"-y", "-i", path, convertedFile.getPath()});
            mainThread.post(() -> {
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    callback.onSuccess(convertedFile);
                } else {
                    callback.onFailure(new IOException("FFmpeg failed with rc=" + rc + " converting " + path));
                }
            });
        }).start();
    }
}
