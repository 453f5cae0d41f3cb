/*
 * Shows the launch screen: it plays a Lottie animation, subscribes to two messaging topics, stores
 * the messaging token in preferences and, on Android 8 and above, creates the four notification
 * channels the app posts to. After 2.5 seconds a Handler routes to MainActivity or SignUpScreen
 * based on the stored login state, then finishes this screen. The same routing runs when a
 * permission request returns with nothing denied; a denial instead shows a dialog that asks again
 * or closes the screen. Pressing back removes the pending routing, so no next screen opens
 * afterwards.
 */
package in.shopview.smartsavana;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

/**
 * this is lauch screen of app
 * this is used to save device toke
 */
public class SplashScreenSavana extends BaseActivity {
    public LottieAnimationView lottieView;
    private NotificationManager mManager;
    Handler handler;
    Runnable runnable;

    private String userNameString;
    private String facebook_id;

    private int APP_REQUEST_CODE = 100;
    private boolean verified = false;
    /**
     * The permission set that checkPermissionStatus checks and that the Try again button requests
     * as one batch.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION

    };
    int REQUEST_PERMISSIONS = 1;
    /**
     * Must stay equal to the channel id SensorService's notification builder uses.
     */
    public String ANDROID_CHANNEL_ID = "in.shopview.smartsavana.ANDROID";
    public String ANDROID_CHANNEL_NAME = "Smart Savana-General";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen_savana);
        // Setting the status bar colour needs API 21, but the light-status-bar flag is only
        // honoured from API 23, so dark status icons appear only from there on.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        FirebaseInstanceId.getInstance().getToken();
        // Subscribing on every launch to a topic that is already joined leaves it joined.
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/allDevices");
        FirebaseMessaging.getInstance().subscribeToTopic("/topics/Questionsnew");
        lottieView = findViewById(R.id.lottieView);
        lottieView.setAnimation("lottie.json");
        // Saving the token is asynchronous, so the result may arrive after routing has already
        // started.
        saveDeviceToken();

            // Both branches call next(), so routing starts here without waiting for any permission
            // request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                next();

            } else next();
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The channels the app posts to: ANDROID (SensorService, ProfileScreen, the push
            // listener), Chat (the push listener's chat and question pushes), and USER and NOTI
            // (the push listener's pushes with sound "tune" and "tunnew").
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel(notificationManager, ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME);
                createChannel(notificationManager, "in.shopview.smartsavana.Chat", getString(R.string.chat_channel_name));
                createChannel(notificationManager, "in.shopview.smartsavana.USER", getString(R.string.user_channel_name));
                createChannel(notificationManager, "in.shopview.smartsavana.NOTI", getString(R.string.noti_channel_name));
            }


    }

    /**
     * Makes a channel as ShopViewKit makes its own: high importance, lights, vibration, private on
     * a secure lock screen. Making an existing one again keeps what the user chose for it.
     */
    private void createChannel(NotificationManager manager, String id, String name) {
        NotificationChannel channel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.enableVibration(true);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        manager.createNotificationChannel(channel);
    }

    /**
     * this is used to fetch the token of the device
     */
    public void saveDeviceToken() {
        // Passing the activity scopes the listener: it is removed when the activity stops, so a
        // token that arrives after the next screen has opened is not saved by this call.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnSuccessListener(SplashScreenSavana.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String deviceToken = instanceIdResult.getToken();
                        GlobalMethods.saveValueInSharedPreferences(SplashScreenSavana.this, "FCMDeviceToken", deviceToken);

                    }
                });
    }


    /**
     * this is used to check whether any of the required permissions is denied
     */
    public boolean checkPermissionStatus() {
        // Returns true at the first denied entry and false for an empty list. checkSelfPermission
        // needs API 23.
        for (int i = 0; i < permissions.length; i++) {
            if ((checkSelfPermission(permissions[i]) == PackageManager.PERMISSION_DENIED)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // requestCode is not checked, so every permission result takes this path.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionDenied = false;
        // A single denial is enough to show the dialog. An empty grantResults, as when the request
        // is interrupted, counts as no denial and goes on to next().
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                permissionDenied = true;
            }
        }

        if (permissionDenied) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("App was't started because some permission are denied.\nTry again to allow the permission")
                    .setPositiveButton("Try again", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Asks again for all four permissions, granted ones included. The
                                // answer comes back to this method, so the dialog repeats until
                                // nothing is denied or the user picks Later.
                                requestPermissions(SplashScreenSavana.this.permissions, REQUEST_PERMISSIONS);
                            }
                        }
                    })
                    .setNeutralButton("Later", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Later closes the splash without routing, so no next screen opens.
                            SplashScreenSavana.this.finish();
                        }
                    }).show();
        } else {
            next();
        }
    }

    /**
     * this is used to deispatch the on next screen through handler
     */
    private void next() {
        // A Handler created on the main thread, so the routing runnable runs on the main looper.
        handler = new Handler();

        runnable = new Runnable() {
            @Override
            public void run() {
                String guard_aso_flag = GlobalMethods.getFromSharedPreferences(SplashScreenSavana.this,"guard_aso_flag");
                String agentfalg = GlobalMethods.getFromSharedPreferences(SplashScreenSavana.this,"guardloginstatus");

                // A logged-in user whose guardloginstatus is anything but "no" in any case goes to
                // MainActivity. A logged-in user with "no" or "NO", and any user who is not logged
                // in, goes to SignUpScreen.
                if (GlobalMethods.isCustomerLoggedIn(SplashScreenSavana.this)) {
                    // An unset preference counts as not "no".
                    if(!"no".equalsIgnoreCase(agentfalg)){
                        Intent intent2 = new Intent(SplashScreenSavana.this,MainActivity.class);
                        startActivity(intent2);
                        finish();
                    } else {
                        Intent intent2 = new Intent(SplashScreenSavana.this, SignUpScreen.class);
                        startActivity(intent2);
                        finish();
                    }

                } else {
                    Intent intent2 = new Intent(SplashScreenSavana.this, SignUpScreen.class);
                    startActivity(intent2);
                    finish();
                }
            }
        };

        // onBackPressed cancels this post through the same runnable reference.
        handler.postDelayed(runnable, 2500);

        // Asks for the token a second time; both saves write the FCMDeviceToken key, and the later
        // result is the one kept.
        saveDeviceToken();
        FirebaseInstanceId.getInstance().getToken();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes the activity first, and removing the runnable afterwards
        // stops the delayed routing from opening the next screen anyway. handler is set by the
        // next() call in onCreate, so it is non-null here.
        handler.removeCallbacks(runnable);

    }
}
