/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only the members the app calls. No ad ever loads. */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
