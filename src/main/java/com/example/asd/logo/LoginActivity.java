/*
 * Signs a user in with a 10-character mobile number and a 6-character password, posting them as
 * JSON through Volley to the server endpoint. On a success reply it saves the referral code and
 * user id in the default preferences and the profile fields in a separate PREF_PERSONAL_DATA file.
 * It also copies the user data into static fields, then opens MainActivity. A failure reply shows
 * the server's message in a dialog, and back or the up arrow always leads to SignUpInActivity.
 */
package com.example.asd.logo;

import Utils.Constant;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

public class LoginActivity extends AppCompatActivity {
    Button login;
    EditText edit_mobile,edit_password;
    String mobile_no,pwd;
    String referral_code,userid,email1,name;
    KProgressHUD progressHUD;
    TextView btn_create_new_acc,txt_headname;
    RequestQueue requestQueue;
    /**
     * Public and static so other screens can read the signed-in user's data after login. They hold
     * the values from the last successful login and stay null before one.
     */
    public static String  username,pincode;
    private android.content.SharedPreferences.Editor editor;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor1;
    private android.content.SharedPreferences preferences;
    public static String wallet_cart;
    TextView txt_forgot_password;
    public static String useremail,useraddress,userpassword,userpincode,userstate,userimage,usercontact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        getSupportActionBar().setTitle("LogIn");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressHUD = KProgressHUD.create(this);
        progressHUD.setLabel("Wait");

        login=findViewById(R.id.btn_login);
        btn_create_new_acc=findViewById(R.id.btn_new_account);
        txt_headname=findViewById(R.id.text_head);
        txt_forgot_password = findViewById(R.id.txt_fpswrd);

        txt_forgot_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, ForgotPassword.class);
                startActivity(i);
            }
        });

        // Profile fields go to this private PREF_PERSONAL_DATA file, while the referral code and
        // user id go to the default preferences set up below, so readers must look in the right
        // one.
        sharedPref = getBaseContext().getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE);
        editor1 = sharedPref.edit();

        txt_headname.setText("Welcome To "+getResources().getString(R.string.app_name));
        edit_mobile=findViewById(R.id.edit_mobile_no);
        edit_password=findViewById(R.id.edit_password);
        preferences= PreferenceManager.getDefaultSharedPreferences(this);
        editor=preferences.edit();
        requestQueue= Volley.newRequestQueue(this);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toast fires only when both fields are blank. A single blank field falls
                // through to the length checks, which reject it because a length of 0 is neither
                // 10 nor 6.
                if(edit_mobile.getText().toString().equals("")&&edit_password.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"Please Enter Your Mobile no. and Password.",Toast.LENGTH_SHORT).show();
                }else {
                    mobile_no = edit_mobile.getText().toString();
                    pwd = edit_password.getText().toString();
                    // This code checks only lengths, not whether the text is digits. For example,
                    // a mobile number of 9876543210 passes, and a password of 12345 then fails the
                    // next check because its length is 5, not 6.
                    if(mobile_no.length()!=10){
                        Toast.makeText(getApplicationContext(),"Please Enter 10 digit Number.",Toast.LENGTH_SHORT).show();
                    }else{
                        if(pwd.length()!=6){
                            Toast.makeText(getApplicationContext(),"Please Enter 6 digit Password.",Toast.LENGTH_SHORT).show();
                        }else {
                            login_request(mobile_no, pwd);
                        }

                    }
                }
            }
        });

        btn_create_new_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i =new Intent(getBaseContext(),RegistrationActivity.class);
                startActivity(i);

            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed, so it behaves like back and ends on
        // SignUpInActivity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Runs asynchronously: the request is queued and this method returns at once. The reply
     * arrives later in the listeners below, on the main thread.
     */
    private void login_request(String mobileno,String password) {
        JSONObject params = new JSONObject();
        try {
            params.put("event", "login");
            params.put("mobileno", mobileno);
            params.put("pwd", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, Constant.URL, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                try {
                    // If success or message is missing, getString throws and the catch below only
                    // prints the trace, so the screen stays unchanged and no dialog appears.
                    String success = Jobj.getString("success");
                    String message = Jobj.getString("message");
                    // Success is the exact string "1"; any other value, such as "0", shows the
                    // server's message in a dialog instead.
                    if (success.equals("1")) {
                        // Every field is read before anything is written, so one missing key
                        // throws here and leaves both preference files untouched.
                        referral_code = Jobj.getString("user_referral_code");
                        wallet_cart   = Jobj.getString("wallet_cart");
                        userid = Jobj.getString("user_id");
                        username = Jobj.getString("uname");
                        userimage = Jobj.getString("image");
                        usercontact = Jobj.getString("mobileno");
                        useremail = Jobj.getString("email");
                        useraddress = Jobj.getString("address");
                        userstate = Jobj.getString("state");
                        userpassword = Jobj.getString("password");
                        userpincode = Jobj.getString("pincode");

                        // Clearing first removes every earlier entry in the default preferences,
                        // so values from a previous login do not linger.
                        editor.clear();

                        editor.putString(Constant.CODE, "1");

                        editor.putString(Constant.CODE, referral_code);
                        editor.putString(Constant.LOGINID, userid);
                        // commit writes synchronously, so the values are saved before MainActivity
                        // is started.
                        editor.commit();


                        // This file is not cleared first, so any key not written here keeps
                        // whatever an earlier login stored.
                        editor1.putString("name", username);
                        editor1.putString("mobileno", usercontact);
                        editor1.putString("email", useremail);
                        editor1.putString("address", useraddress);

                        editor1.putString("pwd", userpassword);
                        editor1.putString("pincode", userpincode);
                        editor1.putString("state", userstate);
                        editor1.commit();

                        Intent i = new Intent(getApplicationContext(), MainActivity.class);
                        startActivity(i);
                        // Finishing removes login from the back stack, so pressing back in
                        // MainActivity does not return here.
                        finish();
                    } else {

                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                                LoginActivity.this);

                        alertDialog.setTitle(message);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Both fields are emptied so the user types them again after a
                                // rejected login.
                                edit_mobile.setText("");
                                edit_password.setText("");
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
                // Network and HTTP failures show Volley's error message as a long toast and leave
                // the typed fields in place.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(postrequest);
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes this screen, and SignUpInActivity is then started, so
        // back always lands there whichever screen opened login.
        super.onBackPressed();
        Intent i = new Intent(getBaseContext(), SignUpInActivity.class);
        startActivity(i);
        finish();
    }

}
