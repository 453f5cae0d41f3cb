/*
 * Builds a home screen of up to eight option grids plus an auto-cycling image slider. onCreateView
 * does almost all the work in one pass: it binds the views and hides every grid. It then reads
 * eight JSON array strings from shared preferences, parses each into its own list of id and title
 * items, and shows only the grids whose lists end up non-empty. Each shown grid gets a fixed pixel
 * height stepped by its item count. Before the lists are built, checkmembertId copies the stored
 * resident id into the artistIdProfile preference. Last, loadsliderimges sends an asynchronous
 * POST whose response refills the slider.
 */
package in.shopview.smartsavana.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.ExplorNeweAdapter;
import in.shopview.smartsavana.adapters.SliderAdapter;
import in.shopview.smartsavana.models.ExploreNewModel;
import in.shopview.smartsavana.models.SliderItem;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment holding eight parallel option sections and a slider; every field below is assigned in
 * onCreateView, so none may be used before the view is created.
 */
public class ExploreNewFragment extends Fragment {


    LinearLayout shopmore;
    ScrollView scrooll;


    /**
     * Opens an external web page in whatever app handles ACTION_VIEW for that address.
     */
    AppCompatButton knowmoreclickbtn;
    /**
     * Hidden at view creation when the custombuttonoff preference says yes.
     */
    AppCompatButton onclickCustomize;
    LottieAnimationView lottieView;
    /**
     * Shown as laid out, then set GONE five seconds after the view is created.
     */
    LottieAnimationView lottieView2;
    /**
     * Each section uses the same five fields: a list, a three-column grid manager, an adapter, a
     * recycler view and a header layout. The adapter receives the list before it is filled, and
     * notifyDataSetChanged is called after filling.
     */
    private ArrayList<ExploreNewModel> exploreItemListaso;
    private GridLayoutManager gridLayoutManageraso;
    private ExplorNeweAdapter exploreAdapteraso;
    private RecyclerView recyclerViewaso;
    private LinearLayout linearLayoutaso;

    private ArrayList<ExploreNewModel> exploreItemListgatein;
    private GridLayoutManager gridLayoutManagergatein;
    private ExplorNeweAdapter exploreAdaptergatein;
    private RecyclerView recyclerViewgatein;
    private LinearLayout linearLayoutgatein;

    private ArrayList<ExploreNewModel> exploreItemListgateout;
    private GridLayoutManager gridLayoutManagergateout;
    private ExplorNeweAdapter exploreAdaptergateout;
    private RecyclerView recyclerViewgateout;
    private LinearLayout linearLayoutgateout;

    private ArrayList<ExploreNewModel> exploreItemListadmin;
    private GridLayoutManager gridLayoutManageradmin;
    private ExplorNeweAdapter exploreAdapteradmin;
    private RecyclerView recyclerViewadmin;
    private LinearLayout linearLayoutadmin;

    private ArrayList<ExploreNewModel> exploreItemListmycamp;
    private GridLayoutManager gridLayoutManagermycampus;
    private ExplorNeweAdapter exploreAdaptermycampus;
    private RecyclerView recyclerViewmycampus;
    private LinearLayout linearLayoutcampus;


    private ArrayList<ExploreNewModel> exploreItemListmyflat;
    private GridLayoutManager gridLayoutManagermyflat;
    private ExplorNeweAdapter exploreAdaptermyflat;
    private RecyclerView recyclerViewmyflat;
    private LinearLayout linearLayoutmyflat;

    private ArrayList<ExploreNewModel> exploreItemListmytower;
    private GridLayoutManager gridLayoutManagermytower;
    private ExplorNeweAdapter exploreAdaptermytower;
    private RecyclerView recyclerViewmytower;
    private LinearLayout linearLayoutmytower;


    private ArrayList<ExploreNewModel> exploreItemListparkin;
    private GridLayoutManager gridLayoutManagerparkin;
    private ExplorNeweAdapter exploreAdapterparkin;
    private RecyclerView recyclerViewparkin;
    private LinearLayout linearLayoutparkin;



