/*
 * Binds Business records to store cards in a RecyclerView, and reads almost every displayed field
 * from each record's raw JSON through optString. onBindViewHolder picks one of two layouts per
 * row. A record whose store id is "-3000" shows only an image that opens a fixed package, or its
 * market page when that package cannot be launched. Every other record fills the store card and
 * wires taps for the map, details, cart and chat. The cart icon's visibility comes from
 * isCartEmpty, which reads the locally stored cart for that store; the card tap casts the Context
 * to BusinessListingScreen, so the adapter must be hosted by that screen.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.activities.BusinessListingScreen;
import in.shopview.kit.activities.CartScreen;
import in.shopview.kit.activities.StoreChatActivity;
import in.shopview.kit.models.Business;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BusinessAdapter extends RecyclerView.Adapter<BusinessAdapter.BusinessViewHolder>
{

    /**
     * The list is held by reference and read by position. Changes made to it elsewhere appear only
     * after a notify call on this adapter.
     */
    private ArrayList<Business> businesses;
    private Context context;
    private String type = "";
    /**
     * This is taken once in the constructor and never refreshed, so every row's open/closed status
     * is judged against the moment the adapter was built, not the moment the row is bound.
     */
    private Calendar calendar;

    public BusinessAdapter(Context context, ArrayList<Business> businesses, String type) {
        this.context = context;
        this.businesses = businesses;
        this.type = type;
        calendar = Calendar.getInstance();
    }

    @Override
    public int getItemCount() {
        return businesses.size();
    }

    @Override
    public BusinessViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false because RecyclerView attaches the view
        // itself when it places the holder.
        return new BusinessViewHolder(LayoutInflater.from(context).inflate(R.layout.business_view, parent, false));
    }

    @Override
    public void onBindViewHolder(BusinessViewHolder holder, int position)
    {
        Business business = businesses.get(position);

        // Both layouts share one view type, so each branch sets both visibilities. If either were
        // left unset, a recycled holder could keep the previous row's layout.
        if (business.getStoreId().equalsIgnoreCase("-3000")) {
            holder.gifImage.setVisibility(View.VISIBLE);
            holder.storeView.setVisibility(View.GONE);
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry, and that case falls through to the market URI.
            holder.gifImage.setOnClickListener(v -> {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = "in.shopview.shopviewseller";
                    Intent ltent = packageManager.getLaunchIntentForPackage(packageName);
                    if (ltent != null) {
                        context.startActivity(ltent);
                    } else {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the market screen out of the back stack, and
                        // NEW_DOCUMENT with MULTIPLE_TASK opens it as a separate task.
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        context.startActivity(myAppLinkToMarket);
                    }
                } catch (Exception e) {
                    // This catches any exception from the first attempt, such as no activity
                    // handling the market URI in the else branch, and retries the market link
                    // once. A failure of that retry is swallowed, so the tap then does nothing.
                    String packageName = "in.shopview.shopviewseller";
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(myAppLinkToMarket);
                    } catch (Exception ignored) {
                        // No app on this device can open the market link.
                    }
                }
            });
        } else {
            holder.gifImage.setVisibility(View.GONE);
            holder.storeView.setVisibility(View.VISIBLE);

                // optString returns an empty string for a missing key, so absent fields show as
                // blank text or a bare " - " instead of throwing.
                holder.txtTitle.setText(business.getRawData().optString("store_name"));
                holder.txtSubtitle.setText(business.getRawData().optString("business_type_name") + " - " + business.getRawData().optString("address"));

                try {
                    // An empty URL, a URL containing "store_noimage" or any exception falls back
                    // to a drawable chosen by business type. Any other URL is handed to Glide,
                    // which loads it asynchronously into the header.
                    if (business.getRawData().optString("store_image").isEmpty()) {
                        holder.imgHeader.setImageResource(GlobalMethods.getImage(business.getRawData().optString("business_type_name")));
                    } else if (business.getRawData().optString("store_image").contains("store_noimage")) {
                        holder.imgHeader.setImageResource(GlobalMethods.getImage(business.getRawData().optString("business_type_name")));
                    } else {
                        Glide.with(context).load(business.getRawData().optString("store_image")).into(holder.imgHeader);
                    }
                } catch (Exception e) {
                    holder.imgHeader.setImageResource(GlobalMethods.getImage(business.getRawData().optString("business_type_name")));
                }

                // The rating arrives as a string and is parsed into stars; for example "4.5" shows
                // four and a half stars.
                holder.rating.setRating(Float.parseFloat(business.getRawData().optString("rating")));
                holder.shadeBG.setBackgroundColor(context.getColor(GlobalMethods.getColorOfBusinessType(business.getRawData().optString("business_type_name"))));

                // This sets the first timings text from each time reformatted with the patterns
                // "HH:mm" and "hh:mm aa". The try block below replaces it whenever all of its
                // parsing succeeds.
                holder.timings.setText(Helper.changeDateFormate(business.getRawData().optString("store_open_time"), "HH:mm", "hh:mm aa") + "-" + Helper.changeDateFormate(business.getRawData().optString("store_close_time"), "HH:mm", "hh:mm aa"));

                // Doctors reuse the delivery text slot for their specialty and hide spV when it is
                // empty. Other types show the truck icon, and only a home_delivery value of "yes"
                // in any case counts as available.
                if (business.getRawData().optString("business_type_name").equalsIgnoreCase("DOCTOR")) {
                    holder.typeIcon.setImageResource(R.drawable.ic_doctor);
                    holder.delivery.setText(business.getRawData().optString("specialist"));
                    if (business.getRawData().optString("specialist").isEmpty()) {
                        holder.spV.setVisibility(View.GONE);
                    } else {
                        holder.spV.setVisibility(View.VISIBLE);
                    }
                } else if (business.getRawData().optString("home_delivery").equalsIgnoreCase("yes")) {
                    holder.spV.setVisibility(View.VISIBLE);
                    holder.typeIcon.setImageResource(R.drawable.ic_delivery_truck);
                    holder.delivery.setText("Delivery Available");
                } else {
                    holder.spV.setVisibility(View.GONE);
                    holder.typeIcon.setImageResource(R.drawable.ic_delivery_truck);
                    holder.delivery.setText("Delivery Not Available");
                }

                holder.locateShop.setOnClickListener(v -> {
                    // The destination is built from the raw latitude and longitude strings joined
                    // by a comma, with no parsing or checks.
                    String strUri = "http://maps.google.com/maps?daddr=" + business.getRawData().optString("latitude") + "," + business.getRawData().optString("longitude");
                    Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(strUri));

                    context.startActivity(intent);
                });

                // The cast means a host other than BusinessListingScreen throws ClassCastException
                // on tap.
                holder.businessCardView.setOnClickListener((v) -> {
                    ((BusinessListingScreen) context).startBusinessDetails(business);
                });

                //CART
                if (isCartEmpty(business.getStoreId())) {
                    holder.cart.setVisibility(View.GONE);
                } else {
                    holder.cart.setVisibility(View.VISIBLE);
                }

                holder.cart.setOnClickListener(v -> {
                    // The selected store id and name are saved to shared preferences before
                    // CartScreen opens; the intent itself carries no extras.
                    GlobalMethods.saveValueInSharedPreferences(context, GlobalMethods.SELECTED_STORE_ID, business.getStoreId());
                    GlobalMethods.saveValueInSharedPreferences(context, GlobalMethods.SELECTED_STORE_NAME, business.getRawData().optString("store_name"));

                    Intent intent = new Intent(context, CartScreen.class);
                    context.startActivity(intent);
                });

                //CHAT
                holder.chat.setOnClickListener(v -> {
                    Intent intent = new Intent(context, StoreChatActivity.class);
                    // Chat gets the store id as the "store_id" extra, unlike the cart flow, which
                    // goes through shared preferences.
                    intent.putExtra("store_id", business.getStoreId());

                    context.startActivity(intent);
                });

                try {
                    String sTime = business.getRawData().optString("store_open_time");
                    String eTime = business.getRawData().optString("store_close_time");

                    String openTime = Helper.changeTimeFormat("HH:mm", sTime);
                    String closeTime = Helper.changeTimeFormat("HH:mm", eTime);

                    // dateFormat2 gives the day as "dd-MM-yyyy". Appending the raw open or close
                    // time and parsing with dateFormat1 yields today at that time, so the
                    // comparison covers only the time of day.
                    SimpleDateFormat dateFormat1 = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    SimpleDateFormat dateFormat2 = new SimpleDateFormat("dd-MM-yyyy");
                    Date start = dateFormat1.parse(dateFormat2.format(calendar.getTime()) + " " + business.getRawData().optString("store_open_time"));
                    Date end = dateFormat1.parse(dateFormat2.format(calendar.getTime()) + " " + business.getRawData().optString("store_close_time"));
                    // Formatting and reparsing the current time drops its seconds and
                    // milliseconds, so "now" is compared at minute precision like start and end.
                    Date present = dateFormat1.parse(dateFormat1.format(calendar.getTime()));

                    String storeStatus = "";
                    // The checks are strict. With open 09:00, close 21:00 and now 14:30 the card
                    // reads "Open Now", but at exactly 09:00 present equals start and it reads
                    // "Closed".
                    if (present.after(start) && present.before(end)) {
                        storeStatus = "Open Now";
                    } else {
                        storeStatus = "Closed";
                    }
                    // This replaces the text set earlier. If any parse above throws, the stack
                    // trace is printed and the earlier text stays.
                    holder.timings.setText(openTime + "-" + closeTime + "\n(" + storeStatus + ")");
                } catch (Exception e) {
                    e.printStackTrace();
                }


        }
    }

    public class BusinessViewHolder extends RecyclerView.ViewHolder
    {
        /**
         * These field initializers run after super(itemView) has assigned itemView, so the lookups
         * succeed and the constructor body needs no code.
         */
        private ImageView imgHeader = (ImageView) itemView.findViewById(R.id.img_featured_a_header);
        private TextView txtTitle = (TextView) itemView.findViewById(R.id.txt_featured_a_title);
        private TextView txtSubtitle = (TextView) itemView.findViewById(R.id.txt_featured_a_subtitle);
        private TextView timings = (TextView) itemView.findViewById(R.id.timings);
        private TextView delivery = (TextView) itemView.findViewById(R.id.delivery);
        private TextView distance = (TextView) itemView.findViewById(R.id.distance);
        private ImageView cart = (ImageView) itemView.findViewById(R.id.cart);
        private ImageView chat = (ImageView) itemView.findViewById(R.id.chat);
        private RatingBar rating = (RatingBar) itemView.findViewById(R.id.rating);
        private RelativeLayout shadeBG = (RelativeLayout) itemView.findViewById(R.id.shadeBG);
        private View locateShop = (View) itemView.findViewById(R.id.locateShop);
        private CardView businessCardView = (CardView) itemView.findViewById(R.id.businessCardView);
        private ImageView typeIcon = (ImageView) itemView.findViewById(R.id.typeIcon);
        private View spV = (View) itemView.findViewById(R.id.spV);
        private ImageView gifImage = (ImageView) itemView.findViewById(R.id.gifImage);
        private View storeView = (View) itemView.findViewById(R.id.storeView);

        public BusinessViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * isCartEmpty returns false only when the stored list for the store is non-null and has at
     * least one item. A null list or any exception counts as empty, which hides the cart icon.
     */
    private boolean isCartEmpty(String storeId)
    {
        try {
            List<CartProduct> cartProducts = CartProduct.getCartProductsList(storeId, context);
            if (cartProducts != null) {
                if (cartProducts.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }
}
