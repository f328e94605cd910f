package com.tortavel.audioconverter;

/**
 * The IFeedCallBack interface is used to handle callbacks for success or failure.
 * It provides methods to respond to success and failure events.
 */
public interface IFeedCallBack {
    /**
     * Called when an operation is successful.
     * Implement this method to handle any required actions when a success event occurs.
     */
    void onSuccess();

    /**
     * Called when an operation fails.
     * Implement this method to handle any required actions when a failure event occurs.
     */
    void onFailure();
}
