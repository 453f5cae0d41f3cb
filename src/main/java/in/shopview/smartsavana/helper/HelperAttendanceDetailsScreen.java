/*
 * Shows one helper's attendance as a month calendar. onCreate reads the helper's picture, name,
 * type and id from the launching Intent and builds the day grid for the current month. It then
 * posts HELPER_ATTENDANCE_LIST for that month. The response's "success" object is kept in
 * attendanceDetails and handed to the grid adapter. daySelected reads that object to fill the
 * history list, show Present or Absent, and show or hide the mark-absent chip; confirming that
 * chip posts HELPER_MARK_ABSENT. onPrevClick and onNextClick move calendar by one month, rebuild
 * the grid and fetch again, so the grid and attendanceDetails always follow calendar.
 */
package in.shopview.smartsavana.helper;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.adapters.AttendanceHistoryAdapter;
import in.shopview.smartsavana.adapters.CustomDaysAdapter;
import in.shopview.smartsavana.models.AttendanceHistoryModel;
import in.shopview.smartsavana.models.CustomDays;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;

public class HelperAttendanceDetailsScreen extends BaseActivity {
    /**
     * The month being shown. setMonthYear and addDays read its year and month, and the prev/next
     * handlers shift it.
     */
    private Calendar calendar;
    private CustomDaysAdapter customDaysAdapter;
    private GridLayoutManager gridLayoutManager;
    /**
     * Cells of the grid for the shown month, including the leading cells before day 1. The list is
     * handed to customDaysAdapter and refilled in place by addDays.
     */
    private ArrayList<CustomDays> customDays;
    private RecyclerView daysRecyclerView,daysRecyclerViewdetails;
    private TextView monthYear,details,totolalattend,tototalpresent;
    private TextView helpername,titileview;
    private Chip markasabsent;
    RelativeLayout markasabsentview;
    private String helperid;
    /**
     * The last list response's "success" object, or null before the first one arrives. Day entries
     * are keyed by the same dd-MMM-yyyy text as CustomDays.getFormDate(), and keys "0" and "1"
     * hold the month totals.
     */
    private JSONObject attendanceDetails;
    /**
     * Backing list of attendanceAdapter. It is cleared and appended in place, so the adapter only
     * needs a notify.
     */
    private List<AttendanceHistoryModel> historyModels ;
    /**
     * Last day passed to daySelected. The mark-absent dialog and the list response both read it
     * when they run.
     */
    private CustomDays selectedCustomDay;

    private AttendanceHistoryAdapter attendanceAdapter;

