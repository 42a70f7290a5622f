/*
 * Checks what starting the app does: the launcher opens the first splash screen, the sandbox
 * application is BackupApplication, and the audio and video backup folders exist in the emptied
 * storage. It also checks that the largest bitmap size equals the screen diagonal in pixels.
 */
package com.dorlabex.deletedatarecovery.app;

import com.dorlabex.deletedatarecovery.app.Appcontent.audio.paths.BackupApplication;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.FirstSplashActivity;
import com.yalantis.ucrop.c.BitmapLoadUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AppStartTest extends AppTest {

    @Test
    public void launcherStartsSplashAndApplicationMakesBackupFolders() throws Exception {
        assertTrue(StartApp.launch() instanceof FirstSplashActivity);
        assertTrue(RuntimeEnvironment.getApplication() instanceof BackupApplication);
        // AppTest deleted everything under the storage before this test, so these folders can only
        // have been made during start-up.
        assertTrue(new File(ext, "audiobackup").isDirectory());
        assertTrue(new File(ext, "videobackup").isDirectory());
    }

    @Test
    public void maxBitmapSizeIsTheScreenDiagonal() {
        android.util.DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        // The diagonal is truncated toward zero. On a 1080 x 1920 screen, sqrt(1166400 + 3686400)
        // = sqrt(4852800) ≈ 2202.9, so the value is 2202.
        int diagonal = (int) Math.sqrt(Math.pow(metrics.widthPixels, 2) + Math.pow(metrics.heightPixels, 2));
        assertEquals(diagonal, BitmapLoadUtils.getMaxBitmapSize(RuntimeEnvironment.getApplication()));
    }
}
