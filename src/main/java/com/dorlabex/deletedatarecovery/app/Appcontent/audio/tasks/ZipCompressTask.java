/*
 * Packs the listed source files into one zip at outputPath. Each file becomes a flat entry named
 * after the last segment of its path. onPrepare runs on the main thread and onStart on the
 * background thread. Then reportResult calls onComplete or onFailed, or after cancellation
 * onCancelled reports whether the archive was deleted. compress returns null on success and the
 * exception string on any error. Both failure and cancellation try to delete outputPath.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks;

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

@SuppressWarnings({"ConfusingArgumentToVarargsMethod", "CanBeFinal", "GrazieInspection"})
public class ZipCompressTask extends AsyncTask {

    private static String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    // Bytes read from a source and written to the archive per pass.
    private final int bufferSize = 1024;
    private CompressListener listener;
    private String[] sourcePaths;
    private Context context;
    private String outputPath;

    @SuppressWarnings("unused")
    public ZipCompressTask(Context context, CompressListener listener, String[] sourcePaths, String outputPath) {
        this.listener = listener;
        this.sourcePaths = sourcePaths;
        this.context = context;
        this.outputPath = outputPath;
    }

    // compress file
    protected String compress(String... params) {
        if (listener != null) {
            listener.onStart();
        }

        try {

            BufferedInputStream origin;
            // Creates outputPath or truncates it, so an older archive there is replaced. Its
            // parent folder must already exist.
            FileOutputStream dest = new FileOutputStream(outputPath);
            ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(
                    dest));
            byte data[] = new byte[bufferSize];

            // Sources are read in array order. A missing source throws FileNotFoundException and
            // ends the whole backup as a failure.
            for (String sourcePath : sourcePaths) {
                FileInputStream fi = new FileInputStream(sourcePath);

                origin = new BufferedInputStream(fi, bufferSize);
                // Two sources with the same file name give the same entry name; ZipOutputStream
                // rejects the second with a ZipException and the backup fails.
                String fileName = sourcePath.substring(sourcePath.lastIndexOf("/") + 1);
                // For example, /sd/Music/a.mp3 becomes the entry a.mp3.
                ZipEntry entry = new ZipEntry(fileName);
                out.putNextEntry(entry);
                int count;
                while ((count = origin.read(data, 0, bufferSize)) != -1) {
                    out.write(data, 0, count);
                }
                origin.close();
                // Cancellation is checked after each whole file. Breaking out still closes a valid
                // archive of the files done so far, but onCancelled then deletes it.
                if (isCancelled()) {
                    break;
                }
            }

            // Closing out writes the zip's central directory and closes dest; without this the
            // archive cannot be read.
            out.close();
        } catch (Exception e) {
            // The failure is handed on to reportResult, which removes the unfinished archive.
            e.printStackTrace();
            return e.toString();
        }


        return null;
    }

    protected void reportResult(String s) {
        super.onPostExecute(s);
        if (s != null) {
            // The result of the delete is not checked, so onFailed is reported whether or not the
            // partial file was removed.
            new File(outputPath).delete();
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        if (listener != null) {
            listener.onComplete();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] objects) {
        return compress(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Runs on the main thread after doInBackground has returned, so the archive is no longer
        // being written.
        File file = new File(outputPath);
        boolean isDeleted = file.delete();
        if (isDeleted) {
            if (listener != null) {
                listener.onCancelledDeleted();
            }
        } else {
            if (listener != null) {
                listener.onCancelledDeleteFailed();
            }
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

    public interface CompressListener {
        void onStart();

        void onPrepare();

        void onComplete();

        void onCancelledDeleted();

        void onCancelledDeleteFailed();

        void onFailed();

    }


}