    private SimpleDraweeView helperimage;
    private TextView helpernameadress,helperaddress,helpernumber,helpervalidity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helper_attendance_details_screen);
        enableProfileIcon();

        Intent getintent = getIntent();
        helpername=(TextView) findViewById(R.id.helpername);
        titileview=(TextView) findViewById(R.id.titleView);
        historyModels=new ArrayList<>();
        helperaddress=(TextView) findViewById(R.id.helperaddress);
        helperimage=(SimpleDraweeView) findViewById(R.id.helperimage);
        markasabsentview=(RelativeLayout) findViewById(R.id.markasabsentview);
        // The Intent keys must be spelled exactly as the launching screen puts them, including
        // "helperprofle".
        helperimage.setImageURI(Uri.parse(getintent.getStringExtra("helperprofle")));
        helpername.setText(getintent.getStringExtra("helpername"));
        helperaddress.setText(getintent.getStringExtra("helpertype"));
        helperid=getintent.getStringExtra("helperid");


        daysRecyclerView = (RecyclerView)findViewById(R.id.daysRecyclerView);
        markasabsent=(Chip) findViewById(R.id.markasabsent);
        totolalattend=(TextView) findViewById(R.id.totalattendance);
        tototalpresent=(TextView) findViewById(R.id.totalpresent);
        monthYear = (TextView)findViewById(R.id.monthYear);
        details = (TextView)findViewById(R.id.details);
        daysRecyclerViewdetails = (RecyclerView)findViewById(R.id.daysRecyclerViewdetails);
        attendanceAdapter=new AttendanceHistoryAdapter(this,historyModels);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        daysRecyclerViewdetails.setLayoutManager(mLayoutManager);
        daysRecyclerViewdetails.setItemAnimator(new DefaultItemAnimator());
        daysRecyclerViewdetails.setAdapter(attendanceAdapter);
        calendar = Calendar.getInstance();
        attendanceDetails = null;
        customDays = new ArrayList<>();
        customDaysAdapter = new CustomDaysAdapter(this, customDays);
        // Seven columns, one per weekday, so the leading cells from addDays put day 1 under its
        // own weekday.
        gridLayoutManager = new GridLayoutManager(this,  7);
        daysRecyclerView.setAdapter(customDaysAdapter);
        daysRecyclerView.setLayoutManager(gridLayoutManager);
        calendar = Calendar.getInstance();
        // This must run after customDaysAdapter exists, because addDays selects and notifies
        // through it.
        setMonthYear();
        // The server gets a dd-MM-yyyy date that lies in the wanted month, here today.
        String mDate = String.valueOf(DateFormat.format("dd-MM-yyyy", new Date()));
        helperAttendance(helperid,mDate);

        titileview.setText("Attendence");

    }


    /**
     * Sets the header from the month-name and digit resource arrays, then rebuilds the grid for
     * calendar's month.
     */
    private void setMonthYear() {
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM YYYY");
        monthYear.setText(getMonthName(calendar.get(Calendar.MONTH)) + " " + getYearText(calendar.get(Calendar.YEAR)));

        // getActualMaximum gives the real length of the month, for example 29 for a leap-year
        // February.
        GregorianCalendar gCal = new GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        int monthmaxdays = gCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar c = Calendar.getInstance();
        c.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so this is the weekday of
        // the 1st.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

        addDays(monthmaxdays, dayOfWeek);

    }

    /**
     * Fills customDays with dayOfWeek-1 leading cells followed by one cell per day of the month.
     */
    private void addDays(int monthmaxdays, int dayOfWeek) {
        try {
            // The default selection is index dayOfWeek-1, the cell of day 1. If the 1st is a
            // Wednesday (4), i starts at -2, so cells -2, -1 and 0 come first and day 1 lands at
            // index 3. checkCurrentDate may then move the selection to today.
            customDaysAdapter.setSelectedDay(dayOfWeek - 1);
            customDays.clear();

            // start before day 1 so the first row is padded up to the month's first weekday
            for (int i = -dayOfWeek + 2; i <= monthmaxdays; i++) {
                Calendar cak = Calendar.getInstance();
                // The default lenient Calendar rolls day numbers of 0 or below back into the
                // previous month. Day 0 becomes that month's last day, so leading cells show real
                // earlier dates.
                cak.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),i);
                {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                     SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");

                    // Gives a string of the form yyyy-MM-dd followed by T00:00:00. Only the date
                    // part of cak is formatted, so its time of day does not matter.
                    String date = df.format(cak.getTime())+"T00:00:00";
                    // This dd-MMM-yyyy text is the key matched against attendanceDetails, today's
                    // date and the mark-absent request.
                    String formDate = dateFormatter.format(cak.getTime());
                    CustomDays customDay = new CustomDays(i,false,cak,date,formDate);
                    customDays.add(customDay);
                }
            }
            checkCurrentDate();
            customDaysAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects the cell whose dd-MMM-yyyy text equals today's date. The local calendar hides the
     * field, so this is always today. If no cell matches, the selection made in addDays stays; a
     * leading cell can match when today is among the days shown before day 1.
     */
    private void checkCurrentDate(){
        Calendar calendar= Calendar.getInstance();
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MMM-yyyy");
        String formDate = dateFormatter.format(calendar.getTime());
        for (int i = 0; i < customDays.size(); i++) {
            if(formDate.equalsIgnoreCase(customDays.get(i).getFormDate())){
                customDaysAdapter.setSelectedDay(i);
            }
        }

    }
    /**
     * Turns a zero-based Calendar month into two digits: 0 gives "01" and 11 gives "12".
     */
    private String getMonthDoubleDigit(int month) {
        month++;
        if (String.valueOf(month).length() > 1) {
            return String.valueOf(month);
        }
        return "0" + month;
    }

    /**
     * Calendar.MONTH is zero-based, so position 0 of R.array.monthNames is used for January.
     */
    private String getMonthName(int month) {
        List<String> monthsList = Arrays.asList(getResources().getStringArray(R.array.monthNames));
        return monthsList.get(month);
    }
    /**
     * Takes a View so a layout can bind it as a click handler.
     */
    public void openProfile(View view){
        startActivity(new Intent(this, ProfileScreen.class));
    }
    /**
     * Maps each of the four year digits to the entry at that digit's position in R.array.digits,
     * so the array needs ten entries in 0-to-9 order. Only the first four characters of the year
     * are read.
     */
    private String getYearText(int year) {
        List<String> digits = Arrays.asList(getResources().getStringArray(R.array.digits));
        StringBuilder builder = new StringBuilder();

        String yearString = String.valueOf(year);
        builder.append(digits.get(Integer.parseInt(String.valueOf(yearString.charAt(0)))));
        builder.append(digits.get(Integer.parseInt(String.valueOf(yearString.charAt(1)))));
        builder.append(digits.get(Integer.parseInt(String.valueOf(yearString.charAt(2)))));
        builder.append(digits.get(Integer.parseInt(String.valueOf(yearString.charAt(3)))));
        return builder.toString();
    }

    /**
     * Clears the history first and notifies, so the previous day's rows vanish even when the new
     * day has no entry.
     */
    public void daySelected(CustomDays customDay) {
        historyModels.clear();
        attendanceAdapter.notifyDataSetChanged();
        selectedCustomDay = customDay;
        // JSONObject.names() returns null for an object with no keys, so that case skips the loop.
        if(attendanceDetails!=null && attendanceDetails.names()!=null){
            for(int i=0;i<attendanceDetails.names().length();i++){
                 JSONObject jsonObject = attendanceDetails.optJSONObject(attendanceDetails.names().optString(i));
                // Keys are compared case-insensitively with the cell's dd-MMM-yyyy text. The loop
                // walks every key, including the total keys "0" and "1".
                if(attendanceDetails.names().optString(i).equalsIgnoreCase(selectedCustomDay.getFormDate())){
                    AttendanceHistoryModel attendanceHistoryModel = new AttendanceHistoryModel();
                    attendanceHistoryModel.setHelpergatein(jsonObject.optString("gate_in")+" : Entered");
                    attendanceHistoryModel.setHelpertemprature(jsonObject.optString("temperature"));
                    if(!historyModels.contains(attendanceHistoryModel)) {
                        historyModels.add(attendanceHistoryModel);
                        attendanceAdapter.notifyDataSetChanged();
                    }
                }
            }
        }


        // The listener is replaced on each selection and reads selectedCustomDay only when
        // clicked, so it always acts on the most recent day.
        markasabsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = Dialogs.showActionDialog(HelperAttendanceDetailsScreen.this, " Confirmation",
                        "Are you sure Mark Absent " + selectedCustomDay.getFormDate());
                // Dialogs.showActionDialog returns the dialog's content view, and the code reads
                // the AlertDialog back from that view's tag.
                final AlertDialog responseDialog = (AlertDialog) view.getTag();
                view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        responseDialog.dismiss();
                    }
                });
                view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a toast follows on success. attendanceDetails is not refetched, so
                        // the grid keeps its old state until the month is loaded again.
                        helperAttendanceMark(helperid,selectedCustomDay.getFormDate());
                        responseDialog.dismiss();
                    }
                });


            }
        });

        try {
            if (attendanceDetails!=null) {
                // A day with no entry yields null here. The next line then throws, and the catch
                // below clears the text and hides the mark-absent controls.
                JSONObject dayDetails = attendanceDetails.optJSONObject(customDay.getFormDate());
                details.setText(dayDetails.toString());
                details.setText(dayDetails.optString("date")+" \n Present");
                // Three cases follow. Attendance "0" shows Absent with no chip. An entry whose
                // "date" equals the selected day shows Present with the chip. Any other entry
                // shows Absent without it.
                if(dayDetails.optString("attendance").equalsIgnoreCase("0")) {
                    markasabsent.setVisibility(View.GONE);
                    markasabsentview.setVisibility(View.GONE);
                    details.setText(dayDetails.optString("date")+" \n Absent");
                }else if(selectedCustomDay.getFormDate().equalsIgnoreCase(dayDetails.optString("date"))){
                    markasabsent.setVisibility(View.VISIBLE);
                    markasabsentview.setVisibility(View.VISIBLE);
                    details.setText(dayDetails.optString("date")+" \n Present");
                }else {
                    markasabsent.setVisibility(View.GONE);
                    details.setText(dayDetails.optString("date")+" \n Absent");
                    markasabsentview.setVisibility(View.GONE);
                }

            } else {
                markasabsent.setVisibility(View.GONE);
                markasabsentview.setVisibility(View.GONE);
                details.setText("");
            }
        } catch (Exception e) {
            details.setText("");
            markasabsent.setVisibility(View.GONE);
            markasabsentview.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }



    /**
     * Calendar.add carries into the year, so one month back from January gives December of the
     * year before.
     */
    public void onPrevClick(View view) {
        calendar.add(Calendar.MONTH, -1);
        setMonthYear();
        // After the move the day of month is kept, or clamped to the new month's length (31
        // becomes 30). That date then picks the month on the server.
        String mDate = String.valueOf(DateFormat.format("dd-MM-yyyy",calendar.getTime()));
        helperAttendance(helperid,mDate);


    }

    public void onNextClick(View view) {
        calendar.add(Calendar.MONTH, 1);
        setMonthYear();
        String mDate = String.valueOf(DateFormat.format("dd-MM-yyyy",calendar.getTime()));
        helperAttendance(helperid,mDate);

    }



    /**
     * Posts {"mod", "data_arr"} for one month. The society and resident ids come from shared
     * preferences.
     */
    public void helperAttendance(String helper_id,String mdates) {

        final String society_id = GlobalMethods.getFromSharedPreferences(HelperAttendanceDetailsScreen.this, "societyid");
        final String resident_id = GlobalMethods.getFromSharedPreferences(HelperAttendanceDetailsScreen.this, "residentId");

        JSONObject mainObj = new JSONObject();
        JSONObject dataArrObj = new JSONObject();
        try {
            final CustomProgressDialog dialog = new CustomProgressDialog(HelperAttendanceDetailsScreen.this);
            mainObj.put("mod", "HELPER_ATTENDANCE_LIST");

            dataArrObj.put("society_id", society_id);
            dataArrObj.put("helper_id", helper_id);
            dataArrObj.put("resident_id", resident_id);
            dataArrObj.put("month_date",mdates);

            mainObj.put("data_arr", dataArrObj);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();
            String url = "https://backend.example/sapi/v3/society-helper";
            final CustomVolleyPostRequest jsonRequest = new CustomVolleyPostRequest(Request.Method.POST,
                    url, mainObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.hide();
                            try {
                                final String statusMessage = response.optString("status_message");
                                String status = response.optString("status");

                                // status is the "status" field of the response body, compared as
                                // text, not the HTTP code.
                                if (status.equalsIgnoreCase("200")) {

                                    JSONObject data_object1 = response.optJSONObject("data");
                                    // A missing "data" object raises an exception that the catch
                                    // below handles by hiding the dialog.
                                    JSONObject success = data_object1.optJSONObject("success");

                                    Calendar currentDate = Calendar.getInstance();

                                    ArrayList<CustomDays> customHolidays = new ArrayList<>();
                                    // The stored object is replaced and given to the grid adapter
                                    // before the rows and totals are read from it.
                                    attendanceDetails=success;

                                    customDaysAdapter.updateAttendanceDetails(attendanceDetails);

                                    // The totals are cleared first, so a response without keys "0"
                                    // or "1" leaves them blank rather than showing the previous
                                    // month.
                                    totolalattend.setText("");
                                    tototalpresent.setText("");
                                    // historyModels is not cleared here, so entries for the
                                    // selected day are added after whatever the list already
                                    // holds.
                                    for(int i=0;i<success.names().length();i++){
                                        JSONObject jsonObject = success.optJSONObject(success.names().optString(i));
                                        if(success.names().optString(i).equalsIgnoreCase(selectedCustomDay.getFormDate())){
                                            AttendanceHistoryModel attendanceHistoryModel = new AttendanceHistoryModel();
                                            attendanceHistoryModel.setHelpergatein( jsonObject.optString("gate_in"));
                                            attendanceHistoryModel.setHelpertemprature(jsonObject.optString("temperature"));
                                            if(!historyModels.contains(attendanceHistoryModel)) {
                                                historyModels.add(attendanceHistoryModel);
                                                attendanceAdapter.notifyDataSetChanged();
                                            }
                                        }
                                        // Key "0" carries attendance_days_count and key "1"
                                        // carries attendance_present_count. The "/" prefix makes
                                        // the two fields read as present over total, for example
                                        // "12" and "/30".
                                        if(success.names().optString(i).equalsIgnoreCase("0")){
                                            totolalattend.setText("/"+jsonObject.optString("attendance_days_count"));
                                        }else if(success.names().optString(i).equalsIgnoreCase("1")){
                                            tototalpresent.setText(jsonObject.optString("attendance_present_count"));
                                        }

                                    }


                                } else {
                                    dialog.hide();
                                    Dialogs.showAlert(HelperAttendanceDetailsScreen.this,
                                            statusMessage);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error only closes the progress dialog; no message is shown.
                    dialog.dismiss();

                }
            });

            requestQueue.add(jsonRequest);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts HELPER_MARK_ABSENT for one day. The day is sent as gate_in_date in the same
     * dd-MMM-yyyy text as the grid cells.
     */
    public void helperAttendanceMark(String helper_id,String getsleteddate) {

        final String society_id = GlobalMethods.getFromSharedPreferences(HelperAttendanceDetailsScreen.this, "societyid");
        final String resident_id = GlobalMethods.getFromSharedPreferences(HelperAttendanceDetailsScreen.this, "residentId");

        JSONObject mainObj = new JSONObject();
        JSONObject dataArrObj = new JSONObject();
        try {
            final CustomProgressDialog dialog = new CustomProgressDialog(HelperAttendanceDetailsScreen.this);
            mainObj.put("mod", "HELPER_MARK_ABSENT");

            dataArrObj.put("society_id", society_id);
            dataArrObj.put("helper_id", helper_id);
            dataArrObj.put("resident_id", resident_id);
            dataArrObj.put("gate_in_date",getsleteddate);

            mainObj.put("data_arr", dataArrObj);

            RequestQueue requestQueue = Volley.newRequestQueue(this);
            dialog.show();
            String url = "https://backend.example/sapi/v3/society-helper";
            final CustomVolleyPostRequest jsonRequest = new CustomVolleyPostRequest(Request.Method.POST,
                    url, mainObj,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            dialog.hide();
                            try {
                                final String statusMessage = response.optString("status_message");
                                String status = response.optString("status");

                                if (status.equalsIgnoreCase("200")) {

                                    JSONObject data_object1 = response.optJSONObject("data");
                                    JSONObject success = data_object1.optJSONObject("success");

                                    Toast.makeText(HelperAttendanceDetailsScreen.this, "Done", Toast.LENGTH_SHORT).show();

                                } else {
                                    dialog.hide();
                                    Dialogs.showAlert(HelperAttendanceDetailsScreen.this,
                                            statusMessage);
                                }
                            } catch (Exception e) {

                                dialog.hide();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    dialog.dismiss();

                }
            });

            // Any exception while building the request is discarded without a message.
            requestQueue.add(jsonRequest);

        } catch (Exception e) {

        }

    }
}
