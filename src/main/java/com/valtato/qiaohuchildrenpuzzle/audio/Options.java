/*
 * Keeps the sound on/off flag in a private SharedPreferences file; it reads true until putMusic
 * saves a value. commit writes the value to disk before it returns.
 */
package com.valtato.qiaohuchildrenpuzzle.audio;

import android.content.Context;
import android.content.SharedPreferences;

public class Options {

    private static final String OPTIONS = "options";
    private static final String MUSIC = "music";

    public static boolean getMusic(Context context) {
        return preferences(context).getBoolean(MUSIC, true);
    }

    public static void putMusic(Context context, boolean music) {
        preferences(context).edit().putBoolean(MUSIC, music).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(OPTIONS, Context.MODE_PRIVATE);
    }
}
