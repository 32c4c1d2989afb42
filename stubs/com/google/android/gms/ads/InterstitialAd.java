// Stand-in for Google Mobile Ads' interstitial, an ad service that is not rebuilt here: it never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignores the id, which the library's loadAd requires to be set beforehand.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer(null, this);
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
