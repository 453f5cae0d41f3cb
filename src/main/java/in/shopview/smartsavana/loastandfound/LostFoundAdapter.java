/*
 * Binds each lost-and-found entry to a RecyclerView row. An entry flagged by isLostfound fills in
 * the author, text, date, type, comment count and an inner image grid, while an unflagged entry
 * shows only a card that invites the user to create a post. On every bind the inner grid gets a
 * fresh LostFoundImageAdapter, filled from the post's JSON image array and capped at four tiles.
 * The remove action sends a LOSTFOUND_DELETE request through Volley and, on status 200, asks the
 * hosting LostFoundListScreen to clear and refetch its list. The comment and create actions start
 * other activities using the adapter's context.
 */
package in.shopview.smartsavana.loastandfound;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
 * Reads the caller's list by position, and getItemCount reports its size, so rows always reflect
 * what that list holds at bind time.
 */
public class LostFoundAdapter extends RecyclerView.Adapter<LostFoundAdapter.LostFoundviewHolder> {

    private Context context;
    private ArrayList<LostFoundModel> lostFoundModels;


    /**
     * Stores the list reference as given, so changes the caller makes to it appear once the caller
     * notifies this adapter.
     */
    public LostFoundAdapter(Context context, ArrayList<LostFoundModel> lostFoundModel) {
        this.context = context;
        this.lostFoundModels = lostFoundModel;
    }