    private ArrayList<ExploreNewModel> asolist;
    private ArrayList<ExploreNewModel> gateinlist;
    private ArrayList<ExploreNewModel> gateoutlist;
    private ArrayList<ExploreNewModel> adminlist;
    private ArrayList<ExploreNewModel> mycampuslist;
    private ArrayList<ExploreNewModel> myflatlist;
    private ArrayList<ExploreNewModel> mytowerlist;
    private ArrayList<ExploreNewModel> parkinlist;

    /**
     * Configured in onCreateView and filled only when loadsliderimges gets a successful reply.
     */
    SliderView sliderView;

    /**
     * Takes its items from renewItems in the slider response handler and holds nothing until then.
     */
    SliderAdapter sliderAdapter;



    private String fulladdress;
    private String addressid;
    private String residentId;
    private String societyid;
    private String family_id;
    private String mobilenumber;
    private String staff_id;
    private String staff_type;

    private String admin_user_id;

    private String userType;

    private String societyName;



    /**
     * Runs every time the view is created. The section lists are rebuilt from new ArrayList
     * instances here, so recreating the view does not append duplicates. It also re-reads the
     * preference keys, so edits to those keys show up only on the next view creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_explore_new_fragment, container, false);

        linearLayoutaso =(LinearLayout) root.findViewById(R.id.linearlayoutASO);
        linearLayoutgatein =(LinearLayout) root.findViewById(R.id.linearlayoutGATEIN);
        linearLayoutgateout =(LinearLayout) root.findViewById(R.id.linearlayoutGATEOUT);
        linearLayoutadmin =(LinearLayout) root.findViewById(R.id.linearlayoutadmin);
        linearLayoutcampus =(LinearLayout) root.findViewById(R.id.linearlayoutmycampus);
        linearLayoutmyflat =(LinearLayout) root.findViewById(R.id.linearlayoutmyflat);
        knowmoreclickbtn =(AppCompatButton) root.findViewById(R.id.knowmore);
        linearLayoutmytower =(LinearLayout) root.findViewById(R.id.linearlayoutmytower);
        linearLayoutparkin =(LinearLayout) root.findViewById(R.id.linearlayoutparkin);
        shopmore =(LinearLayout) root.findViewById(R.id.shopmore);
        scrooll =(ScrollView) root.findViewById(R.id.scrooll);
        lottieView =(LottieAnimationView) root.findViewById(R.id.lottifi);
        lottieView2 =(LottieAnimationView) root.findViewById(R.id.lottifi2);

        onclickCustomize =(AppCompatButton) root.findViewById(R.id.onclickCustomize);

        String timeStamp = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        knowmoreclickbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appvendor.example"));
                startActivity(intent);

            }
        });


        // Any capitalisation of "yes" hides the customize button; every other stored value leaves
        // it visible as laid out.
        if(GlobalMethods.getFromSharedPreferences(getActivity(), "custombuttonoff").equalsIgnoreCase("yes")){
            onclickCustomize.setVisibility(View.GONE);
        }




        // hide the second animation after five seconds
        new Handler().postDelayed(new Runnable() {
            // The no-argument Handler is bound to the thread that builds the view, the main
            // thread, so this runs on the UI thread five seconds later.
            @Override
            public void run() {


                lottieView2.setVisibility(View.GONE);
            }
        }, 5000);


        recyclerViewaso=(RecyclerView)root.findViewById(R.id.recyclerViewASO);
        recyclerViewgatein=(RecyclerView)root.findViewById(R.id.recyclerViewgatein);
        recyclerViewgateout=(RecyclerView)root.findViewById(R.id.recyclerViewGATEOUT);
        recyclerViewadmin=(RecyclerView)root.findViewById(R.id.recyclerViewoneadmin);
        recyclerViewmycampus=(RecyclerView)root.findViewById(R.id.recyclerViewmycampus);
        recyclerViewmyflat=(RecyclerView)root.findViewById(R.id.recyclerViewmyflat);
        recyclerViewmytower=(RecyclerView)root.findViewById(R.id.recyclerViewmytower);
        recyclerViewparkin=(RecyclerView)root.findViewById(R.id.recyclerViewoneparkin);


        // All eight grids start GONE and become visible only once their lists are known to be
        // non-empty. The header layouts are not hidden here; they are only switched to VISIBLE
        // further down.
        recyclerViewmycampus.setVisibility(View.GONE);
        recyclerViewadmin.setVisibility(View.GONE);
        // Only the admin grid has nested scrolling turned off; the other seven keep the default.
        recyclerViewadmin.setNestedScrollingEnabled(false);
        recyclerViewgatein.setVisibility(View.GONE);
        recyclerViewgateout.setVisibility(View.GONE);
        recyclerViewparkin.setVisibility(View.GONE);
        recyclerViewaso.setVisibility(View.GONE);
        recyclerViewmytower.setVisibility(View.GONE);
        recyclerViewmyflat.setVisibility(View.GONE);

        // Runs before the id and address preferences are read below, and rewrites artistIdProfile
        // from the stored residentId.
        mobilenumber=GlobalMethods.getCustomerField(getActivity(), User.MOBILE);
        checkmembertId(mobilenumber);



        exploreItemListaso= new ArrayList<>();
        exploreItemListgatein= new ArrayList<>();
        exploreItemListgateout= new ArrayList<>();
        exploreItemListadmin= new ArrayList<>();
        exploreItemListmycamp= new ArrayList<>();
        exploreItemListmyflat= new ArrayList<>();
        exploreItemListmytower= new ArrayList<>();
        exploreItemListparkin= new ArrayList<>();

        // Three columns per row is why the height steps below fall at counts above 3, 6 and 9.
        // Those counts are one, two and three full rows.
        gridLayoutManageraso = new GridLayoutManager(getActivity(), 3);
        gridLayoutManagergatein = new GridLayoutManager(getActivity(), 3);
        gridLayoutManagergateout = new GridLayoutManager(getActivity(), 3);
        gridLayoutManageradmin = new GridLayoutManager(getActivity(), 3);
        gridLayoutManagermycampus = new GridLayoutManager(getActivity(), 3);
        gridLayoutManagermyflat = new GridLayoutManager(getActivity(), 3);
        gridLayoutManagermytower = new GridLayoutManager(getActivity(), 3);
        gridLayoutManagerparkin = new GridLayoutManager(getActivity(), 3);

        // The ASO adapter is created here, apart from the other seven. This is harmless because
        // every list is still empty until the parsing blocks below.
        exploreAdapteraso = new ExplorNeweAdapter(getActivity(), exploreItemListaso);
        userType = GlobalMethods.getFromSharedPreferences(getActivity(), "userType");

        userType = GlobalMethods.getFromSharedPreferences(getActivity(), "userType");


        //FOR ADDRESS ID
        fulladdress = GlobalMethods.getFromSharedPreferences(getActivity(), "full_address");

        // These values are copied into fields once per view creation and are not refreshed while
        // the view lives.
        addressid = GlobalMethods.getFromSharedPreferences(getActivity(), "address_id");
        societyName = GlobalMethods.getFromSharedPreferences(getActivity(), "societyName");

        societyid = GlobalMethods.getFromSharedPreferences(getActivity(), "societyid");

        residentId = GlobalMethods.getFromSharedPreferences(getActivity(), "residentId");

        admin_user_id = GlobalMethods.getFromSharedPreferences(getActivity(), "admin_user_id");

        family_id = GlobalMethods.getFromSharedPreferences(getActivity(), "family_id");
        staff_id = GlobalMethods.getFromSharedPreferences(getActivity(), "staff_id");
        staff_type = GlobalMethods.getFromSharedPreferences(getActivity(), "staff_type");



        exploreAdapteradmin = new ExplorNeweAdapter(getActivity(), exploreItemListadmin);
        exploreAdaptermycampus = new ExplorNeweAdapter(getActivity(), exploreItemListmycamp);
        exploreAdaptergatein = new ExplorNeweAdapter(getActivity(), exploreItemListgatein);
        exploreAdaptergateout = new ExplorNeweAdapter(getActivity(), exploreItemListgateout);


        exploreAdaptermyflat = new ExplorNeweAdapter(getActivity(), exploreItemListmyflat);
        exploreAdaptermytower = new ExplorNeweAdapter(getActivity(), exploreItemListmytower);
        exploreAdapterparkin = new ExplorNeweAdapter(getActivity(), exploreItemListparkin);


        // The adapters are attached before the layout managers. Nothing is laid out until both are
        // set and the view is measured, so this order has no visible effect.
        recyclerViewaso.setAdapter(exploreAdapteraso);
        recyclerViewgatein.setAdapter(exploreAdaptergatein);
        recyclerViewgateout.setAdapter(exploreAdaptergateout);
        recyclerViewadmin.setAdapter(exploreAdapteradmin);
        recyclerViewmycampus.setAdapter(exploreAdaptermycampus);
        recyclerViewmyflat.setAdapter(exploreAdaptermyflat);
        recyclerViewmytower.setAdapter(exploreAdaptermytower);
        recyclerViewparkin.setAdapter(exploreAdapterparkin);


        recyclerViewaso.setLayoutManager(gridLayoutManageraso);
        recyclerViewgatein.setLayoutManager(gridLayoutManagergatein);
        recyclerViewgateout.setLayoutManager(gridLayoutManagergateout);
        recyclerViewadmin.setLayoutManager(gridLayoutManageradmin);
        recyclerViewmycampus.setLayoutManager(gridLayoutManagermycampus);
        recyclerViewmyflat.setLayoutManager(gridLayoutManagermyflat);
        recyclerViewmytower.setLayoutManager(gridLayoutManagermytower);
        recyclerViewparkin.setLayoutManager(gridLayoutManagerparkin);

        // Each key is read with exactly this spelling, including the irregular ones. The stored
        // value must be a JSON array of objects that each carry an id and a title, or its section
        // gets fewer or no items.
        String asostring=GlobalMethods.getFromSharedPreferences(getActivity(), "ASOoption");
        String gateinstring=GlobalMethods.getFromSharedPreferences(getActivity(), "GateInoption");
        String gateoutstring=GlobalMethods.getFromSharedPreferences(getActivity(), "gateouttoption");
        String adminstring=GlobalMethods.getFromSharedPreferences(getActivity(), "myadminnoption");
        String campusstring=GlobalMethods.getFromSharedPreferences(getActivity(), "mycampussoption");
        String myflatstring=GlobalMethods.getFromSharedPreferences(getActivity(), "myflatoption");
        String mytoerstring=GlobalMethods.getFromSharedPreferences(getActivity(), "mytoweroption");
        String parkingstring=GlobalMethods.getFromSharedPreferences(getActivity(), "Parkingoption");
        // Any failure while parsing is caught and silently dropped. Items added before the failure
        // stay in the list. For example, with three objects where the second lacks "title", the
        // first is added, getString throws on the second, the loop stops, and the list ends with
        // one item. A value that is not a JSON array throws at construction and leaves the list
        // empty.
        try {
            JSONArray asooptionarray = new JSONArray(asostring);
            for (int k=0 ; k<asooptionarray.length();k++){
                JSONObject myjson= asooptionarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListaso.add(item);
            }

        }catch (Exception e){
        }


        // Same parsing rules as the ASO block. Each section has its own try, so one malformed
        // preference cannot stop the other sections from loading.
        try {
            JSONArray gateinoptionarray = new JSONArray(gateinstring);
            for (int k=0 ; k<gateinoptionarray.length();k++){
                JSONObject myjson= gateinoptionarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListgatein.add(item);
            }

        }catch (Exception e){

        }
        try {
            JSONArray gateoutarray = new JSONArray(gateoutstring);
            for (int k=0 ; k<gateoutarray.length();k++){
                JSONObject myjson= gateoutarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListgateout.add(item);
            }

        }catch (Exception e){

        }
        // Admin options; the same partial-fill-on-error behaviour applies.
        try {
            JSONArray adminarray = new JSONArray(adminstring);
            for (int k=0 ; k<adminarray.length();k++){
                JSONObject myjson= adminarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListadmin.add(item);
            }

        }catch (Exception e){

        }
        // Campus options; the same partial-fill-on-error behaviour applies.
        try {
            JSONArray campusarray = new JSONArray(campusstring);
            for (int k=0 ; k<campusarray.length();k++){
                JSONObject myjson= campusarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListmycamp.add(item);
            }
        }catch (Exception e){

        }
        // Flat options; the same partial-fill-on-error behaviour applies.
        try {
            JSONArray myflatarray = new JSONArray(myflatstring);
            for (int k=0 ; k<myflatarray.length();k++){
                JSONObject myjson= myflatarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListmyflat.add(item);
            }
        }catch (Exception e){
        }
        // Tower options; the same partial-fill-on-error behaviour applies.
        try {
            JSONArray mytowerarray = new JSONArray(mytoerstring);
            for (int k=0 ; k<mytowerarray.length();k++){
                JSONObject myjson= mytowerarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListmytower.add(item);
            }
        }catch (Exception e){
        }
        // Parking options; the same partial-fill-on-error behaviour applies.
        try {
            JSONArray parkingarray = new JSONArray(parkingstring);
            for (int k=0 ; k<parkingarray.length();k++){
                JSONObject myjson= parkingarray.getJSONObject(k);
                ExploreNewModel item = new ExploreNewModel();
                item.setId(myjson.getString("id"));
                item.setTitle(myjson.getString("title"));
                exploreItemListparkin.add(item);
            }
        }catch (Exception e){
        }

        // A non-empty guard_aso_flag appends one fixed item after the gate-out list is parsed, so
        // it always comes last. It counts toward visibility and height below. For example, if the
        // gate-out preference fails to parse but the flag is set, the list holds one item and the
        // gate-out section still shows.
        if(!GlobalMethods.getFromSharedPreferences(getActivity(), "guard_aso_flag").equalsIgnoreCase("")){
            ExploreNewModel item = new ExploreNewModel();
            item.setId("555");
            item.setTitle("Duty Out");
            exploreItemListgateout.add(item);
        }



        // A section appears only if its list has at least one item. Its grid and its header layout
        // are switched on together, so an empty section shows neither.
        if(!exploreItemListaso.isEmpty()){
            recyclerViewaso.setVisibility(View.VISIBLE);
            linearLayoutaso.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListmycamp.isEmpty()){
            recyclerViewmycampus.setVisibility(View.VISIBLE);
            linearLayoutcampus.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListadmin.isEmpty()){
            recyclerViewadmin.setVisibility(View.VISIBLE);
            linearLayoutadmin.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListgatein.isEmpty()){
            recyclerViewgatein.setVisibility(View.VISIBLE);
            linearLayoutgatein.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListgateout.isEmpty()){
            recyclerViewgateout.setVisibility(View.VISIBLE);
            linearLayoutgateout.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListmyflat.isEmpty()){
            recyclerViewmyflat.setVisibility(View.VISIBLE);
            linearLayoutmyflat.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListmytower.isEmpty()){
            recyclerViewmytower.setVisibility(View.VISIBLE);
            linearLayoutmytower.setVisibility(View.VISIBLE);
        }
        if(!exploreItemListparkin.isEmpty()){
            recyclerViewparkin.setVisibility(View.VISIBLE);
            linearLayoutparkin.setVisibility(View.VISIBLE);
        }
        // Heights are raw pixel values set on the existing layout params, not density-scaled.
        // Grids with up to three items (one row) keep their layout height. More than three items
        // sets 700.
        if(exploreItemListmyflat.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewmyflat.getLayoutParams();
            layoutParams.height=700;
            recyclerViewmyflat.setLayoutParams(layoutParams);
        }
        if(exploreItemListadmin.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewadmin.getLayoutParams();
            layoutParams.height=700;
            recyclerViewadmin.setLayoutParams(layoutParams);
        }
        if(exploreItemListaso.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewaso.getLayoutParams();
            layoutParams.height=700;
            recyclerViewaso.setLayoutParams(layoutParams);
        }
        if(exploreItemListgatein.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewgatein.getLayoutParams();
            layoutParams.height=700;
            recyclerViewgatein.setLayoutParams(layoutParams);
        }
        if(exploreItemListmycamp.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewmycampus.getLayoutParams();
            layoutParams.height=700;
            recyclerViewmycampus.setLayoutParams(layoutParams);
        }
        if(exploreItemListmytower.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewmytower.getLayoutParams();
            layoutParams.height=700;
            recyclerViewmytower.setLayoutParams(layoutParams);
        }
        if(exploreItemListparkin.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewparkin.getLayoutParams();
            layoutParams.height=700;
            recyclerViewparkin.setLayoutParams(layoutParams);
        }
        if(exploreItemListgateout.size()>3){
            ViewGroup.LayoutParams layoutParams=recyclerViewgateout.getLayoutParams();
            layoutParams.height=700;
            recyclerViewgateout.setLayoutParams(layoutParams);
        }
        // These checks run after the above-3 block and overwrite it, so the order of the blocks
        // matters. For example, eight items first get 700, then 1200 here, and stay at 1200
        // because 8 is not above 9.
        if(exploreItemListmyflat.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewmyflat.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewmyflat.setLayoutParams(layoutParams);
        }
        if(exploreItemListadmin.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewadmin.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewadmin.setLayoutParams(layoutParams);
        }
        if(exploreItemListaso.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewaso.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewaso.setLayoutParams(layoutParams);
        }
        if(exploreItemListgatein.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewgatein.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewgatein.setLayoutParams(layoutParams);
        }
        if(exploreItemListmycamp.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewmycampus.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewmycampus.setLayoutParams(layoutParams);
        }
        if(exploreItemListmytower.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewmytower.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewmytower.setLayoutParams(layoutParams);
        }
        if(exploreItemListparkin.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewparkin.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewparkin.setLayoutParams(layoutParams);
        }
        if(exploreItemListgateout.size()>6){
            ViewGroup.LayoutParams layoutParams=recyclerViewgateout.getLayoutParams();
            layoutParams.height=1200;
            recyclerViewgateout.setLayoutParams(layoutParams);
        }

        // Final step for more than nine items, meaning four or more rows. For example, twelve
        // items pass all three checks, set 700, then 1200, then 1350, and end at 1350. Counts
        // beyond that keep 1350, and the grid scrolls within that height.
        if(exploreItemListmyflat.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewmyflat.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewmyflat.setLayoutParams(layoutParams);
        }
        if(exploreItemListadmin.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewadmin.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewadmin.setLayoutParams(layoutParams);
        }
        if(exploreItemListaso.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewaso.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewaso.setLayoutParams(layoutParams);
        }
        if(exploreItemListgatein.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewgatein.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewgatein.setLayoutParams(layoutParams);
        }
        if(exploreItemListmycamp.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewmycampus.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewmycampus.setLayoutParams(layoutParams);
        }
        if(exploreItemListmytower.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewmytower.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewmytower.setLayoutParams(layoutParams);
        }
        if(exploreItemListparkin.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewparkin.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewparkin.setLayoutParams(layoutParams);
        }
        if(exploreItemListgateout.size()>9){
            ViewGroup.LayoutParams layoutParams=recyclerViewgateout.getLayoutParams();
            layoutParams.height=1350;
            recyclerViewgateout.setLayoutParams(layoutParams);
        }


        // Tells each adapter to redraw after all items, including the gate-out extra, are in
        // place. This is needed because the adapters were built over empty lists.
        exploreAdapteraso.notifyDataSetChanged();
        exploreAdaptermycampus.notifyDataSetChanged();
        exploreAdaptergateout.notifyDataSetChanged();
        exploreAdaptergatein.notifyDataSetChanged();
        exploreAdapterparkin.notifyDataSetChanged();
        exploreAdapteradmin.notifyDataSetChanged();
        exploreAdaptermyflat.notifyDataSetChanged();
        exploreAdaptermytower.notifyDataSetChanged();

        sliderView = root.findViewById(R.id.imageSlider);

        sliderAdapter = new SliderAdapter(getActivity());

        sliderView.setSliderAdapter(sliderAdapter);

        // The slider is fully configured before any items exist.
        sliderView.setIndicatorAnimation(IndicatorAnimationType.WORM); //set indicator animation
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(2);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4); //set scroll delay in seconds
        // Cycling starts now, but images arrive only when the request in loadsliderimges answers.
        sliderView.startAutoCycle();

        // The request is asynchronous, so the view is returned at once and the slider fills in
        // later on the main thread.
        loadsliderimges();
        return root;
    }



    /**
     * Posts a body of the form {"mod":"IMAGE_SLIDER","data_arr":{"area_club_id":"2"}} and maps
     * each element of the reply's data.success array into a SliderItem. image_path becomes the
     * image URL and web_link becomes the description. A new RequestQueue is built on each call.
     */
    public void loadsliderimges(){

        JSONObject param = new JSONObject();
        JSONObject data_arr = new JSONObject();
        try {
            param.put("mod", "IMAGE_SLIDER");
            data_arr.put("area_club_id", "2");
            param.put("data_arr", data_arr);
            CustomVolleyPostRequest jsonObjReq = new CustomVolleyPostRequest(Request.Method.POST, "https://console.appvendor.example/sapi/v3/master-list", param,
                    new Response.Listener<JSONObject>() {

                        // Volley delivers this callback on the main thread, so updating the slider
                        // adapter here needs no thread switch.
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                //check failure here
                                String status = response.optString("status");



                                // The status is compared as text, and optString turns a numeric
                                // 200 into "200", so both forms pass. Any other or missing status
                                // leaves the slider unchanged.
                                if(status.equalsIgnoreCase("200")) {
                                    // If data or success is absent, an opt call yields null. The
                                    // following length or optJSONArray call then throws, the catch
                                    // below absorbs it, and the slider keeps its current items.
                                    JSONArray array = response.optJSONObject("data").optJSONArray("success");

                                    List<SliderItem> sliderItems = new ArrayList<>();
                                    for(int i=0;i<array.length();i++)
                                    {

                                        // A missing image_path or web_link does not skip the
                                        // element; the item is still added with whatever optString
                                        // returns.
                                        SliderItem s =new SliderItem();
                                        JSONObject json=array.getJSONObject(i);
                                        s.setImageUrl(json.optString("image_path"));
                                        s.setDescription(json.optString("web_link"));


                                        sliderItems.add(s);

                                    }
                                    // Replaces the slider contents with the full new list instead
                                    // of appending, so repeated calls do not stack images.
                                    sliderAdapter.renewItems(sliderItems);

                                }


                            }
                            catch (Exception e) {

                            }

                        }
                    }, new Response.ErrorListener() {
                // Network and server errors are ignored; the slider keeps whatever items it
                // already had.
                @Override
                public void onErrorResponse(VolleyError error) {


                }
            });

