/* Stand-in for the ad service's SDK, which is not rebuilt here: no ad is served. */
package com.qq.e.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

    /**
     * Ignores size and ids, which the real banner uses to request an ad.
     */
    public AdView(Activity activity, AdSize size, String appId, String posId) {
        super(activity);
    }

    /** The banner stays empty. */
    public void fetchAd(AdRequest request) {
    }
}
