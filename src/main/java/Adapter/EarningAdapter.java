/*
 * Shows wallet entries as a list, one earning_list row per WalletList item, with the user name and
 * the amount after an "Rs." prefix.
 */
package Adapter;

import ElmeRio.WalletClass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.howcool.R;

import java.util.ArrayList;
import java.util.List;

public class EarningAdapter extends BaseAdapter  {

        List<WalletClass.WalletList> UserArraylist = new ArrayList<>();
        Context context;

public EarningAdapter(Context context, List<WalletClass.WalletList> UserArraylist) {
        this.context = context;
        // Keeps the caller's list reference, so entries added to it later show after
        // notifyDataSetChanged.
        this.UserArraylist = UserArraylist;
        }


    @Override
    public int getCount() {
        return UserArraylist.size();
    }

    @Override
    public Object getItem(int i) {
        return UserArraylist.get(i);    }

    @Override
    public long getItemId(int i) {
          return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View list = layoutInflater.inflate(R.layout.earning_list, viewGroup,false);
            TextView txtuname = list.findViewById(R.id.txt_earn_name);
            TextView txtrs = list.findViewById(R.id.txt_rs);

            WalletClass.WalletList w = UserArraylist.get(i);
            txtuname.setText("" + w.getUname());
            // The amount is shown exactly as stored after the prefix, e.g. a value of 150 displays
            // as "Rs.150".
            txtrs.setText("Rs." + w.getUser_wallet_cart());
            return list;
        }
    }
