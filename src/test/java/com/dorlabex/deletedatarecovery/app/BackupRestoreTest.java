/*
 * Drives the audio and video screens through backup and restore, using a stub media provider and
 * real files under the test storage. Before each test it writes three audio files and two video
 * files, registers each one in the provider with its path and size, and reports plenty of free
 * space. Helpers click a button and read the message of the first non-progress alert that follows.
 * The tests cover a full round trip, a backup that fails on a missing file, a restore of a
 * truncated archive, too little space, a missing archive and the folder chooser.
 */
package com.dorlabex.deletedatarecovery.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.dorlabex.deletedatarecovery.app.Appcontent.audio.AudioMainActivity;
import com.dorlabex.deletedatarecovery.app.Appcontent.video.VideoMainActivity;
import com.mixedup.deletedfilerecover.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import host.MediaProvider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupRestoreTest extends AppTest {

    @Before
    public void media() throws IOException {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "Music/one.mp3", "Music/two.mp3", "Ringtones/three.ogg");
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "Movies/one.mp4", "DCIM/two.mp4");
        // 100000 blocks of 4 KB is roughly 390 MB, far more than the few bytes of seeded content.
        freeBlocks(100000);
    }

    private void add(Uri uri, String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(ext, path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Each file holds the text "content of " plus its path, so every size is a few
                // dozen bytes and never zero.
                out.write(("content of " + path).getBytes());
            }
            ContentValues values = new ContentValues();
            // The row is inserted after the file is written, so _size holds the file's real
            // length.
            values.put("_data", file.getPath());
            values.put("_size", file.length());
            app().getContentResolver().insert(uri, values);
        }
    }

    /** Free space as the host reports it, in 4 KB blocks. */
    private void freeBlocks(int blocks) {
        // Registers 200000 blocks in total, and the given count as both the free and the available
        // blocks for the storage path.
        ShadowStatFs.registerStats(ext, 200000, blocks, blocks);
    }

    private static String messageAfter(Activity activity, int buttonId) throws InterruptedException {
        // The current alert is remembered so that the wait skips it and any ProgressDialog shown
        // while work runs. It returns only on the next result dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        activity.findViewById(buttonId).performClick();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Runs a backup and checks the archive's entry count, then runs a restore and checks that the
     * archive is gone and every name is unpacked into the data folder. The names must be passed in
     * sorted order.
     */
    private void backupThenRestore(Class<? extends Activity> screen, int backupId, String zipPath, String dataDir, String... names) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(activity.getString(R.string.msg_complete_backup), messageAfter(activity, backupId));
        // The progress dialog may already be closed, so the history of shown dialogs is searched
        // for one whose message starts with "Backing up".
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog
                && shadowOf((ProgressDialog) dialog).getMessage().toString().startsWith("Backing up")));
        File zip = new File(ext, zipPath);
        try (ZipFile archive = new ZipFile(zip)) {
            // There is one zip entry per seeded file of that kind: three for audio, two for video.
            assertEquals(names.length, archive.size());
        }
        assertEquals(activity.getString(R.string.msg_complete_restore), messageAfter(activity, R.id.btnRestore));
        assertFalse(zip.exists());
        // list() gives no fixed order, so the result is sorted before it is compared with the
        // sorted names.
        String[] restored = new File(ext, dataDir).list();
        Arrays.sort(restored);
        assertArrayEquals(names, restored);
    }

    @Test
    public void audioBackupThenRestoreKeepsEveryFile() throws Exception {
        backupThenRestore(AudioMainActivity.class, R.id.lin_Audio_Backup, "audiobackup/audiobackup.zip", "audiobackup/data1",
                "one.mp3", "three.ogg", "two.mp3");
    }

    @Test
    public void videoBackupThenRestoreKeepsEveryFile() throws Exception {
        backupThenRestore(VideoMainActivity.class, R.id.lin_Video_Backup, "videobackup/videobackup.zip", "videobackup/data",
                "one.mp4", "two.mp4");
    }

    /** A missing file fails the backup; an archive cut short, as an interrupted copy leaves it, fails the restore. */
    private void failedBackupThenFailedRestore(Class<? extends Activity> screen, int backupId, String missing, String zipPath) throws Exception {
        // Deleting a seeded file after its media row exists leaves a row that points at nothing.
        // That must fail the backup and leave no zip behind.
        assertTrue(new File(ext, missing).delete());
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        assertEquals(activity.getString(R.string.msg_failed_backup), messageAfter(activity, backupId));
        File zip = new File(ext, zipPath);
        assertFalse(zip.exists());
        // Seed 1 gives the same 4000 bytes on every run. Random bytes barely compress, so the
        // entry's data fills most of the archive, and halving the length cuts inside it and drops
        // the zip's central directory at the end.
        byte[] data = new byte[4000];
        new Random(1).nextBytes(data);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("cut.bin"));
            out.write(data);
        }
        try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
            file.setLength(zip.length() / 2);
        }
        assertEquals(activity.getString(R.string.msg_failed_restore), messageAfter(activity, R.id.btnRestore));
        // A failed restore leaves the archive where it was.
        assertTrue(zip.exists());
    }

    @Test
    public void audioBackupAndRestoreThatFailSaySo() throws Exception {
        failedBackupThenFailedRestore(AudioMainActivity.class, R.id.lin_Audio_Backup, "Music/two.mp3", "audiobackup/audiobackup.zip");
    }

    @Test
    public void videoBackupAndRestoreThatFailSaySo() throws Exception {
        failedBackupThenFailedRestore(VideoMainActivity.class, R.id.lin_Video_Backup, "DCIM/two.mp4", "videobackup/videobackup.zip");
    }

    @Test
    public void tooLittleSpaceWritesNoArchive() throws Exception {
        // 1000 blocks of 4 KB is 4096000 bytes, about 3.9 MB, which the message shows as 3 MB. The
        // content needed is under a hundred bytes, which shows as 0.00 MB.
        freeBlocks(1000);
        Activity audio = Robolectric.buildActivity(AudioMainActivity.class).setup().get();
        assertEquals("Not enough free space: 3 MB free, 0.00 MB needed.", messageAfter(audio, R.id.lin_Audio_Backup));
        assertFalse(new File(ext, "audiobackup/audiobackup.zip").exists());
    }

    @Test
    public void restoreWithoutArchiveSaysSo() throws Exception {
        Activity video = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        // The storage was emptied before this test and no backup was made, so the restore finds no
        // archive.
        assertEquals(video.getString(R.string.msg_not_exist_path_restore), messageAfter(video, R.id.btnRestore));
    }

    @Test
    public void openBackupFolderOffersAChooser() {
        Activity audio = Robolectric.buildActivity(AudioMainActivity.class).setup().get();
        audio.findViewById(R.id.btnRestoreSingle).performClick();
        // The click starts a chooser that wraps a view intent aimed at the backup folder.
        Intent chooser = shadowOf(audio).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // A trailing slash on the URI path is removed before it is compared with the folder path.
        assertEquals(new File(ext, "audiobackup").getPath(), view.getData().getPath().replaceAll("/$", ""));
    }
}
