/* Stand-in for the ad service's SDK, which is not rebuilt here: no ad is served. */
package com.qq.e.ads;

public class AdRequest {

    /**
     * Ignores the interval, unlike the real SDK.
     */
    public void setRefresh(int seconds) {
    }

    public void setShowCloseBtn(boolean show) {
    }
}
