/*
 * Launch screen offering sign in or sign up. Sign in replaces this screen with LoginActivity,
 * while sign up opens RegistrationActivity on top of it. Once the buttons are wired, a missing
 * connection also opens InternetActivity over this screen.
 */
package com.example.asd.logo;

import Utils.UtilsData;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

public class SignUpInActivity extends AppCompatActivity {
    Button btn_sign_in, btn_sign_up;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_in);

        btn_sign_in = findViewById(R.id.btn_sign_in);
        btn_sign_up = findViewById(R.id.btn_sign_up);

        btn_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity's Back opens this screen anew.
                Intent i = new Intent(SignUpInActivity.this, LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        btn_sign_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This screen stays open under the form, and RegistrationActivity finishes itself
                // on success and opens the login screen.
                Intent i = new Intent(SignUpInActivity.this, RegistrationActivity.class);
                startActivity(i);
            }
        });

        // Unlike MainActivity, this sets no flag, so Back on InternetActivity takes the route that
        // leads here.
        if (!UtilsData.isInternetConnected(getApplicationContext())) {
            Intent i = new Intent(SignUpInActivity.this, InternetActivity.class);
            startActivity(i);
        }
    }
}
