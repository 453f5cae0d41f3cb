/*
 * Shows a list of societies, each row pairing a name label with a checkbox, and remembers which
 * society ids the user has ticked. Binding reads an item from the list given to the constructor,
 * and the checkbox click listener adds or removes that item's id in a set held by the adapter.
 * Rebinding reads the same set back, so a recycled row shows the ticked state of the item it now
 * holds rather than the row it showed before.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.SelectSocietyListDataModel;
import in.shopview.smartsavana.models.SocietyListDataModel;

import java.util.ArrayList;
import java.util.HashSet;

public class SocietyListAdapter extends RecyclerView.Adapter<SocietyListAdapter.ViewHolder> {

    private Context context;
    private ArrayList<SocietyListDataModel> arrayList;
    /**
     * Ids of ticked societies, kept across rebinds; being a set, ticking the same id twice stores
     * it once and unticking removes it whatever the earlier count.
     */
    private HashSet<String> checkedIds = new HashSet<>();


    public SocietyListAdapter(Context context, ArrayList<SocietyListDataModel> arrayList) {
        this.context = context;
        this.arrayList = arrayList;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.society_name_item_view,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
            final SocietyListDataModel dataModel = arrayList.get(position);
        holder.societyName.setText(dataModel.getName());

        // The checkbox's own label is the society id, while the name goes in the separate text
        // view above it.
        holder.checkBox.setText(dataModel.getId());
        // Restores the tick from checkedIds, since a recycled holder otherwise keeps the checked
        // state of whatever row it displayed before.
        holder.checkBox.setChecked(checkedIds.contains(dataModel.getId()));

        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectSocietyListDataModel model =new SelectSocietyListDataModel();
                // By the time onClick runs the CheckBox has already toggled itself, so isChecked
                // reports the new state: true means the user has just ticked it.
                if (holder.checkBox.isChecked()) {
                    String id=arrayList.get(position).getId();
                    String name=arrayList.get(position).getName();
                    holder.checkBox.setEnabled(true);
                    model.setId(id);
                    model.setName(name);
                    checkedIds.add(id);
                }
                else {
                    // Unticking drops the id, so the next bind of this item shows it unchecked.
                    checkedIds.remove(dataModel.getId());
                    model.setId("");
                    model.setName("");
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView societyName;
        private CheckBox checkBox;

        public ViewHolder(@NonNull View view) {
            super(view);

            societyName=view.findViewById(R.id.societyname);
            checkBox=view.findViewById(R.id.societynameoption);


        }
    }
}
