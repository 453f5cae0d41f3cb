package in.shopview.smartsavana.activities;

/**
 * The signed-out entry.
 */
public class SignUpScreen extends BaseActivity {
}
