/*
 * Checks image scanning and restore. Each test seeds files under the test storage: images, a text
 * file, a hidden folder and a folder with a .nomedia marker. It then runs ScanActivity from the
 * hub; the scan fills ImageFolders' static folder names and per-folder file lists, then opens
 * Main_Activity. The tests pick a folder and images, restore them, and check the copies, the media
 * rows and their MIME types, and the toasts for full and partial success.
 */
package com.dorlabex.deletedatarecovery.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.dorlabex.deletedatarecovery.app.Appcontent.ScanActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.ImageFolders;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.Main_Activity;
import com.dorlabex.deletedatarecovery.app.Appcontent.image.RecoverDialog;
import com.dorlabex.deletedatarecovery.app.SplashExit.activities.SecondSplashActivity;
import com.mixedup.deletedfilerecover.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import host.MediaProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImageRecoveryTest extends AppTest {

    @Before
    public void images() throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // Each file's content is its path text, so every file is non-empty. The assertions below
        // show that the scan lists the hidden and .nomedia folders too, and leaves notes.txt out.
        for (String path : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.png", "DCIM/Camera/c.jpeg", "Pictures/photo.JPG",
                "Pictures/notes.txt", ".hidden/secret.jpg", "NoMedia/.nomedia", "NoMedia/kept.png"}) {
            File file = new File(ext, path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(path.getBytes());
            }
        }
    }

    /** Opens ScanActivity from the hub and returns the Main_Activity it opens when the scan is done. */
    private Main_Activity scan() throws InterruptedException {
        SecondSplashActivity hub = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        hub.findViewById(R.id.btn_images).performClick();
        Intent intent = shadowOf(hub).getNextStartedActivity();
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // Waits for the background scan to publish its folders, then gives five seconds of looper
        // time for the scan screen to open Main_Activity and finish.
        waitUntil(() -> !ImageFolders.folderNames.isEmpty());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(scan).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(scan.isFinishing());
        return Robolectric.buildActivity(Main_Activity.class, next).setup().get();
    }

    private static List<String> names(List<File> files) {
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.getName());
        }
        return names;
    }

    @Test
    public void scanPickFolderAndRestoreTwoImages() throws Exception {
        Main_Activity main = scan();
        // Compared as sets, because folder order is not fixed; positions are looked up by name
        // below.
        assertEquals(new HashSet<>(Arrays.asList("Camera", "Pictures", ".hidden", "NoMedia")), new HashSet<>(ImageFolders.folderNames));
        ListView folders = main.findViewById(R.id.lv_folders);
        int camera = ImageFolders.folderNames.indexOf("Camera");
        // Each adapter label is the folder name followed by its image count.
        assertEquals("Camera (3)", folders.getAdapter().getItem(camera));

        // Clicks use positions found by name, because file order within a folder is not fixed
        // either.
        folders.performItemClick(null, camera, camera);
        GridView grid = main.findViewById(R.id.gv_images);
        List<String> cameraFiles = names(ImageFolders.folderFiles.get("Camera"));
        int a = cameraFiles.indexOf("a.jpg"), b = cameraFiles.indexOf("b.png");
        grid.performItemClick(null, a, a);
        grid.performItemClick(null, b, b);
        main.findViewById(R.id.btn_restore).performClick();
        // Restore runs off the main thread, and the toast marks the end of it.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Restoring Completed Please Check your gallery !", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The copies are written to PhotoVideoRestore under the storage root.
        String[] restored = new File(ext, "PhotoVideoRestore").list();
        assertEquals(new HashSet<>(Arrays.asList("a.jpg", "b.png")), new HashSet<>(Arrays.asList(restored)));
        // Rows are sorted by mime_type, so the jpeg row comes before the png row.
        Cursor cursor = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"mime_type"}, null, null, "mime_type");
        assertNotNull(cursor);
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("image/jpeg", cursor.getString(0));
        cursor.moveToNext();
        assertEquals("image/png", cursor.getString(0));
    }

    @Test
    public void anImageGoneBeforeRestoreIsNotReportedRestored() throws Exception {
        Main_Activity main = scan();
        int camera = ImageFolders.folderNames.indexOf("Camera");
        ((ListView) main.findViewById(R.id.lv_folders)).performItemClick(null, camera, camera);
        int a = names(ImageFolders.folderFiles.get("Camera")).indexOf("a.jpg");
        ((GridView) main.findViewById(R.id.gv_images)).performItemClick(null, a, a);
        // The file is deleted after it was selected but before the restore, so its copy fails. The
        // partial-failure toast then shows, and the recover dialog does not.
        assertTrue(new File(ext, "DCIM/Camera/a.jpg").delete());
        main.findViewById(R.id.btn_restore).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Some Images Could Not Be Restored !", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecoverDialog);
    }

    @Test
    public void upperCaseExtensionIsFound() throws Exception {
        scan();
        // Matching by extension ignores case, and the text file in the same folder is left out.
        assertEquals(Arrays.asList("photo.JPG"), names(ImageFolders.folderFiles.get("Pictures")));
    }

    @Test
    public void secondScanListsEachImageOnce() throws Exception {
        scan();
        // Folder lists are static and outlive a scan, so a second scan must not append duplicates;
        // Camera keeps three files.
        scan();
        assertEquals(3, ImageFolders.folderFiles.get("Camera").size());
    }
}
