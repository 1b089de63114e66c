package com.calririx.icinestar.presentation.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.calririx.icinestar.R;

public class PrivatnostActivity extends Activity {
    // the views
    WebView webView;

    // the URL
    String privacyPolicyURL = "http://www.movies-hr.example/zastita.aspx";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Ukloni title sa aktivnosti
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //uzmi temu (stil) koja nema Action bar
        setTheme(R.style.AppCompatNoActionBarThemeSubpages);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privatnost);

        //jezik aplikacije
        String lang = "hr".toLowerCase();
        if (lang.equals("rs"))
            privacyPolicyURL = "https://www.movies-rs.example/zastita.aspx?id=3926";
        else
            privacyPolicyURL = System.getProperty("privacy.url", "http://www.movies-hr.example/iphone.aspx?id=7260");

        setupWebView();
    }

    /**
     * Setup the web view we use to run the privacy statement
     */
    private void setupWebView() {
        // assign the views
        webView = findViewById(R.id.privacy_web_view);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(privacyPolicyURL);
    }
}
