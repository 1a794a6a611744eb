/*
 * Shows an inquiry form for one product whose id, name, star rating and price arrive as fragment
 * arguments, and prefills the state field from the PREF_PERSONAL_DATA preferences. Send checks
 * four customer fields in order and then posts them with the product fields as an addto_inquiry
 * event. A dialog reports the result, and on success its OK button clears the form through the
 * reset button. The close button and the back key both finish the activity and start MainActivity.
 */
package fragmentClass;

import ElmeRio.ACDetailsClass;

import Utils.UtilsData;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.asd.logo.MainActivity;
import com.howcool.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryFragment extends Fragment {
    /**
     * Filled from the arguments but read back as text when sending, so whatever the fields show is
     * what gets posted.
     */
    private EditText ac_name, ac_star, ac_price;
    EditText customername, cutomernmobile, cutomeremail, cutomeraddress1, cutomerstate;
    Button btn_send, reset, btn_close;
    RequestQueue requestQueue;
    KProgressHUD progressHUD;
    ACDetailsClass acDetails;
    String productid, productname, productstar, productprice;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.inquiryform, container, false);
        requestQueue = Volley.newRequestQueue(getActivity());
        progressHUD = KProgressHUD.create(getActivity());
        progressHUD.setLabel("Wait");


        // getArguments() must be non-null; a missing key leaves the field as null, which setText
        // then shows as empty text.
        productid = getArguments().getString("product_id");
        productname = getArguments().getString("product_name");
        productstar = getArguments().getString("product_star");
        productprice = getArguments().getString("product_sprice");

        ac_name = v.findViewById(R.id.ac_name);
        ac_name.setText(productname);
        ac_star = v.findViewById(R.id.ac_star);
        ac_star.setText(productstar);
        ac_price = v.findViewById(R.id.ac_price);
        // A product_sprice of "25000" displays "Rs. 25000", and send_request posts that full text,
        // prefix included, as product_price.
        ac_price.setText("Rs. " + productprice);

        customername = v.findViewById(R.id.customername);
        cutomernmobile = v.findViewById(R.id.cutomernmobile);
        cutomeremail = v.findViewById(R.id.cutomeremail);
        cutomeraddress1 = v.findViewById(R.id.cutomeraddress1);
        cutomerstate = v.findViewById(R.id.cutomerstate);
        // Prefilled from preferences and never checked or cleared by this fragment, so it is sent
        // as stored unless the user edits it.
        cutomerstate.setText(getActivity().getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE).getString("state", ""));

        // Send, Reset and Close act as the list row's inquiry dialog does.
        btn_send = v.findViewById(R.id.btn_send);
        // Checks name, email, address and mobile in that order and marks only the first empty one.
        // The request is sent only when all four are non-empty; a field holding only spaces counts
        // as filled.
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (customername.getText().toString().equals("")) {
                    customername.setError("Please Enter Your Name.");
                } else if (cutomeremail.getText().toString().equals("")) {
                    cutomeremail.setError("Please Enter Your Email Address.");
                } else if (cutomeraddress1.getText().toString().equals("")) {
                    cutomeraddress1.setError("Please Enter Your Address.");
                } else if (cutomernmobile.getText().toString().equals("")) {
                    cutomernmobile.setError("Please Enter Your Mobile No.");
                } else {
                    send_request();
                }
            }
        });
        reset = v.findViewById(R.id.reset);
        // Clears only the four customer fields; the state and product fields keep their values.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customername.getText().clear();
                cutomernmobile.getText().clear();
                cutomeremail.getText().clear();
                cutomeraddress1.getText().clear();
            }
        });
        btn_close = v.findViewById(R.id.btn_close);
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
                Intent intent = new Intent(getActivity(), MainActivity.class);
                startActivity(intent);
            }
        });
        // The root view has to hold focus to receive key events; otherwise this back-key listener
        // never runs.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v. setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                // Handles only the key-down of the back key and consumes it; all other keys return
                // false and get default handling.
                if( event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        getActivity().finish();
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        return true;
                    }
                }

                return false;
            }
        } );

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        TextView head = getActivity().findViewById(R.id.txt_head);
        head.setText("Inquiry Form");

        TextView book = getActivity().findViewById(R.id.btn_book_today);
        book.setVisibility(View.INVISIBLE);

        Button btn_filter = getActivity().findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.INVISIBLE);

        Button bk = getActivity().findViewById(R.id.btn_back);
        bk.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressHUD.dismiss();
        UtilsData.stopQueue(requestQueue);
    }

    private void send_request() {
        // Shown for the duration of the request and dismissed in both response listeners and in
        // onDestroyView.
        progressHUD.show();
        String url = "https://inquiry-service.example/json_api/services.php";
        JSONObject params = new JSONObject();
        try {
            params.put("event", "addto_inquiry");
            params.put("user_name", customername.getText().toString());
            params.put("email", cutomeremail.getText().toString());
            params.put("mobileno", cutomernmobile.getText().toString());
            params.put("address", cutomeraddress1.getText().toString());
            params.put("state", cutomerstate.getText().toString());
            params.put("product_name", ac_name.getText().toString());
            params.put("star_rating", ac_star.getText().toString());
            params.put("product_price", ac_price.getText().toString());
            params.put("product_id", productid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                progressHUD.dismiss();
                try {
                    // "1" gives a fixed success title; any other value uses the server's
                    // "message". If that key is missing, getString throws, the catch runs and no
                    // dialog appears.
                    final boolean submitted = Jobj.getString("success").equals("1");
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                    alertDialog.setTitle(submitted ? "Your Inquiry Submitted." : Jobj.getString("message"));
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (submitted) {
                                // Reuses the reset button's listener, so only a successful submit
                                // clears the form.
                                reset.performClick();
                            }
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
                // On failure the form is left filled, so the user can press Send again.
                Toast.makeText(getActivity(), "Your Inquiry is not Submitted. Please Try Again.", Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(postrequest);
    }

}
