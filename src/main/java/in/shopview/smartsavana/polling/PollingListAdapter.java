/*
 * Binds each PollingDataModel to a polllistitemview row: the question goes into a TextView and the
 * first four option strings into four radio buttons in one RadioGroup. The list is the same
 * ArrayList the screen fills, so getItemCount follows it directly. Each row's submit button reads
 * the checked radio button from that row and logs its text.
 */
package in.shopview.smartsavana.polling;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;

import java.util.ArrayList;

import org.json.JSONException;

public class PollingListAdapter extends RecyclerView.Adapter<PollingListAdapter.ImpViewHolder>{

    int selectedId;
    private Context context;
  /**
   * Held by reference, not copied; the owning screen mutates it and must call a notify method
   * afterwards for rows to update.
   */
  private ArrayList<PollingDataModel> pollingDataModels;

    public PollingListAdapter(Context context, ArrayList<PollingDataModel> pollingDataModels) {
        this.context = context;
        this.pollingDataModels = pollingDataModels;
    }

    @Override
    public ImpViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.polllistitemview,viewGroup,false);
     return new ImpViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImpViewHolder holder, int position) {
        PollingDataModel dataModel=pollingDataModels.get(position);
        holder.question.setText(dataModel.getPollingquestion());
        // Rows are recycled, so a check left over from another poll is cleared before binding.
        holder.radiogrpup.clearCheck();
        try {
            // getString throws JSONException when an index is missing: with options ["A","B"],
            // buttons one and two show A and B, the exception stops at index 2, and buttons three
            // and four keep whatever text they held before.
            holder.sanswerone.setText(dataModel.getPollingquestionarry().getString(0));
            holder.sanswertwo.setText(dataModel.getPollingquestionarry().getString(1));
            holder.sanswerthree.setText(dataModel.getPollingquestionarry().getString(2));
            holder.sanswerfour.setText(dataModel.getPollingquestionarry().getString(3));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh listener is set on each bind, replacing the one from the row's previous poll,
        // and it reads the RadioGroup of whichever poll the holder currently shows.
        holder.submitform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // This is -1 when nothing is checked; looking up -1 in the row yields null, so
               // nothing is logged.
               int id= holder.radiogrpup.getCheckedRadioButtonId();

                RadioButton rb=holder.itemView.findViewById(id);
                if (rb != null) {
                    Log.e("TAG", "onBindViewHolder: "+rb.getText());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return pollingDataModels.size();
    }

    /**
     * Caches every view of a row once, at creation; the checkboxes and the two answer containers
     * are found here, but onBindViewHolder fills only the question, the radio buttons and the
     * submit button.
     */
    public class ImpViewHolder extends RecyclerView.ViewHolder {
        private TextView question;
        private LinearLayout singleanswerlinear;
        private  RadioButton radioButton;
        private RadioGroup radiogrpup;
        private RadioButton sanswerone;
        private RadioButton sanswertwo;
        private RadioButton sanswerthree;
        private RadioButton sanswerfour;
        private LinearLayout multianswerlinear;
        private CheckBox canswerone;
        private CheckBox canswertwo;
        private CheckBox canswerthree;
        private CheckBox canswerfour;
        private Button submitform;
        public ImpViewHolder(View itemView) {
            super(itemView);
            question=(TextView) itemView.findViewById(R.id.question);
            singleanswerlinear=(LinearLayout) itemView.findViewById(R.id.singleanswerlinear);
            radiogrpup=(RadioGroup)itemView.findViewById(R.id.radiogrpup);
            multianswerlinear=(LinearLayout) itemView.findViewById(R.id.multianswerlinear);
            canswerone=(CheckBox) itemView.findViewById(R.id.canswerone);
            canswertwo=(CheckBox) itemView.findViewById(R.id.canswertwo);
            canswerthree=(CheckBox) itemView.findViewById(R.id.canswerthree);
            canswerfour=(CheckBox) itemView.findViewById(R.id.canswerfour);
            sanswerone=(RadioButton) itemView.findViewById(R.id.sanswerone);
            sanswertwo=(RadioButton) itemView.findViewById(R.id.sanswertwo);
            sanswerthree=(RadioButton) itemView.findViewById(R.id.sanswerthree);
            sanswerfour=(RadioButton) itemView.findViewById(R.id.sanswerfour);
            submitform=(Button) itemView.findViewById(R.id.submitform);
        }
    }
}
