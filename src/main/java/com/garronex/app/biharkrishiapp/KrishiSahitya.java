/*
 * Shows a grid of publication entries and lets the user save an entry's image to the device.
 * onCreate calls fetchKrishiSahityaDetails, which calls My.webMathod on a worker thread. When the
 * reply starts with "success", it sets a UserDetailsAdapter on the UI thread, built from the text
 * after "#pram#". Tapping a cell's image passes its link to startDownload, which runs
 * DownloadFileAsync. That task shows the managed progress dialog, streams the bytes to a
 * date-time-named PNG under /sdcard/Download, then offers the file to an image viewer. This screen
 * keeps no stored copy and calls My.webMathod on every onCreate.
 */
package com.garronex.app.biharkrishiapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class KrishiSahitya extends AppCompatActivity {
    /**
     * Set by doInBackground just before the output file is created and read back by openfile, so
     * both build the same file name from the default-locale date-time text of the download start.
     */
    String currentDateTimeString;
    /**
     * Assigned only inside onCreateDialog, so it stays null until
     * showDialog(DIALOG_DOWNLOAD_PROGRESS) has run once; onProgressUpdate depends on that order.
     */
    private ProgressDialog mProgressDialog;
    /**
     * The one id shared by showDialog, onCreateDialog and dismissDialog to name the download
     * progress dialog.
     */
    public static final int DIALOG_DOWNLOAD_PROGRESS = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_krishi_sahitya);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Enables the up arrow, whose taps reach onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("कृषि-साहित्य/प्रकाशन");
        // Loading starts at once, and the grid stays empty until the worker thread posts an
        // adapter.
        fetchKrishiSahityaDetails();
    }

    /**
     * Runs the request off the UI thread behind a progress dialog that a touch outside it cannot
     * dismiss.
     */
    private void fetchKrishiSahityaDetails() {
        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    HashMap<String,String>param=new HashMap<>();
                    param.put("Request_Id","854157");
                    // The call's result is needed before anything can be shown, which is why it
                    // sits in the worker thread rather than in onCreate.
                    final String status= My.webMathod(param);
                    // Only a reply beginning with "success" fills the grid; any other reply is
                    // passed to My.alert on the UI thread.
                    if(status.startsWith("success")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The marker has no regex metacharacters, so "successA#pram#B"
                                // splits into ["successA", "B"] and index 1 is the payload handed
                                // to My.jsontoList.
                                String[] splite=status.split("#pram#");
                                GridView gridView = (GridView) findViewById(R.id.grd_view);
                                final ArrayList<RequestList> requestLists = My.jsontoList(splite[1]);
                                gridView.setAdapter(new UserDetailsAdapter(KrishiSahitya.this, requestLists));

                            }
                        });
                    }
                    else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                My.alert(KrishiSahitya.this,status);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Exceptions are only logged; the finally block still closes the dialog.
                    e.printStackTrace();
                }
                finally {
                    // Runs on success, on a non-success reply and on an exception alike.
                    prog.dismiss();
                }

            }
        }).start();

    }

    /**
     * Each call starts a new task; the click handler in getView has already replaced spaces in the
     * link.
     */
    private void startDownload(String url) {
        new DownloadFileAsync().execute(url);

    }
    /**
     * Download pipeline: onPreExecute runs on the UI thread, doInBackground on a worker, progress
     * values come back on the UI thread, then onPostExecute runs. The single String argument is
     * the URL, and the result is not used.
     */
    class DownloadFileAsync extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Must run before any publishProgress so that onCreateDialog has assigned
            // mProgressDialog before onProgressUpdate uses it.
            showDialog(DIALOG_DOWNLOAD_PROGRESS);

        }

        @Override
        protected String doInBackground(String... aurl) {
            int count;
            try {

                URL url = new URL(aurl[0]);
                URLConnection conexion = url.openConnection();
                conexion.connect();

                // Used only as the denominator of the percentage computed in the copy loop.
                int lenghtOfFile = conexion.getContentLength();
                Log.d("ANDRO_ASYNC", "Lenght of file: " + lenghtOfFile);

                // The bytes come from a second stream opened through url.openStream, not from
                // conexion.
                InputStream input = new BufferedInputStream(url.openStream());
                Random random = new Random(99999);
                currentDateTimeString = DateFormat.getDateTimeInstance().format(new Date());
                // The name is the formatted date-time plus a fixed ".png", whatever the content
                // type.
                OutputStream output = new FileOutputStream("/sdcard/Download/"+currentDateTimeString+".png");
                byte data[] = new byte[1024];

                long total = 0;

                // read returns up to 1024 bytes per pass and -1 at end of stream; only the first
                // count bytes of the buffer are written.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 is computed in long arithmetic; for example,
                    // 3072 of 4096 bytes gives 307200 / 4096 = 75.
                    int i = (int) ((total * 100) / lenghtOfFile);
                    // Sent as text because the task's progress type is String, and
                    // onProgressUpdate parses it back to an int.
                    publishProgress("" + i);
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also returned after a caught exception, so onPostExecute runs and tries to open the
            // file either way.
            return null;

        }

        protected void onProgressUpdate(String... progress) {
            Log.d("ANDRO_ASYNC", progress[0]);
            // A ProgressDialog's maximum defaults to 100, so the percentage maps straight onto the
            // bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String unused) {
            // Closes the managed dialog by the same id; the framework keeps that dialog for later
            // showDialog calls.
            dismissDialog(DIALOG_DOWNLOAD_PROGRESS);
openfile();
        }
        public void openfile() {
            try {
                String fileName= "/sdcard/Download/"+currentDateTimeString+".png";

                Uri path = Uri.fromFile(new File(fileName));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(path, "image/*");

                try
                {
                    // If no app can view images, the ActivityNotFoundException is caught and
                    // nothing further happens.
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DIALOG_DOWNLOAD_PROGRESS: //we set this to 0
                mProgressDialog = new ProgressDialog(this);
                mProgressDialog.setMessage("Downloading file..");
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.setCancelable(false);
                mProgressDialog.show();
                return mProgressDialog;
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow closes this screen, and the call still reaches the superclass for default
        // handling.
        if(item.getItemId()==android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds each RequestList to one grid cell; the context must be a KrishiSahitya because the
     * image click casts it to start a download.
     */
    static class UserDetailsAdapter extends BaseAdapter {
        Context context;
        ArrayList<RequestList> requestLists;


        public UserDetailsAdapter(Context context,ArrayList<RequestList> requestLists) {
            this.context = context;
            this.requestLists = requestLists;
        }


        @Override
        public int getCount() {
            return requestLists.size();
        }

        @Override
        public RequestList getItem(int position) {
            return requestLists.get(position);
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Only new cells are inflated and have their views looked up; recycled cells reuse the
            // ViewHolder kept in their tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.template_krishisahitya, null);

                holder = new ViewHolder();
                holder.txt_subject = (TextView) convertView.findViewById(R.id.txt_subject);
                holder.img_image = (ImageView) convertView.findViewById(R.id.img_image);
                holder.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
                holder.txt_details = (TextView) convertView.findViewById(R.id.txt_details);
                holder.txt_download = (TextView) convertView.findViewById(R.id.txt_download);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            RequestList contact = requestLists.get(position);
            holder.txt_subject.setText(contact.hasmap.get("Subject"));
            holder.txt_date.setText(contact.hasmap.get("Date"));
            holder.txt_details.setText(contact.hasmap.get("BriefDetails"));
            // The tag carries the image link to the click listener, which reads it back from the
            // clicked view.
            holder.img_image.setTag(contact.hasmap.get("ImageView"));
            //-------------------Image download by link
            new AQuery(context).id(holder.img_image).image(contact.hasmap.get("ImageView"));

            holder.img_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Spaces are escaped for the URL, so "a b.png" becomes "a%20b.png"; other
                    // characters pass unchanged.
                    String url = v.getTag().toString().replace(" ", "%20");
                    ((KrishiSahitya)context).startDownload(url);

                }
            });

            return convertView;
        }



        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }


        @SuppressWarnings("CanBeFinal")
        static class ViewHolder {

            TextView txt_subject,txt_date,txt_details,txt_download;
            ImageView img_image;

        }
    }
}
