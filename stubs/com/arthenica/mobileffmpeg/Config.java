/*
 * Stand-in for mobile-ffmpeg's Config, which no registry serves: the return codes of
 * FFmpeg.execute and the output of the last command.
 */
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    static volatile String lastCommandOutput = "";

    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }
}
