// Stand-in for the ad SDK's AdListener (the ad service is not rebuilt here). The stand-in never
// serves an ad, so neither callback is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
