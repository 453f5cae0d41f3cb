/*
 * Shows the flats linked to a helper as chips, one per model, each labelled with the flat address.
 * The chip color shows whether the helper is allowed at that flat.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.HelperFlatListModel;

import java.util.List;

public class HelperListFlatAdapter extends RecyclerView.Adapter<HelperListFlatAdapter.ViewHolder> {

    private List<HelperFlatListModel> helperFlatListModels;
    private String Customer_Id;
    private Context mContext;
    private String residentId;
    private String societyid;
    private String societyName;
    private String addressid;
    private String fulladdress;


    public HelperListFlatAdapter(Context context, List<HelperFlatListModel> lstProduct) {
        mContext = context;
        helperFlatListModels = lstProduct;


    }

    @Override
    public HelperListFlatAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.helperflatlistview, parent, false);
        HelperListFlatAdapter.ViewHolder viewHolder = new HelperListFlatAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final HelperListFlatAdapter.ViewHolder viewHolder, final int i) {
        HelperFlatListModel helperFlatListModel = helperFlatListModels.get(i);
        viewHolder.flatname.setText(helperFlatListModel.getHelperflataddress());

        // Only an allow flag of "1" gives green; "0", an empty string or any other value gives
        // red. Both branches set a color, so a recycled chip never keeps the previous row's color.
        if (helperFlatListModel.getHelperallowflag().equalsIgnoreCase("1")) {
            viewHolder.flatname.setChipBackgroundColorResource(R.color.material_green);

        } else {
            viewHolder.flatname.setChipBackgroundColorResource(R.color.md_red_700);
        }
    }

    @Override
    public int getItemCount() {
        return helperFlatListModels.size();
    }

    /**
     * Finds the chip once, when the holder is created, and reuses it on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        Chip flatname;

        public ViewHolder(View itemView) {
            super(itemView);

            flatname = (Chip) itemView.findViewById(R.id.flatname);
        }
    }

}
