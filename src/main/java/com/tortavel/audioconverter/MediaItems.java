/*
 * Holds one listed file: its filesystem path and the title shown for it.
 */
package com.tortavel.audioconverter;

public class MediaItems {
    public String path;
    public String title;
}
