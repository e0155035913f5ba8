package com.hikvision.hikconnect.localmgt.about;

import android.os.Bundle;
import android.view.View;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;
import com.videogo.widget.WebViewEx;

/**
 * Shows the service terms page in a web view; back closes it.
 */
public class ServiceTermActivity extends RootActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service_term_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.about_page_service_item);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebViewEx webView = (WebViewEx) findViewById(R.id.service_term_wv);
        // The terms page is the same address the registration agreement shows.
        webView.loadUrl(getString(R.string.english_provisiont_url));
    }
}
