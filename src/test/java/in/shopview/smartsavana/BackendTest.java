/*
 * Exercises the app's CustomVolleyPostRequest against the server Backend runs, with no other
 * client code in between. Each test resets the seed state, posts a JSON body that names a mod and
 * its data_arr, and idles the main looper until a listener fills in the answer. It then checks
 * either the reply or Backend.state(). The seed is expected to hold mobile 9876500002 with two
 * societies and no customer for 9000000000 or 9000000001.
 */
package in.shopview.smartsavana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.requests.CustomVolleyPostRequest;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own request class reaches the stand-in through the routing settings, and it answers from its state. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Before
    public void seed() {
        // Resetting before every test restores the seed. The join test reads member_requests at
        // index 0, so it needs requests left by earlier tests to be gone.
        Backend.reset();
    }

    private static JSONObject post(String url, String mod, JSONObject data) throws Exception {
        // The success and error listeners both write into this one holder, so whichever fires
        // first is the answer. An error lands here too, and the instanceof check below turns it
        // into a failure that prints it.
        AtomicReference<Object> answer = new AtomicReference<>();
        Volley.newRequestQueue(RuntimeEnvironment.getApplication()).add(new CustomVolleyPostRequest(Request.Method.POST, url,
                new JSONObject().put("mod", mod).put("data_arr", data), answer::set, answer::set));
        // The result of idleUntil is ignored here. On timeout the answer stays null and the
        // assertTrue below fails with "answer: null".
        Backend.idleUntil(() -> answer.get() != null);
        assertTrue("answer: " + answer.get(), answer.get() instanceof JSONObject);
        return (JSONObject) answer.get();
    }

    private static JSONObject login(String mobile) throws Exception {
        // Only the mobile number varies; the register_key and society_id are fixed.
        return post("https://api.example/sapi/v3/customer-reg", "CUSTOMER_LOGIN",
                new JSONObject().put("username", mobile).put("register_key", "key").put("society_id", "1"));
    }

    @Test
    public void seededCustomerSignsInWithItsSocieties() throws Exception {
        JSONObject answer = login("9876500002");
        assertEquals("200", answer.getString("status"));
        JSONArray societies = answer.getJSONObject("data").getJSONObject("success").getJSONArray("society_list");
        assertEquals(2, societies.length());
        assertEquals("Savana Heights", societies.getJSONObject(0).getString("society_name"));
        assertEquals("Palms", societies.getJSONObject(0).getString("resident_tower"));
        assertTrue(societies.getJSONObject(1).getJSONObject("display_app_option").getJSONArray("My Admin").length() > 0);
    }

    @Test
    public void unknownMobileGetsAMessage() throws Exception {
        JSONObject answer = login("9000000000");
        // The rejection arrives as a normal JSON body whose status field is the string "404", so
        // it passes post's instanceof check.
        assertEquals("404", answer.getString("status"));
        assertTrue(answer.getString("status_message").contains("not registered"));
    }

    @Test
    public void registeredCustomerSignsInWithoutSocietyAndAsksToJoin() throws Exception {
        // A fresh registration yields the customer_id used for the join request. The login right
        // after it lists zero societies.
        JSONObject reg = post("https://api.example/sapi/v3/customer-reg", "CUSTOMER_REG",
                new JSONObject().put("username", "9000000001").put("name", "Ravi").put("register_key", "key"));
        String id = reg.getJSONObject("data").getJSONObject("success").getString("customer_id");
        assertEquals(0, login("9000000001").getJSONObject("data").getJSONObject("success").getJSONArray("society_list").length());
        // This host differs from the login's. Both reach the same server because Backend only
        // starts when the JVM's HTTPS proxy host is 127.0.0.1.
        JSONObject join = post("https://api.society-app.example/sapi/v3/society-member", "MEMBER_REQUEST", new JSONObject()
                .put("customer_id", id).put("society_id", "1").put("tower_name", "Lotus").put("flat_no", "704").put("resident_type", "Owner"));
        assertEquals("200", join.getString("status"));
        JSONObject pending = Backend.state().getJSONArray("member_requests").getJSONObject(0);
        // The four fields are joined into one string, so a mismatch shows all of them at once.
        assertEquals(id + " Lotus 704 pending", pending.getString("customer_id") + " " + pending.getString("tower_name")
                + " " + pending.getString("flat_no") + " " + pending.getString("status"));
    }

    @Test
    public void missingModIsNamedAndPlainHttpHostsAreProxied() throws Exception {
        assertTrue(post("https://backend.example/sapi/v3/master-list", "NO_SUCH_MOD", new JSONObject())
                .getString("status_message").contains("NO_SUCH_MOD"));
        // A plain HTTP fetch of an image path is expected to be answered too. It is checked by its
        // first byte only.
        try (InputStream in = new URL("http://203.0.113.10/images/slide-mela.png").openStream()) {
            assertEquals(0x89, in.read());
        }
    }
}
