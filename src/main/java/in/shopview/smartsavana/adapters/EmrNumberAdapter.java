/*
 * Lists emergency contacts, each row showing a person, a number and a designation. Tapping the
 * call icon or anywhere on the card opens the phone dialer with the shown number filled in.
 * ACTION_DIAL only prefills the number, so the user still places the call.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.ImpNumberDataModel;

import java.util.ArrayList;

public class EmrNumberAdapter extends RecyclerView.Adapter<EmrNumberAdapter.ImpViewHolder> {

    private ArrayList<ImpNumberDataModel> impNumberDataModels;
    private Context context;

    public class ImpViewHolder extends RecyclerView.ViewHolder {

        TextView  person, contact, typedestination;
        private AppCompatImageView   callButton;
        CardView mainCardView;

        public ImpViewHolder(View view) {
            super(view);

            person = view.findViewById(R.id.person);
            contact = view.findViewById(R.id.mobile);
            callButton = view.findViewById(R.id.call);
            typedestination = view.findViewById(R.id.typedestination);
            mainCardView = view.findViewById(R.id.mainCardView);
        }
    }

    /**
     * The list is kept by reference, so changes to it appear once the owner calls a notify method.
     */
    public EmrNumberAdapter(Context context, ArrayList<ImpNumberDataModel> emergencycontactlist) {

        this.context = context;
        this.impNumberDataModels = emergencycontactlist;

    }

    @NonNull
    @Override
    public ImpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emr_number, parent, false);

        return new ImpViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ImpViewHolder holder, int position) {

        final ImpNumberDataModel importantNumberHomeDataModel = impNumberDataModels.get(position);

        holder.person.setText(importantNumberHomeDataModel.getPerson());
        holder.contact.setText(importantNumberHomeDataModel.getNumber());
        // The designation is set as a hint, so it appears only while the view's text is empty, in
        // the hint colour.
        holder.typedestination.setHint(importantNumberHomeDataModel.getDesignation());


        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The number is read back from the TextView rather than the model, so the dialer
                // gets whatever this holder currently shows. The "tel:" scheme is what the dialer
                // matches on.
                intent.setData(Uri.parse("tel:" + holder.contact.getText()));
                context.startActivity(intent);
            }
        });

        // Performs the same action as the call icon, so the whole card works as a larger tap
        // target.
        holder.mainCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + holder.contact.getText()));
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return impNumberDataModels.size();
    }

}
