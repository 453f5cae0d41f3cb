package in.shopview.smartsavana;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Gets the broadcast that SensorService sends from onDestroy, and starts the service again, so the
 * visitor watch goes on after the service is destroyed.
 */
public class SensorRestarterBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // If the service is still running, starting it again delivers one more onStartCommand and
        // does not make a second instance.
        context.startService(new Intent(context, SensorService.class));
    }
}