    @NonNull
    @Override
    public LostFoundviewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving RecyclerView to attach it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lostfoundlayout, parent,
                false);
        return new LostFoundviewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final LostFoundviewHolder holder, final int position) {

      // Every listener below captures this final model, so a later click acts on the post bound
      // here, not on whatever the recycled holder shows next.
      final   LostFoundModel lostFoundModel = lostFoundModels.get(position);

     // The image stored under profile_image_url in shared preferences is set on every row, flagged
     // or not.
     holder.profilePicAdd.setImageURI(Uri.parse(GlobalMethods.getFromSharedPreferences(context,"profile_image_url")));

        // Flagged entries show the post content and hide the placeholder card; the else branch
        // does the reverse.
        if(lostFoundModel.isLostfound())
        {
            holder.nolostf.setVisibility(View.GONE);
            holder.statusContent.setVisibility(View.VISIBLE);

            holder.titleof.setText(lostFoundModel.getPostdescription());
            holder.name.setText(lostFoundModel.getPostusername());
            holder.timestamp.setText(lostFoundModel.getPostdate());
            holder.posttype.setText(lostFoundModel.getPosttype());
            // profilePic shows the post author's image, unlike profilePicAdd above, which is the
            // same on every row.
            holder.profilePic.setImageURI(Uri.parse(lostFoundModel.getPostprofileimage()));
            // Appends the word to the count, e.g. a count of 4 becomes "4 Comment".
            holder.commentcount.setText(lostFoundModel.getCommentcount()  + " " +"Comment");


            // Starts empty on each bind and is filled below, after the inner adapter has been
            // attached to it.
            final ArrayList<LostFoundImageModel> lostFoundImageModels = new ArrayList<>();

            // Three or more images use a two-column grid, so 3 images fill one full row and half
            // of the next; fewer images use a single vertical column.
            if(lostFoundModel.getPostimagesarry().length()>=3)
            {
                final GridLayoutManager manager = new GridLayoutManager(context,2);
                holder.imagecollection.setLayoutManager(manager);
            }
            else
            {
                holder.imagecollection.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));


            }

           // With no images the whole image area is hidden, and the loops below add no tiles.
           if(lostFoundModel.getPostimagesarry().length() == 0)
            {
                holder.imageViewLayout.setVisibility(View.GONE);
            }
            else
           {
               holder.imageViewLayout.setVisibility(View.VISIBLE);

           }


           // The remove button appears only when getIsyourpost equals "yes", ignoring letter case.
           if(lostFoundModel.getIsyourpost().equalsIgnoreCase("yes"))
           {
               holder.closepost.setVisibility(View.VISIBLE);
           }
           else
           {
               holder.closepost.setVisibility(View.GONE);

           }

           // A non-empty status text becomes a sentence, e.g. "Desk" is shown as "This item is
           // with Desk"; an empty text hides the line.
           if(!lostFoundModel.getPoststatustext().equalsIgnoreCase(""))
           {
               holder.itemstatus.setVisibility(View.VISIBLE);
               holder.itemstatus.setText("This item is with"+" "+lostFoundModel.getPoststatustext());
           }
           else
           {
               holder.itemstatus.setVisibility(View.GONE);

           }


            // Asks for confirmation first: only the yes button sends the delete request, and
            // cancel just closes the dialog.
            holder.closepost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    View dialogView=  Dialogs.showActionDialog(context,"Remove", "Are you sure to remove this from listing.");
                    // showActionDialog hands back the dialog through the view's tag, which lets
                    // both buttons dismiss it.
                    final AlertDialog alertDialog = (AlertDialog) dialogView.getTag();

                    dialogView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            alertDialog.dismiss();
                        }
                    });

                    dialogView.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {


                            JSONObject requestObj = new JSONObject();
                            JSONObject jsonObject = new JSONObject();

                            try {
                               // Created here so that the response and error callbacks can both
                               // close it; every path through those callbacks calls dismiss.
                               final CustomProgressDialog progressDialog = new CustomProgressDialog(context);
                                requestObj.put("mod", "LOSTFOUND_DELETE");

                                jsonObject.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
                                jsonObject.put("lostfound_id",lostFoundModel.getPostid());
                                jsonObject.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));

                                requestObj.put("data_arr", jsonObject);

                                RequestQueue queue = Volley.newRequestQueue(context);

                                progressDialog.show();

                                // The request body is
                                // {"mod":"LOSTFOUND_DELETE","data_arr":{"society_id":…,"lostfound_id":…,"customer_id":…}}.
                                CustomVolleyPostRequest getRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://api.example/sapi/v3/society-lost-found", requestObj,
                                        new Response.Listener<JSONObject>() {

                                            @Override
                                            public void onResponse(JSONObject response) {

                                                try {
                                                    // optString yields an empty message when
                                                    // "status_message" is absent.
                                                    final String message = response.optString("status_message");

                                                    // optString turns a numeric status into its text, so
                                                    // both a string "200" and a number 200 count as
                                                    // success.
                                                    if (response.optString("status").equalsIgnoreCase("200")) {

                                                        final JSONObject dataObj = response.optJSONObject("data");

                                                        if (dataObj != null) dataObj.optJSONArray("success");

                                                        // When the context is not a LostFoundListScreen, the
                                                        // deletion still succeeds but the shown list is left
                                                        // unchanged.
                                                        progressDialog.dismiss();

                                                        // Reload the list from the server after removal
                                                        if(context instanceof LostFoundListScreen) {
                                                            ((LostFoundListScreen) context).lostFoundModels.clear();
                                                            ((LostFoundListScreen) context).adapter.notifyDataSetChanged();
                                                            ((LostFoundListScreen) context).addone();
                                                            ((LostFoundListScreen) context).getlosfdataapi("");

                                                        }

                                                    } else {
                                                        // Any status other than 200 shows the server's
                                                        // message as a short toast.
                                                        progressDialog.dismiss();
                                                        try {
                                                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                } catch (Exception e) {
                                                    progressDialog.dismiss();
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {


                                        // Network or server errors only close the progress dialog:
                                        // no message is shown and the row stays.
                                        progressDialog.dismiss();
                                    }
                                });

                                //Add the request object to the queue to be executed
                                queue.add(getRequest);

                            } catch (Exception e) {

                            }
                            // Runs as soon as the request is queued, so the confirmation closes
                            // before any response arrives.
                            alertDialog.dismiss();
                        }
                    });


                }
            });

            // Opens the comment screen for this post, passing its id under feed_id.
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent commentIntent = new Intent(context, CreateLostFoundComment.class);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a context that is not an
                    // Activity; the create intents below set it for the same reason.
                    commentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    commentIntent.putExtra("feed_id", lostFoundModel.getPostid());
                    context.startActivity(commentIntent);


                }
            });


            // The adapter is attached before the list is filled, so each add followed by
            // notifyDataSetChanged redraws the grid from the same list object.
            final LostFoundImageAdapter imageCollectionAdapter = new LostFoundImageAdapter(context,lostFoundImageModels);
            holder.imagecollection.setAdapter(imageCollectionAdapter);

                // Up to three images are all shown as tiles; more than three take the else branch,
                // which always builds four tiles.
                if(lostFoundModel.getPostimagesarry().length() <= 3)
            {
                // Here the length is at most 3, so the test for more than 3 inside never holds,
                // and every tile gets image id "0" and no count.
                for (int i = 0; i < lostFoundModel.getPostimagesarry().length(); i++) {


                    final LostFoundImageModel lostFoundImageModel = new LostFoundImageModel();



                    try {
                        // If getString throws, the error is logged and the tile is still added
                        // without a URL.
                        lostFoundImageModel.setImageurl(lostFoundModel.getPostimagesarry().getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    if (lostFoundModel.getPostimagesarry().length() > 3) {

                        lostFoundImageModel.setImageid("1");
                        lostFoundImageModel.setImagecount(String.valueOf(lostFoundModel.getPostimagesarry().length()-3));
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());

                    }
                    else
                    {
                        lostFoundImageModel.setImageid("0");
                        // Each tile keeps the whole array, so the slider opened from any tile
                        // pages through every image of the post.
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());
                    }


                    // Duplicates are skipped as judged by LostFoundImageModel's equals; each new
                    // tile triggers a full redraw of the grid.
                    if (!lostFoundImageModels.contains(lostFoundImageModel)) {
                        lostFoundImageModels.add(lostFoundImageModel);
                        imageCollectionAdapter.notifyDataSetChanged();
                    }
                }
            }
            else
            {
                // Takes only the first four entries: with 6 images, tiles for indexes 0 to 3 are
                // made, and each carries a count of 6 - 3 = 3.
                for (int i = 0; i < 4; i++) {


                    final JSONObject jsonObject = (JSONObject) lostFoundModel.getPostimagesarry().optJSONObject(i);
                    final LostFoundImageModel lostFoundImageModel = new LostFoundImageModel();



                    try {
                        lostFoundImageModel.setImageurl(lostFoundModel.getPostimagesarry().getString(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    // The length is always above 3 in this branch, so this test decides every tile
                    // and gives it id "1" with the remaining count.
                    if (lostFoundModel.getPostimagesarry().length() > 3) {

                        lostFoundImageModel.setImageid("1");
                        lostFoundImageModel.setImagecount(String.valueOf(lostFoundModel.getPostimagesarry().length()-3));
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());

                    }
                   else if (lostFoundModel.getPostimagesarry().length() < 3) {

                        lostFoundImageModel.setImageid("0");
                        lostFoundImageModel.setImagearray(lostFoundModel.getPostimagesarry());

                    }


                    if (!lostFoundImageModels.contains(lostFoundImageModel)) {
                        lostFoundImageModels.add(lostFoundImageModel);
                        imageCollectionAdapter.notifyDataSetChanged();
                    }
                }
            }


        }
        else
        {
            // An unflagged entry shows only the placeholder card, whose click offers to create a
            // post.
            holder.nolostf.setVisibility(View.VISIBLE);
            holder.statusContent.setVisibility(View.GONE);
        }




        // Lets the user choose lost or found, then opens CreateLostFoundPost with "type" set to
        // that word; the placeholder card below builds the same dialog.
        holder.addStatusEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View dialogView = View.inflate(context, R.layout.lostorfoundoption, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();

                // A transparent window background shows only the layout's own shape, without the
                // default dialog background.
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();


                final CardView foundbtncard = dialogView.findViewById(R.id.foundbtncard);
                CardView lostbtncard = dialogView.findViewById(R.id.lostbtncard);

                lostbtncard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context,
                                CreateLostFoundPost.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type","lost");
                        context.startActivity(intent);
                        // The chooser closes once the new screen has been started.
                        alertDialog.dismiss();
                    }
                });

                foundbtncard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context,
                                CreateLostFoundPost.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type","found");
                        context.startActivity(intent);
                        alertDialog.dismiss();
                    }
                });



            }
        });


        // Opens the same chooser as the add-status field, so both an empty row and a filled row
        // lead to CreateLostFoundPost.
        holder.nolostf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                View dialogView = View.inflate(context, R.layout.lostorfoundoption, null);
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                builder.setView(dialogView);

                final AlertDialog alertDialog = builder.create();

                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                alertDialog.show();


                final CardView foundbtncard = dialogView.findViewById(R.id.foundbtncard);
                CardView lostbtncard = dialogView.findViewById(R.id.lostbtncard);

                lostbtncard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context,
                                CreateLostFoundPost.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type","lost");
                        context.startActivity(intent);
                        alertDialog.dismiss();
                    }
                });

                foundbtncard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent(context,
                                CreateLostFoundPost.class);

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("type","found");
                        context.startActivity(intent);
                        alertDialog.dismiss();
                    }
                });



            }
        });
    }

    @Override
    public int getItemCount() {
        return lostFoundModels.size();
    }

    /**
     * Looks up every child view once, when the row is created; onBindViewHolder only changes their
     * content and visibility.
     */
    public class LostFoundviewHolder extends RecyclerView.ViewHolder {

        private TextView titleof, name,posttype,closepost;
        private LinearLayout commentView,statusContent;
        private TextView itemstatus,timestamp,commentcount,addStatusEditText;
         private SimpleDraweeView profilePic,profilePicAdd;
        private RecyclerView imagecollection;
        private CardView nolostf;
        private RelativeLayout imageViewLayout;


        public LostFoundviewHolder(View itemView) {
            super(itemView);

            titleof = itemView.findViewById(R.id.txtStatusMsg);
            name = itemView.findViewById(R.id.name);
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
            itemstatus = itemView.findViewById(R.id.itemstatus);

        }
    }


}
