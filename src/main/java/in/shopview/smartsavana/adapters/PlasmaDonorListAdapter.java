/*
 * Binds each donor record to a card of four text fields. The list is the caller's, kept by
 * reference, so the rows follow it once the caller notifies the adapter; the adapter itself never
 * changes it.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.PlasmaDonorListModel;

import java.util.ArrayList;

/**
 * The plasma donors already on record for a recovered resident, listed in MemberListForEMAdapter's
 * donor dialog: each row shows the donor's name, age, blood group and recovery date.
 */
public class PlasmaDonorListAdapter extends RecyclerView.Adapter<PlasmaDonorListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * getItemCount is its size, so an empty list gives no rows.
     */
    private final ArrayList<PlasmaDonorListModel> donors;

    public PlasmaDonorListAdapter(Context mContext, ArrayList<PlasmaDonorListModel> donors) {
        this.mContext = mContext;
        this.donors = donors;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent but not attached (false), because RecyclerView attaches the row
        // itself.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.plasmadonorcardview, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Rows are recycled, so each bind sets all four fields and leaves nothing from the donor
        // shown there before.
        PlasmaDonorListModel donor = donors.get(position);
        holder.name.setText(donor.getDonorname());
        holder.age.setText(donor.getDonorage());
        holder.bloodGroup.setText(donor.getDonorbloodgroup());
        holder.date.setText(donor.getDonordate());
    }

    @Override
    public int getItemCount() {
        return donors.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name, age, bloodGroup, date;

        /**
         * The four views are looked up once per inflated card and reused on every later bind.
         */
        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.donorname);
            age = view.findViewById(R.id.donorage);
            bloodGroup = view.findViewById(R.id.donorbloodgroup);
            date = view.findViewById(R.id.donordate);
        }
    }
}
