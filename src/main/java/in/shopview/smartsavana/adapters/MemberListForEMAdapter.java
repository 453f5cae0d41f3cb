/*
 * Shows residents as cards and lets the user report COVID results and plasma donors for each one.
 * onBindViewHolder fills a card from a MemberListModel, colours it from the model's status
 * strings, and turns the negative and donor buttons on or off. Each enabled button opens a dialog
 * built in code. The dialogs collect input and pass it to one of three submit methods, and each of
 * those posts a JSON body holding mod and data_arr to the same endpoint through Volley, with a
 * progress dialog shown until a reply or error arrives. The society id they send is whatever the
 * latest bind read from shared preferences, and the picked blood group and the all-recovered flag
 * are fields that a dialog's listeners share.
 */
package in.shopview.smartsavana.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.shimmer.ShimmerFrameLayout;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.MemberListModel;
import in.shopview.smartsavana.models.PlasmaDonorListModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Per-row data comes from the bound model and is captured in each listener when the row is bound.
 * The fields below are not per row: every row and every dialog the adapter opens shares them.
 */
public class MemberListForEMAdapter extends RecyclerView.Adapter<MemberListForEMAdapter.ViewHolder> {
    /**
     * Stored as the reference given to the constructor, so items the caller changes appear once
     * the caller notifies the adapter.
     */
    private List<MemberListModel> memberListModels;
    private Context mContext;
    /**
     * Date fields on the adapter. Both date pickers declare local year, month and day variables
     * with these names, and those locals hide the fields.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0,mHour, mMinute;
    /**
     * Both values are overwritten from shared preferences on every bind. The submit and list
     * requests read societyid, so they send the value read by the most recent bind.
     */
    private String residentId,societyid;
    /**
     * Blood group last chosen in the donor spinner. Starts empty, and the add-more button copies
     * it into each new donor entry.
     */
    private String bgroupstring="";
    /**
     * Written by the negative dialog's count watcher and read by that dialog's submit button to
     * choose between the negative and positive requests. Because it is a field, its value lasts
     * until the watcher next sees a non-empty count.
     */
    private boolean alll = false;


    /**
     * Caches the views of one memberdetailsemcard item, found once at creation so each bind can
     * set them directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView membername, memberwork, memberaddress;
        public SimpleDraweeView memberphoto;
        private CardView positivebtn, negativebtn, plasmadonnerbtn;
        public CardView mainCardView;
        public ImageView appinstalledicon;


        public ViewHolder(View view) {
            super(view);

            membername = (TextView) view.findViewById(R.id.member_name);
            memberwork = (TextView) view.findViewById(R.id.memberProfession);
            memberaddress = (TextView) view.findViewById(R.id.memberAddress);
            memberphoto = (SimpleDraweeView) view.findViewById(R.id.memeberphoto);
            mainCardView = view.findViewById(R.id.mainCardView);
            appinstalledicon = view.findViewById(R.id.appinstalledicon);
            plasmadonnerbtn=view.findViewById(R.id.plasmadonnerbtn);
            negativebtn=view.findViewById(R.id.negativebtn);
            positivebtn=view.findViewById(R.id.positivebtn);
        }


    }

    /**
     * mContext supplies colours, toasts, Volley queues and Glide loads throughout the adapter.
     */
    public MemberListForEMAdapter(Context mContext, List<MemberListModel> memberListModels) {
        this.mContext = mContext;
        this.memberListModels = memberListModels;
    }

