/*
 * Stand-in for Google Mobile Ads' AdRequest (the ad service is not part of this build): only the
 * members the app calls. A request carries nothing and no ad is ever loaded.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
