/*
 * Binds a list of utility-number models to RecyclerView rows that show a title, a contact number
 * and a type hint, plus three toggles: recommend, dislike and wrong number. A tap on a toggle
 * flips that model's own flag, moves its count string up or down, plays a short sound and posts
 * the new state to the backend. It then calls notifyDataSetChanged so every row is bound again
 * from the changed models. The models are the only state shared between taps and binding, and
 * server replies are never read back into them. Tapping the card or the call icon opens the dialer
 * with the shown number, and the share icon sends a plain-text summary.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.models.UtilityNumberDModel;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class UtilityNumberAdapter extends RecyclerView.Adapter<UtilityNumberAdapter.ImpViewHolder> {

  /**
   * Used for colors, sounds, starting activities and reading stored preferences.
   */
  private Context context;
  /**
   * The caller's list; taps change its items in place through their setters, and later binds read
   * those changes.
   */
  private ArrayList<UtilityNumberDModel> impNumberDataModels;
  private String customer_id;
  /**
   * Static, so a single queue serves every instance of this adapter and lives past any one of
   * them.
   */
  private static RequestQueue likeRequestQueue;

  public UtilityNumberAdapter(Context context, ArrayList<UtilityNumberDModel> impNumberDataModels) {
    this.context = context;
    this.impNumberDataModels = impNumberDataModels;
  }


  @Override
  public ImpViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Inflating with the parent but attachToRoot false gives the row the parent's layout params
    // while leaving RecyclerView to attach it.
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_number, parent, false);
    ImpViewHolder viewHolder = new ImpViewHolder(view);
    return viewHolder;
  }

  @Override
  public void onBindViewHolder(final ImpViewHolder holder, int position) {

    // The position must lie below getItemCount, which is the list size.
    final UtilityNumberDModel impNumberDataModel = impNumberDataModels.get(position);


    holder.person.setText(impNumberDataModel.getNumbertitle());
    holder.contact.setText(impNumberDataModel.getNumbercontact());
    // The type is set as a hint, so it shows only while the field has no text.
    holder.typedestination.setHint(impNumberDataModel.getNumbertype());


    // The number appears only for a non-empty count other than "0": "3" gives "Recommand (3)",
    // while "" or "0" gives plain "Recommand". The count must be non-null because isEmpty is
    // called on it directly.
    if (!impNumberDataModel.getNumberlikecount().isEmpty() && !impNumberDataModel.getNumberlikecount().equalsIgnoreCase("0")) {
      holder.likeText.setText("Recommand (" + impNumberDataModel.getNumberlikecount() + ")");

    } else {
      holder.likeText.setText("Recommand");

    }

    // A new listener is set on every bind so a recycled holder's click acts on the model now at
    // this position, not on the one it showed before.
    holder.likeview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The model's own flag picks the direction: if it is unset, "1" is sent, the flag is set
        // and the count goes up; otherwise "0" is sent, the flag is cleared and the count goes
        // down.
        if (!impNumberDataModel.isMyLike()) {
          // Tint and tag change at once for quick feedback; the bind that follows
          // notifyDataSetChanged sets them again from the flag.
          holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
          addNewLike(impNumberDataModel.getNumberid(), "1");

          holder.likeButton.setTag("1");

          impNumberDataModel.setMyLike(true);
          try {
            // "4" becomes "5". A non-numeric count such as "" throws NumberFormatException, which
            // is swallowed, so the flag still flips while the count stays as it was.
            impNumberDataModel.setNumberlikecount(String.valueOf((Integer.parseInt(impNumberDataModel.getNumberlikecount()) + 1)));

          } catch (Exception e) {

          }
          try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.like);
            // Releasing on completion frees the player once the sound ends. If create fails it
            // returns null, and the exception that follows is caught so the tap still completes.
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
          } catch (Exception e) {

          }
        } else {
          holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
          addNewLike(impNumberDataModel.getNumberid(), "0");

          holder.likeButton.setTag("0");

          impNumberDataModel.setMyLike(false);
          try {
            // "5" becomes "4", and an unparsable count is left unchanged here as well.
            impNumberDataModel.setNumberlikecount(String.valueOf((Integer.parseInt(impNumberDataModel.getNumberlikecount()) - 1)));

          } catch (Exception e) {

          }
          try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.unlike);
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
          } catch (Exception e) {

          }
        }
        // Rebinding every row refreshes this row's label and tint from the updated model.
        notifyDataSetChanged();
      }
    });
    // A recycled holder keeps the previous row's tint, so it is reset from this model on every
    // bind.
    if (impNumberDataModel.isMyLike()) {
      holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
      holder.likeButton.setTag("1");
    } else {
      holder.likeButton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
      holder.likeButton.setTag("0");
    }


    // The dislike label shows only the bracketed count, such as "(2)", and is blank for "" or "0".
    if (!impNumberDataModel.getDislikecount().isEmpty() && !impNumberDataModel.getDislikecount().equalsIgnoreCase("0")) {
      holder.disliketext.setText("(" + impNumberDataModel.getDislikecount() + ")");
    } else {
      holder.disliketext.setText("");
    }
    holder.dislikeview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Same toggle pattern as recommend, driven by the dislike flag and addNewDisLike. Neither
        // handler clears the other flag, so a number can be both recommended and disliked.
        if (!impNumberDataModel.isMyDislike()) {

          holder.dislikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
          addNewDisLike(impNumberDataModel.getNumberid(), "1");
          holder.dislikebutton.setTag("1");

          impNumberDataModel.setMyDislike(true);
          try {
            impNumberDataModel.setDislikecount(String.valueOf((Integer.parseInt(impNumberDataModel.getDislikecount()) + 1)));

          } catch (Exception e) {

          }
          try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.like);
            mp.start();
          } catch (Exception e) {

          }
        } else {
          holder.dislikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
          addNewDisLike(impNumberDataModel.getNumberid(), "0");
          holder.dislikebutton.setTag("0");

          impNumberDataModel.setMyDislike(false);
          try {
            impNumberDataModel.setDislikecount(String.valueOf((Integer.parseInt(impNumberDataModel.getDislikecount()) - 1)));

          } catch (Exception e) {

          }
          try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.unlike);
            mp.start();
          } catch (Exception e) {

          }
        }
        notifyDataSetChanged();

      }
    });
    // Resets the dislike tint and tag from the model for the same recycling reason as the
    // recommend icon.
    if (impNumberDataModel.isMyDislike()) {
      holder.dislikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryOld));
      holder.dislikebutton.setTag("1");
    } else {
      holder.dislikebutton.setColorFilter(ContextCompat.getColor(context, R.color.colorGrey));
      holder.dislikebutton.setTag("0");
    }


    // A count of "2" gives "Wrong (2)"; an empty or "0" count gives "Wrong".
    if (!impNumberDataModel.getWroungnumbercount().isEmpty() && !impNumberDataModel.getWroungnumbercount().equalsIgnoreCase("0")) {
      holder.wrngenrttext.setText("Wrong" + " (" + impNumberDataModel.getWroungnumbercount() + ")");
    } else {
      holder.wrngenrttext.setText("Wrong");
    }
    holder.wrongEnteryview.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This toggle changes only the flag, the count and the label; no icon is tinted for it.
        if (!impNumberDataModel.isMywrongnumber()) {

          addNewwrongNumber(impNumberDataModel.getNumberid(), "1");

          impNumberDataModel.setMywrongnumber(true);
          try {
            impNumberDataModel.setWroungnumbercount(String.valueOf((Integer.parseInt(impNumberDataModel.getWroungnumbercount()) + 1)));

          } catch (Exception e) {

          }
          try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.like);
            mp.start();
          } catch (Exception e) {

          }
        } else {
          addNewwrongNumber(impNumberDataModel.getNumberid(), "0");

          impNumberDataModel.setMywrongnumber(false);
          try {
            impNumberDataModel.setWroungnumbercount(String.valueOf((Integer.parseInt(impNumberDataModel.getWroungnumbercount()) - 1)));

          } catch (Exception e) {

          }
          try {
            MediaPlayer mp = MediaPlayer.create(context, R.raw.unlike);
            mp.start();
          } catch (Exception e) {

          }
        }
        notifyDataSetChanged();

      }
    });

    holder.mainCardView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // ACTION_DIAL opens the dialer with the number filled in but places no call. The number
        // comes from the TextView, which this bind filled from the model.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + holder.contact.getText()));
        context.startActivity(intent);
      }
    });

    // Same dial action as tapping the card.
    holder.callall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + holder.contact.getText()));
        context.startActivity(intent);
      }
    });


    holder.shareicon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        try {
          Intent sIntent = new Intent();
          sIntent.setAction(Intent.ACTION_SEND);
          // With title "Plumber", type "Repairs" and contact "12345", the text starts "Plumber,
          // Repairs - " with "12345" on the next line, followed by the tag line.
          sIntent.putExtra(Intent.EXTRA_TEXT, impNumberDataModel.getNumbertitle() + ",  " + impNumberDataModel.getNumbertype() + " - \n" + impNumberDataModel.getNumbercontact() + " #SmartSavanaApp - Powered By provider.example"
          );

          sIntent.setType("text/plain");
          // NEW_TASK lets startActivity work when the context is not an Activity.
          sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(sIntent);
        } catch (Exception e) {
          Toast.makeText(context, "App not Installed!mo", Toast.LENGTH_SHORT).show();
          e.printStackTrace();
        }

      }
    });
  }

  @Override
  public int getItemCount() {
    // Any change to the list's size needs a matching notify call so this count stays in step.
    return impNumberDataModels.size();
  }


  /**
   * Looks up each child view once per inflated row, so binding only sets values.
   */
  public class ImpViewHolder extends RecyclerView.ViewHolder {

    private TextView person, contact, typedestination;
    CardView mainCardView;
    private AppCompatImageView callall;
    ImageView shareicon;

    private LinearLayout wrongEnteryview;
    private TextView wrngenrttext;

    private LinearLayout dislikeview;
    private ImageView dislikebutton;
    private TextView disliketext;

    private LinearLayout likeview;
    private ImageView likeButton;
    private TextView likeText;


    public ImpViewHolder(View itemView) {
      super(itemView);


      person = itemView.findViewById(R.id.person);
      contact = itemView.findViewById(R.id.mobile);
      typedestination = itemView.findViewById(R.id.typedestination);

      mainCardView = itemView.findViewById(R.id.mainCardView);

      callall = itemView.findViewById(R.id.callall);
      shareicon = itemView.findViewById(R.id.shareicon);

      wrongEnteryview = itemView.findViewById(R.id.wrongEnteryview);
      wrngenrttext = itemView.findViewById(R.id.wrngenrttext);

      dislikeview = itemView.findViewById(R.id.dislikeview);
      dislikebutton = itemView.findViewById(R.id.dislikebutton);
      disliketext = itemView.findViewById(R.id.disliketext);

      likeview = itemView.findViewById(R.id.likeview);
      likeButton = itemView.findViewById(R.id.likeButton);
      likeText = itemView.findViewById(R.id.likeText);


    }

  }

  /**
   * Builds the envelope {"mod": "UTILITY_LIKED", "data_arr": {...}}, with the ids read from stored
   * preferences and flag "1" to add or "0" to remove. Both listeners are empty and every exception
   * is swallowed, so a failed request leaves the local flag and count as the tap set them.
   */
  private void addNewLike(String feed_id, String flag) {
    try {
      JSONObject jsonObjectParam = new JSONObject();
      jsonObjectParam.put("mod", "UTILITY_LIKED");
      JSONObject param = new JSONObject();
      param.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
      param.put("utility_id", feed_id);
      param.put("utliliy_action", flag);
      param.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
      param.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
      param.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
      jsonObjectParam.put("data_arr", param);

      // One request queue is made on the first like and shared by later taps.
      if (likeRequestQueue == null) {
        // The application context keeps the static queue from holding on to an Activity.
        likeRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
      }
      likeRequestQueue.add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context,
              "", "https://backend.example/sapi/v3/society-utility", jsonObjectParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
              }));
    } catch (Exception e) {

    }

  }

  /**
   * Sends the same payload as addNewLike to the same endpoint; only mod differs, being
   * "UTILITY_UNLIKED". Replies and failures are ignored.
   */
  private void addNewDisLike(String feed_id, String flag) {
    try {
      JSONObject jsonObjectParam = new JSONObject();
      jsonObjectParam.put("mod", "UTILITY_UNLIKED");
      JSONObject param = new JSONObject();
      param.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
      param.put("utility_id", feed_id);
      param.put("utliliy_action", flag);
      param.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
      param.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
      param.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
      jsonObjectParam.put("data_arr", param);

      Volley.newRequestQueue(context).add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context,
              "", "https://backend.example/sapi/v3/society-utility", jsonObjectParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
              }));
    } catch (Exception e) {

    }

  }

  /**
   * Same payload and endpoint with mod "UTILITY_WRONG"; flag "1" marks the number as wrong and "0"
   * withdraws the mark. Replies and failures are ignored.
   */
  private void addNewwrongNumber(String feed_id, String flag) {
    try {
      JSONObject jsonObjectParam = new JSONObject();
      jsonObjectParam.put("mod", "UTILITY_WRONG");
      JSONObject param = new JSONObject();
      param.put("customer_id", GlobalMethods.getCustomerField(context, User.CUSTOMER_ID));
      param.put("utility_id", feed_id);
      param.put("utliliy_action", flag);
      param.put("society_id", GlobalMethods.getFromSharedPreferences(context, "societyid"));
      param.put("resident_id", GlobalMethods.getFromSharedPreferences(context, "residentId"));
      param.put("family_id", GlobalMethods.getFromSharedPreferences(context, "family_id"));
      jsonObjectParam.put("data_arr", param);

      Volley.newRequestQueue(context).add(CustomVolleyPostRequest.createCustomVolleyPostRequest(context,
              "", "https://backend.example/sapi/v3/society-utility", jsonObjectParam, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                }
              }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
              }));
    } catch (Exception e) {

    }

  }
}
