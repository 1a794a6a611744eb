/*
 * Shows the logged-in user's referral code, wallet balance and earning history. onCreateView
 * greets the user by the name stored in PREF_PERSONAL_DATA, picks the greeting from the current
 * hour, and calls user_list with the login id from the default preferences. user_list POSTs a
 * wallet_status event and, on success, fills in the balance and the code. When the nested
 * user_list object reports success_user "1", Gson maps that object into WalletClass and its wallet
 * entries are bound to the ListView through EarningAdapter. onViewCreated retitles the hosting
 * activity and hides two of its controls, and onDestroyView dismisses the HUD and passes the queue
 * to UtilsData.stopQueue.
 */
package fragmentClass;

import Adapter.EarningAdapter;

import ElmeRio.WalletClass;

import Utils.Constant;
import Utils.UtilsData;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.howcool.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralCodeFragment extends Fragment {

    TextView txt_hiname, txt_wish, txt_earning, txt_refferral_code;
    RequestQueue requestQueue;
    KProgressHUD progressHUD;
    String userid;
    ListView earning_listview;
    EarningAdapter earningListAdapter;
    List<WalletClass> walletArrayList;
    WalletClass walletClass;
    /**
     * Reused across responses. It is cleared before each refill, so it holds only the latest
     * wallet entries.
     */
    ArrayList<WalletClass.WalletList> UserArrayList = new ArrayList<WalletClass.WalletList>();
    String code, total, wallet_cart,referral_code;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor1;
    String username;

    /**
     * Creating walletClass here keeps the field non-null before any response arrives.
     */
    public ReferralCodeFragment() {
        walletClass = new WalletClass();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.referral_layout, container, false);

        requestQueue = Volley.newRequestQueue(getActivity());
        progressHUD = KProgressHUD.create(getActivity());
        progressHUD.setLabel("Wait");
        txt_hiname = v.findViewById(R.id.txt_hi);
        txt_wish = v.findViewById(R.id.txt_wish);
        txt_earning = v.findViewById(R.id.txt_earning);
        earning_listview = v.findViewById(R.id.earning_list);
        txt_refferral_code = v.findViewById(R.id.txt_use_referral_code);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor = preferences.edit();
        sharedPref = getActivity().getSharedPreferences("PREF_PERSONAL_DATA", Context.MODE_PRIVATE);
        editor1 = sharedPref.edit();

        // Missing values fall back to the empty string, so the user_id sent may be empty and the
        // greeting may read "Hi ".
        userid = "" + preferences.getString(Constant.LOGINID, "");
        username = "" + sharedPref.getString("name", "");
        txt_hiname.setText("Hi " + username);

        // HOUR_OF_DAY runs from 0 to 23, so exactly one branch always applies: 11 gives Good
        // Morning, 12 to 15 Good Afternoon, 16 to 20 Good Evening, and 21 to 23 Good Night. The
        // greeting is set once per view creation and not refreshed.
        int timeOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (timeOfDay >= 0 && timeOfDay < 12) {
            txt_wish.setText("Good Morning");
        } else if (timeOfDay >= 12 && timeOfDay < 16) {
            txt_wish.setText("Good Afternoon");
        } else if (timeOfDay >= 16 && timeOfDay < 21) {
            txt_wish.setText("Good Evening");
        } else if (timeOfDay >= 21 && timeOfDay < 24) {
            txt_wish.setText("Good Night");
        }

        user_list(userid);
        return v;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tx = getActivity().findViewById(R.id.txt_head);
        tx.setText("Referral Code");

        TextView book = getActivity().findViewById(R.id.btn_book_today);
        book.setVisibility(View.INVISIBLE);

        // The button is hidden here but still gets a listener that replaces content_frame with a
        // FilterFragment. The listener acts only once another screen makes the button visible, and
        // it stays on the activity's button after this fragment is gone.
        final Button btn_filter = getActivity().findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.INVISIBLE);
        btn_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new FilterFragment();
                if (fragment != null) {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment);
                    ft.commit();
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressHUD.dismiss();
        UtilsData.stopQueue(requestQueue);
    }


    private void user_list(String id) {
        // Both callbacks dismiss the HUD as their first step.
        progressHUD.show();
        String url = "http://shop.example/json_api/services.php";
        JSONObject params1 = new JSONObject();
        try {

            params1.put("event", "wallet_status");
            params1.put("user_id", id);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                progressHUD.dismiss();

                try {
                    String success = Jobj.getString("success");
                    Gson mGson = new Gson();


                    if (success.equals("1")) {
                        wallet_cart = Jobj.getString("wallet_cart");

                        JSONObject userList = Jobj.getJSONObject("user_list");
                        // The nested object reports its own success flag. When it is not "1", the
                        // list is left untouched and keeps entries from an earlier response.
                        if (userList.getString("success_user").equals("1")) {
                            UserArrayList.clear();

                            // Any failure in this block is caught here, including Gson mapping
                            // errors or a null wallet list. The referral code and balance below
                            // are still set, but the list may be left empty after the clear.
                            try {
                                txt_earning.setText(wallet_cart);

                                // Gson maps the fields of the user_list object onto WalletClass,
                                // replacing the instance made in the constructor.
                                walletClass = mGson.fromJson(String.valueOf(userList), WalletClass.class);
                                UserArrayList.addAll(walletClass.getWallet_list());

                                earningListAdapter = new EarningAdapter(getActivity(), UserArrayList);
                                earning_listview.setAdapter(earningListAdapter);

                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                        // These reads run whether or not success_user was "1". A missing
                        // user_referral_code throws JSONException and skips the prefixed balance,
                        // so txt_earning keeps the bare value set above, or its old text.
                        code = Jobj.getString("user_referral_code");
                        txt_refferral_code.setText("" + code);
                        String wallet_cart = Jobj.getString("wallet_cart");
                        // Overwrites the bare balance set in the block above with an "Rs." prefix,
                        // so "250" becomes "Rs.250".
                        txt_earning.setText("Rs." + wallet_cart);

                    } else {
                        dialog("No Data Found");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
                dialog("Server Not Reachable. Please Try Again.");
            }
        });
        requestQueue.add(postrequest);
    }

    /**
     * Same OK-only alert as in the other fragments. When called from a callback, it needs the
     * fragment to still have an activity.
     */
    private void dialog(String title) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alertDialog.show();
    }
}
