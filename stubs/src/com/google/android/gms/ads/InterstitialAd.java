// Stand-in for Google Mobile Ads' InterstitialAd: never loads an ad, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Accepted and ignored: no ad event ever happens. */
    public void setAdListener(AdListener listener) {
    }

    /** Never loads an ad. */
    public void loadAd(AdRequest request) {
    }

    /** Always false: nothing is ever loaded. */
    public boolean isLoaded() {
        return false;
    }

    /** Does nothing. */
    public void show() {
    }
}
