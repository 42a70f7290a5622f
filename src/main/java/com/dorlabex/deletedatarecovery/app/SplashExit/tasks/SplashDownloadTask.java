/*
 * Registers a device token with a server on a background thread and remembers whether it
 * succeeded. doInBackground passes the token to download. download posts app_id and device_token
 * as a form to AppConfig.tokenUrl and keeps the HTTP status. It then reads the whole reply as one
 * JSON object and, when its status field is true, saves a "token" flag of true through
 * AppConfig.saveBoolean. Every path returns null, and onPostExecute adds nothing further.
 */
package com.dorlabex.deletedatarecovery.app.SplashExit.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dorlabex.deletedatarecovery.app.SplashExit.config.AppConfig;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SplashDownloadTask extends AsyncTask<String,String,Void>{
    InputStream inputStream;
    JSONObject json;
    int statusCode;
    Context context;

    public SplashDownloadTask(Context context){
        this.context=context;
    }

    protected Void download(String... urls) {
        // execute must get at least one string; urls[0] is the device token, read outside the try.
        Log.i("Token", urls[0]);

        HttpClient client = new DefaultHttpClient();
        HttpPost postTask = new HttpPost(AppConfig.tokenUrl);
        HttpResponse response;
        try {
            List<NameValuePair> param = new ArrayList<NameValuePair>();

            param.add(new BasicNameValuePair("app_id", AppConfig.appId));
            param.add(new BasicNameValuePair("device_token", urls[0]));

            postTask.setEntity(new UrlEncodedFormEntity(param));
            response = client.execute(postTask);
            statusCode = response.getStatusLine().getStatusCode();

        }catch (Exception e){
            // A failure in building or sending the request ends the task here, so the flag is left
            // unchanged.
            Log.e("Fail bg1", e.toString());
            return  null;
        }
        try{
            //Get the data in the entity
            inputStream = response.getEntity().getContent();
            // Lines are appended without their line breaks, which the JSON parser does not need.
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream,"iso-8859-1"),8);
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine())!= null){
                builder.append(line);
                System.out.println(builder);
            }
            inputStream.close();
            json = new JSONObject(builder.toString());
            Log.e("token: ", " "+json);
            // getBoolean throws if the status field is missing or not a boolean. That exception is
            // caught below, and the flag is not saved.
            if(json!=null && json.getBoolean("status")){
                AppConfig.saveBoolean(context,"token",true);
            }
        }catch(Exception e){
        }
        return null;
    }

    /**
     * Only the default post-execution handling runs here.
     */
    protected void handleResult(Void aVoid) {
        super.onPostExecute(aVoid);
    }

    @Override
    protected Void doInBackground(final String... token) {
        return download(token);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        handleResult(aVoid);
    }
}
