/* Stand-in for the analytics SDK's online config: there is no config server here. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * Fetches nothing, unlike the real agent.
     */
    public static void updateOnlineConfig(Context context) {
    }

    /** No parameter is configured, so every key reads as "". */
    public static String getConfigParams(Context context, String key) {
        return "";
    }
}
