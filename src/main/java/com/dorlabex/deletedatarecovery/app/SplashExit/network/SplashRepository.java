/*
 * Fetches a JSON object over HTTP with Volley, from a URL built from AppConfig parts around a
 * country string. It caches the raw response under a key chosen by isExit and copies two links
 * into AppConfig static fields. It then turns the "data" array into AppInfo objects. Results
 * arrive asynchronously by casting the given Context to LoadCallback, so that Context must
 * implement it. Failures are reported as a null list rather than thrown.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;
import com.dorlabex.deletedatarecovery.app.SplashExit.model.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashRepository {
    /**
     * Not set by the constructor; it is reassigned from the Context just before each callback.
     */
    LoadCallback listener;

    public interface LoadCallback {
        /**
         * A null appsInfo means the load failed; isExit echoes the flag passed to fetchApps so one
         * implementer can tell splash and exit loads apart.
         */
        void onAppsLoaded(ArrayList<AppInfo> appsInfo, boolean isExit);
    }

    public SplashRepository() {
    }

    /**
     * All or nothing: an element that is not an object or lacks any of the three keys makes this
     * return null instead of a partial list, while an empty array yields an empty list.
     */
    public ArrayList<AppInfo> parseApps(JSONArray dataArray) {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

        try {
            for (int i = 0; i < dataArray.length(); i++) {
                AppInfo appInfo = new AppInfo();

                appInfo.setApplicationName(dataArray.getJSONObject(i).getString("application_name"));
                appInfo.setApplicationLink(dataArray.getJSONObject(i).getString("application_link"));
                appInfo.setIconLink(dataArray.getJSONObject(i).getString("icon_link"));
                apps.add(appInfo);
            }
        } catch (Exception exc) {
            // Drops any entries already added so callers never see a partial list.
            apps = null;
        }
        return apps;
    }

    public void fetchApps(final Context context, String country, final boolean isExit) {
        try {
            // A new queue is created on every call.
            RequestQueue queue = Volley.newRequestQueue(context);

            // Plain concatenation, e.g. country "us" gives baseUrl + "us" + urlSuffix.
            String url = AppConfig.baseUrl + country + AppConfig.urlSuffix;

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, url, new JSONObject(), new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                Log.e("reponse v splash",response.toString());
                                if(response == null){
                                    listener = (LoadCallback) context;
                                    listener.onAppsLoaded(null,isExit);

                                } else {
                                    // The cache key depends on the request kind, so the splash and
                                    // exit responses are stored separately.
                                    if (isExit) {
                                        AppConfig.saveJson(context, "exit_json", response.toString());
                                    } else {
                                        AppConfig.saveJson(context, "splash_json", response.toString());
                                    }

                                    // getString throws if the key is missing, which jumps to the
                                    // catch and reports null even though the response was already
                                    // cached above.
                                    AppConfig.privacyLink = response.getString("privacy_link");

                                    AppConfig.acLink = response.getString("ac_link");

                                    // getJSONArray throws when "data" is absent or not an array,
                                    // so a missing list also ends in the catch.
                                    JSONArray dataArray = response.getJSONArray("data");
                                    if (dataArray != null) {
                                        listener = (LoadCallback) context;
                                        listener.onAppsLoaded(parseApps(dataArray), isExit);
                                    }
                                }
                            } catch (Exception exc) {
                                exc.printStackTrace();
                                // Parsing or cast failures inside the response handler still
                                // report null to the caller.
                                listener = (LoadCallback) context;
                                listener.onAppsLoaded(null, isExit);

                            }
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error", "Error: " + error.getMessage());
                            // Network and HTTP errors from Volley take this path.
                            listener = (LoadCallback) context;
                            listener.onAppsLoaded(null, isExit);

                        }
                    });

            // The request runs asynchronously, so fetchApps returns before any callback fires.
            queue.add(jsObjRequest);

        } catch (Exception exc) {
            exc.printStackTrace();
            // Synchronous failures, such as queue creation, report null at once on the calling
            // thread.
            listener = (LoadCallback) context;
            listener.onAppsLoaded(null, isExit);
        }
    }
}
