/*
 * Shows a full-screen start screen that asks for storage permissions, starts a one-time background
 * download, and fills a four-column grid with app entries. The entries come from SplashRepository
 * through the onAppsLoaded callback or, when offline, from JSON cached in preferences under
 * splash_json. Both sources feed showApps, which rebuilds the shared background list in AppConfig
 * before setting a new adapter. A preference key "gm" moves from empty to "0" to "1", so the
 * download task starts only while it reads "0". Tapping the start view opens SecondSplashActivity
 * for a result, and an OK result closes this screen, while a connectivity receiver is registered
 * in onResume and removed in onPause.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mixedup.deletedfilerecover.R;
import com.dorlabex.deletedatarecovery.app.SplashExit.Receiver.NetworkChangeReceiver;
import com.dorlabex.deletedatarecovery.app.SplashExit.tasks.SplashDownloadTask;
import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.dorlabex.deletedatarecovery.app.SplashExit.adapter.AppListAdapter2;
import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;
import com.dorlabex.deletedatarecovery.app.SplashExit.network.SplashRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirstSplashActivity extends AppCompatActivity implements View.OnClickListener, SplashRepository.LoadCallback {
    /**
     * Only read, in requestConfig; as an int field it starts at 0, which is the value that lets
     * the empty "gm" key be seeded.
     */
    private int attempts;
    private SplashRepository dataLoader;
    private RecyclerView appList;
    private NetworkChangeReceiver networkReceiver;
    private AppListAdapter2 appAdapter;
    String gmState;
    /**
     * Static, so these are shared by every instance of this activity; sharedPrefs is reassigned on
     * every requestConfig call, prefsEditor only when the download task is started.
     */
    static SharedPreferences sharedPrefs;
    static SharedPreferences.Editor prefsEditor;


    /**
     * Drives the "gm" flag: an empty value is first written as "0"; then, if the device is online
     * and the value is "0", the download task starts with the app name and the flag is committed
     * as "1". Example: a first launch while online goes "" to "0", starts the task, then stores
     * "1", so a later launch reads "1" and starts nothing. A first launch while offline leaves
     * "0", so the task starts on the next online launch.
     */
    private void requestConfig(String appName) {

        sharedPrefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        gmState = sharedPrefs.getString("gm", "");
        if (attempts == 0) {
            if (gmState.equals("")) {
                // if first time only

                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString("gm", "0");
                editor.commit();

                // Re-read after the commit so gmState holds "0" for the online check below.
                gmState = sharedPrefs.getString("gm", "");
            }
        }

        if (AppConfig.isOnline(this)) {
            try {
                if (gmState.equals("0")) {
                    new SplashDownloadTask(getApplicationContext())
                            .execute(appName);
                    // The flag is written only after execute returns, so a throw while starting
                    // the task skips the write and leaves "0" for the next call; the empty catch
                    // swallows it.
                    prefsEditor = sharedPrefs.edit();
                    prefsEditor.putString("gm", "1");
                    prefsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears AppConfig.tileBackgrounds and appends one background per app, cycling through five
     * images with AppConfig.tileIndex. The index is static and is not reset here, so the cycle
     * continues from the previous call: starting at 3 with four apps gives bg_4, bg_5, bg_1, bg_2
     * and leaves the index at 2.
     */
    private void showApps(ArrayList<AppInfo> applist) {
        appList.setVisibility(View.VISIBLE);

        AppConfig.tileBackgrounds.clear();
        for (int i = 0; i < applist.size(); i++) {
            if (AppConfig.tileIndex == 0) {
                AppConfig.tileBackgrounds.add(R.mipmap.applist1_bg_1);
                AppConfig.tileIndex = 1;
            } else if (AppConfig.tileIndex == 1) {
                AppConfig.tileBackgrounds.add(R.mipmap.applist1_bg_2);
                AppConfig.tileIndex = 2;
            } else if (AppConfig.tileIndex == 2) {
                AppConfig.tileBackgrounds.add(R.mipmap.applist1_bg_3);
                AppConfig.tileIndex = 3;
            } else if (AppConfig.tileIndex == 3) {
                AppConfig.tileBackgrounds.add(R.mipmap.applist1_bg_4);
                AppConfig.tileIndex = 4;
            } else if (AppConfig.tileIndex == 4) {
                AppConfig.tileBackgrounds.add(R.mipmap.applist1_bg_5);
                AppConfig.tileIndex = 0;
            }
        }

        // A new adapter is built on every call instead of updating the old one, so the grid shows
        // exactly the list passed in.
        appAdapter = new AppListAdapter2(FirstSplashActivity.this, applist);
        appList.setAdapter(appAdapter);
    }

    /**
     * Returns true below API 23 without touching the list. From API 23, a permission not yet
     * granted is added to permissionsList, and the result is false only when the system says no
     * rationale should be shown; a granted permission returns true.
     */
    private boolean checkPermission(List<String> permissionsList, String permission) {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        }
        return true;
    }

    private void requestStoragePermissions() {
        int currentAPIVersion = android.os.Build.VERSION.SDK_INT;
        if (currentAPIVersion >= android.os.Build.VERSION_CODES.M) {
            List<String> permissionNeeded = new ArrayList<>();
            List<String> permissionList = new ArrayList<>();
            if (!checkPermission(permissionList, "android.permission.READ_EXTERNAL_STORAGE"))
                permissionNeeded.add("Read Storage");
            if (!checkPermission(permissionList, "android.permission.WRITE_EXTERNAL_STORAGE"))
                permissionNeeded.add("Write Storage");
            // Nothing is requested when both are already granted; the user's answer arrives in
            // onRequestPermissionsResult under request code 111.
            if (permissionList.size() > 0) {
                requestPermissions(permissionList.toArray(new String[permissionList.size()]), 111);
            }
        }
    }

    /**
     * Both loaders pass this activity as the callback, so results come back through onAppsLoaded;
     * only the boolean argument differs between them.
     */
    private void loadLocalData() {
        dataLoader.fetchApps(this, "/raw", false);
    }

    private void loadRemoteData() {
        dataLoader.fetchApps(this, "/raw", true);
    }


    /**
     * Offline path that reads the JSON cached under splash_json and requires status to be true.
     * ac_link and privacy_link replace the AppConfig values only when non-empty, since optString
     * gives an empty string for a missing key. A missing status or data key throws JSONException,
     * which is printed and leaves the grid as it was; an empty data array also shows nothing.
     */
    private void parseSplashJson() {
        String pref_data = AppConfig.getPref(this, "splash_json");
        if (!TextUtils.isEmpty(pref_data)) {
            try {
                JSONObject jobj = new JSONObject(pref_data);
                if (jobj.getBoolean("status")) {
                    if (jobj.optString("ac_link") != null && !TextUtils.isEmpty(jobj.optString("ac_link")))
                        AppConfig.acLink = jobj.optString("ac_link");
                    if (jobj.optString("privacy_link") != null && !TextUtils.isEmpty(jobj.optString("privacy_link")))
                        AppConfig.privacyLink = jobj.optString("privacy_link");
                    JSONArray data = jobj.getJSONArray("data");
                    if (data.length() != 0) {
                        ArrayList<AppInfo> applist = dataLoader.parseApps(data);
                        showApps(applist);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With isApp false the list becomes AppConfig.apps and is displayed; with isApp true it
     * becomes AppConfig.savedApps and is not displayed. A null or empty list is replaced by a new
     * empty list, so both fields are non-null afterwards and showApps never receives null.
     */
    @Override
    public void onAppsLoaded(ArrayList<AppInfo> dataModels, boolean isApp) {

        if (!isApp) {
            if (dataModels != null && dataModels.size() > 0) {
                AppConfig.apps = dataModels;
            } else {
                AppConfig.apps = new ArrayList<>();
                dataModels = AppConfig.apps;
            }
            showApps(dataModels);
        } else {
            if (dataModels != null && dataModels.size() > 0) {
                AppConfig.savedApps = dataModels;
            } else {
                AppConfig.savedApps = new ArrayList<>();
            }
        }
    }

    /**
     * When online, calls loadLocalData, adds loadRemoteData only while AppConfig.savedApps is
     * empty, then shows AppConfig.apps if it already has entries or calls loadLocalData again.
     * When offline it falls back to parseSplashJson.
     */
    public void loadSplashContent() {
        if (AppConfig.isOnline(this)) {
            loadLocalData();
            if (AppConfig.savedApps.size() <= 0) {
                loadRemoteData();
            }
            if (AppConfig.apps.size() > 0) {
                showApps(AppConfig.apps);
            } else {
                loadLocalData();
            }
        } else {
            parseSplashJson();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1020 is the one onClick uses to start SecondSplashActivity; an OK result
        // for it or for 1023 closes this screen too, and any other result leaves it open.
        if (requestCode == 1020 && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (requestCode == 1023 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Left empty without calling super, so the back key does nothing on this screen.
     */
    public void onBackPressed() {
    }

    public void onClick(View view) {
        // Only the view with id iv_get_start starts the next screen; clicks from any other view
        // are ignored.
        if (view.getId() != R.id.iv_get_start) {
            return;
        }
        Intent i = new Intent(this, SecondSplashActivity.class);
        startActivityForResult(i, 1020);
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature and full-screen flags are set before setContentView, since window
        // features cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_splash);
        dataLoader = new SplashRepository();
        // Runs before the views are looked up; it touches only preferences and the download task,
        // not the grid.
        requestConfig(getResources().getString(R.string.app_name));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }


        appList = (RecyclerView) findViewById(R.id.rvApplist);
        appList.setHasFixedSize(true);

        TextView accName = (TextView) findViewById(R.id.txt_acc_name);

        accName.setTypeface(AppConfig.getTypeface(FirstSplashActivity.this));

        // Four columns, scrolling vertically and not reversed, so items fill each row left to
        // right.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false);

        appList.setLayoutManager(gridLayoutManager);
    }

    protected void onPause() {
        super.onPause();
        // Removes the receiver created in the latest onResume; the two calls must stay paired,
        // because unregistering a receiver that is not registered throws.
        unregisterReceiver(networkReceiver);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 111) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // Both entries are pre-filled with PERMISSION_GRANTED, so get() never returns null and the
        // unboxing below cannot throw. A permission absent from permissions therefore counts as
        // granted.
        Map<String, Integer> hashMap = new HashMap<>();
        hashMap.put("android.permission.WRITE_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        hashMap.put("android.permission.READ_EXTERNAL_STORAGE", PackageManager.PERMISSION_GRANTED);
        // Real results overwrite the defaults. Example: READ granted and WRITE denied leaves WRITE
        // at PERMISSION_DENIED, so the check below fails and the screen closes with a toast.
        for (int i = 0; i < permissions.length; i++) {
            hashMap.put(permissions[i], grantResults[i]);
        }
        if (hashMap.get("android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED && hashMap.get("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Toast.makeText(getApplicationContext(), "My App cannot run without Storage, Contacts, Microphone & Phone Permissions.\nRelaunch My App or allow permissions in Applications Settings", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    protected void onResume() {
        super.onResume();

        // A new receiver is made each time, so the instance registered here is the one onPause
        // later removes.
        networkReceiver = new NetworkChangeReceiver(FirstSplashActivity.this);

        registerReceiver(networkReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
