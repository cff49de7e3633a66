/*
 * Fetches dive sites around a latitude and longitude within a distance from a web API, and hands
 * them over as DiveSite_Model objects. doInBackground runs the HTTP GET off the main thread and
 * returns the body, or null on any failure. onPostExecute then parses the "sites" array, stores
 * the list in itemsListSingelton and passes it to the callback. The callback is not called when
 * the request fails or when the JSON lacks an expected field.
 */
package com.david.divelog.HelperClasses;

import android.os.AsyncTask;
import android.util.Log;

import com.david.divelog.Models.DiveSite_Model;
import com.david.divelog.Models.itemsListSingelton;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class getSitesHelper extends AsyncTask<Void, Void, String> {

    static final String API_KEY =  "USE_YOUR_OWN_API_KEY";

    String DIVE_SITE_DETAILS_URL = "http://api.divesites.com/?mode=detail&siteid=17559";

    static final String API_URL = "http://api.divesites.com/?mode=sites&lat=47.6031537682643&lng=-122.336164712906&dist=5";

    final String BASE_URL = "http://api.divesites.com/?mode=sites";
    /**
     * Defaults that the constructor always overwrites; the strings are placed into the query
     * unencoded.
     */
    String LATITUDE= "29.5577";

    String LONGITUDE = "34.9519";
    String DISTANCE = "5";

    ArrayList<DiveSite_Model> diveSitesList = new ArrayList<>();

    private Callback mCb;

    private Exception exception;
    public interface Callback {
        void onDataLoaded(ArrayList<DiveSite_Model> diveList);
    }

    /**
     * Arguments come as distance, latitude, longitude, which is a different order from the query
     * string.
     */
    public getSitesHelper(Callback callback, String dist, String lat, String lon) {
        this.mCb = callback;
        this.DISTANCE= dist;
        this.LATITUDE= lat;
        this.LONGITUDE= lon;
    }

    protected void onPreExecute() {
    }

    protected String doInBackground(Void... urls) {

        try {
            URL url = new URL("http://api.divesites.com/?mode=sites&lat="+LATITUDE+"&lng="+LONGITUDE+"&dist="+DISTANCE);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            try {
                // A non-success HTTP status makes getInputStream throw, so the outer catch returns
                // null. Lines are joined back with "\n".
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                reader.close();
                return stringBuilder.toString();

            } finally{
                // Runs whether or not reading succeeded, so the connection is always released.
                urlConnection.disconnect();
            }
        }
        catch(Exception e) {
            Log.e("ERROR", e.getMessage(), e);
            return null;
        }
    }

    JSONObject object;

    protected void onPostExecute(String response) {


        if(response == null) {
            return;
        }
        Log.i("INFO", response);

        // A body that is no JSON object (plain text, an array) is treated like one without sites.
        try {
            object = (JSONObject) new JSONTokener(response).nextValue();
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
            return;
        }

        JSONObject onedivesitejsonObject = null;

        try {

            // A body without a "sites" array throws here and skips the callback.
            JSONArray jsonArray = object.getJSONArray("sites");

            for(int i=0; i < jsonArray.length(); i++){

                onedivesitejsonObject = jsonArray.getJSONObject(i);

                // getString throws when any of these keys is absent. The whole batch is then
                // dropped, including sites parsed before it, and the callback is not called.
                String id = onedivesitejsonObject.getString("id");
                String name = onedivesitejsonObject.getString("name");
                String lat = onedivesitejsonObject.getString("lat");
                String lng = onedivesitejsonObject.getString("lng");
                String maxdepth = onedivesitejsonObject.getString("maxdepth");
                String currents = onedivesitejsonObject.getString("currents");

                // The last model field is always passed as "".
                DiveSite_Model diveSites = new DiveSite_Model(id, name, lat, lng, maxdepth, currents, "");

                diveSitesList.add(diveSites);
            }

            // The singleton is filled before the callback runs, so the callback can read either
            // one.
            itemsListSingelton.getInstance().setArrayList(diveSitesList);

            mCb.onDataLoaded(diveSitesList);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
