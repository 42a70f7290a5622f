/*
 * Shows the deleted-contacts screen. On creation it sets the layout, shows a loading dialog,
 * starts loading an interstitial ad, and adds a DeletedContactsFragment to R.id.container, but
 * only on first creation. Whichever comes first closes the dialog: the ad loading, which then
 * shows the ad; two seconds after an ad error; or a five-second timer.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.contact;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.mixedup.deletedfilerecover.R;

public class DeletedContactsActivity extends AppCompatActivity {
    private InterstitialAd interstitialAd;
    private ProgressDialog loadingDialog;

    private void loadInterstitialAd() {
        // The placement ID comes from the fb_interstitial string resource.
        this.interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // The dialog closes here only when the ad is loaded; otherwise the timers close it.
                if (DeletedContactsActivity.this.interstitialAd != null) {
                    if (DeletedContactsActivity.this.interstitialAd.isAdLoaded()) {
                        DeletedContactsActivity.this.loadingDialog.dismiss();
                        // The dialog is dismissed before the ad is shown, so the ad is not covered
                        // by it.
                        DeletedContactsActivity.this.interstitialAd.show();
                    }
                }
            }

            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // Waits two seconds after a load error before closing the dialog.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DeletedContactsActivity.this.loadingDialog.dismiss();
                    }
                }, 2000);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }
        });
        this.interstitialAd.loadAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deleted_contacts);
        this.loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        this.loadingDialog.setMessage("Loading Ads..");
        this.loadingDialog.show();
        // Fallback timer: the dialog closes after 5000 ms even if the ad never reports back.
        // Dismissing a dialog that is already closed does nothing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DeletedContactsActivity.this.loadingDialog.dismiss();
            }
        }, 5000);
        // Loading starts after the dialog is shown, so onAdLoaded always has a dialog to dismiss.
        loadInterstitialAd();

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new DeletedContactsFragment()).commit();
        }

    }

    @Override
    protected void onDestroy() {
        // The timers above may still be pending; the dialog and ad go with the screen.
        this.loadingDialog.dismiss();
        this.interstitialAd.destroy();
        super.onDestroy();
    }
}
