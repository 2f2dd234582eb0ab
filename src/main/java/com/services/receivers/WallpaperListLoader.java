/*
 * Posts a form request for the wallpapers category on a background thread, parses the JSON reply
 * into WallpaperItem entries, and reports them through AdListCallback on the UI thread.
 * doInBackground calls requestJson, and onPostExecute passes the resulting string to parseItems.
 * parseItems calls onItemsLoaded with the list and false, or calls onReset.
 */
package com.services.receivers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WallpaperListLoader extends AsyncTask {

        JSONArray itemsArray = null;
        Context context;
        /**
         * Names the array read from the reply; the request's category field repeats the same word
         * as a literal, so changing one does not change the other.
         */
        private static String CATEGORY_KEY = "wallpapers";
        private String url = "http://www.app-server.example/wallpapers/getlist_from_category.php";

        AdListCallback callback;

        public ArrayList<WallpaperItem> items = new ArrayList<>();

        public WallpaperListLoader(Context context, AdListCallback callback){
            this.context=context;
            this.callback=callback;

            // With no network, onReset fires right away; the constructor does not prevent execute,
            // whose result still reaches parseItems.
            if (!isNetworkAvailable())
            {
                this.callback.onReset();
            }
        }

        private boolean isNetworkAvailable() {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
            return isConnected;
        }

        /**
         * Returns null when the call throws IOException, which parseItems reports as onReset.
         */
        protected String requestJson(Void...unused){

            String json = null;
            OkHttpClient okHttpClient = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .post(new FormBody.Builder()
                            .add("category","wallpapers")
                            .build())
                    .build();
            try {
                Response response = okHttpClient.newCall(request).execute();
                json = response.body().string();
            } catch (IOException e) {
            }

            return json;
        }

        protected void  parseItems(String json) {

            if (json!=null)
            {
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A success value other than 1 ends parsing with no callback at all.
                boolean successFull = jsonObject.getInt("success") == 1;
                if (successFull) {

                    // Kept in a field, so the raw array stays available after parsing.
                    itemsArray = jsonObject.getJSONArray(CATEGORY_KEY);// Getting JSON Array

                    for (int i = 0; i < itemsArray.length(); i++) {
                        JSONObject wallpaperObject = itemsArray.getJSONObject(i);// Getting Object Data
                        String imageUrl = wallpaperObject.getString("imageurl");
                        String thumbUrl = wallpaperObject.getString("thumburl");
                            // No entries are filtered, unlike in the ad loaders; every element
                            // with both URLs becomes an item.
                            items.add(new WallpaperItem(imageUrl,thumbUrl));
                    }

                    if (items.size() > 0) {
                        callback.onItemsLoaded(items,false);
                    } else {
                        callback.onReset();
                    }
                }
            } catch (JSONException e) {
                // Bad JSON or a missing key reports onReset; any other exception is swallowed with
                // no callback.
                callback.onReset();
            }catch (Exception ex) {}

            } else {
                callback.onReset();
            }
            super.onPostExecute(json);

        }

        @Override
        protected Object doInBackground(Object[] params) {
            return requestJson();
        }

        @Override
        protected void onPostExecute(Object o) {
            parseItems((String)o);
        }
}
