/*
 * Downloads a JSON application configuration and keeps the last valid copy in a process-wide
 * singleton. downloadData stores the context and starts DownloadConfigAsync. Its background step
 * fetches the body over the HttpClient taken from SplashActivity, passes it to parseResult, and
 * swaps in the new AppConfig only if it reports itself valid. Back on the UI thread, a local
 * broadcast tells listeners the configuration is ready, using the context saved by the last
 * downloadData call.
 */
package com.calririx.icinestar.data.services;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calririx.icinestar.data.models.api.AppConfig;
import com.calririx.icinestar.presentation.activities.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationConfigurationService {

   private Context context;
   private static ApplicationConfigurationService instance;
   /**
    * Starts as an empty AppConfig and is only replaced by a parsed, valid one, so getAppConfig
    * never returns null, though before a successful download it holds default contents.
    */
   private AppConfig appConfig = new AppConfig();

   /**
    * Nothing resets this to false, so a later failed download leaves the earlier configuration and
    * the flag in place.
    */
   public boolean configurationDownloaded = false;
   private boolean configurationDownloading = false;

   private ApplicationConfigurationService(){}

   public static ApplicationConfigurationService getInstance() {
      if (instance == null) {
         instance = new ApplicationConfigurationService();
      }
      return instance;
   }

   public void downloadData(Context context) {
      this.context = context;
      new DownloadConfigAsync().execute("");
   }

   class DownloadConfigAsync extends AsyncTask<String, String, String> {

      protected void onPreExecute() {
      }

      protected String doInBackground(String... f_url) {
         configurationDownloading = true;
         try {
            // The appconfig.url system property overrides the endpoint; without it the built-in
            // default is used.
            HttpGet GETRequest = new HttpGet(System.getProperty("appconfig.url", "https://www.movies.example/services/mobile/_v2.3/appconfig.aspx"));
            HttpResponse responseGET = ((HttpClient) SplashActivity.getHttpclient()).execute(GETRequest);
            HttpEntity resEntity = responseGET.getEntity();
            InputStream inputStream = resEntity.getContent();

            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

            AppConfig ac = parseResult(in, inputStream);

            // An invalid result is dropped and the previous configuration stays.
            if(ac.isValid()) {
               appConfig = ac;
               configurationDownloaded = true;
            }

            configurationDownloading = false;

         } catch (Exception e) {
            // Reached for network errors and for the JSONException parseResult throws on a
            // malformed body; the downloading flag is cleared either way.
            Log.e("ContentValues", "Config download failed: " + e.getMessage());
            configurationDownloading = false;
         }
         return null;
      }

      protected void onPostExecute(String file_url) {
         super.onPostExecute(file_url);
         // Runs on the UI thread after doInBackground, so listeners get the broadcast only once
         // appConfig has been swapped in.
         if(isConfigurationDownloaded())
            appConfigIsDownloaded();
      }
   }

   /**
    * Lines are joined without separators; a read error keeps the text read so far, and the stream
    * is closed in every case.
    */
   private AppConfig parseResult(BufferedReader in, InputStream inputStream) throws JSONException {
      StringBuilder sb = new StringBuilder();
      try {
         String line = null;
         while ((line = in.readLine()) != null) {
            sb.append(line);
         }
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         try {
            inputStream.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      JSONObject resultJSON = new JSONObject(sb.toString());
      Log.d("AppConfigLink", "AppConfigLink: " + resultJSON);

      AppConfig appConfig = new AppConfig();
      appConfig.build(resultJSON);

      return appConfig;
   }

   public AppConfig getAppConfig(){
      return appConfig;
   }

   public Boolean isConfigurationDownloaded(){
      return this.configurationDownloaded;
   }

   /**
    * Receivers must register for the "custom-event-name" action with LocalBroadcastManager; the
    * message extra is fixed text.
    */
   private void appConfigIsDownloaded(){
      Log.d("sender", "Broadcasting message");
      Intent intent = new Intent("custom-event-name");
      intent.putExtra("message", "Database filled");
      LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
   }
}
