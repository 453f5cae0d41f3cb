package in.shopview.smartsavana;

import in.shopview.smartsavana.activities.BaseActivity;

/**
 * The signed-in home.
 */
public class MainActivity extends BaseActivity {
}
