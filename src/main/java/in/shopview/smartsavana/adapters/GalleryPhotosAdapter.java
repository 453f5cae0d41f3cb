/*
 * Shows gallery photos in a RecyclerView, each card with share and save actions and, when the
 * stored upload status allows it, a delete action. Binding is done in the payload overload of
 * onBindViewHolder; its super call reaches the empty two-argument overload. Tapping a photo opens
 * it full screen. Delete asks for confirmation, then calls deletePhoto and drops the row from the
 * local list. Share turns the displayed image into a bitmap and offers it through the system
 * chooser, and the save toggle flips the photo's saved state through GlobalMethods and reloads the
 * saved products screen.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.FullImageViewActivity;
import in.shopview.smartsavana.activities.Notification;
import in.shopview.smartsavana.activities.SavedProductsScreen;
import in.shopview.smartsavana.models.GalleryPhotoModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.List;

import org.json.JSONObject;

public class GalleryPhotosAdapter extends RecyclerView.Adapter<GalleryPhotosAdapter.ViewHolder> {

    private List<GalleryPhotoModel> photoModels;
    private String Customer_Id;
    private Context mContext;
    private String residentId;
    private String societyid;
    private String societyName;
    private String addressid;
    private String fulladdress;


    public GalleryPhotosAdapter(Context context, List<GalleryPhotoModel> lstProduct) {
        mContext = context;
        photoModels = lstProduct;


    }

    @Override
    public GalleryPhotosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.galleryphotoview, parent, false);
        GalleryPhotosAdapter.ViewHolder  viewHolder = new GalleryPhotosAdapter.ViewHolder (view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final GalleryPhotosAdapter.ViewHolder  holder, final int position, List<Object> payloads) {
        // The base implementation forwards to the two-argument overload, which is empty here, so
        // all the real binding is done below.
        super.onBindViewHolder(holder, position, payloads);

            final GalleryPhotoModel photoModellist = photoModels.get(position);

            String url = photoModellist.getPhotoimage();
            holder.simpleDraweeView.setImageURI(Uri.parse(url));
            holder.simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, FullImageViewActivity.class);
                    intent.putExtra("imageUrl", photoModellist.getPhotoimage());
                    mContext.startActivity(intent);
                }
            });

            // Delete is offered only when the stored upload status is "1". Otherwise the button is
            // hidden and given an empty listener, so a recycled holder keeps no delete action from
            // another row.
            String getuploadstatus = GlobalMethods.getFromSharedPreferences(mContext, "uploadstatus");
            if (getuploadstatus.equalsIgnoreCase("1"))
            {
                holder.deletefile.setVisibility(View.VISIBLE);
                holder.deletefile.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog view holds its AlertDialog in its tag, which lets both
                        // buttons dismiss it.
                        final View  dialoge = Dialogs.showActionDialog(mContext, "Delete Confirmation", "Are you sure to Remove !");
                        final AlertDialog alertDialog = (AlertDialog) dialoge.getTag();
                        dialoge.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });
                        dialoge.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // deletePhoto only queues the server call. The row is removed from
                                // the list at once, without waiting for the reply. The index is
                                // read from the holder at tap time, because the bound position can
                                // be stale after earlier rows were removed.
                                deletePhoto(photoModellist.getPhotoid());
                                photoModels.remove(holder.getPosition());
                                notifyDataSetChanged();
                                alertDialog.dismiss();
                            }
                        });


                    }
                });
            }
            else
            {
                holder.deletefile.setVisibility(View.GONE);
                holder.deletefile.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            holder.sharefile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Shares the bitmap the photo view is currently drawing, not the source URL.
                    shareImage(holder.simpleDraweeView,"");

                }
            });
        // Toggles the saved state of the photo and reloads the saved products screen
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // The saved state decides the action: a saved photo is deleted, an unsaved one
                    // is saved. The context is then cast to SavedProductsScreen to clear and
                    // reload its list. In any other context the cast throws after the toggle has
                    // already happened, and the exception is only printed.
                    if (GlobalMethods.productExists(mContext, photoModellist)) {
                        GlobalMethods.deleteProduct(mContext, photoModellist);
                    } else {
                        GlobalMethods.saveProduct(mContext, photoModellist);
                    }
                    notifyDataSetChanged();
                    ((SavedProductsScreen) mContext).products.clear();
                    ((SavedProductsScreen) mContext).productsAdapter.notifyDataSetChanged();
                    ((SavedProductsScreen) mContext).loadPhoto();
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
            // The heart icon is chosen from the saved state on every bind, so the
            // notifyDataSetChanged after a toggle redraws it.
            if (GlobalMethods.productExists(mContext, photoModellist)) {
                holder.like.setImageResource(R.drawable.ic_like_red);
            } else {
                holder.like.setImageResource(R.drawable.ic_like);
            }

    }
    /**
     * Sends JSON {"mod": "DELETE_MEDIA_GALLERY", "data_arr": {society_id, resident_id, image_id}},
     * with the society and resident ids read at call time. A status of "200" shows a success
     * toast. Any other status shows the server's status_message in an alert, and a network error
     * shows the no-connection dialog.
     */
    private void deletePhoto(String imageid) {

        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");

        JSONObject mainJsonObj = new JSONObject();
        JSONObject headerObj = new JSONObject();
        try {
            mainJsonObj.put("mod", "DELETE_MEDIA_GALLERY");
            headerObj.put("society_id", societyid);
            headerObj.put("resident_id", residentId);
            headerObj.put("image_id", imageid);

            mainJsonObj.put("data_arr", headerObj);
            // A new request queue is created on each delete call.
            RequestQueue queue = Volley.newRequestQueue(mContext);
            CustomVolleyPostRequest stringRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://app.example/sapi/v3/society-member", mainJsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                String statuscode = response.optString("status");
                                if (statuscode.equalsIgnoreCase("200")) {
                                    Toast.makeText(mContext, "Successfully Deleted", Toast.LENGTH_SHORT).show();



                                } else {
                                    String message = response.optString("status_message");
                                    Dialogs.showAlert(mContext,message);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Dialogs.showNoConnectionDialog(mContext);
                }
            });
            queue.add(stringRequest);
        } catch (Exception e) {

            e.printStackTrace();
        }
        // This runs right after the request is queued, not after the reply. When the hosting
        // context is the Notification screen, it also refreshes that screen's adapter and list.
        notifyDataSetChanged();

        if (mContext instanceof Notification) {
            ((Notification) mContext).mAdapter.notifyDataSetChanged();
            ((Notification) mContext).callNotification();
        }

    }

    /**
     * Left empty because RecyclerView calls the payload overload, which does the binding.
     */
    @Override
    public void onBindViewHolder(final GalleryPhotosAdapter.ViewHolder  viewHolder, final int i) {

    }

    @Override
    public int getItemCount() {
        return photoModels.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView simpleDraweeView;
        private ImageView like;
        private AppCompatImageView sharefile;
        private AppCompatImageView deletefile;

        public ViewHolder(View itemView) {
            super(itemView);

            simpleDraweeView = (SimpleDraweeView) itemView.findViewById(R.id.productImage);
            like = (ImageView) itemView.findViewById(R.id.like);
            sharefile = (AppCompatImageView) itemView.findViewById(R.id.sharefile);
            deletefile= (AppCompatImageView) itemView.findViewById(R.id.deletefile);
        }
    }


    /**
     * Enables the view's drawing cache to capture what it shows as a bitmap, then stores that
     * bitmap in the device image store through MediaStore. The returned content URI becomes the
     * stream of a png send intent, with the same caption added as plain, process and HTML text.
     * Any exception shows the "App not Installed!" toast.
     */
    public void shareImage(View view,String productname)
    {
        try {
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            Bitmap bitmap = view.getDrawingCache();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/png");

            // Add the image to the intent
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap,"Shared from #SmartSavana Powered by appvendor.example", null)));
            share.putExtra(Intent.EXTRA_TEXT, "Shared from #SmartSavana Powered by appvendor.example" );
            share.putExtra(Intent.ACTION_PROCESS_TEXT, "Shared from #SmartSavana Powered by appvendor.example");
            share.putExtra(Intent.EXTRA_HTML_TEXT, "Shared from #SmartSavana Powered by appvendor.example");
            mContext.startActivity(Intent.createChooser(share, "Share"));

        } catch (Exception e) {
            Toast.makeText(mContext, "App not Installed!", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
