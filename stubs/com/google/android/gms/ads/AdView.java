// Stand-in for Google Mobile Ads' banner, an ad service that is not rebuilt here: an empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A plain View, where the library's AdView is a ViewGroup.
 */
public class AdView extends View {
    AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        AdRequest.answer(this, null);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
