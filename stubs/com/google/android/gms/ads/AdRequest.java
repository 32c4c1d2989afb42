// Stand-in for Google Mobile Ads, an ad service that is not rebuilt here. There is no ad network:
// every request is answered with no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /** Answers on the main thread after loadAd returns, as a network SDK does, to the listener set by then. */
    static void answer(final AdView adView, final InterstitialAd interstitialAd) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdListener listener = adView != null ? adView.adListener : interstitialAd.adListener;
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
