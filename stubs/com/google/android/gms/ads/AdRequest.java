/*
 * Stand-in for the Google Mobile Ads SDK's AdRequest: this build serves no ad, so a request carries
 * nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
