/*
 * Shows the logged-in user's booked AC services in a list and lets them book a new one through a
 * dialog, using JSON POST requests that all go through one Volley queue. onCreate starts loading
 * the service price list and the AC type list into ServiceArrayList and TypeArrayList.
 * onCreateView reads the user id from the default shared preferences and loads that user's
 * bookings into the ListView. Tapping the activity's book button fills the dialog's two spinners
 * from those lists and copies the choices into the f_ fields, which booking_submit sends. A
 * successful booking reloads the bookings list so the new entry appears.
 */
package fragmentClass;

import Adapter.BookServiceAdapter;

import ElmeRio.BookService;
import ElmeRio.TypeClass;
import ElmeRio.UserBookService;

import Utils.Constant;
import Utils.UtilsData;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on the host activity's layout holding txt_head, btn_book_today, btn_filter, book_now and
 * content_frame, because onViewCreated finds them through getActivity().findViewById and not in
 * this fragment's own view.
 */
public class BookServiceFragment extends Fragment {

    String servicename;
    /**
     * The booking dialog stores its choices in the f_ fields. f_wallet starts as "NO", and the
     * wallet checkbox switches it between "YES" and "NO". That string is sent unchanged as
     * cut_from_wallet.
     */
    String f_servicename,f_serviceprice,f_serviceid,serviceid,serviceprice,typename,typeid,f_typeid,f_typename,
    f_wallet="NO",loginvalue,userid;
    /**
     * Created in onCreateView and shown only while the bookings list loads.
     */
    KProgressHUD progressHUD;
    private SharedPreferences preferences;
    ListView bookservice_list;
    private SharedPreferences.Editor editor;
    Spinner service,category;
    EditText price;
    AlertDialog alertDialog;
    Button book_now,btn_book_service,btn_close;
    public static String msg;
    public static boolean flagbook=false;
    /**
     * One queue, created in onCreate, carries all three requests. It must exist before
     * list_of_book adds to it, and it is passed to UtilsData.stopQueue in onDestroy.
     */
    RequestQueue requestQueue;
    BookServiceAdapter bookServiceAdapter;
    public static Boolean book_pop_open=false;
    CheckBox checkbox;

    Menu menu;
    NavigationView navigationView;

