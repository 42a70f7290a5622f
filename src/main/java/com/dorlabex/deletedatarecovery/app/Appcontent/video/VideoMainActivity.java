/*
 * Drives video backup and restore from three buttons while showing ads. The backup button loads
 * video paths and sizes from MediaStore, CheckAvailabilityTask is given the sizes and reports a KB
 * total to spaceListener, and only if storage suffices does runOperation start BackupTask with the
 * paths and restoreSourcePath. The restore button starts RestoreTask from restoreSourcePath into
 * restoreDestPath, and the third button opens a fixed folder through a chooser. Task callbacks
 * share the progressDialog field and report results through showMessage. In onCreate a native ad
 * fills the llAd layout and an interstitial loads behind a loading dialog.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.video;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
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
import com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks.BackupTask;
import com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks.CheckAvailabilityTask;
import com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks.RestoreTask;
import com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks.StorageInfo;

import java.io.File;
import java.util.List;

public class VideoMainActivity extends AppCompatActivity {

	/**
	 * Null until the first onPrepare; the callbacks null-check it, so a result arriving without a
	 * prepared dialog still shows its message.
	 */
	public ProgressDialog progressDialog;
	/**
	 * Filled by loadVideoList with matching indexes, so videoSizes[i] is the size in KB of
	 * videoPaths[i].
	 */
	private String[] videoPaths;
	private double[] videoSizes;
	private String backupPath;
	private String restoreSourcePath;
	private String restoreDestPath;
	private int requiredSpace;
	private String title;
	private Context context;
	
	private CheckAvailabilityTask checkTask;
	/**
	 * Holds the latest started task so the progress dialog's button can cancel it; runOperation
	 * replaces it on each run.
	 */
	private BackupTask backupTask;
	private RestoreTask restoreTask;
	private ProgressDialog loadingDialog;
	private InterstitialAd interstitialAd;
	/**
	 * Each onPrepare, on the UI thread, replaces progressDialog, and the restore callbacks use the same field.
	 */
	public BackupTask.BackupCallback backupListener = new BackupTask.BackupCallback() {

		@Override
		public void onComplete() {
			if (progressDialog != null) progressDialog.dismiss();
			showMessage(title, getString(R.string.msg_complete_backup));
		}

		@Override
		public void onPrepare() {
			progressDialog = new ProgressDialog(VideoMainActivity.this, R.style.AppCompatAlertDialogStyle);
			progressDialog.setMessage(getString(R.string.msg_wait_backup_video));
			progressDialog.setCancelable(false);
			// The positive button acts as a cancel: cancel(true) asks the task to stop and may
			// interrupt its thread, and clearing the field leaves the next backup to a fresh task.
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.pr), new OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					if(dialog!=null)dialog.dismiss();
					if(backupTask!=null)
					{
						backupTask.cancel(true);
						backupTask=null;
					}
				}
			});
			progressDialog.show();
		}

		@Override
		public void onStart() {
			
		}

		@Override
		public void onCancelDeleted() {
			// Each result callback dismisses the progress dialog before showing its alert, so only
			// the result alert stays on screen.
			if (progressDialog != null) progressDialog.dismiss();
			showMessage(title, getString(R.string.msg_cancel_backup));
		}

		@Override
		public void onCancelDeleteFailed() 
		{
			if(progressDialog!=null)progressDialog.dismiss();
			showMessage(title,getString(R.string.msg_cancel_backup_problem));
		}		

		@Override
		public void onFailed() {
			if (progressDialog != null) progressDialog.dismiss();
			showMessage(title, getString(R.string.msg_failed_backup));
		}
	};
	
	public CheckAvailabilityTask.SpaceCheckListener spaceListener = new CheckAvailabilityTask.SpaceCheckListener() {
		
		@Override
		public void onPrepare() {
			
		}
		
		@SuppressLint("StringFormatInvalid")
		@Override
		public void onSizeAvailable(double totalSizeKB) {
			if (hasEnoughSpace(totalSizeKB)) {
				// Within this class BACKUP is run only from here, so a backup is always preceded
				// by the space check.
				runOperation(Operation.BACKUP);
			}
			else {
				showMessage(title, String.format(getString(R.string.msg_space_unavailable), StorageInfo.availableSpaceMb(), String.format("%1$.2f", totalSizeKB/1024)));
			}
		}
		
		@Override
		public void onStart() {
			
		}
	};
	
	
	public RestoreTask.RestoreCallback restoreListener = new RestoreTask.RestoreCallback() {
		
		@Override
		public void onPrepare() 
		{
			progressDialog = new ProgressDialog(VideoMainActivity.this, R.style.AppCompatAlertDialogStyle);
			progressDialog.setMessage(getString(R.string.msg_wait_restore_video));
			progressDialog.setCancelable(false);
			
			progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.pr),new OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					if(dialog!=null)dialog.dismiss();
					if(restoreTask!=null)
					{
						// Same cancel pattern as the backup dialog, applied to the restore task.
						restoreTask.cancel(true);
						restoreTask=null;
					}
				}
			});
			
			progressDialog.show();
		}
		
		@Override
		public void onStart() {
			
		}
		@Override
		public void onError() {
			if(progressDialog!=null)progressDialog.dismiss();
			showMessage(title,getString(R.string.msg_cancel_restore_problem));
		}
		@Override
		public void onFailed() {
			if(progressDialog!=null)progressDialog.dismiss();
			showMessage(title,getString(R.string.msg_failed_restore));
		}
		@Override
		public void onCancelled() {
			if(progressDialog!=null)progressDialog.dismiss();
			showMessage(title,getString(R.string.msg_cancel_restore));
		}
		@Override
		public void onComplete() {
			if(progressDialog!=null)progressDialog.dismiss();
			showMessage(title, getString(R.string.msg_complete_restore));
			
		}
	};
	/**
	 * Columns read by loadVideoList: the file path and the size, which MediaStore gives in bytes.
	 */
	private String[] projection = new String[] {MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE };


	/**
	 * On load, the inflated small ad view replaces whatever llAd holds; a failed load leaves llAd
	 * unchanged.
	 */
	private void loadNativeAd(final LinearLayout llAd) {
		AdLoader.Builder builder = new AdLoader.Builder(this,
				getString(R.string.admob_native_advance));
		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater()
						.inflate(R.layout.ad_unit_admob_small, null);
				bindNativeAd(unifiedNativeAd, adView);
				llAd.removeAllViews();
				llAd.addView(adView);
			}
		});

		VideoOptions videoOptions = new VideoOptions.Builder().build();

		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions).build();

		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	private void bindNativeAd(UnifiedNativeAd nativeAd,
			com.google.android.gms.ads.formats.UnifiedNativeAdView adView) {
		VideoController vc = nativeAd.getVideoController();
		// The lifecycle callback only defers to the default onVideoEnd.
		vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
			@Override
			public void onVideoEnd() {
				super.onVideoEnd();
			}
		});
		MediaView mediaView = (MediaView) adView.findViewById(R.id.ad_media);
		ImageView mainImageView = (ImageView) adView.findViewById(R.id.ad_image);

		// Video ads use the media view, others show their first image
		if (vc.hasVideoContent()) {
			adView.setMediaView(mediaView);
			mainImageView.setVisibility(View.GONE);
		} else {
			adView.setImageView(mainImageView);
			mediaView.setVisibility(View.GONE);

			List<NativeAd.Image> images = nativeAd
					.getImages();
			mainImageView.setImageDrawable(images.get(0).getDrawable());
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

		// The icon uses GONE so its space collapses, while price, store, rating and advertiser use
		// INVISIBLE and keep their layout space.
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) adView.getIconView())
					.setImageDrawable(nativeAd.getIcon().getDrawable());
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

		// Assign native ad object to the native view.
		adView.setNativeAd(nativeAd);
	}

	/**
	 * CHECK_AVAILABLE leads to BACKUP through spaceListener, while RESTORE stands alone.
	 */
	private enum Operation {CHECK_AVAILABLE, BACKUP, RESTORE};
	
	/**
	 * Must run before any operation, since runOperation and the path checks read these fields;
	 * onCreate calls it before wiring the buttons.
	 */
	private void initPaths() {
		restoreDestPath = BackupApplication.videoDataDir;
		restoreSourcePath = BackupApplication.videoZipPath;
		backupPath = BackupApplication.videoDir;
		// In KB, like totalSizeKB and StorageInfo.availableSpaceKb(). This reserves 10000 KB of free
		// space beyond the videos themselves.
		requiredSpace = 10000;
		title = getResources().getString(R.string.msg_title);
	}

	/**
	 * The interstitial is shown as soon as it loads, even after a timer has already closed the
	 * loading dialog.
	 */
	private void loadInterstitial()
	{


		interstitialAd = new InterstitialAd( this,
				getString(R.string.fb_interstitial)
		);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onAdClicked(Ad ad) {

			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}




			@Override
			public void onAdLoaded(Ad ad) {


				// Returns early when there is no loaded ad, leaving the loading dialog to a timer.
				if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
					return;
				}
				loadingDialog.dismiss();
				interstitialAd.show();
			}

			@Override
			public void onError(Ad ad, AdError adError) {

				Log.i("hr","onError:n "+adError.getErrorCode()+" "+adError.getErrorMessage());

				// After a failed load the dialog stays up 2 more seconds before closing.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						loadingDialog.dismiss();
					}
				}, 2000);
			}
		});
		interstitialAd.loadAd();

	}
	/**
	 * Each case builds a new task object because an AsyncTask instance can be executed only once.
	 */
	public void runOperation(Operation action) {
		switch (action) {
		case CHECK_AVAILABLE:
			// videoSizes must already be filled by loadVideoList; the backup button calls it right
			// before this.
			checkTask = new CheckAvailabilityTask(VideoMainActivity.this, spaceListener, videoSizes);
			checkTask.execute();
			break;
		case BACKUP:
			// The check is on backupPath, while the task itself receives videoPaths and
			// restoreSourcePath.
			if (ensureBackupFolder()) {
				backupTask = new BackupTask(VideoMainActivity.this, backupListener, videoPaths, restoreSourcePath);
				backupTask.execute();
			} else {
				showMessage(title, getString(R.string.msg_not_exist_path_backup));
			}
			break;
		case RESTORE:
			// Without an existing source only an alert is shown and no task starts.
			if (restoreSourceExists()) {
				restoreTask = new RestoreTask(VideoMainActivity.this, restoreListener, new File(restoreSourcePath), 
						new File(restoreDestPath));
				restoreTask.execute();
			} else {
				showMessage(title, getString(R.string.msg_not_exist_path_restore));
			}
			break;
		default:
			break;
		}
	}
	
	public void showMessage(String title, String body) {
		 
	    // Builds a fresh alert on each call; several messages in a row each need their own OK
	    // press.
	    new AlertDialog.Builder(VideoMainActivity.this)
	    .setTitle(title)
	    .setMessage(body)
	    .setPositiveButton("OK", new OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();
				}
				
			}
		})
	    .show();
	}
	
	/**
	 * Strict comparison with the KB reserve from initPaths: for 500000 KB of videos
	 * availableSpaceKb() must exceed 510000, and exactly 510000 fails.
	 */
	public boolean hasEnoughSpace(double totalSizeKB) {
		boolean result = false;
		if (requiredSpace + totalSizeKB < StorageInfo.availableSpaceKb()) {
			result = true;
		} 
		return result;
	}
	
	public void loadVideoList() {
		
		// managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
		Cursor cursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
		int colData = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		int colSize = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
		String Data;
		// With no videos the count is 0 and both arrays are left empty.
		int count = cursor.getCount();
		videoPaths = new String[count];
		videoSizes = new double[count];
		for (int i = 0; i < count; i++) {
			cursor.moveToPosition(i);
		
			Data = cursor.getString(colData);
			videoPaths[i] = Data;		
			// Bytes divided by 1024 give KB: 2048000 bytes becomes 2000.0.
			videoSizes[i] = cursor.getDouble(colSize)/1024;
	
		
			Log.i("","Data: " + videoPaths[i] + " | " +"Size:"+ videoSizes[i]);
	
			
		}
	
		
	}
	
	public void openBackupFolder() {
		// A fixed folder under external storage, apart from backupPath; it is not created here, so
		// the chooser gets the path whether or not it exists.
		String outpath = ""+Environment.getExternalStorageDirectory().getPath()+"/videobackup/";
		File mDirectory = new File(outpath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mDirectory), "*/*");
		startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
	}
	
	/**
	 * mkdir creates only the last level of backupPath; false means the backup is not started.
	 */
	public boolean ensureBackupFolder() {
		boolean result;
		File backupFolder = new File(backupPath);
		if (backupFolder.exists())  {
			result = true;
		} else {
			result = backupFolder.mkdir();
		}
		return result;
	}
	
	public boolean restoreSourceExists() {
		return new File(restoreSourcePath).exists();
	}
	

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_video);
		// Replacing the VM policy with an empty builder turns off StrictMode VM checks, including
		// the file-URI exposure check that openBackupFolder's Uri would otherwise hit.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		LinearLayout llAd=(LinearLayout)findViewById(R.id.llAd);
		loadNativeAd(llAd);
		initPaths();
		// Closed by whichever comes first: the interstitial loading, 2 seconds after its error, or
		// the 5-second timer below; later dismiss calls on a closed dialog have no visible effect.
		loadingDialog = new ProgressDialog(VideoMainActivity.this,R.style.FbAdDialogStyle);
		loadingDialog.setMessage("Loading Ads..");
		loadingDialog.show();
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				loadingDialog.dismiss();
			}
		}, 5000);
		loadInterstitial();

		context = getApplicationContext();
		// The field ends up holding the activity itself, replacing the application context set
		// just before.
		context = this;


		
		findViewById(R.id.lin_Video_Backup).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Loads the list first so the space check sees current sizes; the chain then
				// continues in spaceListener.
				loadVideoList();
				runOperation(Operation.CHECK_AVAILABLE);
			}
		});
		
		findViewById(R.id.btnRestore).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				runOperation(Operation.RESTORE);
			}
		});
		
		findViewById(R.id.btnRestoreSingle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				openBackupFolder();
			}
		});

	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The timers may still be pending; the dialog and ad go with the screen.
		loadingDialog.dismiss();
		interstitialAd.destroy();
		super.onDestroy();
	}
	
}
