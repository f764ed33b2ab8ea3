/*
 * Stand-in for the AdMob banner: the ad service is not rebuilt here (see README). It takes the
 * banner's size in the layout and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize adSize;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (adSize.widthDp * density), (int) (adSize.heightDp * density));
    }

    /**
     * Does nothing here, unlike AdMob's AdView, which requests and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}
