/*
 * Lists a helper's attendance history, one row per AttendanceHistoryModel, showing its gate-in
 * time and recorded temperature. It only binds text: no click handlers and no network calls.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.AttendanceHistoryModel;

import java.util.List;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.ViewHolder> {
       private String societyName, societyid, residentId, Customer_Id, addressid, fulladdress;
       private Context mContext;
       private List<AttendanceHistoryModel> attendanceHistoryModels;


    /**
     * The list is held by reference, so the caller must call a notify method after changing it.
     */
    public AttendanceHistoryAdapter(Context mContext, List<AttendanceHistoryModel> attendanceHistoryModels) {
        this.mContext = mContext;
        this.attendanceHistoryModels = attendanceHistoryModels;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.helperattendancecardview,parent,false);
        ViewHolder holder=new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    // Both views are set on every bind, so a recycled row carries no text from its earlier item.
    final AttendanceHistoryModel attendanceHistoryModel=attendanceHistoryModels.get(position);
    holder.gateintimeview.setText(attendanceHistoryModel.getHelpergatein());
    holder.tempratureceview.setText(attendanceHistoryModel.getHelpertemprature());
    }

    @Override
    public int getItemCount() {
        return attendanceHistoryModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView gateintimeview,tempratureceview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            gateintimeview=itemView.findViewById(R.id.gateintimeview);
            // The field named tempratureceview is bound to the view id tempratureview.
            tempratureceview=itemView.findViewById(R.id.tempratureview);
        }
    }
}
