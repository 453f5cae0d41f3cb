/*
 * Lists entry records from JSON, one row each, with the temperature in a chip and the gate_in
 * value followed by ": Entry ". The list is held by reference and read at each bind and count.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppOptionsAdapterHelper extends RecyclerView.Adapter<AppOptionsAdapterHelper.AppOptionsViewHolder> {

    private Context context;
    private ArrayList<JSONObject> options;

    public AppOptionsAdapterHelper(Context context, ArrayList<JSONObject> options) {
        this.context = context;
        this.options = options;
    }

    @NonNull
    @Override
    public AppOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.helperhealthetyviewinner, parent, false);
        return new AppOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppOptionsViewHolder viewHolder, final int position) {
        final JSONObject obj = options.get(position);

        // optString gives an empty string for missing keys. A record without gate_in therefore
        // shows just ": Entry ", and one without temperature shows an empty chip.
        viewHolder.tempratureamtop.setText(obj.optString("temperature"));
        viewHolder.timeenterytop.setText(obj.optString("gate_in") + ": Entry ");
    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    /**
     * Looks up the chip and the text view once per inflated helperhealthetyviewinner row.
     */
    public class AppOptionsViewHolder extends RecyclerView.ViewHolder {


        Chip tempratureamtop;
        ImageView maskbottom, masktop;
        TextView timeenterytop;

        public AppOptionsViewHolder(@NonNull View itemView) {
            super(itemView);
            tempratureamtop = (Chip) itemView.findViewById(R.id.tempratureamtop);
            timeenterytop = (TextView) itemView.findViewById(R.id.timeenterytop);

        }
    }
}
