/*
 * Shows product rows in a list and lets the user open a product's details or send a purchase
 * inquiry about it. getView fills each row from one ACDetailsClass item. Tapping the row swaps a
 * DetailFragment into MainActivity's content frame, and tapping the inquiry button opens a form
 * dialog. The dialog, its widgets and the request queue live in adapter fields, so each newly
 * opened dialog replaces the references to the one before. A form with all user fields filled goes
 * to send_request, which posts it as JSON and reports the server's answer in a dialog or a toast.
 */
package Adapter;

import ElmeRio.ACDetailsClass;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.squareup.picasso.Picasso;

import fragmentClass.DetailFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACListAdapter extends BaseAdapter {
    public static  boolean inquiry_select_flag = false;
    /**
     * The constructor replaces this empty list with the caller's list, keeping the same reference,
     * so the caller's later changes show after notifyDataSetChanged.
     */
    List<ACDetailsClass> acDetailsClassList = new ArrayList<>();
    ACDetailsClass acDetails;
    Context context;
    LinearLayout cell_Layout;
    Button btn_inquiry;
    /**
     * These point at the widgets of the inquiry dialog opened most recently. Each inquiry click
     * reassigns them, and the send, reset and success handlers act on whatever they point to when
     * they run.
     */
    EditText customername, cutomernmobile, cutomeremail, cutomeraddress1, cutomerstate, ac_star, ac_name, ac_price;
    SharedPreferences sharedPref;

    private RatingBar rating_bar;
    private TextView tonn;
    private ImageView image;
    private TextView rs, rs1;
    private TextView ac_type;
    private TextView brand_name,volt;
    Button btn_send,reset;
    private RequestQueue requestQueue;
    /**
     * Values read from the form on the latest send tap; each send overwrites them before they are
     * passed to send_request.
     */
    String name, email, mobile, address, product_id, state, product_name, product_price,star_ratting;
    /**
     * Holds the dialog built by the latest inquiry click; the send and close buttons dismiss
     * whichever dialog is stored here.
     */
    private AlertDialog alertDialog;
    private SharedPreferences.Editor editor;
    Button btn_close;
    EditText acname,acstar,acprice;
    SharedPreferences.Editor editor1;
    /**
     * Row clicks cast this context to MainActivity, so the adapter must be built with that
     * activity for them to work.
     */
    public ACListAdapter(Context context, List<ACDetailsClass> acDetailsClassList) {
        this.context = context;
        this.acDetailsClassList = acDetailsClassList;
    }

    @Override
    public int getCount() {
        return acDetailsClassList.size();
    }

    @Override
    public Object getItem(int position) {
        return acDetailsClassList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a new row from list_center and binds every view in it to the item at
        // position.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ACDetailsClass a = acDetailsClassList.get(position);
        View list = inflater.inflate(R.layout.list_center, parent, false);

        rating_bar = list.findViewById(R.id.MyRating);
        // A rating such as "3.5" fills the stars; an empty or non-numeric one shows none.
        try {
            rating_bar.setRating(Float.parseFloat(a.getStar_ratting()));
        } catch (NumberFormatException e) {
            rating_bar.setRating(0);
        }
        // Disabled so the bar only displays the stored rating and ignores touches.
        rating_bar.setEnabled(false);

        // send_request posts through the queue stored here, which the first getView call makes.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }

        tonn = list.findViewById(R.id.txt_ton);
        tonn.setText(": " + a.getTonnage_type());

        image = list.findViewById(R.id.img_ac);
        // Picasso fetches the product image from the item's image address and sets it on the row's
        // image view when it arrives.
        Picasso.with(context).load(a.getProduct_image()).into(image);

        rs = list.findViewById(R.id.txt_rs);
        // The original price is drawn struck through while rs1 shows the selling price, e.g. "Rs.
        // 30000" crossed out next to "Rs. 25000".
        rs.setPaintFlags(rs.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        rs.setText("Rs. " + a.getProduct_oprice());

        rs1 = list.findViewById(R.id.txt_rs1);
        rs1.setText("Rs. " + a.getProduct_sprice());

        ac_type = list.findViewById(R.id.txt_type_ac);
        ac_type.setText("" + a.getAc_type());

        brand_name = list.findViewById(R.id.txt_bname);
        brand_name.setText(": " + a.getProduct_name());

        cell_Layout = list.findViewById(R.id.item_cell);
        cell_Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new DetailFragment();

                if (fragment != null) {
                    // The cast throws ClassCastException if the context is not a MainActivity.
                    MainActivity activity = (MainActivity) context;
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();

                    Bundle args = new Bundle();
                    // The product to show travels in the fragment's arguments under the
                    // "product_id" key.
                    args.putString("product_id", a.getProduct_id());
                    fragment.setArguments(args);
                    // replace removes whatever fragment is in content_frame, and the transaction
                    // is committed without being added to the back stack.
                    ft.replace(R.id.content_frame, fragment);
                    ft.commit();
                }
            }
        });


        btn_inquiry = list.findViewById(R.id.inquiry);
        btn_inquiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The state field is filled from the "state" key of PREF_PERSONAL_DATA; a missing
                // key leaves it empty.
                SharedPreferences sharedPref = context.getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE);
                editor = sharedPref.edit();

                //alertDialog
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent because the dialog supplies its own container for the
                // form.
                View dialogView = inflater.inflate(R.layout.inquiryform, null);
                dialogBuilder.setView(dialogView);

                customername = dialogView.findViewById(R.id.customername);
                cutomernmobile = dialogView.findViewById(R.id.cutomernmobile);
                cutomeremail = dialogView.findViewById(R.id.cutomeremail);
                cutomeraddress1 = dialogView.findViewById(R.id.cutomeraddress1);
                cutomerstate = dialogView.findViewById(R.id.cutomerstate);
                ac_star = dialogView.findViewById(R.id.ac_star);
                ac_name = dialogView.findViewById(R.id.ac_name);
                ac_price = dialogView.findViewById(R.id.ac_price);

                // The state and product fields are enabled only while their text is set. They are
                // then disabled, so the user sees the values but cannot edit them.
                cutomerstate.setEnabled(true);
                ac_star.setEnabled(true);
                ac_name.setEnabled(true);
                ac_price.setEnabled(true);

                cutomerstate.setText("" + sharedPref.getString("state",""));
                ac_name.setText(a.getProduct_name());
                ac_star.setText(a.getStar_ratting());
                // The price keeps its "Rs." prefix, so a selling price of 25000 reaches the server
                // as "Rs.25000".
                ac_price.setText("Rs."+a.getProduct_sprice());

                cutomerstate.setEnabled(false);
                ac_star.setEnabled(false);
                ac_name.setEnabled(false);
                ac_price.setEnabled(false);

                btn_send = dialogView.findViewById(R.id.btn_send);
                btn_send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The same enable, read, disable sequence used when the form was filled,
                        // applied around reading the locked fields.
                        cutomerstate.setEnabled(true);
                        ac_star.setEnabled(true);
                        ac_name.setEnabled(true);
                        ac_price.setEnabled(true);

                        name = customername.getText().toString();
                        email = cutomeremail.getText().toString();
                        address = cutomeraddress1.getText().toString();
                        mobile = cutomernmobile.getText().toString();

                        product_name = ac_name.getText().toString();
                        star_ratting = ac_star.getText().toString();
                        product_price = ac_price.getText().toString();
                        state = cutomerstate.getText().toString();

                        cutomerstate.setEnabled(false);
                        ac_star.setEnabled(false);
                        ac_name.setEnabled(false);
                        ac_price.setEnabled(false);

                       // Only the first empty field, in the order name, email, address, mobile,
                       // gets an error. For example, with the name filled and both email and
                       // mobile empty, only the email field is marked. Nothing is sent until all
                       // four hold some text, and spaces count as text.
                       if(name.equals(""))
                        {
                            customername.setError("Please Enter Your Name.");
                        }
                        else if(email.equals(""))
                        {
                            cutomeremail.setError("Please Enter Your Email Address.");
                        }
                        else if(address.equals(""))
                        {
                            cutomeraddress1.setError("Please Enter Your Address.");
                        }
                        else if(mobile.equals(""))
                        {
                            cutomernmobile.setError("Please Enter Your Mobile No.");
                        }
                        else
                        {
                            // The product id comes from the row item captured when the row was
                            // bound, not from the form. The dialog closes as soon as the request
                            // is queued, before any reply arrives.
                            send_request(name, email, mobile, address, state, a.getProduct_id(),product_name,product_price,star_ratting);
                            alertDialog.dismiss();
                        }
                    }
                });
                reset = dialogView.findViewById(R.id.reset);
                reset.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset clears only the four fields the user types into; the prefilled
                        // state and product fields keep their values.
                        customername.getText().clear();
                        cutomernmobile.getText().clear();
                        cutomeremail.getText().clear();
                        cutomeraddress1.getText().clear();
                    }
                });

                // The send and reset listeners are attached before this point but cannot fire
                // until the dialog is shown. This means alertDialog is already set whenever send
                // dismisses it.
                alertDialog = dialogBuilder.create();
                alertDialog.show();

                btn_close = dialogView.findViewById(R.id.btn_close);
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses the dialog stored in the field, which is the latest one
                        // opened.
                        alertDialog.dismiss();
                    }
                });
            }
        });

        return list;
    }

    /**
     * Builds a JSON body with event "addto_inquiry" plus the form values, posts it through the
     * adapter's queue and shows the outcome. It relies on getView having created requestQueue.
     */
    private void send_request(String name, String email, String mobile, String address, String state, String product_id, String product_name,String product_price,String star_ratting) {

        String url = "https://inquiry-service.example/json_api/services.php";
        JSONObject params = new JSONObject();
        try {
            params.put("event", "addto_inquiry");
            params.put("user_name", name);
            params.put("email", email);
            params.put("mobileno", mobile);
            params.put("address", address);
            params.put("state", state);
            params.put("product_name", product_name);
            params.put("star_rating", star_ratting);
            params.put("product_price", product_price);
            params.put("product_id", product_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                try {

                    // getString throws JSONException when a key is absent; the catch below only
                    // logs it, so the user sees nothing in that case.
                    final String success = Jobj.getString("success");
                    String message = Jobj.getString("message");

                    // success is compared as text, so only the string "1" counts as accepted. Any
                    // other value shows the server's message as the dialog title.
                    if (success.equals("1")) {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Your Inquiry Submitted.");
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Clears the widgets held in the adapter fields, which belong to
                                // the latest inquiry dialog, including the prefilled product and
                                // state fields.
                                customername.setText("");
                                cutomernmobile.setText("");
                                cutomeremail.setText("");
                                cutomeraddress1.setText("");
                                cutomerstate.setText("");
                                ac_name.setText("");
                                ac_star.setText("");
                                ac_price.setText("");
                            }
                        });

                        alertDialog.show();
                    } else {

                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle(message);
                        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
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
                // Volley calls this on network failures, timeouts and error responses, and the
                // user must open the form again to retry.
                Toast.makeText(context, "Your Inquiry is not Submitted. Please Try Again.", Toast.LENGTH_LONG).show();
            }
        });

        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, which lets them show dialogs and change views.
        requestQueue.add(postrequest);
    }

}
