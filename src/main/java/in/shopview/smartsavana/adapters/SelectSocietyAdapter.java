/*
 * Lists one row per society by name. Tapping a row asks the hosting UserRegistration to save that
 * society and user, starts MainActivity and closes the picker. The context passed in must
 * therefore be a UserRegistration, since the click casts it both to call saveSociety and to finish
 * it.
 */
package in.shopview.smartsavana.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.UserRegistration;
import in.shopview.smartsavana.models.SelectSocietyDataModel;

import java.util.ArrayList;

/**
 * The societies of a customer who belongs to several, in UserRegistration's picker. A row's click
 * saves that society and the user record as the one-society sign-in does, and opens the home.
 */
public class SelectSocietyAdapter extends RecyclerView.Adapter<SelectSocietyAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<SelectSocietyDataModel> societies;

    public SelectSocietyAdapter(Context mContext, ArrayList<SelectSocietyDataModel> societies) {
        this.mContext = mContext;
        this.societies = societies;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.select_society_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click listener below keeps the society of this bind; a recycled row gets a
        // new listener with its new society.
        final SelectSocietyDataModel society = societies.get(position);
        holder.societyName.setText(society.getSociety_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((UserRegistration) mContext).saveSociety(society.getSociety(), society.getUser());
                // Saving comes first, so MainActivity opens with the chosen society already
                // stored; finishing then drops the picker from the back stack.
                mContext.startActivity(new Intent(mContext, MainActivity.class));
                ((Activity) mContext).finish();
            }
        });
    }

    @Override
    public int getItemCount() {
        return societies.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView societyName;

        public ViewHolder(@NonNull View view) {
            super(view);
            societyName = view.findViewById(R.id.societyname);
        }
    }
}
