/*
 * Requests a route from a directions URL, parses the first leg of the first route from the JSON
 * reply, and returns its steps as Route objects holding instructions, duration and distance text.
 * doInBackground does the HTTP call and the parsing and reports failures through onError.
 * onPostExecute then always delivers the list, which may be empty, through onRouteComplete and
 * calls onFinished. The callback gets onStarted first, on the UI thread.
 */
package com.calririx.icinestar.data.source.remote;

import android.content.Context;
import android.os.AsyncTask;

import com.calririx.icinestar.data.models.Route;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleDirections extends AsyncTask<String, Void, List<Route>> {

    private final Context context;
    private final Callback callback;

    public GoogleDirections(final Context context, final Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        this.callback.onStarted();
    }

    @Override
    protected List<Route> doInBackground(String... params) {
        JSONArray jsonArray;
        JSONArray jsonArraySteps;
        String url = params[0];
        List<Route> hops = new ArrayList<Route>();
        BasicHttpParams httpParameters = new BasicHttpParams();
        // Connecting may take up to 3000 ms, and each socket read up to 5000 ms, before an
        // IOException ends the request.
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);

        HttpClient client = new DefaultHttpClient(httpParameters);
        HttpGet request = new HttpGet(url);

        String result = "";

        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String line = "";

                while ((line = br.readLine()) != null) {
                    result += line + "\n";
                }


                JSONObject root = new JSONObject(result);
                // Only routes[0].legs[0] is read. An empty routes array makes getJSONObject(0)
                // throw JSONException, which goes to onError and leaves the list empty.
                jsonArray = root.getJSONArray("routes").getJSONObject(0).getJSONArray("legs");
                jsonArraySteps = jsonArray.getJSONObject(0).getJSONArray("steps");

                for (int i = 0; i < jsonArraySteps.length(); i++) {
                    Route hop = new Route();
                    // Strips bold and div markup, in both literal and escaped form, from the
                    // instruction text; for example, "Turn <b>left</b>" becomes "Turn left".
                    String htmlInstructions = jsonArraySteps.getJSONObject(i).getString("html_instructions").replace("\\u003cb", "").replace("\\u003c/b", "").replace("\\u003e", "").replace("\\u003c", "").replace("<b>", "").replace("</b>", "").replace("<div style=\"font-size:0.9em\">", "").replace("</div>", "").replace("div style=\\\"font-size:0.9em\\\"", "").replace("/div", "");
                    hop.setInstructions(htmlInstructions);

                    // Duration and distance keep the service's human-readable text, not numeric
                    // values.
                    String duration = jsonArraySteps.getJSONObject(i).getJSONObject("duration").getString("text");
                    hop.setDuration(duration);

                    String distance = jsonArraySteps.getJSONObject(i).getJSONObject("distance").getString("text");
                    hop.setDistance(distance);

                    hops.add(hop);
                }
                br.close();

            } else {
                // A non-200 reply sends its raw body to onError and returns an empty list.
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                response.getEntity().writeTo(ostream);
                result = ostream.toString();

                callback.onError(result);
            }
        } catch (IOException ce) {
            // onError is called here from the background thread, not the UI thread. A
            // JSONException in the middle of the loop leaves the steps already added in the
            // returned list.
            callback.onError(ce.getMessage());
        } catch (JSONException ce) {
            callback.onError(ce.getMessage());
        }

        return hops;
    }

    @Override
    protected void onPostExecute(List<Route> hops) {
        this.callback.onRouteComplete(hops);
        this.callback.onFinished();
    }


    public interface Callback {
        void onStarted();

        void onRouteComplete(List<Route> hops);

        void onError(final String error);

        void onFinished();
    }
}
