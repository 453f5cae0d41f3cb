/*
 * Runs a started background service that polls a server every 30 seconds and turns the first
 * returned entry into a visitor or helper notification with approve and deny buttons.
 * onStartCommand restarts a java.util.Timer whose task calls callNotification on the timer thread.
 * That method builds a JSON request from stored preferences and queues it on a Volley queue that
 * is built on first use. The response handler saves the newest notification id back to
 * preferences, so the next poll sends it as history_id, and passes matching entries to
 * showCustomNotificationDeny. That method builds the layouts, pending intents and notification,
 * and posts it by briefly entering the foreground.
 */
package in.shopview.smartsavana;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import in.shopview.smartsavana.activities.MyVisitorListActivity;
import in.shopview.smartsavana.activities.VisitorDenyScreen;
import in.shopview.smartsavana.helper.AppointHelperActivity;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.io.File;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class SensorService extends Service {
    public int counter = 0;
    long oldTime = 0;

    public SensorService(Context applicationContext) {

    }

    /**
     * The system creates services through a public no-argument constructor, so this one must stay;
     * the Context overload above does not keep its argument.
     */
    public SensorService() {
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed. Each start call
     * cancels the previous Timer before it makes a new one, so one polling loop runs at a time.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        startTimer();
        return START_STICKY;
    }


    /**
     * Broadcasts to SensorRestarterBroadcastReceiver so polling can resume after the service is
     * destroyed, then cancels the timer and stops the request queue, so this instance stops polling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Intent broadcastIntent = new Intent(this, SensorRestarterBroadcastReceiver.class);
        sendBroadcast(broadcastIntent);
        stoptimertask();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means no client can bind, so the service only runs through start
        // commands.
        return null;
    }

    /**
     * These fields are set on different threads: timer and timerTask in startTimer, reached from
     * onStartCommand, and requestQueue on the timer thread inside callNotification.
     */
    private Timer timer;
    private TimerTask timerTask;
    private RequestQueue requestQueue;

    public void startTimer() {
        // Cancelling first matters: without it a second start command would leave the old Timer
        // thread polling alongside the new one, doubling every request.
        stoptimertask();
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 30000ms the TimerTask will run every 30000ms
        timer.schedule(timerTask, 30000, 30000);
    }

    public void initializeTimerTask() {

        // A fresh TimerTask is made for each Timer because a TimerTask that was already scheduled
        // or cancelled cannot be scheduled again; Timer.schedule would throw
        // IllegalStateException.
        timerTask = new TimerTask() {
            public void run() {
              // Runs on the Timer's own background thread, where an uncaught exception would end
              // that Timer, so most of callNotification sits inside its own try.
              callNotification();

            }
        };
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // cancel() stops future runs but lets a run already in progress finish; nulling the
            // field lets the next startTimer skip the cancel.
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Sends the stored ids together with the last seen notification id ("notihisid"), so the
     * server can tell what is already shown. The Volley request queue is built on the first tick.
     */
    public void callNotification()
    {
        // The preferences are read again at every tick, so values saved after login, or by the
        // previous response, take effect on the next poll.
        String societyIdString = GlobalMethods.getFromSharedPreferences(SensorService.this,
                "societyid");
        String residentIdString = GlobalMethods.getFromSharedPreferences(SensorService.this,
                "residentId");
        String familyId= GlobalMethods.getFromSharedPreferences(this,"family_id");
        // The device_id field is filled from the guard_aso_flag preference, not from any device
        // identifier.
        String device_id= GlobalMethods.getFromSharedPreferences(this,"guard_aso_flag");
        // notihisid is written by the response handler below, which closes the loop: each poll
        // reports the id of the last entry taken from the server.
        String notihisid= GlobalMethods.getFromSharedPreferences(this,"notihisid");

        // The request body looks like
        // {"mod":"NOTIFICATION_LIST","data_arr":{"society_id":...,"history_id":...}}.
        // JSONObject.put with a null value removes the key, so a null preference leaves that field
        // out.
        final JSONObject object = new JSONObject();
        final JSONObject object2 = new JSONObject();
        try {
            object.put("mod","NOTIFICATION_LIST");
            object2.put("society_id",societyIdString);
            object2.put("resident_id",residentIdString);
            object2.put("family_id", familyId);
            object2.put("device_id", device_id);
            object2.put("history_id",notihisid);
            object.put("data_arr",object2);

            // The response is delivered on Volley's network thread, not the main thread, so the
            // notification's image download below may block. Every tick uses the same queue.
            if (requestQueue == null) {
                // The queue uses a disk cache in a volley folder under the app cache dir and four
                // network dispatcher threads.
                requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                        new BasicNetwork(new HurlStack()), 4, new ExecutorDelivery(Runnable::run));
                // No request is processed until start() runs; onDestroy's stop() ends these
                // dispatcher threads again.
                requestQueue.start();
            }
            String url = "https://urban.shopview.net/sapi/v3/society-notification";
            CustomVolleyPostRequest volleyPostRequest = new CustomVolleyPostRequest(Request.Method.POST, url, object, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // status is read as a string and compared ignoring case, so a numeric 200
                        // and the text "200" both pass. Any other status leaves notihisid
                        // unchanged.
                        if (response.optString("status").equalsIgnoreCase("200")) {
                             Log.e("TAG", "histrid: "+response );
                            // Only data.success is read. If data or success is missing, or success
                            // is empty, the chained calls throw and the catch below prints the
                            // trace, with nothing saved or shown.
                            JSONArray jsonArray = response.optJSONObject("data").optJSONArray("success");
                            String historyIds= jsonArray.optJSONObject(0).optString("notification_id");
                            Log.e("TAG", "histrid: "+historyIds);
                            // The id is saved before any notification is built, so even if
                            // building one fails below, the next poll already reports this id.
                            GlobalMethods.saveValueInSharedPreferences(getApplicationContext(),
                                    "notihisid",historyIds);
                            if (jsonArray.length()>0)
                            {
                                // Only index 0 is handled, the same entry whose id was saved
                                // above.
                                for (int i=0;i<1;i++){
                                    JSONObject object1 = jsonArray.optJSONObject(i);
                                    if (object1.optString("visitor_id")!= null || object1.optString("helper_id")!= null)
                                    {
                                           // visitor starts empty so that the helper branch below
                                           // still passes a non-null visitor id when the entry has
                                           // none.
                                           String visitor = "";
                                           if (object1.optString("visitor_id")!= null) {
                                               visitor = object1.optString("visitor_id");
                                               // An entry with a visitor id gets a visitor
                                               // notification. When it also has a helper id, the
                                               // helper call below posts under the same
                                               // notification id and replaces it.
                                               if (!visitor.equalsIgnoreCase("") ) {
                                                   showCustomNotificationDeny(object1.optString("notification_title"),
                                                           object1.optString("notification_text"),
                                                           visitor,null,
                                                           object1.optString("notification_image"),
                                                           object1.optString("notification_id"));
                                               }
                                           }
                                       if (object1.optString("helper_id")!= null) {
                                           String helperId = object1.optString("helper_id");
                                           // A non-null helperId makes showCustomNotificationDeny
                                           // point both tap targets at the helper screen, even
                                           // though visitor is passed too.
                                           if (!helperId.equalsIgnoreCase("")) {
                                               showCustomNotificationDeny(object1.optString("notification_title"),
                                                       object1.optString("notification_text"),
                                                       visitor, helperId,
                                                       object1.optString("notification_image"),
                                                       object1.optString("notification_id"));
                                           }
                                       }
                                    }
                                }
                            }


                      }
                     } catch (Exception exception) {
                        // This also catches a non-numeric notification_id, which Integer.parseInt
                        // in showCustomNotificationDeny rejects with NumberFormatException.
                        exception.printStackTrace();

                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });

            // Each tick adds one request. If the server takes longer than 30 seconds, requests
            // from successive ticks can be in flight together on the queue's four threads.
            requestQueue.add(volleyPostRequest);

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds a notification whose main tap opens the visitor list or the helper screen, with a
     * Deny button to VisitorDenyScreen and an Approve button in the expanded view. When helper_id
     * is non-null it takes priority, and both the tap and Approve intents target the helper
     * screen. notification_id must parse as an int because it serves as the PendingIntent request
     * code, the notification id and part of a preference key: "57" gives request code 57,
     * notification 57 and key noficationtime57.
     */
    private void showCustomNotificationDeny(String notification_title,
                                            String notification_text,
                                            String visitor_id,
                                            String helper_id,
                                            String notification_image,
                                            String notification_id) {
        Intent mainactivityintent = null;
        if ( visitor_id!= null) {
            mainactivityintent =   new Intent(this, MyVisitorListActivity.class)
                    .putExtra("title","My Visitor")
                    .putExtra("notificationid",notification_id)
                    .putExtra("vid",visitor_id)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        if (helper_id!=null) {
            // When both ids are present this replaces the visitor intent built just above; the
            // helper intent carries no vid extra.
            mainactivityintent =   new Intent(this, AppointHelperActivity.class)
                    .putExtra("title","My Helper")
                    .putExtra("notificationid",notification_id)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        mainactivityintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // All PendingIntents here use the notification id as request code, Approve and Deny told
        // apart by their action, and FLAG_ONE_SHOT without an immutability flag. On Android 12
        // and above, creating them without FLAG_IMMUTABLE or FLAG_MUTABLE throws.
        PendingIntent pendingIntentmain = PendingIntent.getActivity(this, Integer.parseInt(notification_id), mainactivityintent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        RemoteViews notificationview=null;
        RemoteViews bigview=null;
        // Three inputs give the plain layout for both views: null, an empty string, or no_image in
        // any letter case. Anything else is treated as an image URL.
        if (notification_image != null) {
            if (!notification_image.isEmpty()) {
                if (notification_image.equalsIgnoreCase("no_image")){
                    notificationview=new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                    bigview  =new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                }
                else {
                    Bitmap bm = null;
                    try {
                        // This is a blocking network download on Volley's network thread. Any
                        // failure, including a malformed URL, falls back to the plain layout.
                        bm = BitmapFactory.decodeStream(new URL(notification_image).openStream());
                        notificationview = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                        // Only the expanded view gets the image layout; the collapsed view keeps
                        // the plain one.
                        bigview = new RemoteViews(getPackageName(), R.layout.custom_notification_image_view);
                        // decodeStream returns null for data it cannot decode, which leaves the
                        // image view empty instead of falling back to the plain layout.
                        bigview.setImageViewBitmap(R.id.notificationImage, bm);
                    } catch (Exception e) {
                        bigview = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                        notificationview = new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                    }

                }
            } else {
                notificationview=new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
                bigview  =new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
            }
        } else {
            notificationview=new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
            bigview  =new RemoteViews(getPackageName(), R.layout.custom_notification_view_deny);
        }

        // Deny always carries both vid and hid. For a helper notification, vid holds whatever
        // visitor id the caller passed, which can be the empty string.
        Intent deny =new Intent(this, VisitorDenyScreen.class)
                .setAction("deny")
                .putExtra("vid",visitor_id)
                .putExtra("hid",helper_id)
                .putExtra("notificationid",notification_id)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent1 = PendingIntent.getActivity(this, Integer.parseInt(notification_id), deny, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent app = null;
        if ( visitor_id!= null) {
            // This differs from pendingIntentmain only by the approve action, and that difference
            // keeps FLAG_UPDATE_CURRENT from merging the two PendingIntents.
            app =  PendingIntent.getActivity(this, Integer.parseInt(notification_id), new Intent(this, MyVisitorListActivity.class)
                    .setAction("approve")
                    .putExtra("title","My Visitor")
                    .putExtra("notificationid",notification_id)
                    .putExtra("vid",visitor_id)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        }
        if (helper_id!=null) {
            app =   PendingIntent.getActivity(this, Integer.parseInt(notification_id), new Intent(this, AppointHelperActivity.class)
                    .setAction("approve")
                    .putExtra("title","My Helper")
                    .putExtra("notificationid",notification_id)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        }

        // Records the post time under a per-id key, for example noficationtime57, as the
        // millisecond clock cast to int.
        GlobalMethods.savevalueInt(this, "noficationtime"+notification_id,(int)System.currentTimeMillis());

        // The timestamp shows only the time of day, formatted for the device locale and its 12- or
        // 24-hour setting.
        notificationview.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));
        bigview.setTextViewText(R.id.timestamp, DateUtils.formatDateTime(this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME));

        notificationview.setTextViewText(R.id.notification_message, notification_text);
        bigview.setTextViewText(R.id.notification_message, notification_text);
        // Deny is wired in both layouts, but Approve is attached only in the expanded view.
        notificationview.setOnClickPendingIntent(R.id.denybtn,pendingIntent1);
        bigview.setOnClickPendingIntent(R.id.denybtn,pendingIntent1);
        bigview.setOnClickPendingIntent(R.id.approve,app);
        bigview.setOnClickPendingIntent(R.id.approve,app);

        // The channel id matches the one SplashScreenSavana creates on Android 8 and above; on
        // those versions a notification on a channel that does not exist yet is not shown. The
        // full-screen intent, high priority and call category let the main intent open directly,
        // within the system's full-screen rules.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "in.shopview.smartsavana.ANDROID")
                        .setSmallIcon(R.drawable.smartlogo)
                        .setContentTitle(notification_title)
                        .setContentText(notification_text)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntentmain)
                        .setCustomContentView(notificationview)
                        .setCategory("call")
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setFullScreenIntent(pendingIntentmain,true)
                        .setCustomBigContentView(bigview)
                        .setStyle(null);


        NotificationManager mNotificationManager =

                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        // startForeground posts the notification under notification_id, and STOP_FOREGROUND_DETACH
        // then leaves it on screen, no longer tied to the service, while the service drops its
        // foreground state. An id of 0 makes startForeground throw.
        startForeground(Integer.parseInt(notification_id),mBuilder.build());
        stopForeground(STOP_FOREGROUND_DETACH);
    }




}
