/*
 * Binds each classified post into a RecyclerView row: its text, the author's picture, a buy or
 * sell badge, a nested image grid fed through ClassifiedImageAdapter, a comment entry and, on the
 * user's own posts, a remove button. When the model's isLostfound() is false, the row shows only a
 * placeholder card in place of the post content. Removing a post sends a CLASSIFIED_DELETE request
 * through Volley. When the reply's status is "200", the hosting ClassifiedListScreen is asked to
 * clear and reload its list. The placeholder card and the add-status field open the same
 * buy-or-sell picker, which starts CreateClassifiedPost with the chosen type.
 */
package in.shopview.smartsavana.classified;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the caller's list by reference and reads it by position in onBindViewHolder and
 * getItemCount, so whoever changes that list must notify this adapter afterwards.
 */
public class ClassifiedAdapter extends RecyclerView.Adapter<ClassifiedAdapter.LostFoundviewHolder> {

    private Context context;
    private ArrayList<ClassifiedModel> classifiedModel;

    public ClassifiedAdapter(Context context, ArrayList<ClassifiedModel> classifiedModel) {
        this.context = context;
        this.classifiedModel = classifiedModel;
    }

    @Override
    public LostFoundviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.classifiedlayout, parent, false);
        LostFoundviewHolder vh = new LostFoundviewHolder(v);
        return vh;
    }

    /**
     * Holders are reused across positions, so each toggled visibility (placeholder, content, image
     * area, remove button) is set in both branches; a recycled row therefore never keeps an
     * earlier post's state.
     */
    @Override
    public void onBindViewHolder(LostFoundviewHolder holder, final int position) {
        final ClassifiedModel lostFoundModel = classifiedModel.get(position);
        // Every row shows the signed-in user's picture, read from shared preferences under
        // "profile_image_url", next to the add-status field.
        holder.profilePicAdd.setImageURI(Uri.parse(GlobalMethods.getFromSharedPreferences(context, "profile_image_url")));
        if (lostFoundModel.isLostfound()){
            holder.nolostf.setVisibility(View.GONE);
            holder.statusContent.setVisibility(View.VISIBLE);
            holder.titleof.setText(lostFoundModel.getPostdescription());
            holder.name.setText(lostFoundModel.getPostusername());
            holder.timestamp.setText(lostFoundModel.getPostdate());

            // Only "buy", compared without case, gets the buy badge; every other value, including
            // an empty one, shows the sell badge.
            if (lostFoundModel.getPosttype().toLowerCase().equalsIgnoreCase("buy")) {
                holder.posttype.setImageDrawable(context.getDrawable(R.drawable.buytype));
            } else {
                holder.posttype.setImageDrawable(context.getDrawable(R.drawable.selltype));
            }

            holder.profilePic.setImageURI(Uri.parse(lostFoundModel.getPostprofileimage()));
            // Builds the count label by appending text to the number, so a count of 2 reads "2
            // Comment".
            holder.commentcount.setText(lostFoundModel.getCommentcount() + " Comment");
            // A fresh list is made on each bind and is filled only after the nested adapter is
            // attached further down.
            final ArrayList<ClassifiedImageModel> lostFoundImagePost = new ArrayList<>();
            // With three or more images the grid uses two columns: 3 images lay out as 2 + 1, and
            // 5 images give four thumbnails as 2 + 2. One or two images stack vertically.
            if (lostFoundModel.getPostimagesarry().length() >= 3) {
                GridLayoutManager mLayoutManager = new GridLayoutManager(context, 2);
                holder.imagecollection.setLayoutManager(mLayoutManager);
            } else {
                holder.imagecollection.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            }
            // A post with no images hides the whole image container rather than leaving an empty
            // grid.
            if (lostFoundModel.getPostimagesarry().length() == 0) {
                holder.imageViewLayout.setVisibility(View.GONE);
            } else {
                holder.imageViewLayout.setVisibility(View.VISIBLE);
            }

            // The remove button appears only when getIsyourpost() is "yes", compared without case;
            // any other value hides it.
            if (lostFoundModel.getIsyourpost().equalsIgnoreCase("yes")) {
                holder.closepost.setVisibility(View.VISIBLE);
            }else{
                holder.closepost.setVisibility(View.GONE);
            }

            holder.closepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final AlertDialog deleteAltDialog;
                    // showActionDialog returns the dialog's content view and stores the
                    // AlertDialog in its tag, which the next line casts back so the buttons can
                    // dismiss it.
                    View alertView = Dialogs.showActionDialog(context, "Remove", "Are you sure to remove this from listing.");
                    deleteAltDialog = (AlertDialog) alertView.getTag();

                    alertView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteAltDialog.dismiss();
                        }
                    });

                    alertView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JSONObject yourorderjson = new JSONObject();
                            JSONObject mainobject = new JSONObject();
                            try {
                                // A new progress dialog is made for each confirmation. It is shown
                                // just before the request is queued, and every response path below
                                // dismisses it.
                                CustomProgressDialog customProgressDialog = new CustomProgressDialog(context);
                                // The request body has the module name under "mod" and the society
                                // and classified ids, and the customer removing it, nested under
                                // "data_arr".
                                yourorderjson.put("mod", "CLASSIFIED_DELETE");
                                mainobject.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
                                mainobject.put("classified_id", lostFoundModel.getPostid());
                                mainobject.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
                                yourorderjson.put("data_arr", mainobject);
                                // Each removal creates its own Volley request queue for this
                                // single POST.
                                RequestQueue requestQueue = Volley.newRequestQueue(context);
                                customProgressDialog.show();
                                CustomVolleyPostRequest jsonObjectRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://backend.example/sapi/v3/society-classified", yourorderjson, new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        // status_message is read before the status check so the
                                        // failure branch can show the server's text in a toast.
                                        String status_message = null;
                                        try {
                                            status_message = response.optString("status_message");
                                            // The status is compared as the string "200", without
                                            // case, not as a number.
                                            if (response.optString("status").equalsIgnoreCase("200")) {
                                                JSONObject data = response.optJSONObject("data");
                                                if (data != null) data.optJSONArray("success");
                                                customProgressDialog.dismiss();
                                                // The list is refreshed only when this adapter's
                                                // context is ClassifiedListScreen. The order
                                                // matters: the list is cleared and the adapter
                                                // notified so no removed rows stay visible, then
                                                // addone() runs, and getlosfdataapi("") fetches the
                                                // list again. In any other host the removed post
                                                // stays on screen.
                                                if (context instanceof ClassifiedListScreen) {
                                                    ((ClassifiedListScreen) context).lostFoundModels.clear();
                                                    ((ClassifiedListScreen) context).adapter.notifyDataSetChanged();
                                                    ((ClassifiedListScreen) context).addone();
                                                    ((ClassifiedListScreen) context).getlosfdataapi("");
                                                }
                                            } else {

                                                // Any status other than "200" closes the progress
                                                // dialog and shows the server message; a failure to
                                                // show the toast is only logged.
                                                customProgressDialog.dismiss();
                                                try {
                                                    Toast.makeText(context, status_message, Toast.LENGTH_SHORT).show();
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            customProgressDialog.dismiss();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // Network and HTTP errors only close the progress dialog;
                                        // no message is shown to the user.
                                        customProgressDialog.dismiss();
                                    }
                                });
                                requestQueue.add(jsonObjectRequest);
                            } catch (Exception e) {
                            }
                            // The confirm dialog closes right after the request is queued, without
                            // waiting for the reply. It also closes when building the request body
                            // throws, because that exception is swallowed above.
                            deleteAltDialog.dismiss();
                        }
                    });
                }
            });

            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment screen gets the post's id under the extra name "feed_id".
                    Intent intent = new Intent(context, CreateClassifiedComment.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("feed_id", lostFoundModel.getPostid());
                    context.startActivity(intent);
                }
            });

            // The nested adapter is attached while its list is still empty; each addition below
            // calls notifyDataSetChanged so the grid shows the new thumbnail.
            ClassifiedImageAdapter lostFoundAdapter = new ClassifiedImageAdapter(context, lostFoundImagePost);
            holder.imagecollection.setAdapter(lostFoundAdapter);
            // Up to three images are listed as they are; larger sets show four thumbnails with a "+N" count
            if (lostFoundModel.getPostimagesarry().length() <= 3) {
                // Every image is listed here. Because this branch runs only when there are at most
                // three images, each model gets imageid "0" and no extra count. Each model still
                // carries the full array so the slider can page through all the images.
                for (int a = 0; a < lostFoundModel.getPostimagesarry().length(); a++) {
                    ClassifiedImageModel lostFoundImageModel = new ClassifiedImageModel();
                    try {
                        lostFoundImageModel.setImageurl(lostFoundModel.getPostimagesarry().getString(a));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (lostFoundModel.getPostimagesarry().length() > 3) {
                        lostFoundImageModel.setImageid("1");
                        lostFoundImageModel.setImagecount(String.valueOf(lostFoundModel.getPostimagesarry().length() - 3));
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());
                    } else {
                        lostFoundImageModel.setImageid("0");
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());
                    }
                    // List.contains relies on ClassifiedImageModel's equals to skip duplicate
                    // entries.
                    if (!lostFoundImagePost.contains(lostFoundImageModel)) {
                        lostFoundImagePost.add(lostFoundImageModel);
                        lostFoundAdapter.notifyDataSetChanged();
                    }
                }

            } else {
                // Exactly the first four entries are used; getString stays in range because this
                // branch needs at least four images. Example: with 6 images, indices 0 to 3 each
                // get imageid "1" and count "3", and ClassifiedImageAdapter shows "+3" on the
                // fourth thumbnail.
                for (int a = 0; a < 4; a++) {
                    lostFoundModel.getPostimagesarry().optJSONObject(a);
                    ClassifiedImageModel lostFoundImageModel = new ClassifiedImageModel();
                    try {
                        lostFoundImageModel.setImageurl(lostFoundModel.getPostimagesarry().getString(a));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (lostFoundModel.getPostimagesarry().length() > 3) {
                        lostFoundImageModel.setImageid("1");
                        lostFoundImageModel.setImagecount(String.valueOf(lostFoundModel.getPostimagesarry().length() - 3));
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());
                    } else {
                        if (lostFoundModel.getPostimagesarry().length() < 3) {
                            lostFoundImageModel.setImageid("0");
                            lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());
                        }
                    }
                    if (!lostFoundImagePost.contains(lostFoundImageModel)) {
                        lostFoundImagePost.add(lostFoundImageModel);
                        lostFoundAdapter.notifyDataSetChanged();
                    }
                }
            }

        }else{
            // Posts flagged as not isLostfound show only the placeholder card, which opens the
            // post-type picker below.
            holder.nolostf.setVisibility(View.VISIBLE);
            holder.statusContent.setVisibility(View.GONE);
        }
        // This listener is bound on every row, whatever the isLostfound state, and opens the same
        // picker as the placeholder card.
        holder.addStatusEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alertView = android.view.View.inflate(context, R.layout.buyorselloption, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setView(alertView);
                final AlertDialog alertdialog = builder.create();
                // The window background is made transparent so only the inflated layout's own
                // shape is visible around the picker.
                alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertdialog.show();
                TextView button_text = alertView.findViewById(R.id.titlereport);
                TextView buytext = alertView.findViewById(R.id.buytext);
                TextView selltext = alertView.findViewById(R.id.selltext);
                selltext.setText("Sell");
                buytext.setText("Buy");
                CardView buyid = alertView.findViewById(R.id.foundbtncard);
                CardView selltype = alertView.findViewById(R.id.lostbtncard);
                button_text.setText("Used Items...");

                // The card with id lostbtncard, labelled by buytext as "Buy", starts the post
                // with type "buy", and the found card, labelled "Sell", starts it with "sell"; keep
                // these pairs together if the labels change.
                selltype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,
                                CreateClassifiedPost.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", "buy");
                        context.startActivity(intent);
                        alertdialog.dismiss();
                    }
                });
                buyid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,
                                CreateClassifiedPost.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", "sell");
                        context.startActivity(intent);
                        alertdialog.dismiss();
                    }
                });

            }
        });

        // Tapping the placeholder opens the same picker as the add-status field, with the same
        // card-to-type pairs.
        holder.nolostf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View alertView = android.view.View.inflate(context, R.layout.buyorselloption, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setView(alertView);
                final AlertDialog alertdialog = builder.create();
                alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                alertdialog.show();
                TextView button_text = alertView.findViewById(R.id.titlereport);
                TextView buytext = alertView.findViewById(R.id.buytext);
                TextView selltext = alertView.findViewById(R.id.selltext);
                selltext.setText("Sell");
                buytext.setText("Buy");
                CardView buyid = alertView.findViewById(R.id.foundbtncard);
                CardView selltype = alertView.findViewById(R.id.lostbtncard);
                button_text.setText("Used Items...");

                selltype.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,
                                CreateClassifiedPost.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", "buy");
                        context.startActivity(intent);
                        alertdialog.dismiss();
                    }
                });
                buyid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context,
                                CreateClassifiedPost.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type", "sell");
                        context.startActivity(intent);
                        alertdialog.dismiss();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count is the current size of the list passed in at construction.
        return classifiedModel.size();
    }

    /**
     * Caches each row's views once at inflation, so binding only sets values and never searches
     * the layout again.
     */
    public class LostFoundviewHolder extends RecyclerView.ViewHolder {
        private TextView titleof;
        private TextView name;
        private RecyclerView imagecollection;
        private CardView nolostf;
        private LinearLayout statusContent;
        private ImageView posttype;
        private LinearLayout commentView;
        private TextView closepost;
        private RelativeLayout imageViewLayout;
        private TextView timestamp;
        private TextView commentcount;
        private SimpleDraweeView profilePic;
        private SimpleDraweeView profilePicAdd;
        private TextView addStatusEditText;

        public LostFoundviewHolder(View itemView) {
            super(itemView);
            titleof = (TextView) itemView.findViewById(R.id.txtStatusMsg);
            name = (TextView) itemView.findViewById(R.id.name);
            imagecollection = itemView.findViewById(R.id.imagecollection);
            nolostf = itemView.findViewById(R.id.nolostf);
            statusContent = itemView.findViewById(R.id.statusContent);
            posttype = itemView.findViewById(R.id.posttype);
            commentView = itemView.findViewById(R.id.commentView);
            closepost = itemView.findViewById(R.id.closepost);
            imageViewLayout = itemView.findViewById(R.id.imageViewLayout);
            timestamp = itemView.findViewById(R.id.timestamp);
            commentcount = itemView.findViewById(R.id.commentcount);
            profilePic = itemView.findViewById(R.id.profilePic);
            profilePicAdd = itemView.findViewById(R.id.profilePicAdd);
            addStatusEditText = itemView.findViewById(R.id.addStatusEditText);
        }
    }
}
