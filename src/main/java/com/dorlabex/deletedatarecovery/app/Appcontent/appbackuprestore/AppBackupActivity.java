/*
 * Builds two lists, one from the package manager and one from the backup folder, and turns taps
 * into actions. A tap on an installed app streams its APK from sourceDir into
 * BackupPaths.backupDir. A tap on a backup hands that file to the system installer. loadLists is
 * the single refresh point: onCreate calls it once and backUp calls it after every attempt, so
 * both lists are rebuilt from disk rather than patched.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.files.BackupApkLoader;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.files.BackupPaths;
import com.mixedup.deletedfilerecover.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed apps and the backed-up APKs. Tapping an app copies its APK into
 * BackupPaths.backupDir as name_version.apk; tapping a backup offers to install it.
 */
public class AppBackupActivity extends AppCompatActivity {

    ListView appList;
    ListView backupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_backup);
        // As on the audio and video screens, so that the install intent may carry a file URI.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        appList = (ListView) findViewById(R.id.lv_apps);
        backupList = (ListView) findViewById(R.id.lv_backups);
        appList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                backUp(((AppBackupAdapter) appList.getAdapter()).getItemAt(position));
            }
        });
        backupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                // The tapped backup becomes a file URI typed as an APK, so the system routes the
                // intent to a package installer.
                install.setDataAndType(Uri.fromFile(((AppRestoreAdapter) backupList.getAdapter()).getItemAt(position).getFile()),
                        "application/vnd.android.package-archive");
                startActivity(install);
            }
        });
        loadLists();
    }

    void loadLists() {
        PackageManager pm = getPackageManager();
        List<AppBackupInfo> installed = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // A package without application info or a source path has no APK to copy, so it is
            // left out of the list.
            if (info.applicationInfo == null || info.applicationInfo.sourceDir == null) {
                continue;
            }
            AppBackupInfo app = new AppBackupInfo();
            app.setName(info.applicationInfo.loadLabel(pm).toString());
            app.setVersion(info.versionName);
            app.setVersionCode(info.versionCode);
            app.setPackageName(info.packageName);
            app.setIcon(info.applicationInfo.loadIcon(pm));
            app.setFile(new File(info.applicationInfo.sourceDir));
            app.setLastModified(info.firstInstallTime);
            installed.add(app);
        }
        // markInstalledPackages flags each app that already has a non-empty name_version.apk in
        // the backup folder; for example, Notes 2.1 is flagged by Notes_2.1.apk but Notes 2.0 is
        // not.
        appList.setAdapter(new AppBackupAdapter(this, BackupApkLoader.markInstalledPackages(installed, this)));
        backupList.setAdapter(new AppRestoreAdapter(this, BackupApkLoader.loadBackupPackages(this)));
    }

    void backUp(AppBackupInfo app) {
        // The file name comes from the label and versionName. Two apps with the same label and
        // version share one file, and the later copy overwrites the earlier one. A null
        // versionName gives a name ending in _null.apk.
        File target = new File(BackupPaths.backupDir, app.getName() + "_" + app.getVersion() + ".apk");
        try {
            // Creates the backup folder on the first backup, since it need not exist yet.
            target.getParentFile().mkdirs();
            InputStream in = new FileInputStream(app.getFile());
            OutputStream out = new FileOutputStream(target);
            // Copies in 8 KB chunks, so an APK of any size is copied without being read into
            // memory whole.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            in.close();
            out.close();
            Toast.makeText(this, "Backed up to " + target.getPath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(this, "Backup failed: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Runs after success and failure alike, so a new file appears in the backup list and every
        // app's flag is recomputed.
        loadLists();
    }
}
