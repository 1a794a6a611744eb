/*
 * Lets a logged-in user view and edit their profile and sends the changes to the server.
 * onCreateView fills the form from two sources: the private PREF_PERSONAL_DATA store (name,
 * address, password, pincode) and static fields on LoginActivity (contact, email, state, shown
 * read-only). It then wires the update button to validate the input and call update_request.
 * update_request POSTs a profile_update event with the stored login id, and on success it writes
 * the edited values back into PREF_PERSONAL_DATA once the user confirms the dialog. onViewCreated
 * changes the hosting activity's header and hides two of its controls, and onDestroyView passes
 * the request queue to UtilsData.stopQueue.
 */
package fragmentClass;

import Utils.Constant;
import Utils.UtilsData;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.example.asd.logo.LoginActivity;
import com.howcool.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {


    KProgressHUD progressHUD;
    RequestQueue requestQueue;
    EditText txt_user_name, txt_user_mobile, txt_user_email, txt_user_address, txt_user_password, txt_user_conpass, txt_user_pincode,txt_user_state;
    Button btn_update;
    String userid, user_name, user_address, user_password, user_pincode;
    /**
     * Private store for the user's personal details. It is read here to fill the form and written
     * in the success dialog of update_request.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor1;
    String name1, address1, pwd1, pincode1;

    String getu_name;
    /**
     * Default shared preferences, used only to read the login id stored under Constant.LOGINID.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    String user_id,userId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.profile, container, false);

        sharedPref = getActivity().getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE);
        editor1 = sharedPref.edit();
        // Missing keys give null, which setText shows as an empty field.
        name1 = sharedPref.getString("name", null);
        address1 = sharedPref.getString("address", null);
        pwd1 = sharedPref.getString("pwd", null);
        pincode1 = sharedPref.getString("pincode", null);

        txt_user_name = v.findViewById(R.id.txt_user_name);
        txt_user_mobile = v.findViewById(R.id.txt_user_mobile);
        txt_user_email = v.findViewById(R.id.txt_user_email);
        txt_user_address = v.findViewById(R.id.txt_user_address);
        txt_user_password = v.findViewById(R.id.txt_user_password);
        txt_user_conpass = v.findViewById(R.id.txt_user_conpass);
        txt_user_pincode = v.findViewById(R.id.txt_user_pincode);
        txt_user_state = v.findViewById(R.id.txt_user_state);

        txt_user_name.setText(name1);
        // The field is enabled only around setText, so it ends up disabled: shown but not
        // editable. Email and state use the same pattern.
        txt_user_mobile.setEnabled(true);
        txt_user_mobile.setText(LoginActivity.usercontact);
        txt_user_mobile.setEnabled(false);
        txt_user_email.setEnabled(true);
        txt_user_email.setText(LoginActivity.useremail);
        txt_user_email.setEnabled(false);
        txt_user_address.setText(address1);
        // The confirm field is prefilled with the same stored password, so an untouched form
        // passes the match check.
        txt_user_password.setText(pwd1);
        txt_user_conpass.setText(pwd1);
        txt_user_pincode.setText(pincode1);
        txt_user_state.setEnabled(true);
        txt_user_state.setText(LoginActivity.userstate);
        txt_user_state.setEnabled(false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();

        requestQueue = Volley.newRequestQueue(getActivity());


        btn_update = v.findViewById(R.id.btn_update);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on every click rather than once. It falls back to "0" when no login id is
                // stored, and that value is then sent as user_id.
                userId = "" + preferences.getString(Constant.LOGINID, "0");

                // The checks run in order and only the first failure is reported. For example,
                // "12345" in both password fields passes the match check and then fails the length
                // check, so name, address and pincode are not examined. The length rule counts
                // characters, not digits.
                if (!txt_user_password.getText().toString().equals(txt_user_conpass.getText().toString())) {
                    Toast.makeText(getActivity(), "Password And Confirm Password are not match.",Toast.LENGTH_LONG).show();
                } else if (txt_user_password.getText().toString().length() != 6) {
                    txt_user_password.setError("Please Enter 6 digit Password.");
                } else if (txt_user_name.getText().toString().equals("")) {
                    txt_user_name.setError("Please Enter User Name.");
                } else if (txt_user_address.getText().toString().equals("")) {
                    txt_user_address.setError("Please Enter User Address.");
                } else if (txt_user_pincode.getText().toString().equals("")) {
                    txt_user_pincode.setError("Please Enter User Pincode.");
                }  else {
                    // Values are read from the fields again here, after all checks have passed.
                    update_request(userId, txt_user_name.getText().toString(), txt_user_address.getText().toString(), txt_user_password.getText().toString(), txt_user_pincode.getText().toString());
                }

            }
        });


        return v;
    }

    private void update_request(String user_id, String username, String useraddress, String userpassword, String userpincode) {
        // Builds the profile_update POST body. Mobile, email and state are not sent, since the
        // form keeps them read-only.
        String url = "https://shop.example/json_api/services.php";
        JSONObject params = new JSONObject();
        try {

            params.put("event", "profile_update");
            params.put("user_id", user_id);
            params.put("uname", username);
            params.put("address", useraddress);
            params.put("password", userpassword);
            params.put("pincode", userpincode);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                try {
                    // All three keys are read before success is checked. A response without
                    // message or user_id therefore throws into the catch and shows no dialog at
                    // all, even when success is "1".
                    String success = Jobj.getString("success");
                    String message = Jobj.getString("message");
                    userid = Jobj.getString("user_id");

                    if (success.equals("1")) {

                        Log.e("Update success : ", success);

                        // Local data is saved only in the OK handler. If the dialog is closed
                        // another way, such as a back press cancelling it, the server holds the
                        // new profile while PREF_PERSONAL_DATA keeps the old values.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        alertDialog.setTitle("Your Profile update Successfully.");
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                            // Values are read from the fields when OK is clicked,
                                            // not taken from the request. Mobile, email and state
                                            // are copied from LoginActivity's static fields so the
                                            // store stays complete.
                                            editor1.putString("name", txt_user_name.getText().toString());
                                            editor1.putString("mobileno", LoginActivity.usercontact);
                                            editor1.putString("email", LoginActivity.useremail);
                                            editor1.putString("address", txt_user_address.getText().toString());
                                            editor1.putString("pwd", txt_user_password.getText().toString());
                                            editor1.putString("pincode", txt_user_pincode.getText().toString());
                                            editor1.putString("state", LoginActivity.userstate);
                                            // commit writes synchronously on the main thread and
                                            // returns whether it succeeded; that result is
                                            // ignored.
                                            editor1.commit();

                                            dialog.dismiss();
                                    }
                                });
                        alertDialog.show();

                    } else {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                        // On failure, the server's message becomes the alert title.
                        alertDialog.setTitle(message);
                        alertDialog.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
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
                // Covers network errors, timeouts and error replies. Nothing is retried, because
                // of the policy set below.
                Toast.makeText(getActivity(), "Your Profile is not Updated. Please Try Again.", Toast.LENGTH_LONG).show();
            }
        });
        // Allows one attempt with a 60-second timeout. maxNumRetries is 0, so the backoff
        // multiplier never takes effect.
        int socketTimeout = 60000;  //60 seconds // milliseconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        postrequest.setRetryPolicy(policy);
        requestQueue.add(postrequest);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Depends on the hosting activity's layout containing txt_head, btn_book_today and
        // btn_filter. If an id is missing, findViewById returns null and the next call throws.
        TextView tx=getActivity().findViewById(R.id.txt_head);
        tx.setText("My Profile");

        TextView book=getActivity().findViewById(R.id.btn_book_today);
        book.setVisibility(View.INVISIBLE);

        Button btn_filter=getActivity().findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The queue is passed to UtilsData.stopQueue when the view is destroyed, because the
        // callbacks refer to this view's widgets.
        UtilsData.stopQueue(requestQueue);
    }
}
