/*
 * Shows an HTML "Details" text for the Name passed in the intent, reading the session cache first.
 * The cache key is Name plus "about_us". On a cache miss, a progress dialog blocks the screen
 * while a worker thread asks My.webMathod, stores the reply's payload and renders it. On a hit,
 * the cached copy renders at once and fetchBackgrounddata refreshes the cache for the next visit.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class About_us extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);



        // Name is both a request parameter and the cache-key prefix, so each Name keeps its own
        // cached copy; for example "X" maps to key "Xabout_us".
        final String Name=getIntent().getStringExtra("Name");


        // An empty stored value means nothing is cached yet, so the page must be fetched before
        // anything can be shown.
        if(My.getSession(this,Name+"about_us").equals(""))
        {



            final ProgressDialog prog= new ProgressDialog(About_us.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            // The network call runs off the main thread; only the rendering is posted back.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String status="";
                    try {

                        HashMap<String,String> hmap=new HashMap<>();
                        hmap.put("Request_Id","854188");
                        hmap.put("Name",Name);



                        status=My.webMathod(hmap);

                        // Any reply not starting with "success" leaves the cache untouched and the
                        // WebView empty.
                        if(status.startsWith("success"))
                        {
                            final String Final_status=status;
                            // WebView and findViewById must be used on the UI thread.
                            About_us.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Splitting "success#pram#[...]" on "#pram#" gives List[1] =
                                    // "[...]", the JSON payload.
                                    final String List[]=Final_status.split("#pram#");


                                    // The cache is written before parsing, so the next open takes
                                    // the cached branch even if this render returns early.
                                    My.setSession(About_us.this,Name+"about_us",List[1]);

                                    ArrayList<RequestList> records = My.jsontoList(List[1]);
                                    // With no records nothing is rendered and the view stays
                                    // blank.
                                    if (records.isEmpty()) return;
                                    RequestList r=records.get(0);
                                    final WebView textV_dt=(WebView)findViewById(R.id.txt_wnview);
                                    String main_Details=r.hasmap.get("Details");


                                    textV_dt.getSettings().setJavaScriptEnabled(true);
                                    textV_dt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    textV_dt.getSettings().setSupportZoom(true);
                                    textV_dt.getSettings().setBuiltInZoomControls(true);
                                    textV_dt.getSettings().setDisplayZoomControls(true);
                                    // With a null base URL the HTML string is loaded directly as
                                    // page content.
                                    textV_dt.loadDataWithBaseURL(null, main_Details, "text/html; charset=utf-8", "UTF-8", null);


                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    finally {
                        // Runs after success, a non-success reply or an exception, so the dialog
                        // always closes.
                        prog.dismiss();
                    }
                }
            }).start();
        }
        else
        {

            // The refresh starts before the cached copy renders, and its result only appears on a
            // later visit.
            fetchBackgrounddata();
            ArrayList<RequestList> records = My.jsontoList(My.getSession(About_us.this,Name+"about_us"));
            if (records.isEmpty()) return;
            RequestList r=records.get(0);
            final WebView textV_dt=(WebView)findViewById(R.id.txt_wnview);
            String main_Details=r.hasmap.get("Details");


            textV_dt.getSettings().setJavaScriptEnabled(true);
            textV_dt.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            textV_dt.getSettings().setSupportZoom(true);
            textV_dt.getSettings().setBuiltInZoomControls(true);
            textV_dt.getSettings().setDisplayZoomControls(true);
            textV_dt.loadDataWithBaseURL(null, main_Details, "text/html; charset=utf-8", "UTF-8", null);

        }

    }

    /**
     * Sends the same request as the first branch but only overwrites the cache, without touching
     * the UI.
     */
    private void fetchBackgrounddata() {
        final String Name=getIntent().getStringExtra("Name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String status="";
                try {

                    HashMap<String,String> hmap=new HashMap<>();
                    hmap.put("Request_Id","854188");
                    hmap.put("Name",Name);



                    status=My.webMathod(hmap);

                    if(status.startsWith("success"))
                    {

                        final String List[]=status.split("#pram#");

                        My.setSession(About_us.this,Name+"about_us",List[1]);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();

    }
}
