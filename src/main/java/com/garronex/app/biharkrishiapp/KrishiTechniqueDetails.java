/*
 * Renders the HTML detail of one technique, chosen by the "name" intent extra, in a WebView. The
 * screen reads a stored copy under the name plus "krishitaknikDetails". When My.getSession returns
 * an empty string, it calls My.webMathod with that name on a worker thread behind a progress
 * dialog, then stores the payload and renders it. Otherwise it renders the stored copy at once and
 * refreshes the store in the background for the next visit. Both paths render only the first
 * record's "Taknik_Details" field.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public class KrishiTechniqueDetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_krishi_technique_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("कृषि प्रणाली और तकनिक");
        // Krishi_taknik sets this from the tapped cell's text. It is both the request parameter
        // and the key prefix, so "Rice" gives "RicekrishitaknikDetails".
        final String Name = getIntent().getStringExtra("name");
        if (My.getSession(KrishiTechniqueDetails.this, Name + "krishitaknikDetails").equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("Request_Id", "854175");
                        param.put("Name", Name);
                        final String status = My.webMathod(param);
                        // Only a reply beginning with "success" changes the screen; any other
                        // reply just ends with the dialog dismissed and no message shown.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String[] splite = status.split("#pram#");
                                    ArrayList<RequestList> requestLists = My.jsontoList(splite[1]);
                                    // Stored before the empty check, so even an empty list is kept
                                    // and the next visit takes the stored-copy path.
                                    My.setSession(KrishiTechniqueDetails.this, Name + "krishitaknikDetails", splite[1]);
                                    // An empty list leaves the WebView blank.
                                    if (requestLists.isEmpty()) return;
                                    RequestList contact = requestLists.get(0);
                                    WebView webView = (WebView) findViewById(R.id.txt_msg);
                                    String text = contact.hasmap.get("Taknik_Details");
                                    // set up webview here
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    webView.getSettings().setSupportZoom(true);
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    webView.getSettings().setDisplayZoomControls(true);
                                    // With a null base URL, the string loads as UTF-8 HTML and its
                                    // relative links have nothing to resolve against.
                                    webView.loadDataWithBaseURL(null, text, "text/html; charset=utf-8", "UTF-8", null);
                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Closes the dialog on every exit from the try, including exceptions that
                        // are only logged.
                        prog.dismiss();
                    }
                }
            }).start();
        } else {
            // The refresh starts first but writes later, so the stored value read next is still
            // the old one.
            fetchBackgrounddata();
            GridView gridView = (GridView) findViewById(R.id.grd_view);
            ArrayList<RequestList> requestLists = My.jsontoList(My.getSession(this, Name + "krishitaknikDetails"));
            if (requestLists.isEmpty()) return;
            RequestList contact = requestLists.get(0);
            WebView webView = (WebView) findViewById(R.id.txt_msg);
            String text = contact.hasmap.get("Taknik_Details");
            // set up webview here
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            webView.getSettings().setSupportZoom(true);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(true);
            webView.loadDataWithBaseURL(null, text, "text/html; charset=utf-8", "UTF-8", null);

        }
    }

    /**
     * Re-reads the "name" extra and repeats the request off the UI thread. It overwrites the
     * stored copy only on a "success" reply and never touches the views.
     */
    private void fetchBackgrounddata() {
        final String Name = getIntent().getStringExtra("name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> param = new HashMap<>();
                    param.put("Request_Id", "854175");
                    param.put("Name",Name);
                    String status = My.webMathod(param);
                    if (status.startsWith("success")) {
                        String[] splite = status.split("#pram#");
                        My.setSession(KrishiTechniqueDetails.this, Name + "krishitaknikDetails", splite[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; other items keep the superclass handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


}
