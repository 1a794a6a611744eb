/*
 * Collects a new user's seven profile fields and registers them with the server. The button's
 * handler validates them in a fixed order and only then calls registration_request. That method
 * posts a JSON registration event to Constant.URL through this activity's Volley queue while the
 * progress HUD shows. A success flag of "1" sends the user on to LoginActivity and closes this
 * screen; any other flag shows the server's message in an alert and leaves the form as typed.
 */
package com.example.asd.logo;

import Utils.Constant;

import android.content.DialogInterface;
import android.content.Intent;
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

public class RegistrationActivity extends AppCompatActivity {
    /**
     * Read only in the click handler, as plain text with no trimming, so a field holding only
     * spaces counts as filled.
     */
    EditText edit_name, edit_mobile, edit_email, edit_address, edit_state, edit_pincode, edit_password;
    Button btn_register;
    KProgressHUD progressHUD;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        getSupportActionBar().setTitle("Sign Up");
        progressHUD = KProgressHUD.create(this);
        progressHUD.setLabel("Wait");
        requestQueue = Volley.newRequestQueue(this);

        edit_name = findViewById(R.id.edit_name);
        edit_mobile = findViewById(R.id.edit_mobile_no);
        edit_email = findViewById(R.id.edit_email);
        edit_address = findViewById(R.id.edit_address);
        edit_state = findViewById(R.id.edit_state);
        edit_pincode = findViewById(R.id.edit_pincode);
        edit_password = findViewById(R.id.edit_password);
        btn_register = findViewById(R.id.btn_register);

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = edit_name.getText().toString();
                String mobile_no = edit_mobile.getText().toString();
                String email = edit_email.getText().toString();
                String address = edit_address.getText().toString();
                String state = edit_state.getText().toString();
                String pincode = edit_pincode.getText().toString();
                String pwd = edit_password.getText().toString();

                // Checks run in this order and only the first failure is reported: any empty
                // field, then a mobile number that is not ten characters, then a password that is
                // not six. With every field filled, mobile "98765" reports the number even if the
                // password is also the wrong length.
                if (name.equals("") || mobile_no.equals("") || email.equals("") || address.equals("")
                        || state.equals("") || pincode.equals("") || pwd.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Fill All Details.", Toast.LENGTH_SHORT).show();
                } else if (mobile_no.length() != 10) {
                    Toast.makeText(getApplicationContext(), "Please Enter 10 digit Number.", Toast.LENGTH_SHORT).show();
                } else if (pwd.length() != 6) {
                    Toast.makeText(getApplicationContext(), "Please Enter 6 digit Password.", Toast.LENGTH_SHORT).show();
                } else {
                    registration_request(name, mobile_no, email, address, state, pincode, pwd);
                }
            }
        });
    }

    /**
     * Each argument goes out under its own JSON key, the name as uname and the password as pwd,
     * next to event "registration".
     */
    private void registration_request(String name, String mobileno, String email, String address, String state, String pincode, String password) {
        progressHUD.show();
        JSONObject params = new JSONObject();
        try {
            params.put("event", "registration");
            params.put("uname", name);
            params.put("mobileno", mobileno);
            params.put("email", email);
            params.put("address", address);
            params.put("state", state);
            params.put("pincode", pincode);
            params.put("pwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, Constant.URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                progressHUD.dismiss();
                try {
                    // Both keys must be present. If either is missing, getString throws and the
                    // catch only logs, so no toast, navigation or dialog follows, though the HUD
                    // is already gone.
                    String success = Jobj.getString("success");
                    String message = Jobj.getString("message");
                    // The flag is compared as the string "1"; a numeric 1 in the JSON also
                    // matches, because getString converts numbers to text.
                    if (success.equals("1")) {
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(i);
                        // finish takes this form off the back stack, so Back from the login screen
                        // does not return to it.
                        finish();
                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(RegistrationActivity.this);
                        alertDialog.setTitle(message);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alertDialog.show();
                    }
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
