package in.shopview.smartsavana.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import in.shopview.smartsavana.R;

public class Dialogs {

    public static void showAlert(Context context, String message) {
        // A null listener means the OK button only closes the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    public static void showNoConnectionDialog(Context context) {
        new AlertDialog.Builder(context).setTitle(R.string.no_connection_title)
                .setMessage(R.string.no_connection_message).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * Shows a dialog with a title, a message and the buttons R.id.cancel and R.id.yes, which close
     * nothing by themselves: the caller sets their clicks and closes the dialog, the view's tag.
     */
    public static View showActionDialog(Context context, String title, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_action, null);
        ((TextView) view.findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) view.findViewById(R.id.dialogMessage)).setText(message);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(view).show();
        // The tag holds the AlertDialog, so a click handler holding only the view can dismiss it.
        view.setTag(dialog);
        return view;
    }
}
