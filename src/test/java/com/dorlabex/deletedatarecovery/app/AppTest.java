/*
 * Shared base for the Robolectric tests. Before each test it wipes and recreates the directory
 * that holds BackupApplication's audio path, and mounts it as the sandbox's external storage.
 * Subclasses use app() to reach the sandbox application and waitUntil to run the main looper while
 * background threads finish.
 */
package com.dorlabex.deletedatarecovery.app;

import android.app.Application;
import android.os.Environment;
import android.os.Looper;

import com.dorlabex.deletedatarecovery.app.Appcontent.audio.paths.BackupApplication;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the tests. The app keeps its storage paths in static fields, fixed when the sandbox first
 * loads BackupApplication, so every test gets that same external storage, emptied, before the
 * application starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected File ext;

    @Before
    public void mountEmptyStorage() {
        // The storage root is taken from the app's static path rather than from Environment, so
        // the mounted directory is the one that path already points into.
        ext = new File(BackupApplication.audioDir).getParentFile();
        delete(ext);
        ext.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(ext.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * non-empty directory. listFiles returns null for a plain file or a missing path, which ends
     * the recursion.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, and lets background work (AsyncTask, Volley) go on, until done holds. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // The wait gives up after 20 seconds. The final assert then fails with "timed out" unless
        // the condition became true on the last check.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
