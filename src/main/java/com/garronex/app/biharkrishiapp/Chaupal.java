/*
 * Shows one HTML page for the Name passed in the intent, cached in the session under Name +
 * "chaupal". With no cached copy it fetches the page behind a wait dialog and renders it on the UI
 * thread. With a cached copy it renders the cache at once and refreshes the session in the
 * background, so a newer page appears only on the next visit. Replies are split on "#pram#", and
 * the second part is JSON that My.jsontoList turns into records.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class Chaupal extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chaupal);
        final String Name=getIntent().getStringExtra("Name");
       // For example, the Name "Kharif" reads the session key "Kharifchaupal"; an empty result
       // takes the network branch.
       final String spSession= My.getSession(Chaupal.this, Name+"chaupal");
        if (spSession.equals("")){
        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request_Id", "854190");
                    hashMap.put("Name", Name);
                    // A reply that doesn't start with "success" shows no message and leaves the
                    // page blank.
                    final String status = My.webMathod(hashMap);
                    if (status.startsWith("success")) {
                        Chaupal.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // The part after the first "#pram#" marker is cached before it is
                                // rendered, so the next visit takes the cached branch.
                                String[] responseData = status.split("#pram#");
                                My.setSession(Chaupal.this,Name+"chaupal",responseData[1]);
                                ArrayList<RequestList> requestLists = My.jsontoList(responseData[1]);

                                // Only the first record is used. Its "Details" field holds the
                                // HTML for the page; with no record the page stays blank.
                                if (requestLists.isEmpty()) return;
                                RequestList requestList = requestLists.get(0);

                                WebView wn = (WebView) findViewById(R.id.txt_wnview);

                                String html_data=requestList.hasmap.get("Details");
                                // JavaScript is on, the layout is a single column, and zoom with
                                // on-screen controls lets the page be enlarged.
                                wn.getSettings().setJavaScriptEnabled(true);
                                wn.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                wn.getSettings().setSupportZoom(true);
                                wn.getSettings().setBuiltInZoomControls(true);
                                wn.getSettings().setDisplayZoomControls(true);

                                // With a null base URL and a null history URL, the HTML string
                                // itself is loaded as UTF-8.
                                wn.loadDataWithBaseURL(null, html_data, "text/html; charset=utf-8", "UTF-8", null);



                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is dismissed even when the request throws.
                    prog.dismiss();
                }
            }
        }).start();
    }else{
        // The refresh starts before rendering, but it only rewrites the session and never touches
        // the view.
        fetchBackgrounddata();
        ArrayList<RequestList> requestLists = My.jsontoList(spSession);
        // An empty cached list returns before the WebView is set up.
        if (requestLists.isEmpty()) return;
        RequestList requestList = requestLists.get(0);
        WebView wn = (WebView) findViewById(R.id.txt_wnview);

        String html_data=requestList.hasmap.get("Details");
        wn.getSettings().setJavaScriptEnabled(true);
        wn.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        wn.getSettings().setSupportZoom(true);
        wn.getSettings().setBuiltInZoomControls(true);
        wn.getSettings().setDisplayZoomControls(true);

        wn.loadDataWithBaseURL(null, html_data, "text/html; charset=utf-8", "UTF-8", null);
        }





    }

    /**
     * Sends the same request as the first load, but silently: no dialog, no UI update and no
     * alert, and errors are only printed. A success overwrites the cached page.
     */
    private void fetchBackgrounddata() {
        final String Name=getIntent().getStringExtra("Name");
        new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("Request_Id", "854190");
                    hashMap.put("Name", Name);
                    final String status = My.webMathod(hashMap);
                    if (status.startsWith("success")) {
                        String[] responseData = status.split("#pram#");
                        My.setSession(Chaupal.this, Name + "chaupal", responseData[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

}