    BookService bookService=new BookService();
    UserBookService userBookService=new UserBookService();
    /**
     * Filled by list_of_book. A service's spinner position is its index here plus one, because the
     * spinner list starts with a placeholder.
     */
    ArrayList<BookService.pricedata> ServiceArrayList = new ArrayList<>();
    /**
     * Holds the user's bookings from book_service_list, and the list adapter is given this same
     * list.
     */
    ArrayList<UserBookService.acservicedata> ACServiceArrayList=new ArrayList<>();
    /**
     * AC types from list_of_book. They map to the type spinner with the same plus-one offset as
     * ServiceArrayList.
     */
    ArrayList<BookService.typedata> TypeArrayList = new ArrayList<>();
    List<BookService> bookServiceList=new ArrayList<>();
    List<TypeClass> typeClassList=new ArrayList<>();
    /**
     * The spinner labels are rebuilt from scratch each time the booking dialog opens, so a
     * refreshed ServiceArrayList or TypeArrayList shows up on the next open.
     */
    List<String> typenamelist = new ArrayList<String>();
    List<String> servicenamelist = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The catalogue is loaded here, so it is fetched once per fragment instance. If the book
        // dialog opens before the reply arrives, its spinners hold only the placeholders.
        requestQueue = Volley.newRequestQueue(getActivity());
        list_of_book();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the HUD in case a bookings request is still showing it, then passes the queue
        // to UtilsData.stopQueue.
        progressHUD.dismiss();
        UtilsData.stopQueue(requestQueue);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        View v=inflater.inflate(R.layout.bookservice_layout,container,false);
        bookservice_list=v.findViewById(R.id.bookservice_listview);
        progressHUD= KProgressHUD.create(getActivity());
        progressHUD.setLabel("Wait");
        // If no login id is stored, the default "0" is used, and the bookings request is sent with
        // that value.
        preferences=PreferenceManager.getDefaultSharedPreferences(getActivity());
        editor=preferences.edit();
        loginvalue=""+preferences.getString(Constant.CODE,"0");
        userid=""+preferences.getString(Constant.LOGINID,"0");
        // Called here and not in onCreate because its callbacks use progressHUD and
        // bookservice_list, which only exist after the lines above.
        book_service_list(userid);
        return v;
    }
    /**
     * Shows a one-button message dialog titled with the given text. It is used for validation
     * messages and request errors.
     */
    private void dialog(String title) {
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
        alertDialog.setTitle(title);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header and buttons belong to the host activity's layout, so they are looked up
        // through getActivity().
        TextView txt_head=getActivity().findViewById(R.id.txt_head);
        txt_head.setText("Book Service");
       final Button book=getActivity().findViewById(R.id.btn_book_today);
        Button btn_filter=getActivity().findViewById(R.id.btn_filter);
        // Hidden on this screen, though its click listener still replaces content_frame with a
        // FilterFragment.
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
        book_now=getActivity().findViewById(R.id.book_now);
        // Each tap builds a new dialog with freshly filled spinners.
        book.setVisibility(View.VISIBLE);
        book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.book_service_dialog, null);
                dialogBuilder.setView(dialogView);

                price = dialogView.findViewById(R.id.edit_book_price);
                // Read-only: it only shows the price of the chosen service.
                price.setEnabled(false);
                service = dialogView.findViewById(R.id.service_spinner);

                // Position 0 is always the placeholder, so real services start at position 1.
                servicenamelist.clear();
                servicenamelist.add("Select Service");
                for(int i=0;i< ServiceArrayList.size();i++){
                    servicenamelist.add( ServiceArrayList.get(i).getService_name());
                }

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,servicenamelist);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                service.setAdapter(adapter);
                service.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Position 0 is the "Select Service" placeholder
                        if(i!=0){
                            // Converts the spinner position into a list index: choosing position 3
                            // reads ServiceArrayList element 2, whose price fills the field and
                            // whose id is kept for the booking.
                            i=i-1;
                            f_servicename= service.getSelectedItem().toString();
                            f_serviceprice = ServiceArrayList.get(i).getService_price();
                            f_serviceid= ServiceArrayList.get(i).getService_id();
                            price.setText(f_serviceprice);
                            price.setEnabled(false);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
                typenamelist.clear();
                category = dialogView.findViewById(R.id.category_spinner);
                typenamelist.add("Select AC Type");
                for(int i=0;i < TypeArrayList.size(); i++){
                    typenamelist.add(TypeArrayList.get(i).getAc_type_name());
                }
                ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,typenamelist);
                adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                category.setAdapter(adapter1);
                category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Same offset as the service spinner: position 1 maps to TypeArrayList
                        // element 0 through i-1.
                        if(i!=0){
                            f_typename = category.getSelectedItem().toString();
                            f_typeid = TypeArrayList.get(i-1).getAc_type_id();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                checkbox =dialogView.findViewById(R.id.chk_box);
                checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only this checkbox sets the wallet flag sent with the booking.
                        if(isChecked){
                            f_wallet="YES";
                        }
                        else {
                            f_wallet="NO";
                        }
                    }
                });

                btn_book_service=dialogView.findViewById(R.id.btn_book_service);
               btn_book_service.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {

                       // Checks the chosen labels against the placeholder text. The three branches
                       // cover neither chosen, only the service chosen, and only the type chosen;
                       // any other case books.
                       if (service.getSelectedItem().toString().equals("Select Service") && category.getSelectedItem().toString().equals("Select AC Type")) {
                           dialog("Please Select Service And AC Type");
                       } else if (!service.getSelectedItem().toString().equals("Select Service") && category.getSelectedItem().toString().equals("Select AC Type")) {
                           dialog("Please Select AC Type");
                       } else if (service.getSelectedItem().toString().equals("Select Service") && !category.getSelectedItem().toString().equals("Select AC Type")){
                          dialog("Please Select Service");
                       } else {
                           // Sends the ids and price stored by the spinner listeners, not the
                           // spinner text. The dialog closes at once, before the server replies,
                           // and the result appears later as a toast or a dialog.
                           booking_submit(userid, f_typeid, f_serviceid, f_serviceprice, f_wallet);
                           alertDialog.dismiss();
                       }

                   }
               });

                btn_close=dialogView.findViewById(R.id.btn_close);
                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                // Assigned after the listeners are attached. The close and book buttons read this
                // field when clicked, and by then it holds the dialog being shown.
                alertDialog = dialogBuilder.create();
                alertDialog.show();

            }
        });
    }

    /**
     * Posts the service_price_list event. When success is "1", Gson parses the whole reply into a
     * BookService, and its price_list and type_list replace the contents of ServiceArrayList and
     * TypeArrayList. Any other success value leaves both lists unchanged and shows nothing.
     */
    private void list_of_book(){
        String url = "http://booking.example/json_api/services.php";
        JSONObject params=new JSONObject();
        try {
            params.put("event", "service_price_list");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest=new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                try {
                    String success=Jobj.getString("success");
                    Gson mGson=new Gson();
                    if (success.equals("1")){
                        // The lists are cleared only on success, so a failed reload keeps the
                        // earlier catalogue.
                        ServiceArrayList.clear();
                        TypeArrayList.clear();
                        bookService=mGson.fromJson(String.valueOf(Jobj),BookService.class);
                        ServiceArrayList.addAll(bookService.getPrice_list());
                        TypeArrayList.addAll(bookService.getType_list());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only network or HTTP failures reach here. A JSON reply whose success is not "1"
                // does not.
                dialog("Server Not Reachable. Please Try Again.");
            }
        });
        requestQueue.add(postrequest);
    }

    /**
     * Posts service_status for the given user id and shows the HUD until a reply or error arrives.
     * On success the bookings are parsed with Gson into ACServiceArrayList. A new
     * BookServiceAdapter is set on the ListView each time, so a reload after booking replaces the
     * rows shown.
     */
    private void book_service_list(String id){
    progressHUD.show();
        String url = "http://booking.example/json_api/services.php";
        JSONObject params1 = new JSONObject();
        try {
            params1.put("event", "service_status");
            params1.put("user_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest = new JsonObjectRequest(Request.Method.POST, url, params1,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                progressHUD.dismiss();
                try {
                    String success=Jobj.getString("success");
                    Gson mGson=new Gson();
                    if (success.equals("1")){
                        // Cleared before adding, so repeated loads, such as the one after a
                        // booking, do not duplicate rows.
                        ACServiceArrayList.clear();
                        userBookService=mGson.fromJson(String.valueOf(Jobj),UserBookService.class);
                        ACServiceArrayList.addAll(userBookService.getService_list());
                        bookServiceAdapter=new BookServiceAdapter(getActivity(),ACServiceArrayList);
                        bookservice_list.setAdapter(bookServiceAdapter);

                    }else{
                        // Any success value other than "1" is reported as the user having no
                        // bookings, and the rows already shown stay in place.
                        dialog("Service is not added By You");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the HUD is dismissed, and no message is shown.
                progressHUD.dismiss();
            }
        });
        requestQueue.add(postrequest);
    }

    /**
     * Posts confirm_booking with the user id, AC type id, service id, price and the YES/NO wallet
     * flag. The reply must contain both success and message. If either is missing, the
     * JSONException is caught and nothing is shown.
     */
    private void booking_submit(String id,String ac_type_id,String ac_service_id,String ac_service_price,String f_wallet){
        String url = "https://booking.example/json_api/services.php";
        JSONObject params1=new JSONObject();
        try {
            params1.put("event","confirm_booking");
            params1.put("user_id",id);
            params1.put("ac_type_id",ac_type_id);
            params1.put("service_id",ac_service_id);
            params1.put("service_price",ac_service_price);
            params1.put("cut_from_wallet",f_wallet);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest postrequest=new JsonObjectRequest(Request.Method.POST, url, params1, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject Jobj) {
                try {
                    String success = Jobj.getString("success");
                    String message=Jobj.getString("message");
                    if (success.equals("1")){
                        Toast.makeText(getActivity(),message,Toast.LENGTH_SHORT).show();
                        // Reloads the bookings so the new booking appears in the list.
                        book_service_list(userid);
                    }else {
                        // Any success value other than "1" shows a fixed "No Data Found" dialog,
                        // and the server's message is not displayed.
                        AlertDialog.Builder alertDialog=new AlertDialog.Builder(getActivity());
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog("Your Service is not Booked. Please Try Again.");
            }
        });
        requestQueue.add(postrequest);
    }

}
