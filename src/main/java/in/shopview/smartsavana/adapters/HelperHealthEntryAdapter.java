/*
 * Lists helper health entries; each row shows an entry date and, for entries whose type is not
 * "2", a nested list of that entry's items. onBindViewHolder picks the case from the model's type
 * string. Type "2" clears the inner RecyclerView and sets only the date. Any other type turns the
 * model's "items" JSON array into a list of JSONObjects for an AppOptionsAdapterHelper, then sets
 * the date. All rows share one layout.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.HelperHealthEntryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HelperHealthEntryAdapter extends RecyclerView.Adapter<HelperHealthEntryAdapter.FlexibleViewHolderHelper> {

    private ArrayList<HelperHealthEntryModel> helperHealthEntryModels;
    private String Customer_Id;
    private Context mContext;
    private String residentId;
    private String societyid;
    private String societyName;
    private String addressid;
    private String fulladdress;
    private int type;


    public HelperHealthEntryAdapter(Context context, ArrayList<HelperHealthEntryModel> lstProduct, int type) {
        mContext = context;
        helperHealthEntryModels = lstProduct;
        this.type = type;
    }

    @Override
    public HelperHealthEntryAdapter.FlexibleViewHolderHelper onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.helperhealthetyview, parent, false);
        HelperHealthEntryAdapter.FlexibleViewHolderHelper  viewHolder = new HelperHealthEntryAdapter.FlexibleViewHolderHelper (view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HelperHealthEntryAdapter.FlexibleViewHolderHelper holderHelper, int position) {

        final HelperHealthEntryModel helperHealthEntryModel = helperHealthEntryModels.get(position);

        if (helperHealthEntryModel.getType().equalsIgnoreCase("2")) {

            // Clearing the adapter matters because holders are recycled; without it a type "2" row
            // could still show items from an earlier row.
            holderHelper.helperinnerrecycler.setAdapter(null);
            setTypeTwoData(helperHealthEntryModel, holderHelper);

        } else {


            setTypeThreeDataH(helperHealthEntryModel, holderHelper);

            setTypeTwoData(helperHealthEntryModel, holderHelper);

        }


    }


    @Override
    public int getItemCount() {
        return helperHealthEntryModels.size();
    }

    /**
     * Returns the base value for every position, so all rows use the same view type and layout.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class FlexibleViewHolderHelper extends RecyclerView.ViewHolder {

        /**
         * Field initializers run after super(view) has set itemView, so these lookups find views
         * in the inflated row.
         */
        TextView entrydatetxtv = (TextView) FlexibleViewHolderHelper.this.itemView.findViewById(R.id.entrydatetxtv);
        RecyclerView helperinnerrecycler = (RecyclerView) FlexibleViewHolderHelper.this.itemView.findViewById(R.id.helperinnerrecycler);

        public FlexibleViewHolderHelper(View view) {
            super(view);
        }
    }


    private void setTypeTwoData(HelperHealthEntryModel aboutEventRequestModel, HelperHealthEntryAdapter.FlexibleViewHolderHelper holderHelperm) {

        holderHelperm.entrydatetxtv.setText(aboutEventRequestModel.getHelperdate());

    }

    /**
     * If the model has no "items" array, optJSONArray returns null and the loop throws. The
     * exception is printed and the inner list keeps whatever adapter it already had. A new adapter
     * and layout manager are set on every bind.
     */
    private void setTypeThreeDataH(HelperHealthEntryModel model, HelperHealthEntryAdapter.FlexibleViewHolderHelper aboutTeam) {

        try {


            ArrayList<JSONObject> modelArrayList = new ArrayList<>();

            JSONArray medals = model.getDataObjectHelper().optJSONArray("items");
            for (int i = 0; i < medals.length(); i++) {

                modelArrayList.add(medals.optJSONObject(i));


            }

            aboutTeam.helperinnerrecycler.setAdapter(new AppOptionsAdapterHelper(mContext, modelArrayList));
            aboutTeam.helperinnerrecycler.setLayoutManager(new LinearLayoutManager(mContext));


        } catch (Exception e) {
            e.printStackTrace();
        }


    }
}
