/*
 * Lets the user send a question, a need level and up to two optional images to the backend through
 * My.webMathod. Picking an image calls My.pick_image; the camera or gallery result then goes to
 * My.beginCrop. The crop result is routed by the Img field to the first or second image slot, so
 * Img has to be set by pick_img1 or pick_img2 before that result arrives. doctorDetails joins both
 * stored paths, posts them on a worker thread and reports the outcome on the UI thread.
 */
package com.garronex.app.biharkrishiapp;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class BauDoctorDetails extends AppCompatActivity{

    /**
     * onActivityResult uses these request codes to tell camera results from gallery results, and
     * both image slots share the same pair.
     */
    private static final int CAMERA_REQUEST1 = 1888;
    private static final int PICK_IMAGE1 = 1;
    /**
     * These stay empty strings until a crop result fills them. doctorDetails always sends both,
     * joined, whether they are filled or not.
     */
    String image_path1="",image_path2="";
    ImageView txt_pick_image1,txt_pick_image2;
    Spinner ddl_cat;
    /**
     * Entry 0 is a placeholder, but doctorDetails sends the text of whatever entry is selected,
     * including that one.
     */
    private static final String[] needLevelArray = {"SELECT", "आवश्यक","अतिआवश्यक","सामान्य"};
    /**
     * Tells which slot the next crop result belongs to: 1 is the first, 2 is the second. Any other
     * value, including the starting 0, makes the crop result be dropped.
     */
    int Img=0;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_bau_doctor_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String Name=getIntent().getStringExtra("Name");
        setTitle(Name);
        // The full number is read from the session here only to be masked. doctorDetails reads it
        // again, unmasked, for the request.
        String Mobile =My.getSession(this, "Mobile");
        // Only the last two digits of the number are shown
        String last2 = "XXXXXXX"+Mobile.substring(Mobile.length() - 2);

        TextView txt_Mobile=(TextView)findViewById(R.id.txt_Mobile);
        txt_Mobile.setText(last2);

        ddl_cat = (Spinner) findViewById(R.id.ddl_cat);
        txt_pick_image1 = (ImageView) findViewById(R.id.txt_pick_image1);
        txt_pick_image2 = (ImageView) findViewById(R.id.txt_pick_image2);

        // The spinner shows the four fixed needLevelArray entries, with the platform's simple item
        // and dropdown layouts.
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, needLevelArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ddl_cat.setAdapter(adapter);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For a camera result the crop starts from My.imageUri, not from the returned data.
        if (requestCode == CAMERA_REQUEST1 && resultCode == RESULT_OK) {
            My.beginCrop(this,My.imageUri);
        }else if (requestCode == PICK_IMAGE1 && resultCode == RESULT_OK) {
            // A gallery result with no data starts no crop, so the slot keeps its earlier path.
            if (data != null) {
                My.beginCrop(this,data.getData());
            }

        } else if (requestCode == 203) {
            // Result of the crop screen
            if(Img==1){
                // The result code is not checked here; it is passed to My.handleCrop together with
                // the view to update.
                image_path1 = My.handleCrop(resultCode, data, txt_pick_image1);
            }else if(Img==2){
                image_path2 = My.handleCrop(resultCode, data, txt_pick_image2);
            }
        }

    }

    public boolean onOptionsItemSelected(MenuItem menuItem){
        // The up button finishes the screen, and the super call still runs for every item.
        if(menuItem.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Both pickers use the same request codes, so only the Img value set here tells the later crop
     * result apart.
     */
    public void pick_img1(View view) {
        Img=1;
        My.pick_image(this, PICK_IMAGE1, CAMERA_REQUEST1);
    }
    public void pick_img2(View view) {
        Img=2;
        My.pick_image(this, PICK_IMAGE1, CAMERA_REQUEST1);
    }

    /**
     * The dialog can't be dismissed by touching outside it, and it stays up until the worker
     * thread's finally block runs.
     */
    public void doctorDetails(View view) {
        final String Name=getIntent().getStringExtra("Name");
        final TextView txt_Mobile=(TextView)findViewById(R.id.txt_Mobile);
        final TextView txtQuestion=(TextView)findViewById(R.id.txtQuestion);

        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();

        new Thread(new Runnable() {
            public void run() {
                try {
                        // The request holds the fixed Request_Id, the full session mobile, the
                        // question text, the spinner text and the category Name from the launching
                        // intent.
                        HashMap<String,String>hashMap=new HashMap<>();
                        hashMap.put("Request_Id","854160");
                        hashMap.put("Mobile",My.getSession(BauDoctorDetails.this,"Mobile"));
                        hashMap.put("Question",txtQuestion.getText().toString());
                        hashMap.put("NeedLevel",ddl_cat.getSelectedItem().toString());
                        hashMap.put("CatName",Name);
                        // A reply starting with "success" counts as accepted; any other reply is
                        // shown to the user word for word in an alert.
                        final  String status=My.webMathod(hashMap,image_path1+"#imagaes#"+image_path2);
                        if(status.startsWith("success")){
                            // The toast is posted to the UI thread. Nothing clears the form and
                            // the screen stays open after success.
                            BauDoctorDetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                Toast.makeText(BauDoctorDetails.this, "Registered Successfully", Toast.LENGTH_LONG).show();
                                }
                            });

                        }else{
                            BauDoctorDetails.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    My.alert(BauDoctorDetails.this, status);
                                }
                            });
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The request could not be made: the user is told, as of a refused one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            My.alert(BauDoctorDetails.this, "Internet not available, Cross check your internet connectivity and try again");
                        }
                    });
                } finally {
                    // This runs on success, on refusal and on an exception alike, so the dialog
                    // always goes away.
                    prog.dismiss();
                }
            }
        }).start();
    }
}
