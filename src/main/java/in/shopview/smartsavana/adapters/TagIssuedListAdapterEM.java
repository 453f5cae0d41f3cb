/*
 * Renders a list of vehicles with issued tags, each card showing the vehicle number, the text "Tag
 * No. " followed by the tag number, and an icon picked from the vehicle type string. Binding only
 * reads from the model list given to the constructor; there is no click handling or selection
 * state. All rows share one view type and one card layout.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.TagIssuedEMModel;

import java.util.List;

public class TagIssuedListAdapterEM extends RecyclerView.Adapter<TagIssuedListAdapterEM.ViewHolder> {
    private Context mContext;
    private String Customer_Id;
    private List<TagIssuedEMModel> addVihicleListModels;

    private String  societyid;
    private String residentId;
    private String addressid;
    private String societyName;
    private String fulladdress;


    public TagIssuedListAdapterEM(Context mContext, List<TagIssuedEMModel> addVihicleListModels) {
        this.mContext = mContext;
        this.addVihicleListModels = addVihicleListModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tagissuedcardview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int i) {
        TagIssuedEMModel tagIssuedEMModel=addVihicleListModels.get(i);
        viewHolder.vehiclenum.setText(tagIssuedEMModel.getVehildeNumber());
        viewHolder.vehiclenum.setText(tagIssuedEMModel.getVehildeNumber());
        // The prefix is added here in code and the tag number is joined by string concatenation,
        // so a null tag number shows as "Tag No. null".
        viewHolder.vehcilktagnumber.setText("Tag No. "+tagIssuedEMModel.getVehciletagnumber());
        // Matching ignores case, so "Bike", "BIKE" and "bike" all pick the bike icon; "Two
        // Wheeler" and "Four Wheeler" further down map to the same icons as "bike" and "car".
        if(tagIssuedEMModel.getVehcilertype().equalsIgnoreCase("bike")){
            viewHolder.vehciletype.setImageResource(R.drawable.bikee);
        }
        else if(tagIssuedEMModel.getVehcilertype().equalsIgnoreCase("car")){
            viewHolder.vehciletype.setImageResource(R.drawable.car);
        }
        else if(tagIssuedEMModel.getVehcilertype().equalsIgnoreCase("cycle")){
            viewHolder.vehciletype.setImageResource(R.drawable.cycle);
        }
        else  if(tagIssuedEMModel.getVehcilertype().equalsIgnoreCase("Two Wheeler")){
            viewHolder.vehciletype.setImageResource(R.drawable.bikee);
        }
        else  if(tagIssuedEMModel.getVehcilertype().equalsIgnoreCase("Four Wheeler")){
            viewHolder.vehciletype.setImageResource(R.drawable.car);
        }
        else {
            // Any other type string, for example "truck", falls back to ic_comment, so every bound
            // row sets an image and a recycled card never keeps the previous vehicle's icon.
            viewHolder.vehciletype.setImageResource(R.drawable.ic_comment);
        }





   }

    @Override
    public int getItemCount() {
        // The count is the size of the list held by reference from the constructor; after the
        // caller changes that list the adapter must be notified before rows reflect it.
        return addVihicleListModels.size();

    }

    @Override
    public int getItemViewType(int position) {
        // Returns the default view type for every position, so onCreateViewHolder always inflates
        // the same card.
        return super.getItemViewType(position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView vehiclenum;
        private ImageView vehciletype;
        private TextView vehcilktagnumber;
        private LinearLayout deleteicon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            vehiclenum = itemView.findViewById(R.id.vehiclenum);
            vehciletype = itemView.findViewById(R.id.vehciletype);
            vehcilktagnumber=itemView.findViewById(R.id.vehcilktagnumber);


        }
    }

}
