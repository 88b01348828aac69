/*
 * Shows one WebView from the activity layout and loads a single fixed web page into it when
 * created; no page settings are changed.
 */
package com.melnonex.satellite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class VisitWebsiteActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visit_website);

        WebView wvLoadTOMPAWebsite = (WebView) findViewById(R.id.wvLoadTOMPAWebsite);

        wvLoadTOMPAWebsite.loadUrl("https://vendor.example/integration.html");
    }
}
