/*
 * Builds a filter screen where two tab rows pick a brand and a tonnage, a dialog list picks a
 * type, and a popup on the activity's filter button picks one of five fixed price ranges. Each
 * choice swaps a new ListViewFragment into content_frame_listview, passing brand_id, ton_id,
 * type_id, min_price and max_price as strings, with an empty string meaning no filter on that key.
 * onCreateView shows an unfiltered list at once and starts list_of_array. The tabs, dialog rows
 * and selection listeners are only set up after a success response. The chosen positions, the
 * static prices and the kept JSON arrays are shared by every listener, so each one can rebuild the
 * full set of ids.
 */
package fragmentClass;

import ElmeRio.BrandClass;
import ElmeRio.TonClass;
import ElmeRio.TypeClass;

import Utils.UtilsData;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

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

public class FilterFragment extends Fragment {

    /**
     * Belongs to the activity layout, not to this fragment's view; it is looked up in
     * onViewCreated and only gets its click listener once list_of_array receives a response.
     */
    Button btn_filter;
    AlertDialog.Builder dialogBuilder;
    View dialogView;
    ListView actypelist_view;
    /**
     * Type picker built once from dialogView; the popup's type item shows it, and tapping a row
     * dismisses it.
     */
    AlertDialog alertDialog;
    KProgressHUD progressHUD;
    /**
     * brand_position and ton_position are tab indices where 0 is the "All" tab, so position p maps
     * to entry p - 1 of brand_array or ton_array. type_position has no "All" entry and indexes
     * type_array directly; it is -1 until a type is picked.
     */
    int brand_position, ton_position, type_position = -1;
    RequestQueue requestQueue;
    JSONObject type_obj, ton_obj, brand_obj;
    /**
     * Only type_array starts as an empty array; brand_array and ton_array stay null until a
     * success response, and the listeners that read them are attached only after that.
     */
    JSONArray brand_array, ton_array, type_array = new JSONArray();
    BrandClass brandClass;
    TonClass tonClass;
    TypeClass typeClass;
    List<BrandClass> brandClassList;
    List<TonClass> tonArrayList;
    List<TypeClass> typeArrayList;
    String brand_id, ton_id, type_id;
    /**
     * Filled with type names in type_array order, so row i in the dialog is entry i of type_array.
     */
    List<String> typelist = new ArrayList<>();
    ArrayAdapter<String> itemsAdapter;
    TabLayout category_tablayout, ton_tablayout;
    /**
     * Bundle that the tab and type listeners write into without recreating it, so any key a branch
     * does not write keeps its earlier value. For example, the ton "All" branch never writes
     * min_price or max_price and passes on whatever setprice or onCreateView stored last.
     * onCreateView and setprice each replace it with a new Bundle.
     */
    Bundle args;
    /**
     * Static, so a chosen range also applies to later instances of this fragment in the same
     * process; both are null until a range is picked, and that null is what gets put into the
     * arguments.
     */
    private static String min_price, max_price;
    MenuItem typeitem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.filter_layout, container, false);

        progressHUD = KProgressHUD.create(getActivity());
        progressHUD.setLabel("Wait");

        category_tablayout = v.findViewById(R.id.categorytabs);
        ton_tablayout = v.findViewById(R.id.tontabs);
        requestQueue = Volley.newRequestQueue(getActivity());
        dialogBuilder = new AlertDialog.Builder(getActivity());
        // Inflated with no parent because the view is handed to the AlertDialog builder rather
        // than added to a layout here.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.ac_type_dialog, null);
        dialogBuilder.setView(dialogView);
        actypelist_view = dialogView.findViewById(R.id.actype_listview);
        // The adapter is built over typelist while it is still empty; list_of_array fills it
        // later, and the adapter is only attached to the list view when the type menu item is
        // used.
        itemsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, typelist);

        alertDialog = dialogBuilder.create();

        brandClassList = new ArrayList<BrandClass>();
        tonArrayList = new ArrayList<TonClass>();
        typeArrayList = new ArrayList<TypeClass>();

        brandClass = new BrandClass();
        tonClass = new TonClass();
        typeClass = new TypeClass();

        // Dismissed by either response listener, or by onDestroyView if the view goes away first.
        progressHUD.show();

        list_of_array();

        // Shows the full list straight away with every filter empty, without waiting for the
        // filter data.
        Fragment fragment = new ListViewFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Assigns the shared field, so listeners that write into args without recreating it start
        // from these empty values.
        args = new Bundle();
        args.putString("ton_id", "");
        args.putString("brand_id", "");
        args.putString("type_id", "");
        args.putString("min_price", "");
        args.putString("max_price", "");
        fragment.setArguments(args);
        ft.replace(R.id.content_frame_listview, fragment);
        ft.commit();
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        // These views are looked up in the host activity, which must contain txt_head,
        // btn_book_today and btn_filter; findViewById returns null otherwise and the calls below
        // would throw.
        TextView head = getActivity().findViewById(R.id.txt_head);
        head.setText(getResources().getString(R.string.app_name));
        TextView book = getActivity().findViewById(R.id.btn_book_today);
        book.setVisibility(View.INVISIBLE);

        btn_filter = getActivity().findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressHUD.dismiss();
        UtilsData.stopQueue(requestQueue);
    }

    /**
     * Posts the list_of_array event. When success is "1" it fills the brand and ton tabs, typelist
     * and the kept arrays, then attaches the tab and dialog-row listeners. After any response,
     * whatever its success value, it attaches the filter button listener.
     */
    private void list_of_array() {

        String url = "http://api.example/json_api/services.php";

        JSONObject params = new JSONObject();
        try {
            params.put("event", "list_of_array");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject Jobj) {

                        progressHUD.dismiss();
                        try {
                            // getString throws if "success" is missing; the catch below then skips
                            // all tab setup, but the filter button listener is still attached.
                            String success = Jobj.getString("success");

                            if (success.equals("1")) {

                                brand_array = Jobj.getJSONArray("brand_list");


                                // Tab 0 is "All", the rest map to brand_array[i - 1]
                                for (int i = 0; i < brand_array.length() + 1; i++) {
                                    if (i == 0) {

                                        brandClass.setBrand_id("");
                                        brandClass.setBrand_name("All");
                                    } else {
                                        brand_obj = brand_array.getJSONObject(i - 1);
                                        brand_id = brand_obj.getString("ac_brand_id");
                                        String brandname = brand_obj.getString("ac_brand_name");
                                        brandClass.setBrand_id(brand_id);
                                        brandClass.setBrand_name(brandname);
                                    }
                                    // The first tab added becomes selected automatically; the
                                    // selection listeners are attached only after all tabs exist,
                                    // so that selection does not reload the list.
                                    category_tablayout.addTab(category_tablayout.newTab().setText(brandClass.getBrand_name()));
                                    brandClassList.add(brandClass);

                                }


                                ton_array = Jobj.getJSONArray("ton_list");
                                // Tab 0 is "All", the rest map to ton_array[i - 1]
                                for (int i = 0; i < ton_array.length() + 1; i++) {
                                    if (i == 0) {
                                        tonClass.setTon_id("");
                                        tonClass.setTon_type("All");
                                    } else {
                                        ton_obj = ton_array.getJSONObject(i - 1);
                                        ton_id = ton_obj.getString("ac_tonnage_id");
                                        String ton_type = ton_obj.getString("ac_tonnage_type");
                                        tonClass.setTon_id(ton_id);
                                        tonClass.setTon_type(ton_type);
                                    }
                                    ton_tablayout.addTab(ton_tablayout.newTab().setText(tonClass.getTon_type()));

                                    tonArrayList.add(tonClass);

                                }


                                type_array = Jobj.getJSONArray("type_list");
                                // Types get no "All" entry; the loop runs exactly length times,
                                // and picking none is shown by type_position staying at -1.
                                for (int i = 0; i < type_array.length(); i++) {
                                    type_obj = type_array.getJSONObject(i);
                                    type_id = type_obj.getString("ac_type_id");
                                    String type_name = type_obj.getString("ac_type_name");
                                    typeClass.setType_id(type_id);
                                    typeClass.setType_name(type_name);
                                    typelist.add(typeClass.getType_name());
                                    typeArrayList.add(typeClass);
                                }

                                // Selecting a brand tab rebuilds all five arguments from the
                                // current brand, ton and type positions and the static prices.
                                // Only tab 0 clears brand_id.
                                category_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {
                                        brand_position = tab.getPosition();

                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                                        if (brand_position == 0) {
                                            Fragment fragment = new ListViewFragment();
                                            // A local Bundle that shadows the args field, so this
                                            // branch leaves the shared args untouched.
                                            Bundle args = new Bundle();
                                            args.putString("brand_id", "");
                                            args.putString("min_price", min_price);
                                            args.putString("max_price", max_price);
                                            // ton_position defaults to 0, so before any ton tab is
                                            // picked the ton filter stays empty.
                                            if (ton_position == 0) {
                                                args.putString("ton_id", "");
                                            } else {
                                                try {
                                                    args.putString("ton_id", ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                args.putString("type_id", type_position == -1 ? "" : type_array.getJSONObject(type_position).getString("ac_type_id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            fragment.setArguments(args);
                                            ft.replace(R.id.content_frame_listview, fragment);
                                            ft.commit();
                                        } else {
                                            Fragment fragment = new ListViewFragment();

                                            // If a getJSONObject or getString call throws, the
                                            // remaining puts in this try are skipped, and those
                                            // keys in the shared args keep their previous values.
                                            try {
                                                if (type_position == -1) {
                                                    // Both branches write the same keys and values
                                                    // except type_id, which is empty when no type has
                                                    // been picked (-1) and otherwise the id at
                                                    // type_array[type_position].
                                                    args.putString("brand_id", brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
                                                    args.putString("ton_id", ton_position == 0 ? "" : ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
                                                    args.putString("min_price", min_price);
                                                    args.putString("max_price", max_price);
                                                    args.putString("type_id", "");
                                                } else {
                                                    args.putString("brand_id", brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
                                                    args.putString("ton_id", ton_position == 0 ? "" : ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
                                                    args.putString("min_price", min_price);
                                                    args.putString("max_price", max_price);
                                                    args.putString("type_id", type_array.getJSONObject(type_position).getString("ac_type_id"));
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            fragment.setArguments(args);
                                            ft.replace(R.id.content_frame_listview, fragment);
                                            ft.commit();
                                        }
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });

                                // Mirrors the brand listener with the roles swapped: tab 0 clears
                                // ton_id, and any other tab p reads ton_array[p - 1].
                                ton_tablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                                    @Override
                                    public void onTabSelected(TabLayout.Tab tab) {

                                        ton_position = tab.getPosition();

                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

                                        // This branch writes into the shared args and sets no
                                        // prices, so min_price and max_price stay as last stored,
                                        // for example "" from onCreateView if no range was picked
                                        // since then.
                                        if (ton_position == 0) {
                                            Fragment fragment = new ListViewFragment();

                                            args.putString("ton_id", "");
                                            if (brand_position == 0) {
                                                args.putString("brand_id", "");
                                            } else {
                                                try {
                                                    args.putString("brand_id", brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            try {
                                                args.putString("type_id", type_position == -1 ? "" : type_array.getJSONObject(type_position).getString("ac_type_id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            fragment.setArguments(args);
                                            ft.replace(R.id.content_frame_listview, fragment);
                                            ft.commit();
                                        } else {
                                            Fragment fragment = new ListViewFragment();
                                            try {
                                                if (type_position == -1) {
                                                    args.putString("ton_id", ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
                                                    args.putString("brand_id", brand_position == 0 ? "" : brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
                                                    args.putString("min_price", min_price);
                                                    args.putString("max_price", max_price);
                                                    args.putString("type_id", "");
                                                } else {
                                                    args.putString("ton_id", ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
                                                    args.putString("brand_id", brand_position == 0 ? "" : brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
                                                    args.putString("min_price", min_price);
                                                    args.putString("max_price", max_price);
                                                    args.putString("type_id", type_array.getJSONObject(type_position).getString("ac_type_id"));
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                            fragment.setArguments(args);
                                            ft.replace(R.id.content_frame_listview, fragment);
                                            ft.commit();
                                        }
                                    }

                                    @Override
                                    public void onTabUnselected(TabLayout.Tab tab) {

                                    }

                                    @Override
                                    public void onTabReselected(TabLayout.Tab tab) {

                                    }
                                });

                                // Row index i indexes type_array directly. type_position is
                                // assigned only here, so once a type is chosen it stays part of
                                // every later tab or price reload.
                                actypelist_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        type_position = i;
                                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                        Fragment fragment = new ListViewFragment();

                                        args.putString("min_price", min_price);
                                        args.putString("max_price", max_price);
                                        if (brand_position == 0) {
                                            args.putString("brand_id", "");
                                        } else {
                                            try {
                                                args.putString("brand_id", brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        if (ton_position == 0) {
                                            args.putString("ton_id", "");
                                        } else {
                                            try {
                                                args.putString("ton_id", ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }


                                        try {
                                            args.putString("type_id", type_array.getJSONObject(type_position).getString("ac_type_id"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        fragment.setArguments(args);
                                        ft.replace(R.id.content_frame_listview, fragment);
                                        ft.commit();
                                        // Closed only after the new list fragment is committed.
                                        alertDialog.dismiss();
                                    }
                                });
                            } else {
                                // Local builder that shadows the alertDialog field, so the type
                                // picker dialog is unaffected.
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                alertDialog.setTitle("No Data Found");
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

                        // Attached inside the response listener, so until a response arrives the
                        // filter button has no click handler. If the error listener runs instead,
                        // it never gets one.
                        btn_filter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Two-level menu: the first popup offers price and type, and the
                                // price item opens a second popup anchored on the same button.
                                PopupMenu popup = new PopupMenu(getActivity(), view);
                                popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());
                                popup.show();

                                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                    @Override
                                    public boolean onMenuItemClick(MenuItem menuItem) {

                                        int id = menuItem.getItemId();

                                        if (id == R.id.filter_price) {
                                            PopupMenu popup_price = new PopupMenu(getActivity(), view);
                                            popup_price.getMenuInflater().inflate(R.menu.price_menu, popup_price.getMenu());
                                            popup_price.show();

                                            popup_price.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                                                @Override
                                                public boolean onMenuItemClick(MenuItem menuItem) {

                                                    int id = menuItem.getItemId();

                                                    // Each of the five items sets a fixed min and max
                                                    // pair and then reloads through setprice. An id that
                                                    // matches none of them changes nothing and does not
                                                    // reload.
                                                    if (id == R.id.filter_price1) {
                                                        min_price = "20000";
                                                        max_price = "25000";
                                                        setprice();
                                                    } else if (id == R.id.filter_price2) {
                                                        min_price = "25000";
                                                        max_price = "30000";
                                                        setprice();
                                                    } else if (id == R.id.filter_price3) {
                                                        min_price = "30000";
                                                        max_price = "40000";
                                                        setprice();
                                                    }else if (id == R.id.filter_price4) {
                                                        min_price = "40000";
                                                        max_price = "50000";
                                                        setprice();
                                                    }else if (id == R.id.filter_price5) {
                                                        min_price = "50000";
                                                        max_price = "60000";
                                                        setprice();
                                                    }


                                                    return true;
                                                }
                                            });

                                        } else if (id == R.id.filter_type) {

                                            // If the response was not a success, typelist is still
                                            // empty and no row listener was attached, so the
                                            // dialog opens with no rows.
                                            actypelist_view.setAdapter(itemsAdapter);
                                            alertDialog.show();

                                        }

                                        return true;
                                    }

                                });

                            }
                        });

                    }
                }, new Response.ErrorListener() {
            // Network or parse failure only hides the HUD; the tabs stay empty and the list keeps
            // its unfiltered state.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressHUD.dismiss();
            }
        });

        requestQueue.add(postrequest);
    }

    /**
     * Rebuilds the arguments in a new Bundle that replaces args, using the current static prices
     * and the brand, ton and type positions.
     */
    private void setprice() {
        Fragment fragment = new ListViewFragment();
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        args = new Bundle();
        args.putString("min_price", min_price);
        args.putString("max_price", max_price);

        if (brand_position == 0) {
            args.putString("brand_id", "");
        } else {
            try {
                args.putString("brand_id", brand_array.getJSONObject(brand_position - 1).getString("ac_brand_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (ton_position == 0) {
            args.putString("ton_id", "");
        } else {
            try {
                args.putString("ton_id", ton_array.getJSONObject(ton_position - 1).getString("ac_tonnage_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            args.putString("type_id", type_array.getJSONObject(type_position).getString("ac_type_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This put decides the type_id the list receives: empty when no type has been chosen (-1),
        // otherwise the id at type_array[type_position].
        if (type_position == -1) {
            args.putString("type_id", "");
        } else {
            try {
                args.putString("type_id", type_array.getJSONObject(type_position).getString("ac_type_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fragment.setArguments(args);
        ft.replace(R.id.content_frame_listview, fragment);
        ft.commit();


    }
}
