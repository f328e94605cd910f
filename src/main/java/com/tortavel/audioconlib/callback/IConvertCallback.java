package com.tortavel.audioconlib.callback;

import java.io.File;

/**
 * The IConvertCallback interface defines the callback methods for audio conversion.
 */
public interface IConvertCallback {

    /**
     * This method is called when the audio conversion is successful.
     * @param convertedFile The converted audio file.
     */
    void onSuccess(File convertedFile);

    /**
     * This method is called when the audio conversion fails.
     * @param error The error that caused the conversion to fail.
     */
    void onFailure(Exception error);
}
