/*
 * Backs up every audio file indexed by MediaStore into one zip archive and restores it by
 * unzipping, running each step as a background task whose listener drives the dialogs. A backup
 * click fills parallel path and size arrays, SizeCalculateTask totals the sizes, and onSizeReady
 * starts ZipCompressTask only if free space covers the total plus a reserve. A restore click
 * unzips the same archive path into the audio data directory. One shared progressDialog serves
 * whichever task is running, and its button cancels that task. Alongside this, the screen loads a
 * native ad into its frame and an interstitial behind a timed loading dialog.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.mixedup.deletedfilerecover.R;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.paths.BackupApplication;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks.SizeCalculateTask;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks.StorageInfo;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks.UnzipTask;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks.ZipCompressTask;

import java.io.File;

public class AudioMainActivity extends AppCompatActivity {

    /**
     * Shared by the backup and restore listeners: each onPrepare replaces it and each end callback
     * dismisses it, so only one task dialog is meant to be open at a time.
     */
    public ProgressDialog progressDialog;
    private Context appContext;
    /**
     * Reserve in kilobytes, set to 10000 by initPaths, that must stay free on top of the backup
     * size.
     */
    private int minFreeSpace;
    private UnzipTask restoreTask;
    private ZipCompressTask backupTask;
    private SizeCalculateTask spaceCheckTask;
    private ProgressDialog loadingDialog;
    private String[] mediaProjection = {
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.SIZE,
    };
    /**
     * Filled by loadAudioFiles as parallel arrays, so index i holds one MediaStore row's file path
     * and its size in kilobytes.
     */
    private String[] audioPaths;
    private double[] audioSizes;
    private String dialogTitle;
    private String destPath;
    /**
     * Zip archive path, written by the backup task and read by the restore task.
     */
    private String sourcePath;
    private String backupDir;


    /**
     * Callbacks of the zip task; apart from onPrepare, each one closes the progress dialog and
     * reports the outcome in a message dialog with the shared title.
     */
    public ZipCompressTask.CompressListener backupListener = new ZipCompressTask.CompressListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onPrepare() {
            progressDialog = new ProgressDialog(AudioMainActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage(getString(R.string.msg_wait_backup_audio));
            progressDialog.setCancelable(false);

            // The button stops the backup: it closes the dialog, cancels the task with
            // interruption and clears the field so a second press finds nothing to cancel; the
            // outcome then arrives through the cancel callbacks.
            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.pr), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    if(backupTask != null){
                        backupTask.cancel(true);
                        backupTask = null;
                    }
                }
            });
            progressDialog.show();
        }

        @Override
        public void onComplete() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_complete_backup));
        }

        @Override
        public void onCancelledDeleted() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_cancel_backup));
        }

        @Override
        public void onCancelledDeleteFailed() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_cancel_backup_problem));
        }

        @Override
        public void onFailed() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_failed_backup));
        }
    };
    /**
     * Only onSizeReady acts here; it is the gate between the size check and the actual backup.
     */
    public SizeCalculateTask.SizeListener spaceListener = new SizeCalculateTask.SizeListener() {
        @Override
        public void onStart() {

        }
        @SuppressLint("StringFormatInvalid")
        @Override
        public void onSizeReady(double sizeKb) {
            // For example, a total of 5120 KB needs more than 15120 KB free; on failure the
            // message shows the available megabytes and the size converted to megabytes with two
            // decimals, here 5.00.
            if(hasEnoughSpace(sizeKb)){
                startOperation(OperationType.BACKUP);

            }else{
                showMessage(dialogTitle ,
                        String.format(getString(R.string.msg_space_unavailable),
                                StorageInfo.getAvailableMb(),String.format("%1$.2f", sizeKb/1024)));
            }
        }

        @Override
        public void onPrepare() {

        }

    };
    /**
     * Mirrors the backup listener for the unzip task, with restore wording and a cancel button
     * that stops restoreTask.
     */
    public UnzipTask.UnzipListener restoreListener = new UnzipTask.UnzipListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onPrepare() {
            progressDialog = new ProgressDialog(AudioMainActivity.this, R.style.AppCompatAlertDialogStyle);
            progressDialog.setMessage(getString(R.string.msg_wait_restore_audio));
            progressDialog.setCancelable(false);

            progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.pr), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    if(restoreTask != null){
                        restoreTask.cancel(true);
                        restoreTask = null;
                    }
                }
            });
            progressDialog.show();

        }

        @Override
        public void onComplete() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }



            showMessage(dialogTitle,getString(R.string.msg_complete_restore));
        }

        @Override
        public void onCancelled() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_cancel_restore));
        }

        @Override
        public void onDeleteFailed() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_cancel_restore_problem));
        }

        @Override
        public void onFailed() {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            showMessage(dialogTitle,getString(R.string.msg_failed_restore));
        }

    };

    /**
     * CHECK_AVAILABLE is the first step of a backup and leads to BACKUP through spaceListener;
     * RESTORE runs on its own.
     */
    private enum OperationType { CHECK_AVAILABLE, BACKUP, RESTORE}
    private InterstitialAd interstitialAd;
    /**
     * Requests one native ad; each loaded ad is inflated from the ad layout and replaces whatever
     * the frame held, so a failed load leaves the frame unchanged.
     */
    private void loadNativeAd(final LinearLayout adFrame){
        AdLoader.Builder builder = new AdLoader.Builder(AudioMainActivity.this, getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {


                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unit_admob_med, null);
                populateAdView(nativeAd, adView);
                adFrame.removeAllViews();
                adFrame.addView(adView);


            }

        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Load failures are ignored.
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Binds the ad's assets to the views of the inflated layout, choosing video or image for the
     * main media, and registers the view with the ad as the last step.
     */
    private void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();

        // Pass video lifecycle callbacks to the ad's video controller.
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });


        MediaView mediaView = (MediaView)adView.findViewById(R.id.ad_media);
        ImageView mainImageView = (ImageView)adView.findViewById(R.id.ad_image);

        // Show the media view when the ad has video content, otherwise its first image.
        if (vc.hasVideoContent()) {
            adView.setMediaView(mediaView);
            mainImageView.setVisibility(View.GONE);
        } else {
            adView.setImageView(mainImageView);
            mediaView.setVisibility(View.GONE);

            NativeAd.Image image = (NativeAd.Image) nativeAd.getImages().get(0);
            mainImageView.setImageDrawable(image.getDrawable());
        }

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView)adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());


        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());


        // Optional assets are hidden when the ad does not provide them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // Price, store, rating and advertiser become INVISIBLE when absent and keep their layout
        // space, while a missing icon becomes GONE and collapses.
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
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the ad view with the native ad.
        adView.setNativeAd(nativeAd);
    }
    /**
     * Must run before any click handler, because startOperation and its checks read these paths,
     * which come from BackupApplication.
     */
    private void initPaths(){
        destPath = BackupApplication.audioDataDir;
        sourcePath = BackupApplication.audioZipPath;
        backupDir = BackupApplication.audioDir;
        minFreeSpace = 10000;

        dialogTitle = getResources().getString(R.string.msg_title);
    }
    /**
     * Loads a full-screen ad while loadingDialog is showing; that dialog must already exist, which
     * onCreate ensures by creating it first.
     */
    private void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interstitial));
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                // The ad is shown only if the field still holds a loaded ad, and the loading
                // dialog closes just before it appears.
                if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
                    return;
                }
                // Show the ad

                loadingDialog.dismiss();

                interstitialAd.show();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.i("hr", "onError:n " + adError.getErrorCode() + " " + adError.getErrorMessage());
                // On error the loading dialog closes after two seconds; it may already have been
                // closed by the five-second timer in onCreate.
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
        });

        interstitialAd.loadAd();
    }

    /**
     * Dispatches one step of the flow. CHECK_AVAILABLE needs audioSizes from loadAudioFiles,
     * BACKUP needs the archive's directory, and RESTORE needs an existing archive; a failed
     * precondition shows a message instead of starting a task.
     */
    public void startOperation(OperationType operType){
        switch(operType){
            case CHECK_AVAILABLE:
                spaceCheckTask = new SizeCalculateTask(AudioMainActivity.this, spaceListener, audioSizes);
                spaceCheckTask.execute();
                break;

            case BACKUP:
                // ensureBackupDir creates only the last directory level, so a missing parent also
                // ends here with the path message.
                if(ensureBackupDir()){
                    backupTask = new ZipCompressTask(AudioMainActivity.this, backupListener, audioPaths,sourcePath);
                    backupTask.execute();
                }else{
                    showMessage(dialogTitle,getString(R.string.msg_not_exist_path_backup));
                }
                break;

            case RESTORE:
                if(restoreSourceExists()){
                    restoreTask = new UnzipTask(AudioMainActivity.this,restoreListener,new File(sourcePath),new File(destPath));
                    restoreTask.execute();
                }else{
                    showMessage(dialogTitle,getString(R.string.msg_not_exist_path_restore));
                }
                break;
            default:

                break;

        }
    }
    public void showMessage(String messageTitle, String message) {

        new AlertDialog.Builder(AudioMainActivity.this)
                .setTitle(messageTitle)
                .setMessage(message)

                //set positive button
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface,int which) {
                        if (dialogInterface != null) {
                            dialogInterface.dismiss();
                        }
                    }
                }).show();
    }
    /**
     * Both sides are in kilobytes: the operation size plus the reserve must be strictly below the
     * free space reported by StorageInfo.
     */
    public boolean hasEnoughSpace(double operSize){
        double reservedSpace = minFreeSpace + operSize;
        return reservedSpace < StorageInfo.getAvailableKb();
    }


    /**
     * Offers the /audiobackup/ folder under external storage to any app that can view it; the file
     * Uri it sends relies on the VM policy replaced in onCreate.
     */
    public void openBackupFolder() {

        String folder_main;
        String storage_root;

        folder_main = "/audiobackup/";
        storage_root = Environment.getExternalStorageDirectory().getPath();
        Uri selectedUri = Uri.fromFile(new File(storage_root + folder_main));


        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(selectedUri, "*/*");
        startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
    }

    /**
     * Queries all external audio rows with no filter or order and copies path and size into fresh
     * arrays, replacing any earlier scan. Sizes go from bytes to kilobytes, so 2097152 bytes
     * becomes 2048.0.
     */
    public void loadAudioFiles(){
        Cursor audioCursor = managedQuery(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                mediaProjection,
                null,
                null,
                null);

        int cursorDataPos = audioCursor.getColumnIndexOrThrow(mediaProjection[0]);
        int cursorSizePos = audioCursor.getColumnIndexOrThrow(mediaProjection[1]);

        int recordCount = audioCursor.getCount();
        audioPaths = new String[recordCount];
        audioSizes = new double[recordCount];

        for(int i=0; i<recordCount; i++){
            audioCursor.moveToPosition(i);
            audioPaths[i] = audioCursor.getString(cursorDataPos);
            audioSizes[i] = audioCursor.getDouble(cursorSizePos) / 1024;
            Log.i("","Data: " + audioPaths[i] + " | Size:" + audioSizes[i]);
        }
    }

    /**
     * True if the backup directory already exists or mkdir succeeds in creating it.
     */
    public boolean ensureBackupDir(){
        File dir = new File(backupDir);
        if(dir.exists()){
            return true;
        }else{
            return dir.mkdir();
        }
    }

    public boolean restoreSourceExists(){
        File file = new File(sourcePath);
        return file.exists();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_audio);

        // Replaces the VM policy with one that enables no checks, so the platform's file-URI
        // exposure check does not reject the file Uri sent by openBackupFolder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        loadNativeAd((LinearLayout) findViewById(R.id.llAd));

        // Shown for up to five seconds; the interstitial callbacks may close it sooner.
        loadingDialog = new ProgressDialog(this, R.style.FbAdDialogStyle);
        loadingDialog.setMessage("Loading Ads..");
        loadingDialog.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();

            }
        }, 5000);

        loadInterstitialAd();

        initPaths();


        appContext = getApplicationContext();
        appContext = this;

        // Each backup starts by rescanning the audio files, so the size check sees the current
        // list.
        findViewById(R.id.lin_Audio_Backup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadAudioFiles();
                startOperation(OperationType.CHECK_AVAILABLE);
            }
        });

        findViewById(R.id.btnRestore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOperation(OperationType.RESTORE);
            }
        });

        //audiobackup
        findViewById(R.id.btnRestoreSingle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                openBackupFolder();


            }
        });


    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The timers may still be pending; the dialog and ad go with the screen.
        loadingDialog.dismiss();
        interstitialAd.destroy();
        super.onDestroy();
    }

}
