/*
 * Routes drawer selections to displayView, which builds a new fragment for the chosen item and
 * replaces whatever fills content_frame; the up button opens the drawer. During onCreate, a
 * missing connection also starts InternetActivity over this screen, while Home is still placed
 * underneath.
 */
package com.example.asd.logo;

import Utils.UtilsData;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import fragmentClass.BookServiceFragment;
import fragmentClass.FilterFragment;
import fragmentClass.ProfileFragment;
import fragmentClass.ReferralCodeFragment;

/**
 * The main screen: a header bar that each fragment sets, over content_frame, and a drawer that
 * switches the fragment shown there. Home comes first.
 */
public class MainActivity extends AppCompatActivity {
    /** Set while InternetActivity was opened from here, so its Back returns to this screen. */
    public static boolean flagconnection = false;
    DrawerLayout drawer;
    NavigationView navigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The drawer closes after the swap, and returning true has NavigationView mark the
                // item as selected.
                displayView(item.getItemId());
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });

        // The flag is set before the start, so InternetActivity can already read it when it opens;
        // the Home fragment below is loaded either way.
        if (!UtilsData.isInternetConnected(getApplicationContext())) {
            flagconnection = true;
            Intent i = new Intent(MainActivity.this, InternetActivity.class);
            startActivity(i);
        }

        displayView(R.id.nav_home);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate; every other item falls through to
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            drawer.openDrawer(GravityCompat.START);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every call makes a new fragment, so choosing the same item again, or Profile and then Home,
     * throws away the old fragment and its state. Any id not matched, nav_home included, yields
     * FilterFragment.
     */
    private void displayView(int id) {
        Fragment fragment;
        if (id == R.id.nav_book_service) {
            fragment = new BookServiceFragment();
        } else if (id == R.id.nav_profile) {
            fragment = new ProfileFragment();
        } else if (id == R.id.nav_referral) {
            fragment = new ReferralCodeFragment();
        } else {
            fragment = new FilterFragment();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment);
        ft.commit();
    }
}
