package in.shopview.smartsavana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evernote.android.job.JobManager;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives screens as a person would: opens them as the app starts them, types into their views,
 * follows the activity they start, and reads the alert they show.
 */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /** The next activity the app started, whoever started it; null when none. */
    public static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits until the app starts an activity, and checks that it is screen. */
    public static Intent awaitStarted(Class<? extends Activity> screen) {
        Backend.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = started();
        assertNotNull("no screen started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Waits until the app starts screen, and opens it with its intent. */
    public static <T extends Activity> T follow(Class<T> screen) {
        return open(screen, awaitStarted(screen));
    }

    /** Signs a customer with one society in, as the app does, and leaves the home screen's start taken. */
    public static void signIn(String mobile) {
        startSignIn(mobile);
        awaitStarted(MainActivity.class);
    }

    /**
     * Signs a customer of several societies in, as the app does, to the one at position society of
     * the login's picker, and opens the home that starts.
     */
    public static MainActivity home(String mobile, int society) {
        startSignIn(mobile);
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView) != null);
        RecyclerView societies = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView);
        societies.measure(1080, 1920);
        societies.layout(0, 0, 1080, 1920);
        societies.getChildAt(society).performClick();
        return follow(MainActivity.class);
    }

    private static void startSignIn(String mobile) {
        Activity signUp = open(in.shopview.smartsavana.activities.SignUpScreen.class);
        type(signUp, R.id.mobile, mobile);
        signUp.findViewById(R.id.signIn).performClick();
        follow(UserRegistration.class);
    }

    /**
     * Signs mobile in, as the app does, taps the option titled option in the home's explore grid,
     * and opens the screen it starts.
     */
    public static <T extends Activity> T fromHome(String mobile, String option, Class<T> screen) {
        signIn(mobile);
        View home = open(MainActivity.class).findViewById(R.id.homeContainer);
        home.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        home.layout(0, 0, 1080, 8000);
        ArrayList<View> titles = new ArrayList<>();
        home.findViewsWithText(titles, option, View.FIND_VIEWS_WITH_TEXT);
        View card = titles.stream().filter(title -> ((TextView) title).getText().toString().equals(option)).findFirst()
                .orElseThrow(() -> new AssertionError("no home option " + option));
        while (card.getId() != R.id.cardback) {
            card = (View) card.getParent();
        }
        card.performClick();
        return follow(screen);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The message of the latest alert the app showed, once it shows; null when none. */
    public static String alert() {
        Backend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Volley's network threads now running: a request queue that is never stopped keeps its own. */
    public static long requestThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof com.android.volley.NetworkDispatcher).count();
    }

    /**
     * Runs the jobs the app scheduled (Cloudinary's uploads), as Android's job scheduler would;
     * Robolectric only keeps them. They are with the scheduler of the context android-job was
     * started with, which is the application of an earlier test when one started it.
     */
    public static void runScheduledJobs() throws Exception {
        Context started = ReflectionHelpers.callInstanceMethod(JobManager.instance(), "getContext");
        JobScheduler scheduler = started.getSystemService(JobScheduler.class);
        for (JobInfo job : scheduler.getAllPendingJobs()) {
            Class<?> type = Class.forName(job.getService().getClassName());
            if (!JobService.class.isAssignableFrom(type)) {
                continue; // work enqueued for a JobIntentService
            }
            scheduler.cancel(job.getId());
            Robolectric.buildService(type.asSubclass(JobService.class)).create().get().onStartJob(new JobParameters(null, null,
                    job.getId(), job.getExtras(), job.getTransientExtras(), null, 0, false, false, false, null, null, null));
        }
    }
}
