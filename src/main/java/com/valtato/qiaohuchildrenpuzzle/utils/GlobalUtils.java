/*
 * Holds the application context for code that has no context at hand, and gives helpers for the
 * screen orientation and for starting an activity so that a running instance is reused. getContext
 * returns null until init has run, and AudioManager.playSound reads it.
 */
package com.valtato.qiaohuchildrenpuzzle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GlobalUtils {

    private static Context context;

    /**
     * Keeps the application context for the helpers that are called without one.
     */
    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static int getOrientation(Activity activity) {
        // One of Configuration's orientation constants, such as ORIENTATION_PORTRAIT or
        // ORIENTATION_LANDSCAPE.
        return activity.getResources().getConfiguration().orientation;
    }

    /**
     * A running instance of the class is brought to the front and gets the intent in onNewIntent.
     */
    public static void startActivity(Activity activity, Class<?> cls, Intent intent) {
        // setClass replaces any component the intent already had; its extras are kept.
        intent.setClass(activity, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