    @Override
    public MemberListForEMAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.memberdetailsemcard, parent, false);
        return new MemberListForEMAdapter.ViewHolder(itemView);


    }

    @Override
    public void onBindViewHolder(MemberListForEMAdapter.ViewHolder holder, int position) {

        // Final so that every listener created below captures this row's model instead of looking
        // the position up later.
        final MemberListModel memberlist = memberListModels.get(position);
        holder.membername.setText(memberlist.getName());
        holder.memberaddress.setText(memberlist.getAddress());
        holder.memberwork.setText(memberlist.getWork());
        // Read on every bind. The requests made from this row's dialogs read societyid when they
        // are sent, not when the row was bound.
        societyid = GlobalMethods.getFromSharedPreferences(mContext, "societyid");
        residentId = GlobalMethods.getFromSharedPreferences(mContext, "residentId");
        // The photo is loaded from the model's URI string. A click handler that opens the zoom
        // dialog is set further down, and only when this string is not empty.
        holder.memberphoto.setImageURI(Uri.parse(memberlist.getProfile_image()));

        // Status "2" (matched ignoring case) colours the card red. Any other value sets white,
        // which a recycled holder needs so that it does not keep a red card from an earlier row.
        if (memberlist.getCovidstatus().equalsIgnoreCase("2")){
            holder.mainCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.md_red_200));
        }else {
            holder.mainCardView.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWhite));
        }

        // The negative button is active only when the count status is "1". Otherwise it turns gray
        // and gets an empty listener, which replaces any listener a recycled holder still carries.
        if (memberlist.getCovidstatuscountstatus().equalsIgnoreCase("1")){
            holder.negativebtn.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            holder.negativebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Builds the recovery dialog fresh on each click. Its views are local, and
                        // the listeners below capture them.
                        View positivedialgoue = View.inflate(v.getContext(), R.layout.dialog_for_negative, null);
                        AppCompatDialog alertDialog = new AppCompatDialog(v.getContext(), R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                        // The transparent window background lets the inflated layout provide the
                        // visible dialog shape.
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.setContentView(positivedialgoue);

                        EditText positionmeberedit = (EditText) positivedialgoue.findViewById(R.id.positionmeberedit);
                        TextView dateseletedstart = (TextView) positivedialgoue.findViewById(R.id.dateseletedstart);
                        TextView textView = (TextView) positivedialgoue.findViewById(R.id.numberofpositive);

                        textView.setText("Number of Positive Members: "+memberlist.getCovidstatuscount());
                        Button submit = (Button) positivedialgoue.findViewById(R.id.oksubmit);
                        Button close = (Button) positivedialgoue.findViewById(R.id.okclose);

                        // If the stored positive count is not a whole number, parseInt throws
                        // here, the empty catch at the end swallows it, and no dialog is shown.
                        int pnom= Integer.parseInt(memberlist.getCovidstatuscount());
                        // Runs on every edit of the recovered-count field and keeps alll and the
                        // date view's visibility in step with the typed number.
                        positionmeberedit.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // An empty field changes nothing, so alll and the date visibility
                                // stay as the last non-empty value left them.
                                if (!positionmeberedit.getText().toString().isEmpty()){

                                    int getpolisapossive = Integer.parseInt(positionmeberedit.getText().toString());

                                    // all positive members recovered: no report date is needed
                                    if (pnom==getpolisapossive){
                                        alll = true;
                                        dateseletedstart.setVisibility(View.GONE);
                                    }
                                    else {
                                        dateseletedstart.setVisibility(View.VISIBLE);
                                        alll = false;
                                    }
                                }
                            }
                        });


                        // The picker opens on today's date, which is taken once when the dialog is
                        // built.
                        final Calendar c = Calendar.getInstance();
                        int mYear = c.get(Calendar.YEAR);
                        int mMonth = c.get(Calendar.MONTH);
                        int mDay = c.get(Calendar.DAY_OF_MONTH);

                        dateseletedstart.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),R.style.DialogTheme,
                                        new DatePickerDialog.OnDateSetListener() {

                                            @Override
                                            public void onDateSet(DatePicker view, int year,
                                                                  int monthOfYear, int dayOfMonth) {
                                                Calendar newDate = Calendar.getInstance();
                                                // Calendar.set and the picker both use zero-based
                                                // months, so the value passes straight through. The
                                                // "MM" pattern prints it one-based, so monthOfYear 0
                                                // appears as 01.
                                                newDate.set(year, monthOfYear, dayOfMonth);
                                                SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

                                                //set the selected date to the textview
                                                dateseletedstart.setText(dateFormatter.format(newDate.getTime()));
                                            }
                                        }, mYear, mMonth, mDay);
                                datePickerDialog.show();
                            }
                        });

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Worked case: the stored count is "3". Typing 3 sets alll and
                                // hides the date, resultogihan is 3 - 3 = 0, and the negative
                                // request is sent. Typing 1 shows the date, resultogihan is 3 - 1
                                // = 2, and after a date is picked the positive request reports 2
                                // people.
                                String countofpositve = positionmeberedit.getText().toString();

                                String maxmorpos = memberlist.getCovidstatuscount();
                                int getpolisapossive = Integer.parseInt(maxmorpos);
                                // Gives the number still positive: the stored count minus the
                                // number typed. An empty field yields 0 here, but the checks below
                                // reject an empty field before anything is sent.
                                int resultogihan = countofpositve.isEmpty() ? 0 : getpolisapossive - Integer.valueOf(countofpositve);

                                String getselaeitem = dateseletedstart.getText().toString();

                                    // When every positive member recovered, only the count is
                                    // checked. The date view is hidden in that case, so its text
                                    // is never examined.
                                    if (alll){

                                        if (countofpositve.equalsIgnoreCase("")) {
                                            positionmeberedit.requestFocus();
                                            positionmeberedit.setError("Enter Number");
                                        }
                                        else {

                                            alertDialog.dismiss();
                                            // The dialog is dismissed before the request starts,
                                            // so the progress dialog from submitNegativeMember is
                                            // the only one left on screen.
                                            submitNegativeMember(v, String.valueOf(resultogihan), getselaeitem, memberlist.getResidentid());
                                        }
                                    }else {


                                    if (countofpositve.equalsIgnoreCase("")) {
                                        positionmeberedit.requestFocus();
                                        positionmeberedit.setError("Enter Number");
                                    } else if (getselaeitem.equalsIgnoreCase("Report date")) {
                                        dateseletedstart.requestFocus();
                                        dateseletedstart.setError("Enter Date");
                                    } else {

                                        alertDialog.dismiss();
                                        // Partial recovery is sent as a new positive report, with
                                        // the remaining count as covid_person and the picked date
                                        // as covid_report.
                                        submitPositiveMember(v, String.valueOf(resultogihan), getselaeitem, memberlist.getResidentid());
                                    }
                                }

                            }
                        });

                        alertDialog.show();
                    } catch (Exception e) {
                    }

                }
            });
        }else {
            // Any count status other than "1" leaves the button inert, with an empty listener
            // overriding one from a recycled holder.
            holder.negativebtn.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorGray));
            holder.negativebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // The donor button is active only for count status "2". The dialog it opens both lists
        // donors already stored and collects new ones.
        if (memberlist.getCovidstatuscountstatus().equalsIgnoreCase("2")){
            holder.plasmadonnerbtn.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorMusic));

            holder.plasmadonnerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Holds the inflated row views added with add-more. Rows are added to and
                        // removed from it together with the layout.
                        final ArrayList requirement_table_list = new ArrayList();
                        // The donor entries the submit button sends. Add-more appends one JSON
                        // object per row, and a row's delete icon removes its own object.
                        final JSONArray plasmaarry = new JSONArray();

                        View plasmadonordialog = View.inflate(v.getContext(), R.layout.dialog_for_doner, null);
                        AppCompatDialog alertDialog = new AppCompatDialog(v.getContext(), R.style.ThemeOverlay_AppCompat_Dialog_Alert);
                        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        alertDialog.setContentView(plasmadonordialog);


                        // Spinner choices, in the order shown. bgroupstring takes the text of
                        // whichever item is selected.
                        List<String> categories = new ArrayList<String>();
                        categories.add("A+");
                        categories.add("A-");
                        categories.add("B+");
                        categories.add("B-");
                        categories.add("O+");
                        categories.add("O-");
                        categories.add("O-");
                        categories.add("AB-");
                        categories.add("AB+");

                        Button submit = (Button) plasmadonordialog.findViewById(R.id.oksubmit);
                        ImageView addmore=(ImageView)plasmadonordialog.findViewById(R.id.addmore);
                        Button close = (Button) plasmadonordialog.findViewById(R.id.okclose);
                        EditText nameedit=(EditText)plasmadonordialog.findViewById(R.id.membername);
                        EditText ageedit=(EditText)plasmadonordialog.findViewById(R.id.memberage);
                        EditText bloodgroup=(EditText)plasmadonordialog.findViewById(R.id.bloodgroup);
                        Spinner bloodgrouspinner=(Spinner)plasmadonordialog.findViewById(R.id.spinnerbloodg);
                        RecyclerView plasmaRV=(RecyclerView)plasmadonordialog.findViewById(R.id.plasmadonerecyclerview);
                        final LinearLayout plasamaroot=(LinearLayout)plasmadonordialog.findViewById(R.id.rootview);

                        // Backing list for the dialog's RecyclerView. It is filled only by the
                        // donor-list request below.
                        final ArrayList<PlasmaDonorListModel> plasmaDonorListModels = new ArrayList<>();
                        final PlasmaDonorListAdapter plasmaRVAdapter = new PlasmaDonorListAdapter(v.getContext(), plasmaDonorListModels);


                        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(mContext,
                                R.layout.spinneritem, categories);

                        // attaching data adapter to spinner
                        bloodgrouspinner.setAdapter(dataAdapter);
                        // Selection is stored in the shared bgroupstring field rather than read
                        // from the spinner when an entry is added.
                        bloodgrouspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                String item = parent.getSelectedItem().toString();
                                bgroupstring=item;
                                dataAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });

                        // Orientation 1 is LinearLayoutManager's vertical value, and the list is
                        // not reversed.
                        plasmaRV.setLayoutManager(new LinearLayoutManager(mContext,1, false));
                        plasmaRV.setAdapter(plasmaRVAdapter);

                        // The progress dialog covers the donor-list load and is dismissed on a
                        // reply, on an error, or when building the request throws.
                        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(v.getContext());
                        customProgressDialog.show();

                        try {
                            JSONObject method_name = new JSONObject();
                            JSONObject data = new JSONObject();

                            // Body sent: mod RESIDENT_PLASMA_DONOR_LIST with data_arr holding the
                            // society id and this row's resident id.
                            method_name.put("mod", "RESIDENT_PLASMA_DONOR_LIST");
                            data.put("society_id", societyid);
                            data.put("resident_id", memberlist.getResidentid());

                            method_name.put("data_arr", data);

                            RequestQueue requestQueue = Volley.newRequestQueue(mContext);

                            CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://society.example/sapi/v3/society-covid", method_name,
                                    new Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            customProgressDialog.dismiss();
                                            try {

                                                // optString returns an empty string when status is
                                                // absent, so any reply without "200" leaves the list
                                                // empty without a message.
                                                if (response.optString("status").equalsIgnoreCase("200")) {
                                                    customProgressDialog.dismiss();
                                                    JSONObject jsonObject = response.optJSONObject("data");
                                                    // If data or success is absent, the opt call returns
                                                    // null, the next line throws, and the catch below
                                                    // prints the error and closes the progress dialog.
                                                    JSONArray jsonArray=jsonObject.optJSONArray("success");
                                                    for (int i=0; i<jsonArray.length(); i++){
                                                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                                                        PlasmaDonorListModel plasmaDonorListModel = new PlasmaDonorListModel();
                                                        plasmaDonorListModel.setDonorid(jsonObject1.optString("donor_id"));
                                                        // The donor's resident_id is stored as its donor
                                                        // info.
                                                        plasmaDonorListModel.setDonorinfo(jsonObject1.optString("resident_id"));
                                                        plasmaDonorListModel.setDonorname(jsonObject1.optString("donor_name"));
                                                        plasmaDonorListModel.setDonorage(jsonObject1.optString("donor_age"));
                                                        plasmaDonorListModel.setDonorbloodgroup(jsonObject1.optString("blood_group"));
                                                        plasmaDonorListModel.setDonordate(jsonObject1.optString("recovery_date"));
                                                        plasmaDonorListModels.add(plasmaDonorListModel);
                                                        // The adapter is notified after each item, so the
                                                        // list redraws once per donor received.
                                                        plasmaRVAdapter.notifyDataSetChanged();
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
                                    // On a network error only the progress dialog closes. The
                                    // donor dialog itself is shown below either way, because the
                                    // request runs asynchronously.
                                    customProgressDialog.dismiss();
                                }
                            }
                            );
                            requestQueue.add(postRequest);

                        } catch (Exception e) {
                            e.printStackTrace();
                            customProgressDialog.dismiss();

                        }

                        close.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                alertDialog.dismiss();
                            }
                        });

                        addmore.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {



                                // Name and age come from their fields, but the blood group comes
                                // from bgroupstring, not from the bloodgroup text field.
                                String namestring=nameedit.getText().toString();
                                String agestring=ageedit.getText().toString();
                                String bloadgroupstring=bgroupstring;


                                // Only the name is required. Age and blood group may be empty and
                                // are then stored as empty strings.
                                if (namestring.isEmpty()){
                                    nameedit.requestFocus();
                                    nameedit.setError("!");
                                }else {

                                    LayoutInflater layoutInflater = (LayoutInflater)v.getContext()
                                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                    // Each entry gets its own inflated row that shows the entry
                                    // and has a delete icon.
                                    final View rootRequirementView = layoutInflater.inflate(R.layout.addmoreflat, null);
                                    EditText name = (EditText) rootRequirementView.findViewById(R.id.nameedit);
                                    ImageView public_meeting_status_btn = (ImageView) rootRequirementView.findViewById(R.id.delete_requirement);
                                    // The row shows name, age and group separated by spaces. For
                                    // example, name X, age 30 and B+ picked give "X 30 B+".
                                    name.setText(namestring+" "+agestring+" "+bloadgroupstring);


                                    // Each entry keeps its own JSONObject instance because the
                                    // delete handler below finds it by reference, not by content.
                                    JSONObject plasmaarryjsonobj = new JSONObject();
                                    try {
                                        plasmaarryjsonobj.put("name", namestring);
                                        plasmaarryjsonobj.put("age", agestring);
                                        plasmaarryjsonobj.put("blood_group", bloadgroupstring);
                                        plasmaarry.put(plasmaarryjsonobj);
                                    } catch (Exception e) {

                                    }
                                    // The inputs are cleared for the next entry. bgroupstring is
                                    // not cleared, so the next entry reuses the current spinner
                                    // choice unless it is changed.
                                    nameedit.setText("");
                                    ageedit.setText("");
                                    bloodgroup.setText("");

                                    public_meeting_status_btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The row view and its list entry are removed first;
                                            // the loop below then removes the matching JSON
                                            // object.
                                            plasamaroot.removeView(rootRequirementView);
                                            requirement_table_list.remove(rootRequirementView);
                                            // The donor entry that was added together with this
                                            // row is removed, and only that one.
                                            JSONObject jsonObject9 = null;
                                            for (int r = 0; r < plasmaarry.length(); r++) {
                                                jsonObject9 = plasmaarry.optJSONObject(r);
                                                if (jsonObject9 == plasmaarryjsonobj) {
                                                    plasmaarry.remove(r);
                                                    break;
                                                }
                                            }
                                        }
                                    });
                                    // The new row goes just before the root's last child, so that
                                    // child stays last. With n children, the row is inserted at
                                    // index n - 1.
                                    plasamaroot.addView(rootRequirementView, plasamaroot.getChildCount() - 1);
                                    requirement_table_list.add(rootRequirementView);
                                }

                            }
                        });

                        submit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // At least one added entry is needed. Otherwise a toast asks for
                                // donor details and the dialog stays open.
                                if (plasmaarry.length() > 0) {

                                    String dateString = "";

                                    // The whole entry array is sent, including only the entries
                                    // whose rows were not deleted.
                                    submitPlasmaDonorMember(v, plasmaarry, dateString, memberlist.getResidentid());
                                    alertDialog.dismiss();
                                }
                                else {

                                    Toast.makeText(mContext, "Enter Details of Donor", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                        alertDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }else {
            holder.plasmadonnerbtn.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorGray));
            holder.plasmadonnerbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        // App status "1" tints the icon with the primary colour, and any other value tints it dark
        // red.
        if (memberlist.getAppstatus().equalsIgnoreCase("1")){
            holder.appinstalledicon.setColorFilter(mContext.getResources().getColor(R.color.colorPrimary));
        }else {
            holder.appinstalledicon.setColorFilter(mContext.getResources().getColor(R.color.md_red_900));
        }
        // A card with an empty image string gets an empty listener, so tapping the photo does
        // nothing and no old handler from a recycled holder remains.
        if (!memberlist.getProfile_image().equalsIgnoreCase("")){
            holder.memberphoto.setOnClickListener(view -> memberphoto(view, memberlist.getProfile_image() ));
        }else {
            holder.memberphoto.setOnClickListener(view -> { });
        }



        // The positive button is always active, whatever the row's statuses are.
        holder.positivebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPositivedialogue(v,"",memberlist.getResidentid());
            }
        });


    }

    /**
     * Opens the positive-report dialog, which asks for a count and a report date and passes them
     * with residentids to submitPositiveMember. If an exception occurs while building the dialog,
     * it is printed and no dialog appears.
     */
    public void showPositivedialogue(View v, String photo, String residentids) {
        try {

            View positivedialgoue = View.inflate(v.getContext(), R.layout.dialog_for_positive, null);
            AppCompatDialog alertDialog = new AppCompatDialog(v.getContext(), R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.setContentView(positivedialgoue);

            EditText positionmeberedit = (EditText) positivedialgoue.findViewById(R.id.positionmeberedit);
            TextView dateseletedstart = (TextView) positivedialgoue.findViewById(R.id.dateseletedstart);
            Button submit = (Button) positivedialgoue.findViewById(R.id.oksubmit);
            Button close = (Button) positivedialgoue.findViewById(R.id.okclose);


            // As in the recovery dialog, the picker starts on the date the dialog was built, and
            // these locals hide the adapter fields.
            final Calendar c = Calendar.getInstance();
            int mYear = c.get(Calendar.YEAR);
            int mMonth = c.get(Calendar.MONTH);
            int mDay = c.get(Calendar.DAY_OF_MONTH);

            dateseletedstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),R.style.DialogTheme,
                            new DatePickerDialog.OnDateSetListener() {

                                @Override
                                public void onDateSet(DatePicker view, int year,
                                                      int monthOfYear, int dayOfMonth) {
                                    Calendar newDate = Calendar.getInstance();
                                    newDate.set(year, monthOfYear, dayOfMonth);
                                    // The picked date is written back as dd-MM-yyyy, and that
                                    // exact text becomes covid_report.
                                    SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy");

                                    //set the selected date to the textview
                                    dateseletedstart.setText(dateFormatter.format(newDate.getTime()));
                                }
                            }, mYear, mMonth, mDay);
                    datePickerDialog.show();
                }
            });


            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String getpostioven = positionmeberedit.getText().toString();
                    String getselaeitem = dateseletedstart.getText().toString();


                    // Checks run in order: an empty count is reported first, then the "Report
                    // date" text, which means no date was picked. Only when both pass is the
                    // request sent.
                    if (getpostioven.equalsIgnoreCase("")) {
                        positionmeberedit.requestFocus();
                        positionmeberedit.setError("Enter Number");
                    } else if (getselaeitem.equalsIgnoreCase("Report date")) {
                        dateseletedstart.requestFocus();
                        dateseletedstart.setError("Enter Date");
                    } else {

                        // The count string is sent exactly as typed, and no numeric check happens
                        // in this dialog.
                        submitPositiveMember(v, getpostioven, getselaeitem, residentids);
                        alertDialog.dismiss();
                    }
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, so it changes when the caller changes that
        // list.
        return memberListModels.size();
    }


    /**
     * Posts the entries as donorListArr under mod RESIDENT_PLASMA_DONOR for residentId2, with the
     * society id from the field. A "200" status shows a toast, and any other outcome just closes
     * the progress dialog.
     */
    private void submitPlasmaDonorMember(View v, JSONArray plasmaarry, String dateString, String residentId2) {

        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(v.getContext());
        customProgressDialog.show();
        try {
            JSONObject method_name = new JSONObject();
            JSONObject data = new JSONObject();

            method_name.put("mod", "RESIDENT_PLASMA_DONOR");
            data.put("society_id", societyid);
            data.put("resident_id", residentId2);
             data.put("donorListArr", plasmaarry);

            method_name.put("data_arr", data);

            // Each submit creates a new Volley queue, bound to the adapter's context, for this
            // single request.
            RequestQueue requestQueue = Volley.newRequestQueue(mContext);

            CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://society.example/sapi/v3/society-covid", method_name,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Dismissed at the start of the listener, so the progress dialog
                            // closes for any reply, including ones whose status is not "200".
                            customProgressDialog.dismiss();
                            try {

                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    customProgressDialog.dismiss();
                                    Toast.makeText(mContext, "Added Successfully", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                customProgressDialog.dismiss();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customProgressDialog.dismiss();
                }
            }
            );
            requestQueue.add(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.dismiss();

        }
    }

    /**
     * Posts mod RESIDENT_COVID_POSITIVE with covid_person set to the count string and covid_report
     * set to the date text. It is called from both the positive dialog and the partial-recovery
     * path.
     */
    private void submitPositiveMember(View v, String getpostioven, String getselaeitem, String residentId2) {

        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(v.getContext());
        customProgressDialog.show();
        try {
            JSONObject method_name = new JSONObject();
            JSONObject data = new JSONObject();

            method_name.put("mod", "RESIDENT_COVID_POSITIVE");
            data.put("society_id", societyid);
            data.put("resident_id", residentId2);
            // Sent as the caller's string: what was typed in the positive dialog, or the computed
            // remainder from the recovery dialog.
            data.put("covid_person", getpostioven);
            data.put("covid_report", getselaeitem);

            method_name.put("data_arr", data);

            RequestQueue requestQueue = Volley.newRequestQueue(mContext);

            CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://society.example/sapi/v3/society-covid", method_name,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            customProgressDialog.dismiss();
                            try {

                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    customProgressDialog.dismiss();
                                    Toast.makeText(mContext, "Added Successfully", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                customProgressDialog.dismiss();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customProgressDialog.dismiss();
                }
            }
            );
            requestQueue.add(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.dismiss();

        }

    }

    /**
     * Posts mod RESIDENT_COVID_NEGATIVE. The data_arr in the request carries only the society id
     * and residentId2.
     */
    private void submitNegativeMember(View v, String getpostioven, String getselaeitem, String residentId2) {

        final CustomProgressDialog customProgressDialog = new CustomProgressDialog(v.getContext());
        customProgressDialog.show();
        try {
            JSONObject method_name = new JSONObject();
            JSONObject data = new JSONObject();

            method_name.put("mod", "RESIDENT_COVID_NEGATIVE");
            data.put("society_id", societyid);
            data.put("resident_id", residentId2);

            method_name.put("data_arr", data);

            RequestQueue requestQueue = Volley.newRequestQueue(mContext);

            CustomVolleyPostRequest postRequest = new CustomVolleyPostRequest(Request.Method.POST, "https://society.example/sapi/v3/society-covid", method_name,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            customProgressDialog.dismiss();
                            try {

                                // Only a "200" status shows the confirmation toast. Other replies
                                // close the progress dialog without any message.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    customProgressDialog.dismiss();
                                    Toast.makeText(mContext, "Successfully Done", Toast.LENGTH_SHORT).show();
                                }


                            } catch (Exception e) {
                                e.printStackTrace();
                                customProgressDialog.dismiss();

                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    customProgressDialog.dismiss();
                }
            }
            );
            requestQueue.add(postRequest);

        } catch (Exception e) {
            e.printStackTrace();
            customProgressDialog.dismiss();

        }


    }




    //membersphoto

    public void memberphoto(View v, String imageurls) {

        // Shows the given image URL enlarged in a dialog. If anything throws while building the
        // dialog, the error is printed and nothing is shown.
        try {

            View fileue = View.inflate(v.getContext(), R.layout.zoomimagedialoge, null);
            AppCompatDialog alertDialog = new AppCompatDialog(v.getContext(), R.style.ThemeOverlay_AppCompat_Dialog_Alert);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            final ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) fileue.findViewById(R.id.shimmerview);

            alertDialog.setContentView(fileue);

            ImageView fileimage = (ImageView) fileue.findViewById(R.id.profileimage);
            // Glide loads the image asynchronously, so the dialog can appear before the picture
            // arrives.
            Glide.with(mContext)
                    .load(imageurls)
                    .into(fileimage);

            // The view with id ok only dismisses the dialog.
            View closebtn = fileue.findViewById(R.id.ok);

            closebtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
