package com.tortavel.audioconlib.callback;

/**
 * The ILoadCallback interface defines the callback methods for loading.
 */
public interface ILoadCallback {

    /**
     * This method is called when loading succeeds.
     */
    void onSuccess();

    /**
     * This method is called when loading fails.
     * @param error The error that caused the loading to fail.
     */
    void onFailure(Exception error);
}
