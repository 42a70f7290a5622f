/*
 * Robolectric tests of the app-backup flow. The first test drives the hub's apps button into
 * AppBackupActivity, backs up one installed app, and checks the lists and the install intent. The
 * second feeds markInstalledPackages a folder of hand-made files and checks which apps it flags.
 * install builds real APKs with aapt and registers them with the shadow package manager, so the
 * activity sees them as installed. texts reads list rows by rendering each one through its
 * adapter.
 */
package com.dorlabex.deletedatarecovery.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.AppBackupActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.AppBackupInfo;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.files.BackupApkLoader;
import com.dorlabex.deletedatarecovery.app.Appcontent.appbackuprestore.files.BackupPaths;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.SecondSplashActivity;
import com.mixedup.deletedfilerecover.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppBackupTest extends AppTest {

    /** Installs a package as the host would, with a real APK that aapt makes from a manifest. */
    private void install(String packageName, String label, String version) throws Exception {
        File dir = new File(ext, "apks/" + packageName);
        dir.mkdirs();
        File manifest = new File(dir, "AndroidManifest.xml");
        try (FileWriter out = new FileWriter(manifest)) {
            out.write("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName
                    + "\" android:versionCode=\"3\" android:versionName=\"" + version + "\"><application android:label=\"" + label + "\"/></manifest>");
        }
        File apk = new File(dir, "base.apk");
        // aapt links the manifest against the framework resources into a minimal APK. The test
        // fails unless aapt exits with 0, so aapt and that framework file must be present on the
        // host.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.sourceDir = apk.getPath();
        // Registers the package with Robolectric's package manager, so getInstalledPackages in the
        // activity returns it.
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    private static List<String> texts(Activity activity, int listId, int textId) {
        ListView list = activity.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Asks the adapter for each row's view instead of reading the list's visible children,
            // so every row is read however many fit on screen.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void backUpAnAppThenSeeAndInstallTheBackup() throws Exception {
        install("com.example.notes", "Notes", "2.1");
        install("com.example.clock", "Clock", "1.0");
        SecondSplashActivity hub = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        hub.findViewById(R.id.btn_apps).performClick();
        // Robolectric records the started intent instead of launching it, so the activity is built
        // from that intent.
        Activity activity = Robolectric.buildActivity(AppBackupActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        List<String> names = texts(activity, R.id.lv_apps, R.id.name);
        assertTrue(names.containsAll(Arrays.asList("Notes", "Clock")));
        int notes = names.indexOf("Notes");
        assertEquals("Version : 2.1", texts(activity, R.id.lv_apps, R.id.version).get(notes));
        // Expects two spaces after the colon, then a size starting with a non-zero digit and
        // ending in B.
        assertTrue(texts(activity, R.id.lv_apps, R.id.size).get(notes).matches("App Size :  [1-9].*B"));
        // The backup folder must not exist yet, so the click below also covers creating it.
        assertFalse(new File(BackupPaths.backupDir).exists());

        ListView apps = activity.findViewById(R.id.lv_apps);
        // Taps the Notes row; backUp copies its APK to Notes_2.1.apk and reloads both lists.
        apps.performItemClick(null, notes, notes);
        assertTrue(new File(BackupPaths.backupDir, "Notes_2.1.apk").length() > 0);
        assertEquals(Arrays.asList("Notes_2.1.apk"), texts(activity, R.id.lv_backups, R.id.name));
        // The expected date is formatted from the backup file's own modification time, to the
        // minute.
        String saved = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(new File(BackupPaths.backupDir, "Notes_2.1.apk").lastModified()));
        assertEquals("Installed : " + saved, texts(activity, R.id.lv_backups, R.id.installed).get(0));

        ListView backups = activity.findViewById(R.id.lv_backups);
        // Tapping the only backup row must start the installer intent checked below.
        backups.performItemClick(null, 0, 0);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(new File(BackupPaths.backupDir, "Notes_2.1.apk").getPath(), install.getData().getPath());
    }

    @Test
    public void onlyANonEmptyNameVersionFileMarksAnApp() throws Exception {
        File dir = new File(BackupPaths.backupDir);
        dir.mkdirs();
        // Notes_2.1.apk holds three bytes, Clock_1.0.apk is empty, and Maps_3.apk.bak has the
        // wrong ending.
        for (String name : new String[]{"Notes_2.1.apk", "Clock_1.0.apk", "Maps_3.apk.bak"}) {
            try (FileWriter out = new FileWriter(new File(dir, name))) {
                out.write(name.startsWith("Clock") ? "" : "apk");
            }
        }
        List<AppBackupInfo> list = new ArrayList<>();
        // Expected flags: Notes 2.1 is true from its non-empty file. Notes 2.0 is false with no
        // matching file. Clock 1.0 is false because its file is empty. Maps 3 is false because no
        // Maps_3.apk exists.
        for (String[] app : new String[][]{{"Notes", "2.1"}, {"Notes", "2.0"}, {"Clock", "1.0"}, {"Maps", "3"}}) {
            AppBackupInfo info = new AppBackupInfo();
            info.setName(app[0]);
            info.setVersion(app[1]);
            list.add(info);
        }
        // flagged is private, so it is read by reflection.
        Field flagged = AppBackupInfo.class.getDeclaredField("flagged");
        flagged.setAccessible(true);
        List<Boolean> marks = new ArrayList<>();
        for (AppBackupInfo info : BackupApkLoader.markInstalledPackages(list, app())) {
            marks.add(flagged.getBoolean(info));
        }
        assertEquals(Arrays.asList(true, false, false, false), marks);
    }
}
