/*
 * Lists the user's service bookings, one book_list row per acservicedata entry, showing the
 * service name, the booking date and a two-state status marker. getView inflates a new row for
 * each position and highlights exactly one of the row's two indicators according to the entry's
 * status.
 */
package Adapter;

import ElmeRio.UserBookService;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.howcool.R;

import java.util.ArrayList;
import java.util.List;

public class BookServiceAdapter extends BaseAdapter {

    /**
     * The constructor swaps this empty list for the caller's list, keeping the same reference.
     */
    List<UserBookService.acservicedata> UserServiceArraylist = new ArrayList<>();
    Context context;

    public BookServiceAdapter(Context context, List<UserBookService.acservicedata> UserServiceArraylist) {
        this.context = context;
        this.UserServiceArraylist = UserServiceArraylist;
    }

    @Override
    public int getCount() {
        return UserServiceArraylist.size();
    }

    @Override
    public Object getItem(int i) {
        return UserServiceArraylist.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View list = layoutInflater.inflate(R.layout.book_list, viewGroup, false);
        TextView service = list.findViewById(R.id.ac_service);
        TextView date = list.findViewById(R.id.txt_date);
        TextView done = list.findViewById(R.id.txt_done);
        TextView process = list.findViewById(R.id.txt_process);
        ImageView image_done = list.findViewById(R.id.img_done);
        ImageView image_process = list.findViewById(R.id.img_process);
        UserBookService.acservicedata b = UserServiceArraylist.get(i);
        // Prefixing with "" turns each value into text, so a null shows as "null".
        service.setText("" + b.getAc_service_name());
        date.setText("" + b.getAc_booking_date());
        // A status equal to the string "1" marks the process image dark yellow and its label
        // black. Any other value marks the done image dark green instead. The indicator not chosen
        // keeps the look defined in book_list.
        if (b.getAc_service_status().equals("1")) {
            image_process.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dark_yellow));
            process.setTextColor(Color.BLACK);
        } else {
            image_done.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dark_green));
            done.setTextColor(Color.BLACK);
        }
        return list;
    }
}
