/*
 * Shows the details of one air-conditioner product. On view creation it reads the product id from
 * the arguments, shows a progress overlay and posts a product_details request to a JSON service
 * through a Volley queue. A successful response fills an ACDetailsClass instance, the text views,
 * the rating bar and a list of image URLs, then attaches a pager adapter that pages through those
 * URLs. The pincode button posts a check_pincode request on the same queue and reports the result
 * in a toast, and the inquiry button passes product fields from the filled instance to
 * InquiryFragment. onViewCreated adjusts the host activity's header, and onDestroyView dismisses
 * the overlay and hands the queue to UtilsData.stopQueue.
 */
package fragmentClass;

import Adapter.SpecificationListAdapter;

import ElmeRio.ACDetailsClass;

import Utils.UtilsData;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.kaopiz.kprogresshud.KProgressHUD;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects its arguments Bundle to carry "product_id"; onCreateView dereferences getArguments()
 * directly, so the fragment must be created with arguments set.
 */
public class DetailFragment extends Fragment {
    TextView review,rating,mrp,ton,stock,name,special_price;
    TextView txt_c_capacity,txt_air_flow,txt_power_supply,txt_compressor_type,txt_refrigerant,txt_ac_color;
    EditText edit_pincode;
    Button btn_check,btn_inquiry;
    ViewPager viewPager;
    TextView specification;
    String[] image = new String[0];
    ListView specific_listview;

