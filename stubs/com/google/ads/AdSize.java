/*
 * Stand-in for the AdMob banner size: the ad service is not rebuilt here (see README).
 */
package com.google.ads;

public class AdSize {
    /** The standard banner, 320 by 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    final int widthDp;
    final int heightDp;

    /**
     * Private here, so BANNER is the only size; AdMob's AdSize constructor is public.
     */
    private AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }
}
