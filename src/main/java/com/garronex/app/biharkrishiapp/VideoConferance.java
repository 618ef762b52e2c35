/*
 * Shows one HTML page for the name passed in the intent, in a single WebView. It uses the same
 * cache-then-refresh pattern as the other detail screens. With nothing cached under the name plus
 * "videoconf", a dialog covers a worker-thread request, and the reply is stored and rendered.
 * Otherwise the cached copy is rendered at once, and a background request silently updates the
 * cache.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoConferance extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_conferance);
        // The "Name" extra is both the request field and the prefix of the cache key, so "X" is
        // cached under "Xvideoconf".
        final String Name=getIntent().getStringExtra("Name");
        String session = My.getSession(VideoConferance.this,Name+"videoconf");

        if(session.equals("")) {
            final ProgressDialog prog = new ProgressDialog(this);
            prog.setMessage("Please wait...");
            prog.setCanceledOnTouchOutside(false);
            prog.show();

            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        HashMap<String, String> inputs = new HashMap<String, String>();
                        inputs.put("Request_Id", "854192");
                        inputs.put("Name", Name);
                        String status = My.webMathod(inputs);

                        // There is no failure branch here: a reply that does not start with
                        // "success" only dismisses the dialog and leaves the page empty.
                        if (status.startsWith("success")) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    String[] resultInArray = status.split("#pram#");
                                    // The payload is cached before it is rendered, so a later
                                    // visit with the same name skips the dialog.
                                    My.setSession(VideoConferance.this, Name+"videoconf", resultInArray[1]);
                                    ArrayList<RequestList> Events = My.jsontoList(resultInArray[1]);
                                    // Only the first record's "Details" entry is displayed; any
                                    // further records are ignored, and with none the page stays blank.
                                    if (Events.isEmpty()) return;
                                    RequestList temp = Events.get(0);
                                    WebView txt_msg=(WebView)findViewById(R.id.txt_wnview);

                                    String ll = temp.hasmap.get("Details");

                                    txt_msg.getSettings().setJavaScriptEnabled(true);
                                    txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                                    txt_msg.getSettings().setSupportZoom(true);
                                    txt_msg.getSettings().setBuiltInZoomControls(true);
                                    txt_msg.getSettings().setDisplayZoomControls(true);
                                    txt_msg.loadDataWithBaseURL(null, ll, "text/html; charset=utf-8", "UTF-8", null);

                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The dialog is dismissed after success, after a non-success reply, and
                        // after an exception alike.
                        prog.dismiss();
                    }
                }
            });
            thread.start();
        }
        else {
            // The refresh only rewrites the cache, so the page rendered below shows the older
            // cached copy until the next visit.
            fetchBackgrounddata();
            // The cached payload goes through the same parsing and first-record rule as a fresh
            // reply.
            ArrayList<RequestList> Events = My.jsontoList(My.getSession(VideoConferance.this,Name+"videoconf"));
            if (Events.isEmpty()) return;
            RequestList temp = Events.get(0);
            WebView txt_msg=(WebView)findViewById(R.id.txt_wnview);

            String ll = temp.hasmap.get("Details");

            txt_msg.getSettings().setJavaScriptEnabled(true);
            txt_msg.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            txt_msg.getSettings().setSupportZoom(true);
            txt_msg.getSettings().setBuiltInZoomControls(true);
            txt_msg.getSettings().setDisplayZoomControls(true);
            txt_msg.loadDataWithBaseURL(null, ll, "text/html; charset=utf-8", "UTF-8", null);
        }
    }

    /**
     * Repeats the request with no dialog or display, and writes only a "success" payload into the
     * cache.
     */
    private void fetchBackgrounddata() {
        final String Name = getIntent().getStringExtra("Name");

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    HashMap<String, String> inputs = new HashMap<String, String>();
                    inputs.put("Request_Id", "854192");
                    inputs.put("Name", Name);
                    String status = My.webMathod(inputs);

                    if (status.startsWith("success")) {

                        String[] resultInArray = status.split("#pram#");
                        My.setSession(VideoConferance.this, Name + "videoconf", resultInArray[1]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }
}
