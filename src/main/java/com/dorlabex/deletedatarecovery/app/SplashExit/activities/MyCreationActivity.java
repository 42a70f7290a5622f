/*
 * Lists the app's saved images from a folder on external storage named after the app, in reverse
 * name order, in a two-column grid, and shows ads around them. onCreate starts a native ad load
 * into native_ad_container and shows a progress dialog while an interstitial loads. It then scans
 * the folder into the static imagePaths list, which CreationAdapter receives. The dialog closes
 * when the interstitial loads, two seconds after the load fails, after a five-second timer, or in
 * onDestroy, whichever comes first. An empty or missing folder shows the noimage view, and the
 * create-new button opens SecondSplashActivity.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mixedup.deletedfilerecover.R;
import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.dorlabex.deletedatarecovery.app.SplashExit.adapter.CreationAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationActivity extends AppCompatActivity {

    /**
     * Public and static, so the list outlives this activity and is shared with any code that reads
     * it; onCreate clears it before each scan so a reopened screen does not list images twice.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    ImageView backButton;
    TextView titleView;
    RecyclerView creationList;
    CreationAdapter creationAdapter;
    LinearLayout noImageView;
    private TextView createNewButton;
    private ProgressDialog loadingDialog;
    /**
     * Kept as a field so the listener callbacks and onDestroy reach the same ad object.
     */
    private InterstitialAd interstitialAd;


    /**
     * Requests one native ad with the unit id from admob_native_advance. On success a fresh ad
     * view is inflated, filled by populateNativeAdView, and replaces whatever the container held;
     * a failed load is ignored, so the container keeps its layout content.
     */
    private void loadNativeAd(final LinearLayout adContainer) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unit_admob_med, null);
                populateNativeAdView(unifiedNativeAd, adView);
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });

        // Default video options, attached so that a video ad can be rendered in the MediaView.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        builder.withNativeAdOptions(adOptions);


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }
        })
                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds one loaded ad to the inflated layout. A video ad uses the MediaView and hides the
     * image view; otherwise the image view shows the first image of the ad and the MediaView is
     * removed with GONE.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAdd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAdd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

        if (!vc.hasVideoContent()) {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(nativeAdd.getImages().get(0).getDrawable());
        } else {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        }

        // Every asset view is registered with the ad view before any text or visibility is set,
        // because the getters below read these registrations back.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAdd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAdd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAdd.getCallToAction());

        // A missing icon uses GONE, which frees its space, while a missing price, store, rating or
        // advertiser uses INVISIBLE, which keeps the layout from shifting.
        if (nativeAdd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAdd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAdd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAdd.getPrice());
        }

        if (nativeAdd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAdd.getStore());
        }

        if (nativeAdd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAdd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAdd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAdd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAdd);
    }


    /**
     * Scans one folder, not its subfolders, walking the files from last to first. Files of 1024
     * bytes or less are logged and left out; the rest are kept when the path contains .jpg, .png
     * or .jpeg anywhere, so a name like x.png.bak also passes. Sorting and then reversing gives
     * descending name order whatever order listFiles returned: img_1.jpg and img_2.jpg end up as
     * img_2.jpg, img_1.jpg.
     */
    private void loadImages(File f) {
        File[] listFile = f.listFiles();
        // listFiles gives null when the path is not a directory or cannot be listed; then nothing
        // is added and onCreate shows the noimage view.
        if (listFile != null) {
            for (int i = listFile.length - 1; i >= 0; i--) {
                String path = listFile[i].toString();

                File splitFile = new File(path);
                Log.d(splitFile.length() + "", splitFile.length() + "");
                if (splitFile.length() <= (1024)) {
                    Log.e("Invalid Image", "Delete Image");
                } else if (splitFile.toString().contains(".jpg") || splitFile.toString().contains(".png") || splitFile.toString().contains(".jpeg")) {
                    imagePaths.add(path);
                }

                System.out.println(path);
            }
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        } else {
            System.out.println("Empty Folder");
        }
    }

    /**
     * Creates the interstitial and starts loading it; the listener shows the ad as soon as it
     * loads, closing the loading dialog first, and on an error closes the dialog two seconds
     * later. Displayed, dismissed, click and impression events are ignored.
     */
    private void loadInterstitial() {

        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        InterstitialAdListener interstitialListener = new InterstitialAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad must really be loaded before show is called, so the state is checked
                // again inside the callback.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    loadingDialog.dismiss();
                    interstitialAd.show();
                    return;
                }
            }


            @Override
            public void onError(Ad ad, AdError error) {
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // Handler() without a looper argument binds to the looper of the thread running
                // this callback; the delay keeps the dialog up for two more seconds after a
                // failure.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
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
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        };

        interstitialAd.setAdListener(interstitialListener);
        interstitialAd.loadAd();
    }

        @Override
        protected void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_my_creation);

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.native_ad_container);

            loadNativeAd(adContainer);

            backButton = (ImageView) findViewById(R.id.iv_back);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The dialog is created and shown before loadInterstitial runs, so the ad callbacks
            // find it set when they dismiss it; the five-second timer closes it if neither ad
            // callback has.
            loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
            loadingDialog.setMessage("Loading Ads..");
            loadingDialog.show();
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    loadingDialog.dismiss();
                }
            }, 5000);

            loadInterstitial();

            titleView = (TextView) findViewById(R.id.tv_title);
            titleView.setTypeface(AppConfig.getTypeface(this));

            noImageView = (LinearLayout) findViewById(R.id.noimage);

            createNewButton = (TextView) findViewById(R.id.txtcreatenew);
            // Opens SecondSplashActivity for a result with request code 1020.
            createNewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MyCreationActivity.this, SecondSplashActivity.class);
                    startActivityForResult(i, 1020);
                }
            });

            // Must run before loadImages, because imagePaths is static and still holds the
            // previous scan.
            imagePaths.clear();
            // The folder is the external storage root, then a directory named by app_name; only
            // its direct files are scanned.
            String path = Environment.getExternalStorageDirectory().toString() + "/" + getString(R.string.app_name) + "/";
            File fmain = new File(path);
            loadImages(fmain);
            // Decided from this single scan; the noimage view is not updated afterwards.
            if (imagePaths.size() == 0) {
                noImageView.setVisibility(View.VISIBLE);
            } else {
                noImageView.setVisibility(View.GONE);
            }

            creationList = (RecyclerView) findViewById(R.id.rv_mycreation);
            creationList.setHasFixedSize(true);
            // Two columns, scrolling vertically and not reversed.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
            creationList.setLayoutManager(layoutManager);

            // The adapter receives the static list object itself, the same one loadImages just
            // filled.
            creationAdapter = new CreationAdapter(this, imagePaths);
            creationList.setAdapter(creationAdapter);
        }

        @Override
        protected void onDestroy () {
            // The timers may still be pending; the dialog and ad go with the screen.
            loadingDialog.dismiss();
            // Releases the interstitial that onCreate created through loadInterstitial.
            interstitialAd.destroy();
            super.onDestroy();
        }
    }
