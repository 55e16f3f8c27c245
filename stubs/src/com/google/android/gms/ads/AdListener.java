// Stand-in for Google Mobile Ads' AdListener: ad event callbacks with empty bodies, never called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
