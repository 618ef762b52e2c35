/*
 * Loads and edits the signed-in user's profile. onCreate asks the server for the profile of the
 * mobile number saved in the session and fills the name, mobile, password and photo fields.
 * pick_image starts an image pick or camera capture through My. onActivityResult sends the result
 * to cropping, and the crop result sets image_path and shows the image in img_profile. up_dte
 * sends the edited fields together with image_path back to the server.
 */
package com.garronex.app.biharkrishiapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.androidquery.AQuery;

import java.util.HashMap;

public class YourProfile extends AppCompatActivity {
    ImageView img_profile;
    /**
     * Stays empty until a crop finishes, and is sent as it is by up_dte.
     */
    String image_path="";
    /**
     * These request codes tell gallery results apart from camera results in onActivityResult.
     */
    private static final int PICK_IMAGE1 = 1;
    private static final int CAMERA_REQUEST = 1888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_your_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Update Profile");
        String Mobile=My.getSession(YourProfile.this,"Mobile");
        final ProgressDialog prog=new ProgressDialog(YourProfile.this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("Request_Id", "854197");
                    data.put("Mobile", My.getSession(YourProfile.this,"Mobile"));

                    final String status = My.webMathod(data);

                    // Non-success replies are ignored here, so the fields stay empty.
                    if (status.startsWith("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Reply parts by index: 1 is the name, 2 the mobile, 3 the image
                                // URL, 4 the password. For example,
                                // "success#pram#A#pram#M#pram#U#pram#P" splits into [success, A,
                                // M, U, P].
                                String result[] = status.split("#pram#");
                                EditText txt_name = findViewById(R.id.txt_name);
                                EditText txt_mobile = findViewById(R.id.txt_mobile);
                                EditText txt_password = findViewById(R.id.txt_password);


                                txt_name.setText(result[1]);
                                txt_mobile.setText(result[2]);
                                txt_password.setText(result[4]);

                                // img_profile is assigned only here, and onActivityResult later
                                // passes it to handleCrop to show the cropped image.
                                img_profile=findViewById(R.id.img_profile);
                                String img=result[3];
                                // AQuery loads the image at the URL from part 3 into the view.
                                AQuery aq = new AQuery(YourProfile.this);
                                aq.id(img_profile).image(img);



                            }
                        });

                    }
                }
                catch (Exception e) { e.printStackTrace();} finally {prog.dismiss();}
            }

        }).start();

    }


    public void up_dte(View view)
    {

        EditText txt_name=findViewById(R.id.txt_name);
        EditText txt_mobile=findViewById(R.id.txt_mobile);
        EditText txt_password=findViewById(R.id.txt_password);

        // The field values are read on the UI thread before the worker starts, and the worker uses
        // only these final copies.
        final String Name=txt_name.getText().toString();
        final String Mobile=txt_mobile.getText().toString();
        final String Password=txt_password.getText().toString();
        final ProgressDialog prog=new ProgressDialog(YourProfile.this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HashMap<String, Object> data = new HashMap<>();
                    data.put("Request_Id", "854198");
                    data.put("Name",Name);
                    data.put("Mobile",Mobile);
                    data.put("Password",Password);
                    data.put("Image_Path",image_path);
                    // image_path is passed again as a separate argument to the webMathod overload
                    // that takes a file path, as well as inside the map.
                    final String status = My.webMathod(data,image_path);

                    if(status.startsWith("success"))
                    {
                        YourProfile.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                AlertDialog.Builder builder=new AlertDialog.Builder(YourProfile.this);
                                builder.setTitle("Information");
                                builder.setMessage("Successfully Update");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // OK opens Home without finishing this screen, so it stays
                                        // on the back stack.
                                        Intent intent=new Intent(YourProfile.this,Home.class);
                                        startActivity(intent);
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();

                            }
                        });

                    }
                    else
                    {
                        YourProfile.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                My.alert(YourProfile.this,status);


                            }
                        });
                    }
                }
                catch (Exception e) {e.printStackTrace();}finally {prog.dismiss();}


            }
        }).start();




    }

    public void pick_image(View view)
    {
        My.pick_image(YourProfile.this,PICK_IMAGE1,CAMERA_REQUEST);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            // A camera photo is cropped from My.imageUri, while a gallery pick is cropped from the
            // URI returned in data.
            My.beginCrop(YourProfile.this, My.imageUri);
        }
        else if(requestCode==PICK_IMAGE1 && resultCode == RESULT_OK&& null != data)
        {
            My.beginCrop(YourProfile.this, data.getData());
        }


        // This check runs after the branches above, for any request code.
        switch (requestCode){
            // result of the crop screen
            case 203:
                // handleCrop returns the path of the cropped image, which the next up_dte uploads.
                image_path=My.handleCrop(resultCode, data,img_profile);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so nothing is passed on to the superclass.
        return true;
    }
}
