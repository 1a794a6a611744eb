/*
 * Drives the account screens end to end against BackendStub. It covers registration followed by
 * login, the validation toasts and server alerts of the registration, login and forgot-password
 * forms, and what login stores in shared preferences. Each step clicks a real button and waits for
 * the toast or alert the screen produces, so the order of field checks in each activity is
 * asserted exactly.
 */
package com.example.asd.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import Utils.Constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import backendstub.BackendStub;

import org.junit.Test;

/** Register, forgot password and log in. */
public class AccountTest extends AppTestBase {

    /**
     * Fills every registration field so that only the mobile number and password vary; the
     * returned decor view is the root that later type and click calls search.
     */
    private static View fillRegistration(RegistrationActivity activity, String mobile, String password) {
        View root = activity.getWindow().getDecorView();
        type(root, R.id.edit_name, "Kiran Mehta");
        type(root, R.id.edit_mobile_no, mobile);
        type(root, R.id.edit_email, "kiran@example.com");
        type(root, R.id.edit_address, "9 Park Lane");
        type(root, R.id.edit_state, "Gujarat");
        type(root, R.id.edit_pincode, "380015");
        type(root, R.id.edit_password, password);
        return root;
    }

    @Test
    public void registeredUserCanLogIn() {
        RegistrationActivity registration = start(RegistrationActivity.class, null);
        click(fillRegistration(registration, "9000000001", "246810"), R.id.btn_register);
        // The success toast carries the server's message when its flag is "1"; the activity then
        // starts LoginActivity, which follow opens.
        assertEquals("Registration Successful. Please Log In.", nextToast());
        follow(registration, LoginActivity.class);

        // Name and address of the account created moments ago appear in PREF_PERSONAL_DATA, so
        // login fills that file for a brand-new account too.
        MainActivity main = login("9000000001", "246810");
        SharedPreferences personal = main.getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE);
        assertEquals("Kiran Mehta", personal.getString("name", null));
        assertEquals("9 Park Lane", personal.getString("address", null));
        assertFalse(BackendStub.SENT_IN_CLEAR.contains("registration"));
    }

    @Test
    public void registrationChecksFieldsAndRegisteredMobile() {
        RegistrationActivity registration = start(RegistrationActivity.class, null);
        // Every field is filled, so the five-character mobile number is the first failing check;
        // each fix below then exposes the next rule in RegistrationActivity's order.
        View root = fillRegistration(registration, "98765", "246810");
        click(root, R.id.btn_register);
        assertEquals("Please Enter 10 digit Number.", nextToast());
        type(root, R.id.edit_mobile_no, "9000000002");
        type(root, R.id.edit_password, "2468");
        click(root, R.id.btn_register);
        assertEquals("Please Enter 6 digit Password.", nextToast());
        // The password is still four characters, yet the empty field wins, because emptiness is
        // checked first.
        type(root, R.id.edit_state, "");
        click(root, R.id.btn_register);
        assertEquals("Please Fill All Details.", nextToast());

        // RAVI is already registered, so the form passes every local check and the server's
        // refusal arrives as an alert title.
        fillRegistration(registration, RAVI, "246810");
        click(root, R.id.btn_register);
        assertEquals("Mobile No. Already Registered.", alertTitle());
    }

    @Test
    public void forgotPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class, null);
        click(login.getWindow().getDecorView(), R.id.txt_fpswrd);
        ForgotPassword forgot = follow(login, ForgotPassword.class);
        View root = forgot.getWindow().getDecorView();

        // Six characters fail the length check locally; the two later numbers reach the server,
        // which answers both a known and an unknown number with a message shown as an alert title.
        type(root, R.id.edit_mobile_no, "987654");
        click(root, R.id.btn_send);
        assertEquals("Please Enter 10 digit Number.", nextToast());
        type(root, R.id.edit_mobile_no, RAVI);
        click(root, R.id.btn_send);
        assertEquals("Your password has been sent to your registered email.", alertTitle());
        type(root, R.id.edit_mobile_no, "9111111111");
        click(root, R.id.btn_send);
        assertEquals("Mobile No. is not registered.", alertTitle());
    }

    @Test
    public void loginSavesTheUserForTheOtherScreens() {
        // Default preferences hold the login id and code, while the separate PREF_PERSONAL_DATA
        // file holds the profile fields, the password entered among them.
        MainActivity main = login(RAVI, RAVI_PWD);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        assertEquals("1", prefs.getString(Constant.LOGINID, null));
        assertEquals("COOL1001", prefs.getString(Constant.CODE, null));
        SharedPreferences personal = main.getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE);
        assertEquals("Ravi Shah", personal.getString("name", null));
        assertEquals("Gujarat", personal.getString("state", null));
        assertEquals(RAVI_PWD, personal.getString("pwd", null));
        assertFalse(BackendStub.SENT_IN_CLEAR.contains("login"));
    }

    @Test
    public void loginChecksFieldsAndPassword() {
        LoginActivity login = start(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        // Login checks for empty fields first, then the ten-character number, then the
        // six-character password; a wrong password then draws a server alert and leaves the mobile
        // field empty.
        click(root, R.id.btn_login);
        assertEquals("Please Enter Your Mobile no. and Password.", nextToast());
        type(root, R.id.edit_mobile_no, "98765");
        type(root, R.id.edit_password, RAVI_PWD);
        click(root, R.id.btn_login);
        assertEquals("Please Enter 10 digit Number.", nextToast());
        type(root, R.id.edit_mobile_no, RAVI);
        type(root, R.id.edit_password, "123");
        click(root, R.id.btn_login);
        assertEquals("Please Enter 6 digit Password.", nextToast());

        type(root, R.id.edit_password, "654321");
        click(root, R.id.btn_login);
        assertEquals("Invalid Mobile No. or Password.", alertTitle());
        assertEquals("", text(root, R.id.edit_mobile_no));

        // Back from the login screen starts another activity rather than only closing.
        login.onBackPressed();
        assertNotEquals(null, nextStarted(login));
    }
}