    CustomPagerAdapter customPagerAdapter;
    RequestQueue requestQueue;
    KProgressHUD progressHUD;
    /**
     * Static, so these belong to the class rather than one instance: productid is set from the
     * arguments and check_pincode from the last pincode button press.
     */
    private static String productid,check_pincode;
    /**
     * Replaced with a new instance on each onCreateView, filled by the product_details response
     * and read later by the inquiry button at click time.
     */
    ACDetailsClass acDetails;
    SpecificationListAdapter specificationListAdapter;
    JSONArray product_image;
    /**
     * Image URLs appended in the order the response lists them; the pager's page count and each
     * page's image come from this list.
     */
    ArrayList<String> stringArray = new ArrayList<>();
    /**
     * Receives the filled details instance after each successful product_details response.
     */
    private List<ACDetailsClass> acList = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.details_layout,container,false);

        // Each view creation builds its own queue, and onDestroyView hands it to
        // UtilsData.stopQueue.
        requestQueue = Volley.newRequestQueue(getActivity());
        // One overlay serves both requests: it is shown before each post and dismissed in each
        // success and error callback, and again in onDestroyView.
        progressHUD = KProgressHUD.create(getActivity());
        progressHUD.setLabel("Wait");

        productid = getArguments().getString("product_id");
        acDetails = new ACDetailsClass();

        txt_c_capacity = v.findViewById(R.id.txt_c_capacity);
        txt_air_flow = v.findViewById(R.id.txt_air_flow);
        txt_power_supply = v.findViewById(R.id.txt_power_supply);
        txt_compressor_type = v.findViewById(R.id.txt_compressor_type);
        txt_refrigerant = v.findViewById(R.id.txt_refrigerant);
        txt_ac_color = v.findViewById(R.id.txt_ac_color);
        special_price = v.findViewById(R.id.special_price);
        name = v.findViewById(R.id.txt_acname);
        mrp = v.findViewById(R.id.txt_d_mrp);
        // OR-ing the strike-through flag into the existing flags keeps the other paint flags while
        // crossing out the original price, which sits beside the selling price in special_price.
        mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        rating = v.findViewById(R.id.txt_rating);
        review = v.findViewById(R.id.txt_review);
        ton = v.findViewById(R.id.txt_ton);
        stock = v.findViewById(R.id.in_stock);
        ratingBar = v.findViewById(R.id.ac_ratingbar);
        // Disabled so the bar only displays the fetched rating and cannot be changed by touch.
        ratingBar.setEnabled(false);
        edit_pincode = v.findViewById(R.id.edit_pincode);
        btn_check = v.findViewById(R.id.btn_check);

        specification = v.findViewById(R.id.txt_specification);
        // Shown before the request is queued so the overlay covers the screen until a callback
        // dismisses it.
        progressHUD.show();
        details_request(productid);

        // The root view must be focusable and focused to receive key events; without this the
        // listener below is not called.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                boolean handled = false;
                // Only the down event is handled, so the matching up event of the same press does
                // not trigger a second navigation; other keys return false and pass on.
                if (event.getAction() == KeyEvent.ACTION_DOWN){
                    if(keyCode == KeyEvent.KEYCODE_BACK){
                        // Back key returns to the main screen
                        getActivity().finish();

                        // Starts MainActivity after asking the host to finish, so the detail
                        // screen is not left beneath it.
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        // Returning true consumes the back press so the default back handling does
                        // not also run.
                        handled = true;

                    }
                }
                return handled;
            }
        });

        viewPager = v.findViewById(R.id.pager);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is sent as typed, including an empty string; no format check
                // happens before the request.
                check_pincode = edit_pincode.getText().toString();
                check_pincode_request(check_pincode);


            }
        });

        // Opens the inquiry form for this product in content_frame.
        btn_inquiry = v.findViewById(R.id.btn_inquiry);
        btn_inquiry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new InquiryFragment();
                Bundle args = new Bundle();
                // Values are read from acDetails at click time, so they reflect the last
                // successful details response.
                args.putString("product_id", acDetails.getProduct_id());
                args.putString("product_name", acDetails.getProduct_name());
                args.putString("product_star", acDetails.getStar_ratting());
                args.putString("product_sprice", acDetails.getProduct_sprice());
                fragment.setArguments(args);
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                // replace swaps this fragment out of content_frame; without addToBackStack the
                // transaction is not added to the fragment back stack.
                ft.replace(R.id.content_frame, fragment);
                ft.commit();
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These header views live in the host activity's layout, not this fragment's, so the host
        // must provide txt_head, btn_book_today, btn_filter and btn_back.
        TextView titletext = getActivity().findViewById(R.id.txt_head);
        titletext.setText("Details");

        TextView book = getActivity().findViewById(R.id.btn_book_today);
        book.setVisibility(View.INVISIBLE);

        Button btn_filter = getActivity().findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.INVISIBLE);

        Button bk = getActivity().findViewById(R.id.btn_back);
        bk.setVisibility(View.VISIBLE);

        bk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same navigation as the hardware back key in onCreateView: finish the host, then
                // open MainActivity.
                getActivity().finish();
                Intent intent = new Intent(getActivity(),MainActivity.class);
                startActivity(intent);

            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here covers the case where the view is torn down while a request is still
        // pending and no callback has dismissed the overlay yet.
        progressHUD.dismiss();
        UtilsData.stopQueue(requestQueue);
    }

    /**
     * Assigned in onCreateView and set from the parsed star rating in the details response.
     */
    RatingBar ratingBar;

    private void details_request(final String productid) {

        // Both requests post JSON to this one endpoint; the "event" field selects the operation.
        String url = "http://shop.example/json_api/services.php";
        JSONObject params1 = new JSONObject();
        // A JSONException here is only logged, and the request is still sent with whatever fields
        // were put.
        try {

            params1.put("event", "product_details");
            params1.put("product_id",productid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params1,
                new Response.Listener <JSONObject>() {

                    @Override
                    public void onResponse(JSONObject Jobj) {

                        // Dismissed before parsing so the overlay goes away even if a key lookup
                        // below throws.
                        progressHUD.dismiss();
                        try {

                            // The flag is compared as the string "1"; any other value shows the
                            // "no value" toast, and a missing flag throws into the catch below.
                            String success = Jobj.getString("success");
                            if (success.equals("1"))
                            {
                                // Every getString and getJSONArray here throws JSONException when
                                // its key is absent, which skips the rest of this block, so each
                                // of these keys must be present for the views to be filled.
                                JSONObject product = Jobj.getJSONObject("product_list");

                                String product_id = product.getString("product_id");
                                String company_name = product.getString("brand_name");
                                String ac_type = product.getString("ac_type");
                                String product_name = product.getString("product_name");
                                String tonnage_type = product.getString("tonnage_type");
                                String star_ratting = product.getString("star_ratting");
                                String color = product.getString("color");
                                String product_oprice = product.getString("product_oprice");
                                String product_sprice = product.getString("product_sprice");
                                product_image = product.getJSONArray("product_image");

                                // toString() turns each array entry into text, so the pager
                                // receives one URL string per entry in array order.
                                for (int i = 0; i < product_image.length(); i++) {
                                    stringArray.add(product_image.get(i).toString());
                                }

                                String instock = product.getString("product_stock");
                                String discription = product.getString("descriptions_of_product");
                                String compressor_Type = product.getString("compressor_Type");
                                String air_flow = product.getString("air_flow");
                                String power_supply = product.getString("power_supply");
                                String refreigerant = product.getString("refreigerant");
                                String cooling_capacity =product. getString("cooling_capacity");

                                acDetails.setProduct_id(product_id);
                                acDetails.setProduct_name(product_name);
                                acDetails.setBrand_name(company_name);
                                acDetails.setTonnage_type(tonnage_type);
                                acDetails.setAc_type(ac_type);
                                acDetails.setStar_ratting(star_ratting);
                                acDetails.setStock(instock);
                                acDetails.setColor(color);

                                acDetails.setProduct_oprice(product_oprice);
                                acDetails.setProduct_sprice(product_sprice);
                                acDetails.setDiscription(discription);
                                acDetails.setCompressor_Type(compressor_Type);
                                acDetails.setAir_flow(air_flow);
                                acDetails.setPower_supply(power_supply);
                                acDetails.setRefreigerant(refreigerant);
                                acDetails.setCooling_capacity(cooling_capacity);

                                acList.add(acDetails);

                                name.setText(acDetails.getProduct_name());
                                // For example, a product_oprice of "32000" is shown as "Rs.32000",
                                // struck through by the flag set in onCreateView.
                                mrp.setText("Rs." + acDetails.getProduct_oprice());
                                special_price.setText("Rs." + acDetails.getProduct_sprice());
                                // A rating such as "3.5" fills the stars; an empty or non-numeric
                                // one shows none.
                                try {
                                    ratingBar.setRating(Float.parseFloat(star_ratting));
                                } catch (NumberFormatException e) {
                                    ratingBar.setRating(0);
                                }
                                rating.setText(acDetails.getStar_ratting());
                                ton.setText(acDetails.getTonnage_type());
                                stock.setText(acDetails.getStock());

                                String data = acDetails.getDiscription();

                                // Each comma becomes a line break, so "1.5 Ton,5 Star" is shown as
                                // the two lines "1.5 Ton" and "5 Star".
                                data = data.replaceAll(",","\n");
                                specification.setText(data);

                                txt_ac_color.setText("Ac Color : "+acDetails.getColor());
                                txt_air_flow.setText("Air Flow (Hi/Mi/Lo) (m3/h) : "+acDetails.getAir_flow());
                                txt_c_capacity.setText("Cooling Capacity : "+acDetails.getCooling_capacity());
                                txt_compressor_type.setText("Compressor Type : "+acDetails.getCompressor_Type());
                                txt_power_supply.setText("Power Supply (V/Hz/Ph) : "+acDetails.getPower_supply());
                                txt_refrigerant.setText("Refrigerant : "+acDetails.getRefreigerant());

                                // The adapter is built only after stringArray has been filled, so
                                // its first getCount call already sees every image URL.
                                customPagerAdapter = new CustomPagerAdapter(getActivity());
                                viewPager.setAdapter(customPagerAdapter);

                            }
                            else
                            {
                                // Reached when the service answers with a success flag other than
                                // "1".
                                Toast.makeText(getActivity(),"no value",Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Called for failures such as network errors or timeouts; the toast shows
                        // the error's message and the overlay is closed.
                        Toast.makeText(getActivity(),error.getMessage(),Toast.LENGTH_LONG).show();
                        progressHUD.dismiss();
                    }
                }
        );
        requestQueue.add(postrequest);
    }

    private void check_pincode_request(String pincode) {

        // Shown before the request is queued and dismissed in either callback below or in
        // onDestroyView.
        progressHUD.show();

        String url = "http://shop.example/json_api/services.php";
        JSONObject params1 = new JSONObject();
        try {

            params1.put("event", "check_pincode");
            params1.put("pincode",pincode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params1,
                new Response.Listener <JSONObject>() {

                    @Override
                    public void onResponse(JSONObject Jobj) {

                        progressHUD.dismiss();
                        try {

                            String success = Jobj.getString("success");
                            // A success flag of "1" means the pincode is serviceable; any other
                            // value shows "no value".
                            if (success.equals("1"))
                            {

                                Toast.makeText(getActivity(),"Available", Toast.LENGTH_LONG).show();
                            }
                            else
                            {
                                Toast.makeText(getActivity(),"no value", Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getActivity(),error.getMessage(), Toast.LENGTH_LONG).show();
                        progressHUD.dismiss();
                    }
                }
        );
        requestQueue.add(postrequest);
    }

    public void callParentMethod() {
        // Delegates to the host activity's own back handling rather than the navigation used by
        // the back key and button.
        getActivity().onBackPressed();
    }

    /**
     * Inner class, so it reads the enclosing fragment's stringArray directly instead of holding
     * its own copy of the URLs.
     */
    class CustomPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public CustomPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // Read on every call, so the pager's page count follows the current size of the URL
            // list.
            return stringArray.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object is the view returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated with attachToRoot false and then added explicitly, so the page is attached
            // exactly once by addView below.
            View itemView = mLayoutInflater.inflate(R.layout.image_pager, container, false);

            ImageView imageView = itemView.findViewById(R.id.image_page_fliper);

            // Picasso loads the URL at this position asynchronously and places the image into the
            // view when it arrives.
            Picasso.with(mContext).load(stringArray.get(position)).into(imageView);
            container.addView(itemView);
            // Returning the view itself as the page key is what lets the identity check in
            // isViewFromObject match pages to views.
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added. The root of image_pager must be a
            // LinearLayout, or this cast throws ClassCastException.
            container.removeView((LinearLayout) object);
        }
    }
}
