/*
 * Shows a society's important and emergency contact numbers in two tabs, each backed by a fragment
 * held by the pager adapter. The activity also holds code that posts a SOCIETY_CONTACT request to
 * the master-list endpoint, caches the raw reply in shared preferences under impnumbers, and turns
 * each emergency and important entry into an ImpNumberDataModel tagged "emr" or "vv" in one shared
 * list. A second method rebuilds that list from the cached reply. onCreate reads the society id
 * and the cached reply into fields that both loaders use.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.iid.FirebaseInstanceId;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.AdapterFragment;
import in.shopview.smartsavana.adapters.ImpNumberAdapter;
import in.shopview.smartsavana.fragments.EmergencyNumberFragment;
import in.shopview.smartsavana.fragments.ImportantNumberFragment;
import in.shopview.smartsavana.models.ImpNumberDataModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImpNumber extends BaseActivity {
    private RecyclerView recyclerView;
    /**
     * Single list holding both emergency and important entries; numbertype "emr" or "vv" tells
     * them apart.
     */
    private ArrayList<ImpNumberDataModel> impNumber;
    private ArrayList<ImpNumberDataModel> emr;
    private ImpNumberAdapter impNumberAdapter;
    private String societyid;
    private SwipeRefreshLayout swiptorefresh;
    private Button buttonsearch;
    private Button buttonsearchclear;
    private TextInputEditText searchnumber;
    private TextView titileview;
    private LinearLayout nocontact;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.LayoutManager layoutManager2;
    /**
     * Raw JSON of the last SOCIETY_CONTACT reply, loaded in onCreate from the impnumbers
     * preference; getImpNumberssaved parses it.
     */
    private String savedresponse="";
    /**
     * Search text captured once at the start of getImpNumbers, so the filter stays fixed while the
     * loop clears the input box.
     */
    private String searchnumberser = "";
    TabLayout tabLayout;
    ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imp_number);
        societyid = GlobalMethods.getFromSharedPreferences(ImpNumber.this,"societyid");
        // impnumbers is the key getImpNumbers writes each reply to, so this holds the previous
        // reply or whatever the preference helper returns when nothing was saved.
        savedresponse= GlobalMethods.getFromSharedPreferences(ImpNumber.this,"impnumbers");
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewPagerMain);
        AdapterFragment adapterFragment = new AdapterFragment(getSupportFragmentManager());


        //Add fragment to adapter
        adapterFragment.addFragment(new ImportantNumberFragment(), "Important");
        // Fragments are added in order, so tab 0 is Important and tab 1 is Emergency;
        // setupWithViewPager takes the tab labels from the adapter's page titles.
        adapterFragment.addFragment(new EmergencyNumberFragment(), "Emergency");

        //Set Adapter to ViewPager
        viewPager.setAdapter(adapterFragment);
        //Set ViewPager to TabLayout
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        enableProfileIcon();
        titileview = findViewById(R.id.titleView);
        Intent intent = getIntent();
        // The title comes from the launching Intent's "title" extra; if the extra is absent, the
        // view gets null text and shows nothing.
        titileview.setText(intent.getStringExtra("title"));

    }
    /**
     * Rebuilds the contact list from the cached reply without a network call, using the same
     * data.success layout as a fresh reply. Emergency entries are added first and important ones
     * after, so emergency contacts lead the list.
     */
    private void getImpNumberssaved() {
        try {
            // A cached value that is not valid JSON throws here, and the empty catch leaves the
            // list untouched.
            JSONObject jsonObj = new JSONObject(savedresponse);
            if (jsonObj.optString("status").equalsIgnoreCase("200")) {
                JSONObject dataobject = jsonObj.optJSONObject("data");
                JSONObject successobject = dataobject.optJSONObject("success");
                JSONArray emergencyNumber = successobject.optJSONArray("emergency");
                // An empty emergency array shows the no-contact view and ends the parse there, so
                // important entries are read only when at least one emergency entry exists.
                if(emergencyNumber.length()<=0){
                    nocontact.setVisibility(View.VISIBLE);
                }else {
                    for (int i = 0; i < emergencyNumber.length(); i++) {
                        JSONObject enumberobj = emergencyNumber.getJSONObject(i);
                        String emrdesignation = enumberobj.optString("contact_title");
                        String emrperson = enumberobj.optString("contact_name");
                        String emrnumber = enumberobj.optString("contact_number");
                        ImpNumberDataModel impNumberDataModel = new ImpNumberDataModel();
                        impNumberDataModel.setDesignation(emrdesignation);
                        impNumberDataModel.setNumbertype("emr");
                        impNumberDataModel.setImpimage(enumberobj.optString("contact_image"));
                        impNumberDataModel.setNumber(emrnumber);
                        impNumberDataModel.setPerson(emrperson);
                        impNumber.add(impNumberDataModel);
                        impNumberAdapter.notifyDataSetChanged();
                    }
                    //Imp Number Arr
                    JSONArray ImpNumber = successobject.optJSONArray("important");
                    for (int i = 0; i < ImpNumber.length(); i++) {
                        JSONObject jsonObject = ImpNumber.getJSONObject(i);
                        String designation = jsonObject.optString("contact_title");
                        String person = jsonObject.optString("contact_name");
                        String number = jsonObject.optString("contact_number");
                        ImpNumberDataModel impNumberDataModel = new ImpNumberDataModel();
                        impNumberDataModel.setDesignation(designation);
                        impNumberDataModel.setNumber(number);
                        impNumberDataModel.setNumbertype("vv");
                        impNumberDataModel.setImpimage(jsonObject.optString("contact_image"));
                        impNumberDataModel.setPerson(person);
                        // Important entries with an empty contact_name are skipped here; the
                        // network path in getImpNumbers keeps them.
                        if(!person.isEmpty()) {
                            impNumber.add(impNumberDataModel);
                            impNumberAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }catch (Exception e)
        {
        }

    }
    /**
     * Posts a SOCIETY_CONTACT request for the saved society id to the master-list endpoint,
     * appends matching entries to impNumber and closes the progress dialog in either listener.
     * Rows are added on top of whatever the list already holds, because nothing clears it first.
     */
    private void getImpNumbers() {
        searchnumberser=searchnumber.getText().toString();
        JSONObject sendObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        CustomProgressDialog progressDialog = new CustomProgressDialog(ImpNumber.this);
        progressDialog.show();
        try {
            FirebaseInstanceId.getInstance().getToken();
            sendObject.put("mod", "SOCIETY_CONTACT");
            dataObject.put("society_id", societyid);
            sendObject.put("data_arr", dataObject);
            RequestQueue requestQueue = Volley.newRequestQueue(this);
            CustomVolleyPostRequest volleyPostRequests = new CustomVolleyPostRequest(Request.Method.POST, "https://api.society.example/sapi/v3/master-list", sendObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    progressDialog.dismiss();
                    // The raw reply is cached before its status is checked, so a non-200 reply
                    // also replaces the saved copy that getImpNumberssaved reads.
                    GlobalMethods.saveValueInSharedPreferences(ImpNumber.this,"impnumbers",response.toString());
                    try {
                        if (response.optString("status").equalsIgnoreCase("200")) {
                            JSONObject dataobject = response.optJSONObject("data");
                            JSONObject successobject = dataobject.optJSONObject("success");
                            JSONArray emergencyNumber = successobject.optJSONArray("emergency");
                            for (int i = 0; i < emergencyNumber.length(); i++) {
                                JSONObject enumberobj = emergencyNumber.getJSONObject(i);
                                String emrdesignation = enumberobj.optString("contact_title");
                                String emrperson = enumberobj.optString("contact_name");
                                String emrnumber = enumberobj.optString("contact_number");
                                ImpNumberDataModel impNumberDataModel = new ImpNumberDataModel();
                                impNumberDataModel.setDesignation(emrdesignation);
                                impNumberDataModel.setNumbertype("emr");
                                impNumberDataModel.setImpimage(enumberobj.optString("contact_image"));
                                impNumberDataModel.setNumber(emrnumber);
                                impNumberDataModel.setPerson(emrperson);
                                // The match text is the title, a space and the number, lowercased
                                // on both sides. For example, title "Main Gate" and number "1234"
                                // give "main gate 1234", which a search for "GATE 12" matches; an
                                // empty search keeps every entry.
                                String searchnumber = emrdesignation+" "+emrnumber;
                                if(searchnumberser.isEmpty()) {
                                    impNumber.add(impNumberDataModel);
                                    impNumberAdapter.notifyDataSetChanged();
                                }else {
                                    if (searchnumber.toLowerCase().contains(searchnumberser.toLowerCase())) {
                                        impNumber.add(impNumberDataModel);
                                        impNumberAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            //Imp Number Arr
                            JSONArray ImpNumber = successobject.optJSONArray("important");
                            for (int i = 0; i < ImpNumber.length(); i++) {
                                // This runs once per important entry, so the list is shown and the
                                // no-contact view hidden only when the important array has at
                                // least one entry.
                                nocontact.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                JSONObject jsonObject = ImpNumber.getJSONObject(i);
                                String designation = jsonObject.optString("contact_title");
                                String person = jsonObject.optString("contact_name");
                                String number = jsonObject.optString("contact_number");
                                ImpNumberDataModel impNumberDataModel = new ImpNumberDataModel();
                                impNumberDataModel.setDesignation(designation);
                                impNumberDataModel.setNumber(number);
                                impNumberDataModel.setNumbertype("vv");
                                impNumberDataModel.setImpimage(jsonObject.optString("contact_image"));
                                impNumberDataModel.setPerson(person);
                                // Important entries use the same title-plus-number match as
                                // emergency ones; the contact name is not searched.
                                String searchnumber = designation+" "+number;
                                if(searchnumberser.isEmpty()) {
                                    impNumber.add(impNumberDataModel);
                                    impNumberAdapter.notifyDataSetChanged();
                                }else {
                                    if (searchnumber.toLowerCase().contains(searchnumberser.toLowerCase())) {
                                        impNumber.add(impNumberDataModel);
                                        impNumberAdapter.notifyDataSetChanged();
                                    }
                                }
                                swiptorefresh.setEnabled(true);
                                // Clears the search box. The filter keeps using searchnumberser,
                                // captured before the request, so later entries in this loop are
                                // still filtered by the old text.
                                ImpNumber.this.searchnumber.setText("");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or server error only the dialog closes; the list and the cached
                    // reply keep their previous contents.
                    progressDialog.dismiss();
                }
            });
            requestQueue.add(volleyPostRequests);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes a View so it fits a layout onClick handler; it opens ProfileScreen.
     */
    public  void openProfile(View v){
        Intent intentprofile = new Intent(this,ProfileScreen.class);
        startActivity(intentprofile);
    }
}
