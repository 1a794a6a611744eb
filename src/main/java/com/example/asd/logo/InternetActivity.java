/*
 * Shows a no-connection screen whose button opens the system Wi-Fi settings and whose footer
 * slides in from the right. Whenever the screen resumes, it checks the connection through
 * UtilsData and closes itself once online. Back goes to MainActivity or to SignUpInActivity,
 * depending on the static MainActivity.flagconnection flag.
 */
package com.example.asd.logo;

import Utils.UtilsData;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

public class InternetActivity extends Activity{
    Button btnconnect;
    RelativeLayout footer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.internet_screen);

        btnconnect=findViewById(R.id.connect);
        footer=findViewById(R.id.footer);
        btnconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));

            }
        });

        footer.setVisibility(View.VISIBLE);
        Animation slide = AnimationUtils.loadAnimation(this, R.anim.translation_from_right_to_left);
        footer.setAnimation(slide);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // When the flag is set, it is cleared before MainActivity starts, so a later back press
        // here takes the SignUpInActivity branch unless the flag is set again.
        if (MainActivity.flagconnection) {
            MainActivity.flagconnection = false;

            Intent iv = new Intent(InternetActivity.this, MainActivity.class);
            startActivity(iv);

        } else {
            Intent iv = new Intent(InternetActivity.this, SignUpInActivity.class);
            startActivity(iv);
            finish();
        }

    }

    @Override
    protected void onResume() {

        // Checked in onResume, not only at creation, so the check runs again each time the user
        // returns from the Wi-Fi settings.
        if (UtilsData.isInternetConnected(getApplicationContext())) {

            footer.setVisibility(View.GONE);
            finish();
        }

        super.onResume();
    }
}
