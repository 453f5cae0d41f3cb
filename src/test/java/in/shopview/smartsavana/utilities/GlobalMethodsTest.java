package in.shopview.smartsavana.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalMethodsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void missingKeysReadEmpty() {
        assertEquals("", GlobalMethods.getFromSharedPreferences(context, "societyid"));
        assertEquals("", GlobalMethods.getCustomerField(context, "email"));
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"7\"}");
        assertEquals("", GlobalMethods.getCustomerField(context, "email"));
    }

    @Test
    public void loggedInWhileTheRecordHasACustomerId() {
        assertFalse(GlobalMethods.isCustomerLoggedIn(context));
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"7\",\"email\":\"a@b.example\"}");
        GlobalMethods.setCustomerField(context, "profile_image_url", "x.jpg");
        assertTrue(GlobalMethods.isCustomerLoggedIn(context));
        assertEquals("a@b.example", GlobalMethods.getCustomerField(context, "email"));
        // logging out stores the record with a blank customer id
        GlobalMethods.saveValueInSharedPreferences(context, "User", "{\"customer_id\":\"\"}");
        assertFalse(GlobalMethods.isCustomerLoggedIn(context));
    }
}
