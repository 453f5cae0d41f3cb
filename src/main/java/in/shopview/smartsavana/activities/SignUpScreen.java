/*
 * Signs a resident in by mobile number. onSignIn, wired from the layout, checks the number, packs
 * it with the typed name into UserRegistration's extras and closes this screen; onLoginIssue opens
 * the help screen instead. Both fields are looked up once in onCreate and read only when a button
 * is pressed.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.UserRegistration;
import in.shopview.smartsavana.utilities.Dialogs;

import signin.PhoneSignIn;

/**
 * The signed-out entry: signs in with the mobile number, then hands the account to
 * UserRegistration, which logs in or registers it.
 */
public class SignUpScreen extends BaseActivity {

    private TextInputEditText mobile, name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_screen);
        mobile = findViewById(R.id.mobile);
        name = findViewById(R.id.name);
    }

    public void onSignIn(View view) {
        String number = mobile.getText().toString().trim();
        // Only the length after trimming is checked: "98765" (5 characters) is refused with an
        // alert, while any 10 or more characters go on.
        if (number.length() < 10) {
            Dialogs.showAlert(this, "Enter 10 digit Mobile No.");
            return;
        }
        Intent intent = new Intent(this, UserRegistration.class);
        intent.putExtra("full_name", name.getText().toString().trim());
        intent.putExtra("username", number);
        intent.putExtra("register_by", PhoneSignIn.REGISTER_BY);
        intent.putExtra("register_key", PhoneSignIn.registerKey(number));
        intent.putExtra("profile_image_url", "");
        // a caller that asked for a result gets UserRegistration's
        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
        startActivity(intent);
        // Finishing here leaves UserRegistration in this screen's place, so going back from it
        // does not return to the number form.
        finish();
    }

    public void onLoginIssue(View view) {
        startActivity(new Intent(this, LoginIssueActivity.class));
    }
}
