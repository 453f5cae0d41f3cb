/*
 * Shows booking contacts as cards with name, detail, mobile number and a photo, and opens the
 * phone dialer with the card's number when a card is tapped. Rows come from a BookingDataModel
 * list held by reference.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.BookingDataModel;

import java.util.ArrayList;

public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.ImpViewHolder> {
    private Context context;
    private ArrayList<BookingDataModel> bookingDataModels;

    public BookingAdapter(Context context, ArrayList<BookingDataModel> bookingDataModel) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so changes made to it need a notify
        // call to show.
        this.bookingDataModels = bookingDataModel;
    }

    @NonNull
    @Override
    public ImpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each card itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_card, parent, false);
        ImpViewHolder holder = new ImpViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImpViewHolder holder, int position) {
        final BookingDataModel bookingDataModel = bookingDataModels.get(position);
        holder.name.setText(bookingDataModel.getName());
        holder.detail.setText(bookingDataModel.getDetail());
        holder.mobile.setText(bookingDataModel.getNumber());

        // An empty image string falls back to the bundled man drawable; any other value is handed
        // to Glide as the image source.
        if (!bookingDataModel.getImage().equalsIgnoreCase("")) {
            Glide.with(context).load(bookingDataModel.getImage()).into(holder.tittle_logo);
        } else {
            holder.tittle_logo.setImageDrawable(context.getResources().getDrawable(R.drawable.man));
        }
        holder.mainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only fills in the number, so no call permission is needed. No
                // NEW_TASK flag is added, so the context should be an Activity.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + bookingDataModel.getNumber()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list.
        return bookingDataModels.size();
    }

    public class ImpViewHolder extends RecyclerView.ViewHolder {
        private TextView name, detail, mobile;
        private ImageView tittle_logo;
        CardView mainCardView;

        public ImpViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.nameTv);
            tittle_logo = itemView.findViewById(R.id.tittle_logo);
            detail = itemView.findViewById(R.id.detail);
            mainCardView = itemView.findViewById(R.id.mainCardView);
            mobile = itemView.findViewById(R.id.mobile);

        }
    }
}
