package com.tortavel.audioconverter;

/**
 * Data binding resource identifiers.
 */
public class BR {
    /**
     * Zero is the data binding identifier that stands for every property.
     */
    public static final int _all = 0;
}
