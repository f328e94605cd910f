package com.tortavel.audioconverter;

/**
 * Build-time constants of the application.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.tortavel.audioconverter";

    /**
     * The BUILD_TYPE constant indicates the type of build (e.g., debug, release).
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The VERSION_CODE constant determines the application version.
     */
    public static final int VERSION_CODE = 6;

    /**
     * The VERSION_NAME constant determines the human-readable version name.
     */
    public static final String VERSION_NAME = "1.5";
}
