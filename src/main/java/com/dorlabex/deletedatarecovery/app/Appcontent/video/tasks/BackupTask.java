/*
 * Packs a list of file paths into one ZIP archive on a background thread and reports progress
 * through a BackupCallback. onPreExecute calls onPrepare on the UI thread, doInBackground runs
 * backupFiles, and onPostExecute hands its result string to deliverResult. A null result means
 * success, and any other value is the exception text, in which case the archive at destination is
 * deleted. When the task is cancelled, onCancelled deletes the archive and reports whether the
 * deletion worked.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks;

import android.Manifest;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackupTask extends AsyncTask<String,String,String> {

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Context context;
    private String[] files;
    private String destination;
    private BackupCallback callback;
    private final int bufferSize = 1024;

    public BackupTask(Context context, BackupCallback callback, String[] files, String destination){
        this.callback = callback;
        this.files = files;
        this.context = context;
        this.destination = destination;
    }

    /**
     * Reads the paths from the files field given to the constructor, not from its arguments.
     * Returns null on success, or the text of the first exception, which ends the copying.
     */
    protected String backupFiles(final String... files){
        if (callback != null) { callback.onStart(); }
        try {
            ZipOutputStream output = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(this.destination)));

            byte buffer[] = new byte[bufferSize];

            for (String filename : this.files) {
                // Each file gets its own buffered stream, which is closed once its bytes are
                // copied.
                BufferedInputStream input = new BufferedInputStream(new FileInputStream(filename), bufferSize);

                // Get just the file name (omitting the path) and add it to the output ZIP file.
                ZipEntry entry = new ZipEntry(filename.substring(filename.lastIndexOf("/") + 1));
                output.putNextEntry(entry);

                int count;
                // read returns at most bufferSize bytes, so only count bytes are written, and -1
                // marks the end of the file.
                while ((count = input.read(buffer, 0, bufferSize)) !=-1)
                {
                    output.write(buffer, 0, count);
                }
                input.close();
                // Cancellation is checked only after a file is fully copied; after break the
                // archive is still closed, and onCancelled then deletes it.
                if (isCancelled()) {
                    break;
                }
            }
            output.close();
        } catch (final Exception e){
            // The failure is handed on to deliverResult, which removes the unfinished archive.
            e.printStackTrace();
            return e.toString();
        }
        return null;
    }

    protected void deliverResult(final String result) {
        super.onPostExecute(result);

        if (result != null) {
            new File(destination).delete();
            if (callback != null) { callback.onFailed(); }
            return;
        }
        if (callback != null) { callback.onComplete(); }
    }

    @Override
    protected String doInBackground(final String... filenames) {

        return backupFiles(filenames);

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        File file = new File(destination);
        if (file.delete()) {
            if (callback != null) { callback.onCancelDeleted(); }

        }else {
            if (callback != null) { callback.onCancelDeleteFailed(); }

        }
    }

    @Override
    protected void onPostExecute(final String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (callback != null) { callback.onPrepare(); }
    }

    public interface BackupCallback {
        void onStart();
        void onPrepare();
        void onComplete();
        void onCancelDeleted();
        void onCancelDeleteFailed();
        void onFailed();

    }
}
