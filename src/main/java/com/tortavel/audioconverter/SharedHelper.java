/*
 * Reads and writes string, int and boolean values in the private "Cache" preferences. Each method
 * reopens that store and assigns it to the static sharedPreferences field, and the writers also
 * replace the static editor, so these fields hold only what the last call left there. Writes use
 * apply, which updates the in-memory values at once and saves them to disk in the background.
 */
package com.tortavel.audioconverter;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedHelper {

    public static SharedPreferences sharedPreferences;
    public static SharedPreferences.Editor editor;


    public static void putKey(Context context, String Key, String Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString(Key, Value);
        editor.apply();
    }

    /**
     * Stores the folder name under "Storage". ConvertTo and StepActivity append it to the public
     * Downloads directory.
     */
    public static void putStorageFolder(Context context, String Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putString("Storage", Value);
        editor.apply();
    }

    public static void putInt(Context context, String Key, int Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putInt(Key, Value);
        editor.apply();
    }

    public static void putBoolean(Context context, String Key, boolean Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean(Key, Value);
        editor.apply();
    }

    /**
     * Uses the same "rate" key as getRate. ProcessActivity shows RateDialog as long as that key
     * reads false.
     */
    public static void putRate(Context context, boolean Value) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        editor.putBoolean("rate", Value);
        editor.apply();
    }

    public static boolean getRate(Context context) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("rate", false);
    }


    public static String getKey(Context context, String key) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, "");
    }

    /**
     * Falls back to "Audio Converter", the same name as the last segment of ConvertTo.folder, when
     * nothing is stored or after a clear.
     */
    public static String getStorageFolder(Context context) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getString("Storage", "Audio Converter");
    }


    public static int getInt(Context context, String key) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Reads the same int store as getInt, but returns 1500 instead of 0 for a missing key.
     */
    public static int getFreq(Context context, String key) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 1500);
    }

    public static boolean getBoolean(Context context, String key) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(key, false);
    }

    /**
     * Removes every key, so afterwards getStorageFolder returns "Audio Converter" and getRate
     * returns false.
     */
    public static void clearSharedPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("Cache", Context.MODE_PRIVATE);
        sharedPreferences.edit().clear().apply();
    }

}
