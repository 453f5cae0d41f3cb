/*
 * Shows a guard's list of visitor passes, one card per GuestPassListModel with name, in-time, from
 * and to addresses and a type chip coloured by guest type. Tapping a card opens a details dialog
 * filled from the model's getters and its raw JSON fields. Tapping the photo area in that dialog
 * opens a second dialog that shows the guest image URL inside a WebView through an HTML img tag.
 * Both dialogs are built from the Context given to the constructor, not from the list's parent
 * view.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.GuestPassListModel;

import java.util.List;

public class VisitorForguardListAdapter extends RecyclerView.Adapter<VisitorForguardListAdapter.ViewHolder>
{
    /**
     * Kept by reference, so an owner that edits this list must also call the adapter's notify
     * methods before the list redraws.
     */
    private List<GuestPassListModel> guestList;
    private Context mContext;

    public VisitorForguardListAdapter(Context mContext,List<GuestPassListModel> guestList ){
        this.mContext=mContext;
        this.guestList = guestList;
    }

    @NonNull
    @Override
    public VisitorForguardListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // Inflating against the parent with attachToRoot false gives the card the RecyclerView's
        // layout params while leaving the attaching to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_view_for_guard, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final VisitorForguardListAdapter.ViewHolder viewHolder, int i)
    {
        // Position indexes the list directly; the holder may be a recycled one, so every view it
        // shows must be set again here.
        final GuestPassListModel guest = guestList.get(i);

//       to set visitor name
        viewHolder.vName.setText(guest.getGuestName()+" ,    In time "+guest.getRawData().optString("in_time"));
//        to set from and to address
        viewHolder.fromtextview.setText("From: "+guest.getGuestAddress()+",        To: "+guest.getRawData().optString("visiting_address"));
//       to set visitor type
        viewHolder.typeOfVisitornew.setText(guest.getRawData().optString("visitor_type"));

        // The type check ignores case, so "guest" and "GUEST" both match; for any other type
        // neither colour is set here and the chip and strip keep the colours the holder last had.
        if (guest.getGuesttype().equalsIgnoreCase("Guest"))
        {
            viewHolder.typeOfVisitornew.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorJewelers)));
            viewHolder.viewstrip.setBackgroundColor(mContext.getResources().getColor(R.color.colorJewelers));
        } else if (guest.getGuesttype().equalsIgnoreCase("Vendor"))
        {

            viewHolder.typeOfVisitornew.setChipBackgroundColor(ColorStateList.valueOf(mContext.getResources().getColor(R.color.colorFlorist)));
            viewHolder.viewstrip.setBackgroundColor(mContext.getResources().getColor(R.color.colorFlorist));

        }
        // to show visitor details on click
            viewHolder.mainviewn.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    // Read when the card is tapped, from the guest captured at bind time.
                    String guestaddress=guest.getGuestAddress();
                    String toaddress=guest.getRawData().optString("visiting_address");

                    // Placeholder text for when the address getter returns null.
                    if (guestaddress==null)
                    {
                        guestaddress="Address";
                    }
                    if (toaddress==null){
                        toaddress="Flat";
                    }


                    // Inflated with no parent because the AlertDialog supplies the container once
                    // the view is set on the builder.
                    View mView2 = View.inflate(mContext, R.layout.dialog_visitordetailforguard, null);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(mContext);
                    builder2.setView(mView2);
                    final AlertDialog re = builder2.create();
                    // Done after create(), once the dialog has a window; the transparent
                    // background lets the layout's own shape show instead of the default dialog
                    // frame.
                    re.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    re.show();

                    // Views are looked up on mView2 itself, so doing this after show() still finds
                    // them.
                    TextView  fromadddresstextview = mView2.findViewById(R.id.fromadddress);
                    TextView  toaddresstextview = mView2.findViewById(R.id.toaddress);
                    TextView  residentnametextview = mView2.findViewById(R.id.residentname);
                    TextView  purpose = mView2.findViewById(R.id.purpose);
                    TextView  mobilenumber = mView2.findViewById(R.id.mobilenum);
                    TextView  temprature = mView2.findViewById(R.id.temprature);
                    TextView  vehiclenumber = mView2.findViewById(R.id.vehiclhelenumber);
                    SimpleDraweeView visitor_image =mView2.findViewById(R.id.visitor_image);
                    LinearLayout zoomphoto=mView2.findViewById(R.id.zoomphoto);


                    // Vehicle number and type are joined with a space, e.g. "KA01AB1234" and "Car"
                    // give "KA01AB1234 Car".
                    vehiclenumber.setText(guest.getGuestVehicle()+" "+guest.getGuestVehicletype());
                    fromadddresstextview.setText(guestaddress);
                    toaddresstextview.setText(toaddress);
                    mobilenumber.setText(guest.getGuestMobile());

                    purpose.setText(guest.getRawData().optString("visitor_purpose"));
                    temprature.setText(guest.getRawData().optString("gate_in_temperature"));
                    residentnametextview.setText(guest.getRawData().optString("resident_name"));
                    // The image string is parsed as a URI and loaded by the SimpleDraweeView.
                    visitor_image.setImageURI(Uri.parse(guest.getGuestimage()));


                    // The button with id ok only closes this details dialog.
                    MaterialButton handlecheckin = mView2.findViewById(R.id.ok);

                    handlecheckin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            re.dismiss();
                        }
                    });

                    // Each tap on the photo area builds a new viewer dialog, WebView and
                    // listeners.
                    zoomphoto.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {

                            View mView = View.inflate(mContext, R.layout.dailogueforvideoplay, null);
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setView(mView);
                            final AlertDialog dialog = builder.create();


                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                            MaterialButton half = mView.findViewById(R.id.ok);
                            WebView webView = mView.findViewById(R.id.websearch);


                            // Touches outside do not close the viewer, so its button is the way
                            // out.
                            dialog.setCanceledOnTouchOutside(false);

                            // JavaScript and built-in zoom controls are switched on for this
                            // WebView.
                            webView.setWebViewClient(new WebViewClientDemo());
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setBuiltInZoomControls(true);

                            // String.valueOf below turns a null URL into the text "null" before
                            // encoding.
                            String meadiaUrl = guest.getGuestimage();

                            // image url is escaped and quoted so it cannot break out of the attribute
                            String query="<img src=\""+ TextUtils.htmlEncode(String.valueOf(meadiaUrl))+"\" width=80% height=auto>";

                            // The HTML string is loaded directly as the page content with type
                            // text/html and UTF-8 encoding.
                            webView.loadData(query, "text/html", "UTF-8");


                            // The ok button in the viewer layout closes only the viewer; the
                            // details dialog stays open beneath it.
                            half.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    dialog.dismiss();
                                }
                            });

                            // Shown only after its WebView content and button listener are in
                            // place.
                            dialog.show();

                        }
                    });
                }
            });

    }

    @Override
    public int getItemCount()
    {
        // The count follows the list's current size.
        return guestList.size();
    }

    /**
     * Finds each view once per inflated card so binding does not repeat the lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView vName;
        public CardView mainviewn;
        public TextView fromtextview;
        View viewstrip;
        Chip typeOfVisitornew;

        public ViewHolder(@NonNull View itemView)
        {
            super(itemView);
            vName = itemView.findViewById(R.id.vName);
            mainviewn = itemView.findViewById(R.id.mainviewn);
            fromtextview = itemView.findViewById(R.id.fromtextview);
            typeOfVisitornew = itemView.findViewById(R.id.typeOfVisitornew);
            viewstrip=itemView.findViewById(R.id.viewstrip);
        }
    }

    /**
     * Both page callbacks below only hand on to the base class, so URL loading is the only
     * behaviour changed.
     */
    private class WebViewClientDemo extends WebViewClient {

        // keep navigation inside the web view
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }
}
