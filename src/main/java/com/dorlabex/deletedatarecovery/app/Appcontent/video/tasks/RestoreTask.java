/*
 * Extracts a ZIP archive into a destination directory on a background thread and reports through a
 * RestoreCallback. onPreExecute calls onPrepare, doInBackground runs extractZip, and onPostExecute
 * passes its result to deliverResult. A null result means success, and any other value is the
 * exception text. Before anything is written for an entry, its path is checked to stay inside the
 * destination. Missing directories are then created, and on success the archive itself is deleted.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RestoreTask extends AsyncTask<String,String,String> {

    private Context context;
    private File zipFile;
    private File destinationDir;
    private RestoreCallback callback;
    private final int bufferSize = 1024;

    public RestoreTask(Context context, RestoreCallback callback, File zipFile, File destinationDir){
        this.callback = callback;
        this.context = context;
        this.zipFile = zipFile;
        this.destinationDir = destinationDir;
    }

    /**
     * Its arguments are not read, because the archive and the target come from the fields. Returns
     * null on success, or the text of the first exception, after which no more entries are
     * extracted.
     */
    protected String extractZip(final String... files) {
        try {
            if (callback != null) { callback.onStart(); }
            ZipInputStream inputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(this.zipFile)));
            byte[] dataBuffer = new byte[bufferSize];
            // Every entry of the archive is extracted in turn.
            ZipEntry zipEntry;
            while ((zipEntry = inputStream.getNextEntry()) != null) {
                File entryDestination = new File(destinationDir, zipEntry.getName());
                // Both paths are made canonical so that ".." parts and symbolic links are resolved
                // before the comparison. An entry named "../x" resolves outside basePath and is
                // rejected with an IOException.
                String basePath = destinationDir.getCanonicalPath();
                String entryPath = entryDestination.getCanonicalPath();
                // Adding the separator keeps a sibling such as "/data/out2" from passing as inside
                // "/data/out". A path equal to the base itself is allowed.
                if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                    throw new IOException("Entry is outside of the target directory: " + zipEntry.getName());
                }
                // For a file entry the parent directory must exist before the FileOutputStream can
                // be opened. mkdirs creates every missing level, and a false result becomes an
                // error.
                File entryDirectory = zipEntry.isDirectory() ? entryDestination : entryDestination.getParentFile();
                if (!entryDirectory.isDirectory()) {
                    if (entryDirectory.mkdirs()) {
                    } else {
                        throw new FileNotFoundException("Failed to ensure directory: " + entryDirectory.getAbsolutePath());
                    }
                }
                if (!zipEntry.isDirectory()) {
                    // An existing file at this path is overwritten.
                    FileOutputStream outputStream = new FileOutputStream(entryDestination);
                    int temp;
                    // ZipInputStream.read returns -1 at the end of the current entry, not of the
                    // archive, so each pass copies exactly one entry.
                    while ((temp = inputStream.read(dataBuffer)) != -1)
                    {
                        outputStream.write(dataBuffer, 0, temp);
                    }
                    outputStream.close();
                    if (isCancelled()) {
                        inputStream.close();
                    }
                }
            }
            inputStream.close();
        } catch (Exception e){
            // The failure is handed on to deliverResult, which then keeps the archive.
            e.printStackTrace();
            return e.toString();
        }
        return  null;
    }

    protected void deliverResult(final String result) {
        super.onPostExecute(result);

        // A failed extraction keeps the archive and reports onFailed. Otherwise onComplete and
        // onError tell whether the archive was deleted.
        if (result != null) {
            if (callback != null) { callback.onFailed(); }
        } else if (zipFile.delete()) {
            if (callback != null) {callback.onComplete(); }
        } else {
            if (callback != null) {callback.onError(); }
        }
    }

    @Override
    protected String doInBackground(final String... files) {
        return extractZip(files);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Only the callback is told, and the archive and any files already extracted are left in
        // place.
        if (callback != null) { callback.onCancelled(); }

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

    public interface RestoreCallback {
        void onStart();
        void onPrepare();
        void onComplete();
        void onCancelled();
        void onError();
        void onFailed();
    }
}
