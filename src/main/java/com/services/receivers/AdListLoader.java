/*
 * Loads the ad list from the server off the UI thread and delivers it to an AdListCallback once
 * the request finishes. The constructor stores the activity and callback, tests connectivity, and
 * adds the featured query when asked. The flow is doInBackground, then requestJson, then
 * onPostExecute, then parseAds. parseAds reports onItemsLoaded(ads, featured) for a non-empty list
 * and onReset for a null body, a JSON error or no usable entries.
 */
package com.services.receivers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdListLoader extends AsyncTask {

    /**
     * This is the non-featured endpoint; a featured loader gets a query suffix in the constructor.
     */
    private String url = "http://www.app-server.example/ads/ad_getlist.php";

    boolean featured;

    Activity activity;

    AdListCallback callback;

    public ArrayList<AdItem> ads = new ArrayList<>();

    public AdListLoader(Activity activity, AdListCallback callback, boolean featured){
        this.activity=activity;
        this.callback=callback;

        // onReset is called right here when offline, and featured keeps its default false.
        if (!isNetworkAvailable())
        {
            this.callback.onReset();
        }else {

            this.featured = featured;
            if (featured) {
                url = url + "?tableName=featured";
            }
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        return isConnected;
    }

    /**
     * Blocking call made from doInBackground; it returns null on IOException, so the callback
     * later sees onReset.
     */
    protected String requestJson(Void...unused){

        String json = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            json = response.body().string();
        } catch (IOException e) {
        }

        return json;
    }

    protected void  parseAds(String json) {

        if (json==null)
        {
            callback.onReset();
            super.onPostExecute(json);
        }else {

            try {
                JSONObject jsonObject = new JSONObject(json);
                // A success value other than 1 skips the array entirely and calls no callback.
                boolean successFull = jsonObject.getInt("success") == 1;
                if (successFull) {

                    JSONArray jsonArray = jsonObject.getJSONArray("apps");// Getting JSON Array

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject adObject = jsonArray.getJSONObject(i);// Getting Object Data
                        String imageUrl = adObject.getString("imageurl");
                        String title = adObject.getString("name");
                        String link = adObject.getString("link");
                        String desc = adObject.getString("desc");
                        // Links containing this app's package name are left out, so the list never
                        // points back to this app.
                        if (!link.contains(activity.getPackageName())) {
                            ads.add(new AdItem(title, imageUrl, link, desc));
                        }
                    }

                    // A list left empty by that filter, or by an empty array, reports onReset.
                    if (ads.size() > 0) {
                        callback.onItemsLoaded(ads, featured);
                    } else {
                        callback.onReset();
                    }
                }
            } catch (JSONException jsonException) {
                // Any JSONException, such as a missing field in one entry, stops parsing and
                // reports onReset even if some ads were already collected.
                jsonException.printStackTrace();
                callback.onReset();

            }

            super.onPostExecute(json);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return requestJson();
    }

    @Override
    protected void onPostExecute(Object o) {
        parseAds((String)o);
    }
}
