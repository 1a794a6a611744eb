package fragmentClass;

import ElmeRio.ACDetailsClass;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.example.asd.logo.MainActivity;
import com.howcool.R;
import com.kaopiz.kprogresshud.KProgressHUD;

/**
 * Inquiry form prefilled from the product chosen earlier. It needs arguments with product_id,
 * product_name, product_star and product_sprice, since getArguments() is read without a null
 * check.
 */
public class InquiryFragment extends Fragment {
    private EditText ac_name, ac_star, ac_price;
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


        productid = getArguments().getString("product_id");
        productname = getArguments().getString("product_name");
        productstar = getArguments().getString("product_star");
        productprice = getArguments().getString("product_sprice");

        ac_name = (EditText) v.findViewById(R.id.ac_name);
        ac_name.setText(productname);
        ac_star = (EditText) v.findViewById(R.id.ac_star);
        ac_star.setText(productstar);
        ac_price = (EditText) v.findViewById(R.id.ac_price);
        // Java string concatenation turns a missing price into the text "Rs. null".
        ac_price.setText("Rs. " + productprice);
        // Key events go to the focused view, so the root view must take focus for its
        // OnKeyListener to see Back.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v. setOnKeyListener( new View.OnKeyListener() {
            @Override
            public boolean onKey( View v, int keyCode, KeyEvent event ) {

                // Only the key-down of a Back press is handled, so one press acts once and the
                // matching key-up falls through to return false.
                if( event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK){
                        // Finishes the host activity and opens MainActivity anew instead of
                        // popping the back stack. Returning true stops default Back handling.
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

        // These views belong to the host activity's layout, which must contain txt_head,
        // btn_book_today, btn_filter and btn_back.
        TextView head = (TextView) getActivity().findViewById(R.id.txt_head);
        head.setText("Inquiry Form");

        TextView book = (TextView) getActivity().findViewById(R.id.btn_book_today);
        book.setVisibility(View.INVISIBLE);

        Button btn_filter = (Button) getActivity().findViewById(R.id.btn_filter);
        btn_filter.setVisibility(View.INVISIBLE);

        Button bk = (Button) getActivity().findViewById(R.id.btn_back);
        bk.setVisibility(View.INVISIBLE);

    }

}
