/*
 * Renders the app's option grid from JSON objects, one card per option with a title, icon, badges
 * and a click action. The field option_type decides both icon and click. A value of "1" loads
 * option_icon remotely with Glide and opens web_page_path in WebViewSSActivity. Any other value
 * uses a bundled icon from GlobalMethods.getOptionIcon and hands the object to
 * MainActivity.onOptionClick. Badge counts for two option ids come from shared preferences, and a
 * blinking live icon appears for one id.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.MainActivity;
import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.WebViewSSActivity;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppOptionsAdapter extends RecyclerView.Adapter<AppOptionsAdapter.AppOptionsViewHolder> {

    private Context context;
    /**
     * The list is held by reference, so the adapter reads the caller's list at each bind and
     * count.
     */
    private ArrayList<JSONObject> options;

    public AppOptionsAdapter(Context context, ArrayList<JSONObject> options) {
        this.context = context;
        this.options = options;
    }

    @NonNull
    @Override
    public AppOptionsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.options_view, parent, false);
        return new AppOptionsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppOptionsViewHolder viewHolder, final int position) {
        final JSONObject obj = options.get(position);

        viewHolder.option_name.setText(obj.optString("title"));

        // When the saved full_address contains "palms" in any case, the toppp layout is shown for
        // every title except "complaints". That title gets back the visibility toppp had when the
        // holder was inflated. For any other address the layout is always shown. Resetting it
        // explicitly matters because a recycled holder may carry VISIBLE from an earlier row.
        if (GlobalMethods.getFromSharedPreferences(context, "full_address").toLowerCase().contains("palms")) {
            if (!obj.optString("title").toLowerCase().equalsIgnoreCase("complaints")) {
                viewHolder.toppp.setVisibility(View.VISIBLE);
            } else {
                viewHolder.toppp.setVisibility(viewHolder.topppLayoutVisibility);
            }
        } else {
            viewHolder.toppp.setVisibility(View.VISIBLE);
        }

        // Matched as a string ignoring case. A missing option_type reads as "" and takes the
        // bundled-icon path.
        if (obj.optString("option_type").equalsIgnoreCase("1")) {
            Glide.with(context).load(obj.optString("option_icon")).into(viewHolder.option_icon);
        } else {
            viewHolder.option_icon.setImageResource(GlobalMethods.getOptionIcon(obj.optString("id")));
        }

        // Both branches set visibility, so a recycled holder never keeps an indicator from its
        // previous row.
        if (obj.optString("new_indicator").equalsIgnoreCase("1")) {
            viewHolder.newIndicator.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newIndicator.setVisibility(View.GONE);
        }

        // For ids 59 and 36 the badge shows the stored count. A value of "0" hides it, and any
        // other text, including an empty string, is shown. For example, classifiedcount "3" gives
        // a visible chip reading 3.
        if (obj.optString("id").equalsIgnoreCase("59")) {
            viewHolder.counticon.setVisibility(View.VISIBLE);
            String count = GlobalMethods.getFromSharedPreferences(context, "classifiedcount");
            if (count.equalsIgnoreCase("0")) {
                viewHolder.counticon.setVisibility(View.GONE);
            } else {
                viewHolder.counticon.setText(count);
            }

        } else if (obj.optString("id").equalsIgnoreCase("36")) {
            viewHolder.counticon.setVisibility(View.VISIBLE);
            String count = GlobalMethods.getFromSharedPreferences(context, "lostnfoundcount");
            if (count.equalsIgnoreCase("0")) {
                viewHolder.counticon.setVisibility(View.GONE);
            } else {
                viewHolder.counticon.setText(count);
            }
        } else {
            viewHolder.counticon.setVisibility(View.GONE);
        }

        // Alpha runs from 1 to 0 over 1000 ms and then reverses forever, so the icon fades out and
        // back in every two seconds. It is restarted on every bind, including rows where the icon
        // is then hidden.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(1000); //You can manage the blinking time with this parameter
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        viewHolder.liveicon.startAnimation(anim);

        if (obj.optString("id").equalsIgnoreCase("40")) {
            viewHolder.liveicon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.liveicon.setVisibility(View.GONE);
        }

        // A web option opens in WebViewSSActivity. Any other option goes to MainActivity.
        viewHolder.itemCardView.setOnClickListener(view -> {
            if (obj.optString("option_type").equalsIgnoreCase("1")) {
                Intent intent = new Intent(context, WebViewSSActivity.class);
                intent.putExtra("url", obj.optString("web_page_path"));
                context.startActivity(intent);
            } else {
                // When the adapter's context is not a MainActivity, tapping a non-web option does
                // nothing.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).onOptionClick(obj);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.options.size();
    }

    public class AppOptionsViewHolder extends RecyclerView.ViewHolder {

        private TextView option_name;
        private ImageView option_icon, liveicon;
        private View newIndicator;
        private Chip counticon;
        private CardView itemCardView;
        private RelativeLayout toppp;
        /**
         * Captured once from the inflated layout so the "complaints" case can restore it on later
         * binds.
         */
        private int topppLayoutVisibility;

        public AppOptionsViewHolder(@NonNull View itemView) {
            super(itemView);

            option_name = itemView.findViewById(R.id.option_name);
            option_icon = itemView.findViewById(R.id.option_icon);
            itemCardView = itemView.findViewById(R.id.itemCardView);
            newIndicator = itemView.findViewById(R.id.newIndicator);
            counticon = itemView.findViewById(R.id.counticon);
            liveicon = itemView.findViewById(R.id.liveicon);
            toppp = itemView.findViewById(R.id.toppp);
            topppLayoutVisibility = toppp.getVisibility();
        }
    }
}
