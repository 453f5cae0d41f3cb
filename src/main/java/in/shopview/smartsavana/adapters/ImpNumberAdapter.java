/*
 * Shows important contacts, each with a photo, designation, one or more comma-separated phone
 * numbers and an optional map location. The raw number string drives two things: spaces replace
 * its commas for display, and a split decides whether calling dials directly or first opens a
 * dialog listing each number. A non-empty latitude shows a map icon that starts turn-by-turn
 * navigation to the latitude and longitude. Every binding sets the colours, image, visibility and
 * click listeners again, so recycled rows never keep an earlier item's state.
 */
package in.shopview.smartsavana.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.ImpNumberDataModel;

import java.util.ArrayList;

public class ImpNumberAdapter extends RecyclerView.Adapter<ImpNumberAdapter.ImpViewHolder> {

    /**
     * Inflates layouts and dialogs, loads images and starts the share, dial and map intents.
     */
    private Context context;
    private ArrayList<ImpNumberDataModel> impNumberDataModels;

    public ImpNumberAdapter(Context context, ArrayList<ImpNumberDataModel> impNumberDataModels) {
        this.context = context;
        this.impNumberDataModels = impNumberDataModels;
    }




    @Override
    public ImpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.imp_number,parent,false);
        return new ImpViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ImpViewHolder holder, int position) {

        ImpNumberDataModel impNumberDataModel=impNumberDataModels.get(position);
        holder.person.setText(impNumberDataModel.getPerson());
        // For example, "100,101" is shown as "100 101". With a single number the text has no
        // commas, so it equals the raw number, which the direct-dial listeners read back from this
        // view.
        String temp = impNumberDataModel.getNumber().replace(",", " ");
        holder.contact.setText(temp);
        // The designation is shown as the hint of the typedestination view.
        holder.typedestination.setHint(impNumberDataModel.getDesignation());

        // emerphoto comes from the row layout, so this depends only on the layout. When the view
        // exists, the shimmer placeholder is hidden.
        if (holder.emerphoto !=null){
            holder.shimmersss.setVisibility(View.GONE);
        }else {
            holder.shimmersss.setVisibility(View.VISIBLE);
        }

        // The share text is the name, designation and full number string, followed by a tag. A
        // missing share target is caught and shown as a toast.
        holder.shareicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT,impNumberDataModel.getPerson()+",  "+impNumberDataModel.getDesignation()+" - "
                            +"\n"+
                            impNumberDataModel.getNumber() +
                            " #SmartSavanaApp - Powered By Shopview.in"
                    );
                    intent.setType("text/plain");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }catch (Exception e){

                    Toast.makeText(context, "App not Installed!mo", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }
        });


        // A non-empty latitude must be numeric: Double.parseDouble throws NumberFormatException
        // otherwise, and that would escape onBindViewHolder.
        if(!impNumberDataModel.getLatitute().equalsIgnoreCase("")){

            double endlat =Double.parseDouble(impNumberDataModel.getLatitute());
            Log.e("TAG", "onBindViewHolder: "+impNumberDataModel.getLatitute()+"  "+endlat);
        }


        // A number type of "emr", in any letter case, colours the top strip red. Every other type
        // gets the colorFabrics colour.
        if(impNumberDataModel.getNumbertype().equalsIgnoreCase("emr")){
            holder.topview.setBackgroundColor(context.getResources().getColor(R.color.colorrednew));
        }else {
            holder.topview.setBackgroundColor(context.getResources().getColor(R.color.colorFabrics));
        }

        // An empty image URL shows the bundled default picture, replacing any image Glide loaded
        // for the row's previous item.
        if(!impNumberDataModel.getImpimage().equalsIgnoreCase("")){

            Glide.with(context)
                    .load(impNumberDataModel.getImpimage())
                    .into(holder.emerphoto);
        }else {
            holder.emerphoto.setImageDrawable(context.getResources().getDrawable(R.drawable.man));
        }


        // Without a location the icon is hidden, and its listener is replaced by a no-op so a
        // recycled row cannot start navigation to another item's place.
        if(impNumberDataModel.getLatitute().equalsIgnoreCase("")){
            holder.map.setVisibility(View.GONE);
            holder.map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }else {
            holder.map.setVisibility(View.VISIBLE);
            holder.map.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                        // For example, latitude 12.9 and longitude 77.5 give
                        // "google.navigation:q=12.9,77.5". setPackage limits the intent to the
                        // Google Maps app, so that app must be installed for the intent to
                        // resolve.
                        Uri uri = Uri.parse("google.navigation:q=" +impNumberDataModel.getLatitute()+"," +impNumberDataModel.getLongitute());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setPackage("com.google.android.apps.maps");
                        context.startActivity(intent);

                }
            });

        }

        // Splits on commas and drops the whitespace around them. For example, "100 , 101,102"
        // gives ["100", "101", "102"] and "112" gives ["112"]. values is final because the dialog
        // listeners below capture it.
        final String[] values = impNumberDataModel.getNumber().split("\\s*,\\s*");
        for (String str : values)
          System.out.println(str);

        Log.e("TAG", "onBindViewHolder: "+values.length+values);

        // Two or more numbers make both the call icon and the card open a chooser dialog. A single
        // number is dialed directly.
        if(values.length>1){

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    try {

                        // A new dialog is inflated on each click, so nothing is shared between
                        // dialogs or rows.
                        View dialogView = View.inflate(context, R.layout.dialogeforcontact, null);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                        builder1.setView(dialogView);

                        final AlertDialog alertDialog = builder1.create();
                        // A transparent window background lets the inflated layout's own
                        // background show instead of the dialog frame.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();

                        String[] numbers = {"India", "China", "australia", "Portugle", "America", "NewZealand"};

                        ListView contactlist = (ListView) dialogView.findViewById(R.id.contactnumbers);
                        Button closebtn = (Button)dialogView.findViewById(R.id.closebtn);
                        // Each split number becomes one list row, shown in the textrr view of
                        // spinneritemnew.
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,R.layout.spinneritemnew,R.id.textrr,values);
                        contactlist.setAdapter(arrayAdapter);
                        contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent1 = new Intent(Intent.ACTION_DIAL);
                                // ACTION_DIAL only opens the dialer with the tapped number filled
                                // in. It does not place the call.
                                intent1.setData(Uri.parse("tel:" + parent.getItemAtPosition(position)));
                                context.startActivity(intent1);

                            }
                        });


                        closebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();

                            }
                        });



                    }catch (Exception e){

                        e.printStackTrace();
                    }



                }
            });

            // The card opens the same number chooser as the call icon.
            holder.mainCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {


                        View dialogView = View.inflate(context, R.layout.dialogeforcontact, null);
                        AlertDialog.Builder builder1 = new AlertDialog.Builder(context, R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                        builder1.setView(dialogView);

                        final AlertDialog alertDialog = builder1.create();
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.show();

                        String[] numbers = {"India", "China", "australia", "Portugle", "America", "NewZealand"};

                        ListView contactlist = (ListView) dialogView.findViewById(R.id.contactnumbers);
                        Button closebtn = (Button)dialogView.findViewById(R.id.closebtn);
                        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context,R.layout.spinneritemnew,R.id.textrr,values);
                        contactlist.setAdapter(arrayAdapter);
                        contactlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                Intent intent = new Intent(Intent.ACTION_DIAL);
                                intent.setData(Uri.parse("tel:" + parent.getItemAtPosition(position)));
                                context.startActivity(intent);

                            }
                        });


                        closebtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                alertDialog.dismiss();

                            }
                        });



                    }catch (Exception e){

                        e.printStackTrace();
                    }

                }
            });
        }else {

            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // Dials the displayed text. With one number this is the raw number, because
                    // there are no commas to replace.
                    intent.setData(Uri.parse("tel:" + holder.contact.getText()));
                    context.startActivity(intent);
                }
            });

            holder.mainCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + holder.contact.getText()));
                    context.startActivity(intent);
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return impNumberDataModels.size();
    }

    /**
     * Caches the row's views. Every field is set in the constructor from the imp_number layout.
     */
    public  class ImpViewHolder extends RecyclerView.ViewHolder {

        private TextView person,contact;
        private AppCompatImageView callButton;
        private TextView typedestination;
        private CardView mainCardView;
        private View topview;
        private ImageView emerphoto,shareicon;
        private ImageView map;
        private ShimmerFrameLayout shimmersss;

        public ImpViewHolder(View itemView) {
            super(itemView);

            person=(TextView)itemView.findViewById(R.id.person);
            contact=(TextView)itemView.findViewById(R.id.mobile);
            callButton=(AppCompatImageView) itemView.findViewById(R.id.call);
            typedestination=(TextView)itemView.findViewById(R.id.typedestination);
            mainCardView=(CardView) itemView.findViewById(R.id.mainCardView);
            topview =(View) itemView.findViewById(R.id.topview);
            emerphoto =(ImageView)itemView.findViewById(R.id.emerphoto);
            shareicon =(ImageView)itemView.findViewById(R.id.shareicon);
            shimmersss =(ShimmerFrameLayout)itemView.findViewById(R.id.shimmersss);
            map =(ImageView)itemView.findViewById(R.id.map);
        }
    }
}
