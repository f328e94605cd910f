/*
 * Stand-in for mobile-ffmpeg's FFmpeg, which no registry serves. It runs the ffmpeg that
 * ws.schild:jave-nativebin ships for this machine with exactly the given arguments.
 */
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ws.schild.jave.process.ffmpeg.DefaultFFMPEGLocator;

public class FFmpeg {
    private static volatile Process running;
    private static volatile boolean cancelled;

    /**
     * Runs one command and waits for it. Commands run one at a time. Returns ffmpeg's exit code,
     * or Config.RETURN_CODE_CANCEL when cancel() stopped it.
     */
    public static synchronized int execute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add(new DefaultFFMPEGLocator().getExecutablePath());
        command.add("-nostdin");
        command.addAll(Arrays.asList(arguments));
        cancelled = false;
        try {
            running = new ProcessBuilder(command).redirectErrorStream(true).start();
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            try (InputStream in = running.getInputStream()) {
                in.transferTo(output);
            }
            int rc = running.waitFor();
            Config.lastCommandOutput = output.toString();
            return cancelled ? Config.RETURN_CODE_CANCEL : rc;
        } catch (IOException | InterruptedException e) {
            Config.lastCommandOutput = e.toString();
            return 1;
        } finally {
            running = null;
        }
    }

    /** Stops the running command, if any. */
    public static void cancel() {
        Process process = running;
        if (process != null) {
            cancelled = true;
            process.destroyForcibly();
        }
    }
}
