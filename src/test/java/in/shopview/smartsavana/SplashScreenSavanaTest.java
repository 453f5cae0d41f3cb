/*
 * Checks where the splash screen sends the user next. Each test builds the splash activity, lets
 * the main looper run 2.5 seconds of scheduled work, and reads the activity the splash started. A
 * "User" entry stored in shared preferences before the splash is built chooses the main screen
 * over sign-up.
 */
package in.shopview.smartsavana;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;


import in.shopview.smartsavana.activities.SignUpScreen;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenSavanaTest {

    private Intent nextScreen() {
        SplashScreenSavana splash = Robolectric.buildActivity(SplashScreenSavana.class).setup().get();
        // Advances the paused main looper's clock, so work the splash posted with a delay of up to
        // 2.5 seconds runs before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void signedOutUserGoesToSignUp() {
        assertEquals(SignUpScreen.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesToMain() {
        Context context = RuntimeEnvironment.getApplication();
        // Must be saved before nextScreen() builds the splash, so the stored user is already there
        // when the splash starts.
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"7\",\"full_name\":\"Asha\"}");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