            // Adding request to volley request queue
            RequestQueue queue = Volley.newRequestQueue(getActivity());
            // Queues the request for sending; the response listener runs later.
            queue.add(jsonObjReq);
        } catch (Exception e){}


    }
    /**
     * Leaves artistIdProfile equal to the stored residentId when that is non-empty, and "-1"
     * otherwise. For example, residentId "42" gives "42", and an empty residentId gives "-1". The
     * value is first preset to "-1", so a failure part-way still leaves "-1" behind.
     */
    private void checkmembertId(String phone){
        try{
            GlobalMethods.saveValueInSharedPreferences(getContext(),"artistIdProfile", "-1");
                String checkMemberlogin=GlobalMethods.getFromSharedPreferences(getActivity(), "residentId");

                if(!checkMemberlogin.equalsIgnoreCase(""))
                {
                    //residentIdsave
                    GlobalMethods.saveValueInSharedPreferences(getContext(),"artistIdProfile", checkMemberlogin);
                }
                else{
                    GlobalMethods.saveValueInSharedPreferences(getContext(),"artistIdProfile", "-1");
                }


        }catch (Exception e){
            // Exceptions are printed and not rethrown, so view creation carries on.
            e.printStackTrace();
        }

    }
    void loadoptionViewApi(){
    }
}
