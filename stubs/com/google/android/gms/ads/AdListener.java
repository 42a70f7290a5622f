/* Stand-in for the Google Mobile Ads SDK, which cannot be had here: only the members the app calls. No ad ever loads. */
package com.google.android.gms.ads;

/**
 * Only two empty callbacks here; the SDK's AdListener also has onAdLoaded, onAdOpened and
 * onAdClosed.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClicked() {
    }
}
