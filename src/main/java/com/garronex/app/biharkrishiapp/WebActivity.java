/*
 * Shows a web page named by the "title" and "url" intent extras inside a WebView, with its own
 * back history. HelloWebViewClient loads every followed link in the same view. When the link's
 * path part differs from the current one, it stores the current URL in backurl under "url" plus
 * current_title and raises the counter. onBackPressed walks that counter down and reloads the
 * stored URLs. A progress dialog shows while a page loads, and downloads are handed to another
 * app.
 */
package com.garronex.app.biharkrishiapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends AppCompatActivity {

    /**
     * cr_url is the page treated as current, and it is the base for the path comparison in
     * shouldOverrideUrlLoading.
     */
    String title,cr_url,Userid;
    ProgressDialog prog;
    WebView webview;
    /**
     * backurl keys run "url1", "url2" and so on; key n holds the page that was left when the
     * counter went from n to n+1.
     */
    Map<String,String> backurl,backtitle;
    String status="";
    /**
     * Starts at 1, meaning the first page with no history behind it.
     */
    int current_title=1;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        backurl=new HashMap<>();
        backtitle=new HashMap<>();
        prog = new ProgressDialog(WebActivity.this);
        prog.setMessage("Please wait...");
        prog.setIndeterminate(true);
        webview = findViewById(R.id.web_view);
        webview.setWebChromeClient(new WebChromeClient());
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        webview.setWebChromeClient(new WebChromeClient() {
            // show is called on every progress update and the dialog is dismissed only at 100, so
            // it stays up for the whole load.
            public void onProgressChanged(WebView view, int Progress) {
                try {
                    prog.show();
                    if (Progress == 100) {
                        prog.dismiss();
                    }
                } catch (Exception ex) {
                }
            }
        });
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Download links are opened outside this screen by whichever app handles that URL.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });
        webview.setWebViewClient(new HelloWebViewClient());
        webview.getSettings().setJavaScriptEnabled(true);

        title = getIntent().getStringExtra("title");
        cr_url = getIntent().getStringExtra("url");
        setTitle(title);

        webview.loadUrl(cr_url);

    }

    @Override
    public void onBackPressed()
    {
        // Example: page A opens, then a link to B is followed. This stores url1 = A and sets
        // current_title to 2. Back lowers it to 1, loads url1 and makes it the current page again.
        // At 1, the activity closes.
        if(current_title>1)
        {
            --current_title;
            // The stored entry stays in the map; the next recorded navigation from this level
            // overwrites the same key.
            cr_url = backurl.get("url"+ current_title);
            webview.loadUrl(cr_url);
        }
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed here without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        else if(id == android.R.id.home)
        {
            // The home arrow closes the screen at once, whatever history has been stored.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The link loads in this same WebView; returning true below tells the WebView the app
            // has handled it.
            view.loadUrl(url);
            String temp1[]=cr_url.split("\\?");
            // Only the part before the first "?" is compared. So page.php?id=1 to page.php?id=2
            // records no history and leaves cr_url unchanged, while a different page.php does
            // both.
            if(!cr_url.split("\\?")[0].equals(url.split("\\?")[0]))
            {
                backurl.put("url"+current_title,cr_url);
                cr_url=url;
                current_title++;
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

            // Calling super keeps the default WebViewClient handling, which cancels the load.
            super.onReceivedSslError(view, handler, error);

        }
    }
}
