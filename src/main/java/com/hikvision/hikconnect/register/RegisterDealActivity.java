/*
 * Shows the registration agreement page in a web view with JavaScript enabled, and closes the
 * screen when its cancel button is tapped.
 */
package com.hikvision.hikconnect.register;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.Button;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.widget.WebViewEx;

public class RegisterDealActivity extends RootActivity implements View.OnClickListener
{
    private WebViewEx dealWebView = null;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_deal);
        
        Button cancel = (Button)findViewById(R.id.cancel_btn);
        cancel.setOnClickListener(this);
        
        dealWebView = (WebViewEx)findViewById(R.id.provisiont_wv);
        
        WebSettings ws = dealWebView.getSettings();
        ws.setJavaScriptEnabled(true);

        // The address comes from a string resource, so changing which page is shown means editing
        // that resource rather than this class.
        dealWebView.loadUrl(getString(R.string.english_provisiont_url));
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
           
            case R.id.cancel_btn:
            // Closing only finishes this screen, so the user returns to the screen that opened it.
            finish();
                break;
           
            default:
                break;
        }
    }
    
}
