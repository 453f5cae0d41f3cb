package in.shopview.smartsavana.utilities;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request is under way.
 */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        // Back and outside taps leave it up, so the caller must dismiss it.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
