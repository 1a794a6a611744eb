/*
 * Shows a list of products that match filter values passed in the fragment's arguments.
 * onCreateView reads the brand, tonnage, type and price bounds, shows a progress HUD and calls
 * filter_request. filter_request POSTs those values as JSON through a Volley queue that is created
 * once per view. The response callback dismisses the HUD, turns each entry of product_list into an
 * ACDetailsClass, and binds the collected list to the ListView through ACListAdapter. Failures and
 * empty results appear as an OK-only alert built by dialog, and onDestroyView dismisses the HUD
 * and passes the queue to UtilsData.stopQueue.
 */
package fragmentClass;

import Adapter.ACListAdapter;

import ElmeRio.ACDetailsClass;

import Utils.UtilsData;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.howcool.R;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListViewFragment extends Fragment {

    /**
     * Static, so every instance shares it. Each parsed product overwrites it, so it ends up
     * holding the last product of the last response: ids 7, 9 and 12 leave "12".
     */
    public static String product_id;
    KProgressHUD progressHUD;
    ACDetailsClass acDetailsClass;
    /**
     * Never cleared, so a second successful response in the same instance appends to the rows
     * already held instead of replacing them.
     */
    List<ACDetailsClass> acDetailsClassList = new ArrayList<>();
    RequestQueue requestQueue;
    ACListAdapter acListAdapter;
    ListView ac_listview;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.listview_layout, container, false);
        requestQueue = Volley.newRequestQueue(getActivity());
        progressHUD = KProgressHUD.create(getActivity());


        // getArguments() returns null when the fragment was created without a Bundle, and the
        // chained getString would then throw. Missing keys fall back to the empty string, which
        // the branch below treats as "not chosen".
        String brandid = getArguments().getString("brand_id", "");
        String tonid = getArguments().getString("ton_id", "");
        String typeid = getArguments().getString("type_id", "");
        String minprice = getArguments().getString("min_price", "");
        String maxprice = getArguments().getString("max_price", "");

        ac_listview = v.findViewById(R.id.ac_list);



        // The HUD stays up until one of the two Volley callbacks dismisses it.
        progressHUD.setLabel("Wait").show();

        // Every branch sends the same values the final call would, because the argument the first
        // two branches blank out is already empty there. The star filter is always sent empty.
        if (brandid.equals("") && !tonid.equals("")) {
            filter_request("",tonid,typeid,"",minprice,maxprice);
        } else if (!brandid.equals("") && tonid.equals("")) {
            filter_request(brandid,"",typeid,"",minprice,maxprice);
        } else {
            filter_request(brandid,tonid,typeid,"",minprice,maxprice);
        }

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressHUD.dismiss();
        UtilsData.stopQueue(requestQueue);
    }

    /**
     * Builds the POST body with the fixed event "filter". Unset filters are sent as empty strings,
     * not left out.
     */
    private void filter_request(String brandid, String tonid, String typeid, String star,String minp,String maxp) {
        String url = "http://shop.example/json_api/filter.php";
        JSONObject params = new JSONObject();
        try {
            params.put("event", "filter");
            params.put("ac_brand_id", brandid);
            params.put("ac_tonnage_id", tonid);
            params.put("ac_type_id", typeid);
            params.put("ac_star", star);
            params.put("pmin", minp);
            params.put("pmax", maxp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, so the callbacks can update the list
        // view and the HUD directly.
        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {

                progressHUD.dismiss();
                try {
                    String success = Jobj.getString("success");
                    // success is compared as a string. Any value other than "1" shows the no-data
                    // alert and leaves the list untouched.
                    if (success.equals("1")) {
                        JSONArray jsonArray = Jobj.getJSONArray("product_list");
                        // Every key read below must be present. A missing one throws JSONException
                        // and jumps to the catch, so setAdapter is skipped, but products parsed
                        // before it stay in acDetailsClassList.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject product = jsonArray.getJSONObject(i);

                            product_id = product.getString("product_id");
                            String company_name = product.getString("brand_name");
                            String ac_type = product.getString("ac_type");
                            String product_name = product.getString("product_name");
                            String tonnage_type = product.getString("tonnage_type");
                            String star_ratting = product.getString("star_ratting");
                            String color = product.getString("color");
                            String product_oprice = product.getString("product_oprice");
                            String product_sprice = product.getString("product_sprice");
                            String product_image = product.getString("product_image");

                            acDetailsClass = new ACDetailsClass();
                            acDetailsClass.setProduct_id(product_id);
                            acDetailsClass.setBrand_name(company_name);
                            acDetailsClass.setProduct_name(product_name);
                            acDetailsClass.setAc_type(ac_type);
                            acDetailsClass.setTonnage_type(tonnage_type);
                            acDetailsClass.setStar_ratting(star_ratting);
                            acDetailsClass.setColor(color);
                            acDetailsClass.setProduct_oprice(product_oprice);
                            acDetailsClass.setProduct_sprice(product_sprice);
                            acDetailsClass.setProduct_image(product_image);
                            acDetailsClassList.add(acDetailsClass);
                        }
                        // A new adapter is built on each response and given the whole accumulated
                        // list.
                        acListAdapter = new ACListAdapter(getActivity(), acDetailsClassList);
                        ac_listview.setAdapter(acListAdapter);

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
                // Called for network failures, timeouts and error replies alike; the request is
                // not resent.
                dialog("Server Not Reachable. Please Try Again.");
            }
        });
        requestQueue.add(postrequest);
    }

    /**
     * Shows an alert with the given title and a single button that closes it. When called from a
     * callback, it needs the fragment to still have an activity.
     */
    private void dialog(String title){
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
