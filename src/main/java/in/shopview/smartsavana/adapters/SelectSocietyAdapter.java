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
import in.shopview.smartsavana.models.SelectSocietyDataModel;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

/**
 * The societies of a customer who belongs to several. A row's click makes that society the
 * current one and opens the home.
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
        final SelectSocietyDataModel society = societies.get(position);
        holder.societyName.setText(society.getSociety_name());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethods.saveValueInSharedPreferences(mContext, "societyid", society.getSociety_id());
                GlobalMethods.saveValueInSharedPreferences(mContext, "societyName", society.getSociety_name());
                GlobalMethods.saveValueInSharedPreferences(mContext, "residentId", society.getResident_id());
                GlobalMethods.saveValueInSharedPreferences(mContext, "admin_user_id", society.getAdmit_id());
                GlobalMethods.saveValueInSharedPreferences(mContext, "family_id", society.getFamily_id());
                GlobalMethods.saveValueInSharedPreferences(mContext, "staff_id", society.getStaff_id());
                GlobalMethods.saveValueInSharedPreferences(mContext, "staff_type", society.getStafftype_id());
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
