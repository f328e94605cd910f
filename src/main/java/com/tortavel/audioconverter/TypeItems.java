package com.tortavel.audioconverter;

/**
 * Represents an item in the list that holds the type information.
 */
public class TypeItems {
    /**
     * The extension with its leading dot, matched by TypeAdapter's switch.
     */
    public String Type;
}
