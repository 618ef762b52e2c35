/*
 * Lets a user answer one question: the category and question arrive as intent extras and are
 * shown. doctorDetails sends them back with the typed answer, the question's id and the Name kept
 * in the session. The request runs on a new thread behind a progress dialog. Success opens a
 * confirmation dialog whose OK returns to DoctorSabalJabab, any other reply is shown as it is, and
 * an exception shows a connectivity message.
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

public class DrSabalAnswer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_sabal_answer);
        // These extras are set by the adapter in DoctorSabalJabab; the Id extra is read only when
        // the answer is sent.
        String catname = getIntent().getStringExtra("cat_nm");
        String sabalname = getIntent().getStringExtra("sabal_nm");
        TextView txt_catname = (TextView) findViewById(R.id.cat_name);
        TextView txt_sabalnm = (TextView) findViewById(R.id.sabal_nm);
        txt_catname.setText(catname);
        txt_sabalnm.setText(sabalname);
    }

    /**
     * The extras are read again here from getIntent, and the answer text is taken on the main
     * thread before the worker starts. All are final so the Runnable can capture them.
     */
    public void doctorDetails(View view) {
        EditText et_Answer = (EditText) findViewById(R.id.txtQuestion);
        // An empty answer is sent as it is; nothing here checks the text.
        final String Answer = et_Answer.getText().toString();
        final String catNm = getIntent().getStringExtra("cat_nm");
        final String sabalname = getIntent().getStringExtra("sabal_nm");
        final String id = getIntent().getStringExtra("Id");

        final ProgressDialog prog = new ProgressDialog(this);
        prog.setMessage("Please wait...");
        prog.setCanceledOnTouchOutside(false);
        prog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HashMap<String, String> hasmap = new HashMap<String, String>();
                    // This Request_Id differs from the one DoctorSabalJabab uses to load the list.
                    // The question values go under the keys CatNm, sabal and id.
                    hasmap.put("Request_Id", "854185");
                    hasmap.put("CatNm", catNm);
                    hasmap.put("sabal", sabalname);
                    hasmap.put("id", id);
                    hasmap.put("Answer", Answer);
                    hasmap.put("Name", My.getSession(DrSabalAnswer.this, "Name"));

                    final String status = My.webMathod(hasmap);
                    if (status.startsWith("success")) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                AlertDialog.Builder builder = new AlertDialog.Builder(DrSabalAnswer.this);
                                builder.setTitle("Information");
                                builder.setMessage("Answer Submitted Successfully");
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A new DoctorSabalJabab is started, which loads today's
                                        // list again. finish removes this screen so back does not
                                        // return to the sent answer.
                                        Intent i = new Intent(DrSabalAnswer.this, DoctorSabalJabab.class);
                                        startActivity(i);
                                        finish();
                                        dialog.dismiss();
                                    }
                                });
                                builder.create().show();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                My.alert(DrSabalAnswer.this, status);
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // The request could not be made: the user is told, as of a refused one.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            My.alert(DrSabalAnswer.this, "Internet not available, Cross check your internet connectivity and try again");
                        }
                    });
                } finally {
                    // Runs after the result has been posted, so the dialog goes away on every
                    // path, including the exception one.
                    prog.dismiss();
                }

            }
        }).start();
    }
}
