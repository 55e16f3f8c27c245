// Stand-in for Google Mobile Ads' AdView: a plain banner view that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Never loads an ad, so the listener is never called. */
    public void loadAd(AdRequest request) {
    }

    /** Accepted and ignored: no ad event ever happens. */
    public void setAdListener(AdListener listener) {
    }
}
