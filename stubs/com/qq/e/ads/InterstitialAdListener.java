/* Stand-in for the ad service's SDK, which is not rebuilt here: no ad is served. */
package com.qq.e.ads;

public interface InterstitialAdListener {

    void onBack();

    void onClicked();

    void onAdReceive();

    void onExposure();

    void onFail();
}
