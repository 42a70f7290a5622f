package com.dorlabex.deletedatarecovery.app.Appcontent.contact;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.c;
import android.util.Log;

import com.facebook.ads.h;
import com.facebook.ads.k;
import com.mixedup.deletedfilerecover.R;

public class DeletedContactsActivity extends c {
    private h interstitialAd;
    private ProgressDialog loadingDialog;

    private void loadInterstitialAd() {
        this.interstitialAd = new h(this, getString(R.string.fb_interstitial));
        this.interstitialAd.a(new k() {
            @Override
            public void a(com.facebook.ads.a_2 ad) {
                // The dialog closes here only when b() returns true; otherwise the timers close
                // it.
                if (DeletedContactsActivity.this.interstitialAd != null) {
                    if (DeletedContactsActivity.this.interstitialAd.b()) {
                        DeletedContactsActivity.this.loadingDialog.dismiss();
                        DeletedContactsActivity.this.interstitialAd.c();
                    }
                }
            }

            @Override
            public void a(com.facebook.ads.a_2 ad, com.facebook.ads.c error) {
                Log.i("hr", "onError:n " + error.a() + " " + error.b());
                // After a load error the dialog closes 2 seconds later; a later dismiss from the
                // 5-second timer has no effect.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        DeletedContactsActivity.this.loadingDialog.dismiss();
                    }
                }, 2000);
            }

            @Override
            public void b(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void c(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void e(com.facebook.ads.a_2 ad) {
            }

            @Override
            public void d(com.facebook.ads.a_2 ad) {
            }
        });
        this.interstitialAd.a();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deleted_contacts);
        // This dialog is dismissed after at most 5 seconds by the timer below, whether or not the
        // ad loads.
        this.loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        this.loadingDialog.setMessage("Loading Ads..");
        this.loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                DeletedContactsActivity.this.loadingDialog.dismiss();
            }
        }, 5000);
        // Loading starts after the dialog exists, so the ad callbacks always find loadingDialog
        // set.
        loadInterstitialAd();

        // Runs only on first creation, not when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            f().a().a(android.support.design.R.id.container, new DeletedContactsFragment()).b();
        }

    }
}
