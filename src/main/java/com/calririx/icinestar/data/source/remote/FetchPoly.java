/*
 * Performs one HTTP GET on the first URL argument off the UI thread and hands the response body to
 * a callback as text. The callback gets onStarted first, then onFinished and onRouteComplete with
 * the body, on the UI thread.
 */
package com.calririx.icinestar.data.source.remote;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FetchPoly extends AsyncTask<String, Void, String> {

    private Callback callback;

    public FetchPoly(final Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        this.callback.onStarted();
    }


    @Override
    protected String doInBackground(String... urls) {
        String url = urls[0];
        String result = "";
        String line = "";
        HttpClient client = new DefaultHttpClient();
        HttpGet request = new HttpGet(url);

        try {
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            String body = "";
            // A 200 response is read line by line with "\n" appended to each line, so the text
            // ends in a newline. Any other status returns the raw body unchanged, so the caller
            // cannot tell the two cases apart from the string.
            if (status == HttpStatus.SC_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                while ((line = br.readLine()) != null) {
                    body += line + "\n";
                }
                br.close();
            } else {
                ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                response.getEntity().writeTo(ostream);
                body = ostream.toString();
            }
            // rezultat se postavlja tek kad je odgovor u cijelosti procitan
            result = body;
        } catch (IOException e) {
        }
        // An IOException leaves result as the empty string, which is what onRouteComplete then
        // receives.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        this.callback.onFinished();
        this.callback.onRouteComplete(result);
    }

    public interface Callback {
        void onStarted();
        void onRouteComplete(String response);
        void onFinished();
    }
}
