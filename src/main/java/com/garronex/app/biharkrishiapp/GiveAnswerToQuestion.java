/*
 * Collects a typed answer for the question passed in through the launching Intent and submits it.
 * doctorDetails builds a map of the answer, the "message", "ques_id" and "Mobile" extras and the
 * "Name" value from My.getSession. It sends the map through My.webMathod on a background thread
 * and posts the result to the UI thread. A reply beginning with "success" shows a confirmation
 * whose OK button opens Home and closes this screen; any other reply is handed to My.alert.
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

public class GiveAnswerToQuestion extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_give_answer_to_question);


        // The "message" extra is read again in doctorDetails and sent as "sabal", so the question
        // displayed is the one the answer is filed against.
        String message = getIntent().getStringExtra("message");
        TextView sabal_nm = findViewById(R.id.sabal_nm);
        sabal_nm.setText(message);
    }

    public void doctorDetails(View view) {
        EditText textView=(EditText)findViewById(R.id.txtQuestion);
        final String Answer= textView.getText().toString();

        final String Mobile= getIntent().getStringExtra("Mobile");
        final String ques_id= getIntent().getStringExtra("ques_id");
        final String sabalname= getIntent().getStringExtra("message");

        // Shown before the thread starts and kept up against taps outside it. The finally block
        // dismisses it whatever the outcome.
        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Request_Id", "854185");
                    map.put("sabal",sabalname);
                    map.put("Answer",Answer);
                    map.put("Ques_Id",ques_id);
                    map.put("Mobile",Mobile);
                    map.put("Name",My.getSession(GiveAnswerToQuestion.this, "Name"));
                    // An exception here, or a null reply that makes startsWith throw, lands in the
                    // catch below, which only prints the trace.
                    final String status = My.webMathod(map);
                    if(status.startsWith("success")) {

                        GiveAnswerToQuestion.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String[] spdata = status.split("#pram#");

                                AlertDialog.Builder builder = new AlertDialog.Builder(GiveAnswerToQuestion.this);
                                builder.setTitle("Information");
                                builder.setMessage("Answer Submitted Successfully");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Starting Home and then calling finish() takes this form
                                        // off the back stack, so Back from Home does not return to
                                        // the answered question.
                                        Intent obj=new Intent(GiveAnswerToQuestion.this,Home.class);
                                        startActivity(obj);
                                        finish();
                                        dialog.dismiss();
                                    }
                                });

                                builder.create().show();
                            }


                        });
                    } else {
                        GiveAnswerToQuestion.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // On failure the user sees the whole reply string, not a fixed
                                // text.
                                My.alert(GiveAnswerToQuestion.this,status);
                            }
                        });
                    }

                } catch(Exception ex) {
                    ex.printStackTrace();
                } finally {
                    prog.dismiss();
                }
            }
        }).start();


    }
}
