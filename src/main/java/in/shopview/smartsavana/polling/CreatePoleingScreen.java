/*
 * Collects a poll question and four answers, checks them, and posts them as a CREATE_POLL request
 * to the society-poll endpoint. onCreate binds the input views and reads the society id from
 * shared preferences. onClickSubmit validates the fields and hands the answers to creatpoll, which
 * builds the JSON body and queues a Volley POST; a status-200 reply closes the screen. addMore
 * inflates extra answer rows into the root layout and records them in requirement_table_list, and
 * getRequirementData reads them back as a comma-joined string that onClickSubmit only logs.
 */
package in.shopview.smartsavana.polling;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.CreatePostActivity;
import in.shopview.smartsavana.activities.ProfileScreen;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreatePoleingScreen extends BaseActivity {
    TextInputEditText pollquestion;
    TextInputEditText answerone;
    TextInputEditText answertwo;
    TextInputEditText answerthree;
    TextInputEditText answerfour;
    LinearLayout relativeLayout;
    /**
     * Counter behind Add_Line's view ids; it starts at 0, so the first added line gets id 1, the
     * second id 2.
     */
    int numberOfLines;
    RadioGroup radioGroup;
    RadioButton radioButton;
    private EditText numberofanswer;
    /**
     * Every row inflated by addMore, in insertion order; getRequirementData walks only this list,
     * so a row put into the layout without being recorded here would be skipped.
     */
    ArrayList<View> requirement_table_list;
    /**
     * Read once in onCreate and sent as society_id; it is whatever shared preferences holds under
     * societyid when the screen opens.
     */
    String societyid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_poleing_screen);
        enableProfileIcon();
        numberofanswer=(EditText) findViewById(R.id.numberofanswer);
        relativeLayout=(LinearLayout) findViewById(R.id.rootview);
        radioGroup=(RadioGroup)findViewById(R.id.radiogroup);
        pollquestion=(TextInputEditText)findViewById(R.id.pollquestion);
        answerone=(TextInputEditText)findViewById(R.id.answerone);
        answertwo=(TextInputEditText)findViewById(R.id.answertwo);
        answerthree=(TextInputEditText)findViewById(R.id.answerthree);
        answerfour=(TextInputEditText)findViewById(R.id.answerfour);
        requirement_table_list = new ArrayList<View>();
        societyid = GlobalMethods.getFromSharedPreferences(this, "societyid");

    }

    public void Add_Line() {

        EditText Nemaste=new EditText(this);
        Nemaste.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        Nemaste.setHint("Enter answer");

        // each added line gets the next id and bumps the line count
        Nemaste.setId(++numberOfLines);

        // Appended after all existing children of the root layout, whereas addMore inserts before
        // the last child.
        relativeLayout.addView(Nemaste);
    }


    public void onClickSubmit(View view) {
        // Text typed into the rows added by addMore is only logged here; see getRequirementData
        // for the format.
        Log.e("TAG", "onClickSubmit: "+getRequirementData());

        String question = pollquestion.getText().toString();
        String poll_one=answerone.getText().toString();
        String poll_two=answertwo.getText().toString();
        String poll_three=answerthree.getText().toString();
        String poll_four=answerfour.getText().toString();

        // getCheckedRadioButtonId returns -1 when nothing is checked, and looking up -1 yields
        // null, so radioButton can be null after this line.
        int selection_id=radioGroup.getCheckedRadioButtonId();
        radioButton=findViewById(selection_id);




        // Checks run in a fixed order and only the first empty field is reported per tap; only the
        // question field also takes focus. isEmpty does not trim, so a field holding only spaces
        // passes.
        if (question.isEmpty()) {
            pollquestion.requestFocus();
            Toast.makeText(CreatePoleingScreen.this, "Enter Poll Question", Toast.LENGTH_SHORT).show();
        }
        else if (poll_one.isEmpty()) {
            Toast.makeText(CreatePoleingScreen.this, "Enter Poll Answer one", Toast.LENGTH_SHORT).show();
        }
        else if (poll_two.isEmpty()) {
            Toast.makeText(CreatePoleingScreen.this, "Enter Poll Answer two", Toast.LENGTH_SHORT).show();
        }else if (poll_three.isEmpty()) {
            Toast.makeText(CreatePoleingScreen.this, "Enter Poll Answer three", Toast.LENGTH_SHORT).show();
        }else if (poll_four.isEmpty()) {
            Toast.makeText(CreatePoleingScreen.this, "Enter Poll Answer four", Toast.LENGTH_SHORT).show();
        }
        else {
            // Only the four fixed answers go into the list, in field order, so index 0 is always
            // answer one.
            ArrayList poll_option=new ArrayList();
            poll_option.add(poll_one);
            poll_option.add(poll_two);
            poll_option.add(poll_three);
            poll_option.add(poll_four);

            creatpoll(question,poll_option,"");


        }
    }

    private void creatpoll(String poll_ques, ArrayList poll_option, String option_type) {
        try {
        JSONObject json_body;
        JSONObject data_arr;
        // Each option is copied into a JSONArray so the server receives a JSON list, e.g.
        // ["Yes","No","Maybe","Later"].
        JSONArray multiple_answer_option=new JSONArray();
            for (int i=0;i<poll_option.size();i++)
            {

                multiple_answer_option.put(poll_option.get(i));
            }

        json_body = new JSONObject();

        json_body.put("mod", "CREATE_POLL");

        data_arr = new JSONObject();

        // The customer id comes from the stored user fields, while resident and family ids below
        // come from shared preferences under residentId and family_id.
        data_arr.put("customer_id", GlobalMethods.getCustomerField(CreatePoleingScreen.this, User.CUSTOMER_ID));

        data_arr.put("society_id", societyid);

        data_arr.put("poll_ques", poll_ques);

        data_arr.put("poll_option", multiple_answer_option);

        // Every poll created here is sent as single-choice, which matches the radio buttons
        // PollingListAdapter shows for each poll.
        data_arr.put("option_type","Single");

        data_arr.put("resident_id", GlobalMethods.getFromSharedPreferences(CreatePoleingScreen.this, "residentId"));

        data_arr.put("family_id", GlobalMethods.getFromSharedPreferences(CreatePoleingScreen.this, "family_id"));

        // Milliseconds since the Unix epoch from the device clock, taken when the body is built.
        data_arr.put("poll_timestamp", System.currentTimeMillis());

        json_body.put("data_arr", data_arr);




            Log.d(CreatePostActivity.class.getSimpleName(), json_body.toString());

            // A new request queue is created for each submission.
            RequestQueue queue = Volley.newRequestQueue(CreatePoleingScreen.this);

            queue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(
                    CreatePoleingScreen.this, "Please wait...",
                    "https://polls.example/sapi/v3/society-poll", json_body, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject json_resp) {

                            // optString turns a numeric 200 into "200" as well, so a string or
                            // number status both pass. Any other status leaves the screen open
                            // with no message.
                            if(json_resp.optString("status").equalsIgnoreCase("200")){
                                Toast.makeText(CreatePoleingScreen.this, "Poll Created", Toast.LENGTH_SHORT).show();
                                // Closing the activity returns to whichever screen launched it.
                                CreatePoleingScreen.this.finish();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }));


        }
        catch(Exception e){}


}


    /**
     * Joins the non-empty answertextview texts of the recorded rows, each followed by a comma:
     * rows "Yes", "" and "No" give "Yes,No,", and no rows give an empty string.
     */
    private String getRequirementData() {
        StringBuilder req_sb = new StringBuilder();
        for (View pt : requirement_table_list) {
            TextInputEditText product_id_ev = (TextInputEditText) pt.findViewById(R.id.answertextview);
            String product_id = product_id_ev.getText().toString();
            if (!product_id.equals("")) {
                req_sb.append(product_id);
                req_sb.append(",");
            }
        }
        return req_sb.toString();
    }

    public void addMore(View view)
    {
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        // insert the extra answer field just before the last child
        View rv = li.inflate(R.layout.addmoreedittext, null);
        TextInputEditText answertextview = (TextInputEditText) rv.findViewById(R.id.answertextview);

        // With three children the index is 2, so the new row lands at position 2 and the former
        // last child moves to 3; with no children the index is -1, which addView treats as append.
        relativeLayout.addView(rv, relativeLayout.getChildCount() - 1);
        requirement_table_list.add(rv);

    }

    /**
     * Takes a View so it can act as a click handler; opens the profile screen on top of this one.
     */
    public void openProfile(View view) {
        startActivity(new Intent(this, ProfileScreen.class));
    }


}
