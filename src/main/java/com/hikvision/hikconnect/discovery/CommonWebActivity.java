/*
 * Shows the page named in the launching intent inside a WebViewEx with JavaScript and DOM storage
 * enabled. A WebViewClient keeps every link in this view and shows the progress bar from page
 * start until page finish. A WebChromeClient passes load progress to the bar and the page title to
 * the title bar. The back key, the title bar's back button and onBackPressed all step back through
 * page history before closing the screen. onDestroy releases the view.
 */
package com.hikvision.hikconnect.discovery;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WebViewEx;

import java.io.UnsupportedEncodingException;

/**
 * Opens a web page in the app: the address in EXTRA_URL, posted with EXTRA_POST_DATA when that is
 * given. The page title becomes the screen title; back goes back in the page history first.
 */
public class CommonWebActivity extends RootActivity {
    private WebViewEx webView;
    private ProgressBar progressBar;
    private TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_page);

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so this button follows the same history-first rule
                // as the system back.
                onBackPressed();
            }
        });
        progressBar = (ProgressBar) findViewById(R.id.web_progress);
        webView = (WebViewEx) findViewById(R.id.web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps navigation in this view instead of
                // handing links to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100. The bar is only visible between onPageStarted
                // and onPageFinished.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleBar.setTitle(title);
            }
        });

        String url = getIntent().getStringExtra("com.videogo.EXTRA_URL");
        String postData = getIntent().getStringExtra("com.videogo.EXTRA_POST_DATA");
        // With no URL there is nothing to show, so the screen closes before any load.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(url);
        } else {
            try {
                // With post data, the first load is a POST of its UTF-8 bytes. The catch falls
                // back to a plain load of the same URL.
                webView.postUrl(url, postData.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                webView.loadUrl(url);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key while history exists and returns true, so the key does not reach
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // Destroys the WebView before the activity goes, so its page and resources are
            // released with the screen.
            webView.destroy();
        }
        super.onDestroy();
    }
}
