/*
 * Shows one farmer notice as HTML for the name given in the "name" intent extra. The server reply
 * is cached in the session under the name plus "kisansuchna". With no cached copy, it fetches
 * behind a progress dialog, saves the reply and renders the first record's "updatedetails" HTML in
 * a WebView. With a cached copy, it renders that copy, and fetchBackgroundDetails refreshes the
 * cache for the next visit.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class kisanUpdatedetails extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kisan_updatedetails);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("किसान सुचना ");

        final String Name=getIntent().getStringExtra("name");

        // Each name has its own cache key; an empty result means nothing is cached yet.
        String result=My.getSession(kisanUpdatedetails.this,Name+"kisansuchna");
        if(result.equals(""))
        {
            final ProgressDialog prog=new ProgressDialog(kisanUpdatedetails.this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            new Thread(new Runnable() {
                @Override
                public void run() {

                    try {
                        HashMap<String, String> data = new HashMap<>();
                        // Uses the same request id and field as fetchBackgroundDetails, so both
                        // fill the same cache entry.
                        data.put("Request_Id", "854177");
                        data.put("Name",Name);
                        final String status = My.webMathod(data);
                        if (status.startsWith("success")) {
                            kisanUpdatedetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String arr[]=status.split("#pram#");
                                    // Only item 0 is used. With no item the page stays blank.
                                    ArrayList<RequestList> records = My.jsontoList(arr[1]);
                                    // The return happens before setSession, so an empty list is
                                    // never cached and the next visit fetches again.
                                    if (records.isEmpty()) return;
                                    RequestList requestList=records.get(0);
                                    My.setSession(kisanUpdatedetails.this,Name+"kisansuchna",arr[1]);
                                    WebView et=findViewById(R.id.txt_msg);

                                    String updatedetails = requestList.hasmap.get("updatedetails");
                                    et.getSettings().setJavaScriptEnabled(true);
                                    // Single-column layout and zoom controls let long notice text
                                    // be read on a small screen.
                                    et.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    et.getSettings().setSupportZoom(true);
                                    et.getSettings().setBuiltInZoomControls(true);
                                    et.getSettings().setDisplayZoomControls(true);
                                    // The HTML string is loaded directly with no base URL,
                                    // declared as UTF-8.
                                    et.loadDataWithBaseURL(null, updatedetails, "text/html; charset=utf-8", "UTF-8", null);



                                }
                            });
                        }
                    } catch (Exception e) {e.printStackTrace();} finally {prog.dismiss();}
                }
            }).start();

        }
        else
        {
            // The refresh only updates the cache; this visit shows the stored copy until the next
            // open.
            fetchBackgroundDetails();
            ArrayList<RequestList> records = My.jsontoList(My.getSession(kisanUpdatedetails.this,Name+"kisansuchna"));
            // An empty cached list leaves the page blank.
            if (records.isEmpty()) return;
            RequestList requestList=records.get(0);
            WebView et=findViewById(R.id.txt_msg);
            String updatedetails = requestList.hasmap.get("updatedetails");
            et.getSettings().setJavaScriptEnabled(true);
            et.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            et.getSettings().setSupportZoom(true);
            et.getSettings().setBuiltInZoomControls(true);
            et.getSettings().setDisplayZoomControls(true);
            et.loadDataWithBaseURL(null, updatedetails, "text/html; charset=utf-8", "UTF-8", null);

        }





    }
    private void fetchBackgroundDetails() {
        final String Name=getIntent().getStringExtra("name");
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("Request_Id", "854177");
                    data.put("Name",Name);
                    final String status = My.webMathod(data);

                    // On a failed reply or an exception, the existing cache is kept unchanged.
                    if (status.startsWith("success")) {

                        String result[] = status.split("#pram#");
                        My.setSession(kisanUpdatedetails.this,Name+"kisansuchna",result[1]);

                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }).start();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
