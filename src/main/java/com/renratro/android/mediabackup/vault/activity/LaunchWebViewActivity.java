package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renratro.android.mediabackup.vault.R;

import java.nio.charset.StandardCharsets;

/**
 * Shows the web page of the intent's data URL inside the app. A title bar with the WebViewTitle
 * extra and a back button is shown unless HideWebViewTitleBar is set. With a WebViewPostBody extra the
 * page is asked for by POST with that body. Links stay in the view, and back goes through the page
 * history before closing the screen.
 */
public class LaunchWebViewActivity extends Activity {
    public static final String EXTRA_TITLE = "com.renratro.android.mediabackup.vault.activity.extra.WebViewTitle";
    public static final String EXTRA_HIDE_TITLE_BAR = "com.renratro.android.mediabackup.vault.activity.extra.HideWebViewTitleBar";
    public static final String EXTRA_POST_BODY = "com.renratro.android.mediabackup.vault.activity.extra.WebViewPostBody";

    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch_web_view);

        View header = findViewById(R.id.web_view_header);
        if (getIntent().getBooleanExtra(EXTRA_HIDE_TITLE_BAR, false)) {
            header.setVisibility(View.GONE);
        } else {
            ((TextView) header.findViewById(R.id.toolbar_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));
            header.findViewById(R.id.toolbar_icon_left).setOnClickListener(v -> finish());
        }

        View progress = findViewById(R.id.web_view_progress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }
        });

        Uri url = getIntent().getData();
        if (url == null) {
            finish();
            return;
        }
        String postBody = getIntent().getStringExtra(EXTRA_POST_BODY);
        if (postBody != null) {
            webView.postUrl(url.toString(), postBody.getBytes(StandardCharsets.UTF_8));
        } else {
            webView.loadUrl(url.toString());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
