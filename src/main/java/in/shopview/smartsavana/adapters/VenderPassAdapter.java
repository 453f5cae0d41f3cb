/*
 * Shows vendor passes in a RecyclerView, one row per model with its name, address and purpose.
 * Rows are inflated from the vendor-pass layout, and their views are looked up once in the holder
 * and filled on each bind.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.VenderPassListDataModel;

import java.util.ArrayList;

public class VenderPassAdapter extends RecyclerView.Adapter<VenderPassAdapter.ImpViewHolder> {

  private Context context;
  /**
   * The caller's list; getItemCount reports its size, so changes to it need a notify call.
   */
  private ArrayList<VenderPassListDataModel> venderPassListDataModels;


  public VenderPassAdapter(Context context, ArrayList<VenderPassListDataModel> venderPassListDataModels) {
    this.context = context;
    this.venderPassListDataModels = venderPassListDataModels;
  }

  @Override
  public ImpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vender_pass_list, parent, false);
    ImpViewHolder viewHolder = new ImpViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final ImpViewHolder holder, int position) {

    // The position must be below the list size.
    final VenderPassListDataModel venderPassListDataModel = venderPassListDataModels.get(position);
    holder.name.setText(venderPassListDataModel.getName());
    holder.add.setText(venderPassListDataModel.getAddress());
    holder.purpose.setText(venderPassListDataModel.getPurpose());

    // A new listener is set on each bind so the recycled button stays tied to the current row.
    holder.out.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

      }
    });


  }

  @Override
  public int getItemCount() {
    return venderPassListDataModels.size();
  }


  public class ImpViewHolder extends RecyclerView.ViewHolder {

    /**
     * Holds the views looked up once for each inflated row.
     */
    private TextView name, add, purpose;
    private MaterialButton out;


    public ImpViewHolder(View itemView) {
      super(itemView);


      name = itemView.findViewById(R.id.vender_name);
      add = itemView.findViewById(R.id.venderAdd);
      purpose = itemView.findViewById(R.id.venderPurpose);
      out = itemView.findViewById(R.id.out);

    }

  }
}
