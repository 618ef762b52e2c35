/*
 * Shows a question passed in by the launching Intent and submits a typed answer for it.
 * doctorDetails takes a View, so it can serve as a click handler. It gathers the answer, the
 * Intent extras and the "Name" value from My.getSession into one map and hands it to My.webMathod
 * on a worker thread. The outcome is posted back to the UI thread: a reply starting with "success"
 * brings up a confirmation dialog that moves on to DoctorSabalJabab, and any other reply goes to
 * My.alert.
 */
package com.garronex.app.biharkrishiapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

public class GiveAnswerByDoctor extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_answer_by_doctor);



        // The same "message" extra is read again in doctorDetails and sent as "sabal", so the text
        // shown here is the text submitted.
        String message = getIntent().getStringExtra("message");
        TextView sabal_nm = findViewById(R.id.sabal_nm);
        sabal_nm.setText(message);


    }

    public void doctorDetails(View view) {
        EditText textView=(EditText)findViewById(R.id.txtQuestion);
        final String Answer= textView.getText().toString();

        // Extras are read from the launching Intent at submit time. A missing one comes back null
        // and is stored in the map as a null value.
        final String Mobile= getIntent().getStringExtra("Mobile");
        final String ques_id= getIntent().getStringExtra("ques_id");
        final String sabalname= getIntent().getStringExtra("message");

        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        // My.webMathod is called off the UI thread. The dialogs below are built inside
        // runOnUiThread because views may only be touched on the UI thread.
        Thread td = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "854185");
                    map.put("sabal",sabalname);
                    map.put("Answer",Answer);
                    map.put("Ques_Id",ques_id);
                    map.put("Mobile",Mobile);
                    map.put("Name", My.getSession(GiveAnswerByDoctor.this, "Name"));
                    final String status = My.webMathod(map);
                    // Only the prefix is tested, so any reply beginning with "success" counts as
                    // accepted. If webMathod throws, or returns null so that startsWith throws,
                    // the catch below prints the trace and no message is shown.
                    if(status.startsWith("success")) {

                        GiveAnswerByDoctor.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String[] spdata = status.split("#pram#");

                                AlertDialog.Builder builder = new AlertDialog.Builder(GiveAnswerByDoctor.this);
                                builder.setTitle("Information");
                                builder.setMessage("Answer Submitted Successfully");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Calling finish() after starting DoctorSabalJabab keeps Back
                                        // from reopening the form that was already submitted.
                                        Intent obj=new Intent(GiveAnswerByDoctor.this,DoctorSabalJabab.class);
                                        startActivity(obj);
                                        finish();

                                        dialog.dismiss();
                                    }
                                });

                                builder.create().show();
                            }


                        });
                    } else {
                        GiveAnswerByDoctor.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                My.alert(GiveAnswerByDoctor.this,status);



                            }
                        });


                    }

                } catch(Exception ex) {
                    ex.printStackTrace();
                } finally {
                    // Runs on success, failure and exception alike, so the progress dialog never
                    // stays up after the call ends.
                    prog.dismiss();
                }
            }
        });
        td.start();



    }
}
