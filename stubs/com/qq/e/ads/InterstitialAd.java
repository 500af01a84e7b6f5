/* Stand-in for the ad service's SDK, which is not rebuilt here: no ad is served. */
package com.qq.e.ads;

import android.app.Activity;

public class InterstitialAd {

    private InterstitialAdListener listener;

    /**
     * The ids are ignored, where the real ad uses them for its placement.
     */
    public InterstitialAd(Activity activity, String appId, String posId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** No ad can be had, so every load fails. */
    public void loadAd() {
        if (listener != null) {
            listener.onFail();
        }
    }

    /** Nothing is loaded to show. */
    public void show() {
    }
}
