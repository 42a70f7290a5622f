/*
 * Runs the extraction on an AsyncTask background thread. onPrepare runs on the main thread first
 * and onStart runs from the background. After that, reportResult on the main thread picks
 * onFailed, onComplete or onDeleteFailed, unless the task was cancelled, in which case onCancelled
 * runs instead. extract returns null after success or a refused entry, and an exception string
 * after an error; that string is the only signal reportResult reads. Each entry is written under
 * targetDir, and missing folders are created first.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts from zipFile into targetDir, then deletes zipFile once the task finishes without being
 * cancelled or failing.
 */
@SuppressWarnings("CanBeFinal")
public class UnzipTask extends AsyncTask {

    /**
     * Bytes copied per read from the current entry.
     */
    private final int bufferSize = 1024;
    private UnzipListener listener;
    private Context context;
    private File zipFile;
    private File targetDir;

    public UnzipTask(Context context, UnzipListener listener, File zipFile, File targetDir) {
        this.listener = listener;
        this.context = context;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
    }

    // extracts every entry of the archive
    protected String extract(String... params) {
        try {
            if (listener != null) {
                listener.onStart();
            }
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            byte[] buffer = new byte[bufferSize];
            ZipEntry zentry;
            while ((zentry = zis.getNextEntry()) != null) {
                // The check below needs the trailing separator. With targetDir /sd/data, the entry
                // ../data1/x resolves to /sd/data1/x, which starts with /sd/data but not with
                // /sd/data/, so it is refused.
                File file = new File(targetDir, zentry.getName());
                // refuse entries whose path leaves the target directory
                if (!file.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
                    zis.close();
                    // Entries extracted before the refused one stay on disk.
                    return null;
                }
                // A directory entry creates itself, and a file entry creates its parent folder.
                File directory = zentry.isDirectory() ? file : file.getParentFile();
                // isDirectory is checked first because mkdirs returns false for a folder that
                // already exists, which would otherwise count as a failure.
                if (!directory.isDirectory() && !directory.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + directory.getAbsolutePath());
                }
                if (!zentry.isDirectory()) {
                    FileOutputStream fos = new FileOutputStream(file);
                    int n;
                    // read returns -1 at the end of the current entry, not the archive, so this
                    // loop copies exactly one entry.
                    while ((n = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                    fos.close();
                    // Cancellation is checked only after a whole entry is written. Closing zis
                    // makes the next getNextEntry throw, so the loop ends through the catch block.
                    // AsyncTask then calls onCancelled rather than onPostExecute, and that error
                    // string is never reported.
                    if (isCancelled()) {
                        zis.close();
                    }
                }
            }
            zis.close();
        } catch (Exception e) {
            // The failure is handed on to reportResult, which then keeps zipFile.
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    protected void reportResult(String s) {
        super.onPostExecute(s);
        // After a failed extraction zipFile is kept and onFailed is reported. Refused entries
        // still end here with s null, so zipFile is deleted.
        if (s != null) {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // The archive is deleted only after a successful extraction or a refused entry.
        boolean isDeleted = zipFile.delete();
        if (isDeleted) {
            if (listener != null) {
                listener.onComplete();
            }
        } else {
            if (listener != null) {
                listener.onDeleteFailed();
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] objects) {
        // The copied parameters are passed on, but extract does not read them.
        return extract(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onCancelled() {
        // On cancellation zipFile is kept and only onCancelled is reported.
        super.onCancelled();
        if (listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) {
            listener.onPrepare();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        reportResult((String) o);
    }

    /**
     * Every callback is guarded by a null check, so a null listener is allowed.
     */
    public interface UnzipListener {
        void onStart();

        void onPrepare();

        void onComplete();

        void onCancelled();

        void onDeleteFailed();

        void onFailed();
    }


}
