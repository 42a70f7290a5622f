/*
 * Entry hub after the splash: a single click handler maps each button id to its feature activity,
 * and the privacy button opens a link in a browser instead. Back goes through ExitActivity for a
 * result, and only a confirmed exit ends the hub. While in front, it listens for connectivity
 * changes and, when online, reloads the shared app list into AppConfig through SplashRepository.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorlabex.deletedatarecovery.app.Appcontent.ScanActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.AppBackupActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.audio.AudioMainActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.contact.DeletedContactsActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.video.VideoMainActivity;
import com.dorlabex.deletedatarecovery.app.SplashExit.Receiver.NetworkChangeReceiver;
import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;
import com.dorlabex.deletedatarecovery.app.SplashExit.network.SplashRepository;
import com.mixedup.deletedfilerecover.R;

import java.util.ArrayList;

/**
 * The hub: one control per feature screen and the privacy link. Back asks ExitActivity, and its
 * OK result closes the hub with OK, which also closes the splash that opened it.
 */
public class SecondSplashActivity extends AppCompatActivity implements View.OnClickListener, SplashRepository.LoadCallback {

    /**
     * Request code matched in onActivityResult to recognise the exit screen's answer.
     */
    private static final int EXIT_REQUEST = 1021;
    private NetworkChangeReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_splash);
        // All seven buttons share this activity as listener; onClick tells them apart by id.
        for (int id : new int[]{R.id.btn_images, R.id.btn_audio, R.id.btn_video, R.id.btn_contacts,
                R.id.btn_apps, R.id.btn_creation, R.id.btn_privacy}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        Class<?> screen;
        switch (view.getId()) {
            case R.id.btn_images: screen = ScanActivity.class; break;
            case R.id.btn_audio: screen = AudioMainActivity.class; break;
            case R.id.btn_video: screen = VideoMainActivity.class; break;
            case R.id.btn_contacts: screen = DeletedContactsActivity.class; break;
            case R.id.btn_apps: screen = AppBackupActivity.class; break;
            case R.id.btn_creation: screen = MyCreationActivity.class; break;
            // Reached by the privacy button. It opens a browser rather than a screen and returns
            // early, so no activity intent follows.
            default:
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.privacyLink)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return;
        }
        startActivity(new Intent(this, screen));
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the hub directly; the exit screen's result decides.
        startActivityForResult(new Intent(this, ExitActivity.class), EXIT_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or any other result keeps the hub open.
        if (requestCode == EXIT_REQUEST && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Refreshes the exit screen's list while online, as the splash and exit screens do for theirs.
     */
    public void onNetworkChanged() {
        if (AppConfig.isOnline(this)) {
            new SplashRepository().fetchApps(this, "/raw", true);
        }
    }

    @Override
    public void onAppsLoaded(ArrayList<AppInfo> apps, boolean isExit) {
        // A null or empty reply leaves the previous list in place.
        if (apps != null && apps.size() > 0) {
            AppConfig.apps = apps;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is made on each resume and paired with the unregister in onPause, so the
        // hub gets network events only while it is in front.
        networkReceiver = new NetworkChangeReceiver(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(networkReceiver);
    }
}
