/*
 * Adds up a given array of sizes off the main thread and hands the total to an optional
 * SizeListener. onPrepare runs on the main thread before the work, onStart runs on the background
 * thread as summing begins, and onSizeReady runs on the main thread with the sum. Arguments passed
 * to execute are copied but not used, and the total crosses from doInBackground to onPostExecute
 * as a string.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.audio.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

@SuppressWarnings({"CanBeFinal", "WeakerAccess"})
public class SizeCalculateTask extends AsyncTask {

    private SizeListener listener;
    private Context context;
    private double[] sizes;

    public SizeCalculateTask(Context context, SizeListener listener, double[] sizes) {
        this.listener = listener;
        this.context = context;
        this.sizes = sizes;
    }

    protected String computeSize(String... params) {
        if (listener != null) {
            listener.onStart();
        }
        double sum = 0;

        // An empty array gives 0.0. sizes must not be null, or the background loop throws.
        for (double d : sizes) {
            Log.i("", " Data Size = " + d);
            sum += d;
        }
        Log.i("SIZE", sum + "");

        return String.valueOf(sum);
    }

    protected void reportSize(String s) {
        super.onPostExecute(s);
        if (listener != null) {
            // parseDouble reverses the String.valueOf in computeSize, so the sum arrives
            // unchanged.
            listener.onSizeReady(Double.parseDouble(s));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object doInBackground(Object[] objects) {
        // Copying into String[] throws ArrayStoreException if execute is given arguments that are
        // not Strings.
        return computeSize(java.util.Arrays.copyOf(objects, objects.length, String[].class));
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
        reportSize((String) o);
    }

    public interface SizeListener {
        void onStart();

        void onSizeReady(double size);

        void onPrepare();
    }


}
