/*
 * Adds up the sizes given to the constructor on a background thread and hands the total to a
 * SpaceCheckListener. onPrepare runs before the work, onStart runs when the summing begins, and
 * onSizeAvailable receives the sum once the string result is parsed back into a double.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.video.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class CheckAvailabilityTask extends AsyncTask<String,String,String> {

    private Context context;
    private double[] sizes;
    private SpaceCheckListener listener;



    public CheckAvailabilityTask(Context context, SpaceCheckListener callback, double[] files) {
        listener = callback;
        this.context = context;
        sizes = files;
    }

    /**
     * Ignores its arguments and sums the sizes field. An empty array gives "0.0", and sizes 1.5
     * and 2.5 give "4.0".
     */
    protected String calculateTotal(final String... sizes) {
        if (listener != null) { listener.onStart(); }
        double total = 0;
        for (double size : this.sizes)
        {
            Log.i("", " Data Size = " + size);
            total += size;
        }
        Log.i("SIZE", ""+total);
        return (String.valueOf(total));
    }

    protected void deliverResult(final String result) {
        super.onPostExecute(result);

        // The total arrives as a String because that is the task's result type.
        if (listener != null) { listener.onSizeAvailable(Double.parseDouble(result)); }
    }

    @Override
    protected String doInBackground(final String... sizes) {
        return calculateTotal(sizes);
    }

    @Override
    protected void onPostExecute(final String result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (listener != null) { listener.onPrepare(); }
    }

    public interface SpaceCheckListener {
        void onStart();
        void onSizeAvailable(double size);
        void onPrepare();
    }
}
