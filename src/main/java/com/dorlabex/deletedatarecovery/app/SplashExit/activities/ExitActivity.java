/*
 * The exit screen shown when the user leaves the app: a grid of promoted apps, an exit panel with
 * yes, no and more-apps buttons, a delayed rate prompt and a thanks dialog holding a native ad.
 * onCreate builds the views and the thanks dialog, which starts its ad load at once, then
 * schedules the rate prompt. On each resume a connectivity receiver built with this activity is
 * registered. onNetworkChanged either shows the cached list and asks the repository for a fresh
 * one, or rebuilds the list from saved JSON. The list, the more-apps link and the privacy link
 * live in static AppConfig fields shared with the rest of the app.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mixedup.deletedfilerecover.R;
import com.dorlabex.deletedatarecovery.app.SplashExit.Receiver.NetworkChangeReceiver;
import com.dorlabex.deletedatarecovery.app.SplashExit.adapter.AppListAdapter;
import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;
import com.dorlabex.deletedatarecovery.app.SplashExit.network.SplashRepository;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the three image buttons, and receives the repository's app-list result through
 * LoadCallback.
 */
public class ExitActivity extends AppCompatActivity implements View.OnClickListener, SplashRepository.LoadCallback {

    /**
     * Built once in onCreate and shown by the yes button; its exit button finishes this activity
     * with RESULT_OK.
     */
    private Dialog thanksDialog;
    /**
     * Becomes visible on a back press, when the shown app list is empty, or when no saved list
     * exists offline.
     */
    private FrameLayout exitDialogLayout;
    private RecyclerView appList;
    private ImageView txtYes, txtNo, txtMoreApps;
    private AppListAdapter appListAdapter;
    /**
     * Parses the app list and fetches it from the network; both the online and offline paths go
     * through it.
     */
    private SplashRepository adManager;
    /**
     * Assigned in showRateDialog and read by the rate-now listener, which can only run after that
     * assignment.
     */
    private SharedPreferences preferences;
    /**
     * A new receiver is created on each resume and unregistered on pause, so every registration
     * has a matching unregister.
     */
    private NetworkChangeReceiver networkReceiver;
    private ImageView rateGif;
    private Dialog rateDialog;

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean success) {
        if (success) {
            AppConfig.apps = apps != null ? apps : new ArrayList<AppInfo>();
            showApps(AppConfig.apps);
        }
    }

    /**
     * Online, the cached list is shown at once and a refresh is requested with needUpdate set to
     * true. Offline, the list saved from an earlier load is used instead. AppConfig.apps must be
     * non-null here.
     */
    public void onNetworkChanged() {
        if (AppConfig.isOnline(ExitActivity.this)) {
            if (AppConfig.apps.size() > 0) {
                showApps(AppConfig.apps);
            }
            showAd(true);
        } else {
            loadAppsFromJson();
        }
    }

    @Override
    public void onBackPressed() {
        if (exitDialogLayout.getVisibility() == View.GONE) {
            exitDialogLayout.setVisibility(View.VISIBLE);
            exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_left_slide));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtMoreApps:
                // The more-apps link opens only while online; offline the user gets a toast
                // instead.
                if (AppConfig.isOnline(this)) {
                    openMoreApps();
                } else {
                    Toast.makeText(this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtNo:
                // Finishes without calling setResult, so the caller gets the default
                // RESULT_CANCELED, unlike the thanks dialog's exit button.
                finish();
                break;
            case R.id.txtYes:
                thanksDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);
        // Created before the views are wired, since the network callbacks use it for both fetching
        // and parsing.
        this.adManager = new SplashRepository();
        initViews();
        // Starts the native ad load now, so the ad may already be in place when the user taps yes.
        setupThanksDialog();
        // The rate dialog opens 1000 ms after the layout is set, on top of the exit screen, unless
        // the screen has closed by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Avoids attaching a dialog to a window that is closing, which can fail with a
                // bad-token error.
                if (!isFinishing() && !isDestroyed()) {
                    showRateDialog();
                }
            }
        }, 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        networkReceiver = new NetworkChangeReceiver(this);
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver also gets the current network
        // state right after it is registered.
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Despite its name, it asks the repository for the app list. It passes this activity as both
     * Context and LoadCallback, the "/raw" path, and the update flag.
     */
    private void showAd(boolean needUpdate) {
        adManager.fetchApps(this, "/raw", needUpdate);
    }

    /**
     * Shows nothing once "isRated" is true. Only the rate-now button sets it; "remind" just
     * cancels, so the prompt returns on the next visit.
     */
    private void showRateDialog() {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!this.preferences.getBoolean("isRated", false)) {
            this.rateDialog = new Dialog(this, android.R.style.Theme_Translucent);
            this.rateDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            this.rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.rateDialog.setContentView(R.layout.rate_dialog);
            this.rateGif = (ImageView) this.rateDialog.findViewById(R.id.rate_gif);
            Animation animFadein = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_in_anim);
            Animation animFadeout = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.fade_out_anim);
            rateGif.startAnimation(animFadein);
            rateGif.startAnimation(animFadeout);

            ((TextView) this.rateDialog.findViewById(R.id.appname)).setText("Love " + getResources().getString(R.string.app_name) + " ?");
            ((TextView) this.rateDialog.findViewById(R.id.rate_remind)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ExitActivity.this.rateDialog.cancel();
                }
            });
            ((TextView) this.rateDialog.findViewById(R.id.rate_now)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The flag is saved before the store is opened, so the prompt stays off even
                    // when no store app can handle the link.
                    SharedPreferences.Editor editor = ExitActivity.this.preferences.edit();
                    editor.putBoolean("isRated", true);
                    editor.apply();
                    Uri uri = Uri.parse("market://details?id=" + ExitActivity.this.getPackageName());
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        ExitActivity.this.startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(ExitActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    }
                    ExitActivity.this.rateDialog.cancel();
                }
            });
            this.rateDialog.show();
        }
    }

    private void initViews() {
        this.appList = (RecyclerView) findViewById(R.id.rvApplist);
        this.appList.setHasFixedSize(true);
        // Lays the promoted apps out three to a row, scrolling vertically.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        this.appList.setLayoutManager(mLayoutManager);
        this.exitDialogLayout = (FrameLayout) findViewById(R.id.exit_dialog);
        this.exitDialogLayout.setSelected(true);
        this.txtYes = (ImageView) findViewById(R.id.txtYes);
        this.txtYes.setOnClickListener(this);
        this.txtMoreApps = (ImageView) findViewById(R.id.txtMoreApps);
        this.txtMoreApps.setOnClickListener(this);
        this.txtNo = (ImageView) findViewById(R.id.txtNo);
        this.txtNo.setOnClickListener(this);
    }

    private void showApps(ArrayList<AppInfo> apps) {
        // The list is made visible even when empty, and an empty list also slides in the exit
        // panel so the user still has a way out.
        this.appList.setVisibility(View.VISIBLE);
        if (apps.size() <= 0) {
            this.exitDialogLayout.setVisibility(View.VISIBLE);
            this.exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_left_slide));
        }
        // The shared displayedApps collection is cleared each time a new adapter is built, so it
        // starts empty for the new list.
        AppConfig.displayedApps.clear();
        this.appListAdapter = new AppListAdapter(this, apps);
        this.appList.setAdapter(this.appListAdapter);
    }

    private void openMoreApps() {
        try {
            // A null or empty link does nothing at all, with no toast. acLink can come from the
            // saved JSON or from elsewhere in the app.
            if (AppConfig.acLink != null) {
                if (!AppConfig.acLink.equals("")) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(AppConfig.acLink)));
                }
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }

    // Offline path: uses the app list saved from an earlier successful load.
    private void loadAppsFromJson() {
        // The saved payload under "exit_json" is expected to be an object with "status",
        // "ac_link", "privacy_link" and "data".
        String savedApps = AppConfig.getPref(this, "exit_json");
        if (!TextUtils.isEmpty(savedApps)) {
            try {
                JSONObject json = new JSONObject(savedApps);
                JSONArray jsonArray;
                // When status is false, the method ends without showing a list or the exit panel.
                // A missing "status" or "data" key throws JSONException, which is caught below.
                if (json.getBoolean("status")) {
                    // A missing or empty link keeps the previous AppConfig value rather than
                    // clearing it.
                    if (!(json.optString("ac_link") == null || TextUtils.isEmpty(json.optString("ac_link")))) {
                        AppConfig.acLink = json.optString("ac_link");
                    }
                    if (!(json.optString("privacy_link") == null || TextUtils.isEmpty(json.optString("privacy_link")))) {
                        AppConfig.privacyLink = json.optString("privacy_link");
                    }
                    jsonArray = json.getJSONArray("data");
                    // A non-empty array is parsed by the repository. An empty one becomes an empty
                    // list, which showApps turns into revealing the exit panel.
                    if (jsonArray.length() != 0) {
                        AppConfig.apps = this.adManager.parseApps(jsonArray);
                        showApps(AppConfig.apps);
                        return;
                    }
                    AppConfig.apps = new ArrayList<AppInfo>();
                    showApps(AppConfig.apps);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
        } else {
            // With no saved data there is no list to show, so only the exit panel appears.
            this.exitDialogLayout.setVisibility(View.VISIBLE);
            this.exitDialogLayout.setAnimation(AnimationUtils.loadAnimation(ExitActivity.this, R.anim.anim_left_slide));
        }
    }

    /**
     * Each asset view is registered with the ad view, filled from the ad, then setNativeAd is
     * called last so the SDK attaches its click and impression tracking to views that are already
     * registered.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });
        MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);
        // Video ads use the MediaView and hide the image. Otherwise the first image is shown, so
        // that branch expects the ad to carry at least one image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);
            mainImageView.setImageDrawable(((NativeAd.Image) nativeAd.getImages().get(0)).getDrawable());
        }
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // A missing icon is GONE and frees its space. Missing price, store, stars or advertiser
        // are INVISIBLE and keep their space, so the layout does not shift.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAd);
    }

    private void setupThanksDialog() {
        // A cancelable, full-screen dialog. Outside touches are off and the back key is swallowed
        // below, so only the tvExit view closes it.
        this.thanksDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.thanksDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The multiplier is 1.0, so the dialog gets the full display size; for example, a
        // 1080×1920 display gives a 1080×1920 window.
        int height = (int) (dm.heightPixels * 1.0d);
        this.thanksDialog.setCancelable(true);
        this.thanksDialog.setCanceledOnTouchOutside(false);
        this.thanksDialog.getWindow().setLayout((int) (dm.widthPixels * 1.0d), height);
        this.thanksDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        this.thanksDialog.setContentView(R.layout.layout_thanks);
        SpannableStringBuilder biggerText = new SpannableStringBuilder();
        SpannableString redSpannable = new SpannableString("Please press done to close.");
        // With an exclusive end, indices 13 to 17 of "Please press done to close." cover the word
        // "done", colored red.
        redSpannable.setSpan(new ForegroundColorSpan(Color.RED), 13, 17, 0);
        biggerText.append(redSpannable);
        ((TextView) this.thanksDialog.findViewById(R.id.tvExit)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExitActivity.this.thanksDialog.dismiss();
                // The result is set before finish so the calling screen receives RESULT_OK.
                ExitActivity.this.setResult(RESULT_OK);
                ExitActivity.this.finish();
            }
        });
        loadNativeAd((LinearLayout) this.thanksDialog.findViewById(R.id.native_ad_container));
        // Swallow the back key so the dialog can only be left via the exit button.
        this.thanksDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    private void loadNativeAd(final LinearLayout adContainer) {
        // The ad unit id comes from the admob_native_advance string resource.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Each loaded ad is inflated into a fresh ad view from the exit ad layout and
                // filled before it is attached.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) ExitActivity.this.getLayoutInflater().inflate(R.layout.ad_unit_admob_exit, null);
                ExitActivity.this.populateNativeAdView(nativeAd, adView);
                // Clearing first makes a later load replace the current ad instead of stacking
                // below it.
                adContainer.removeAllViews();
                adContainer.addView(adView);
            }
        });
        // Default video options are used for video ads.
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(new VideoOptions.Builder().build()).build());
        builder.withAdListener(new AdListener() {
            // A failed load is ignored, so the container keeps whatever the thanks layout already
            // holds.
            public void onAdFailedToLoad(int errorCode) {
            }

            public void onAdClicked() {
                super.onAdClicked();
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }
}
