/*
 * Lets a user ask the server for a forgotten password by mobile number. The send button checks the
 * entry's length and only then calls forgot_request. That method posts a JSON event to
 * Constant.URL through this activity's own Volley queue while the progress HUD shows. Whatever
 * message the server returns becomes the title of an alert, and a failed request becomes a toast.
 */
package com.example.asd.logo;

import Utils.Constant;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    EditText edit_mobile;
    Button btn_send;
    KProgressHUD progressHUD;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        getSupportActionBar().setTitle("Forgot Password");
        // Built once here and reused for every request; both listeners dismiss it before doing
        // anything else, so it does not outlast an answer or an error.
        progressHUD = KProgressHUD.create(this);
        progressHUD.setLabel("Wait");
        requestQueue = Volley.newRequestQueue(this);

        edit_mobile = findViewById(R.id.edit_mobile_no);
        btn_send = findViewById(R.id.btn_send);
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String mobile_no = edit_mobile.getText().toString();
                // Only the character count is tested: "987654" has six characters, so it gets the
                // toast and nothing is sent, while any ten characters go out as typed.
                if (mobile_no.length() != 10) {
                    Toast.makeText(getApplicationContext(), "Please Enter 10 digit Number.", Toast.LENGTH_SHORT).show();
                } else {
                    forgot_request(mobile_no);
                }
            }
        });
    }

    private void forgot_request(String mobileno) {
        progressHUD.show();
        // The event name travels beside the number, which is how the single endpoint in
        // Constant.URL tells this request from the registration event posted to the same address.
        JSONObject params = new JSONObject();
        try {
            params.put("event", "forgot_password");
            params.put("mobileno", mobileno);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, Constant.URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                // The message is shown whether or not the server reports success; only a body with
                // no message key reaches the catch, which leaves no dialog at all.
                progressHUD.dismiss();
                try {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(ForgotPassword.this);
                    alertDialog.setTitle(Jobj.getString("message"));
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog.show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(postrequest);
    }
}
