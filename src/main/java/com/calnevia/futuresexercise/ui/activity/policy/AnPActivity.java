/*
 * Shows a bundled HTML page from the app's assets in a WebView, with an up arrow in the action bar
 * that closes the screen. onCreate inflates the layout, then initViews sets up the action bar,
 * reads the "type" extra, calls initInfo and loads the page; the WebView loads the same asset path
 * every time.
 */
package com.calnevia.futuresexercise.ui.activity.policy;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.calnevia.futuresexercise.R;

public class AnPActivity extends AppCompatActivity {

    WebView webView;
    String type = "agreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anp);
        initViews();
    }

    private void initViews() {
        initActionBar();
        getIntentInfo();
        initInfo();
        initWebView();



    }

    private void initWebView(){
        webView = findViewById(R.id.webView);
        webView.loadUrl("file:////android_asset/html/anp.html");
    }

    private void getIntentInfo(){
        // getStringExtra returns null when the starting intent has no "type" extra, which replaces
        // the "agreement" default.
        type = getIntent().getStringExtra("type");
    }

    private void initActionBar(){
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            // getTitle() is the activity's own title, so the bar shows that title.
            bar.setTitle(getTitle());
            bar.setDisplayShowTitleEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        finish();
        // Called after finish() so the slide animations apply to this screen closing.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        return super.onSupportNavigateUp();
    }

    private void initInfo(){}

}
