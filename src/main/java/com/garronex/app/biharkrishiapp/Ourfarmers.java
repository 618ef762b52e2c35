/*
 * Shows an HTML page in a WebView for the screen picked by the "Kvk_name" and "Kid" extras. The
 * server reply is cached in the session store under Name+Kid+"our_farmer". On a first visit, when
 * that cached value is empty, a worker thread sends request 854191 while a progress dialog is
 * shown. It then caches the reply and renders the "Details" field of the first record. On later
 * visits the cached value is rendered at once, and fetchBackgrounddata replaces it for the next
 * visit.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Ourfarmers extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ourfarmers);

        final String Name = getIntent().getStringExtra("Kvk_name");
        final String Kid = getIntent().getStringExtra("Kid");

        // An empty cached value means nothing is stored yet, so this chooses the blocking network
        // path. Null extras still build a key, since string concatenation turns null into "null".
        if(My.getSession(this,Name+Kid+"our_farmer").equals(""))
        {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("Request_Id","854191");
                        params.put("Name", Name);
                        params.put("Kid", Kid);
                        // A reply that does not start with "success" is dropped, and the WebView
                        // stays empty.
                        final String status = My.webMathod(params);

                        if (status.startsWith("success")) {
                            // Caching and view work are posted to the UI thread because views may
                            // only be touched there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // For a reply "success#pram#X#pram#Y", only X, the text
                                    // between the first and second markers, is cached and parsed.
                                    My.setSession(Ourfarmers.this, Name+Kid+"our_farmer", status.split("#pram#")[1]);
                                    ArrayList<RequestList> list = My.jsontoList(status.split("#pram#")[1]);
                                    // Only the first record is shown, and an empty list leaves the
                                    // page unloaded.
                                    if (list.isEmpty()) return;
                                    RequestList r = list.get(0);
                                    WebView  myWebView = (WebView) findViewById(R.id.txt_wnview);
                                    String Details = r.hasmap.get("Details");
                                    myWebView.getSettings().setJavaScriptEnabled(true);
                                    myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    myWebView.getSettings().setSupportZoom(true);
                                    myWebView.getSettings().setBuiltInZoomControls(true);
                                    myWebView.getSettings().setDisplayZoomControls(true);
                                    myWebView.loadDataWithBaseURL(null, Details, "text/html; charset=utf-8", "UTF-8", null);
                                }
                            });
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    finally
                    {
                        // The finally block closes the dialog on failure too. On success it can
                        // close before the posted UI task has drawn the page.
                        prog.dismiss();
                    }
                }
            }).start();
        }
        else
        {
            // Show the cached page and refresh the cache in the background
            fetchBackgrounddata();
            // Renders the value cached before the refresh started. The refresh thread writes only
            // to the store, so the visible page stays as it is.
            ArrayList<RequestList> list = My.jsontoList(My.getSession(this,Name+Kid+"our_farmer"));
            if (list.isEmpty()) return;
            RequestList r = list.get(0);
            WebView  myWebView = (WebView) findViewById(R.id.txt_wnview);
            String Details = r.hasmap.get("Details");
            myWebView.getSettings().setJavaScriptEnabled(true);
            myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            myWebView.getSettings().setSupportZoom(true);
            myWebView.getSettings().setBuiltInZoomControls(true);
            myWebView.getSettings().setDisplayZoomControls(true);
            myWebView.loadDataWithBaseURL(null, Details, "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    /**
     * Refreshes the cached payload for the next visit; the page already shown is not updated. The
     * key is built from the "Kvk_name" and "Kid" extras.
     */
    private void fetchBackgrounddata() {
        // Reads the same two extras as onCreate, so the refresh writes the same key that onCreate
        // reads.
        final String Name = getIntent().getStringExtra("Kvk_name");
        final String Kid = getIntent().getStringExtra("Kid");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("Request_Id","854191");
                    params.put("Name", Name);
                    params.put("Kid", Kid);
                    // Failures are only logged, and the old cached value stays in place.
                    String status = My.webMathod(params);

                    if (status.startsWith("success"))
                    {
                        String [] s = status.split("#pram#");
                        My.setSession(Ourfarmers.this,Name+Kid+"our_farmer",s[1]);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
