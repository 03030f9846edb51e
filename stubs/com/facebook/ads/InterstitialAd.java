/*
 * Stand-in for the Facebook Audience Network SDK's InterstitialAd: this build serves no ad, so
 * loading loads nothing and no listener is called.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
    }

    public void loadAd() {
    }

    public void show() {
    }
}
