/*
 * Checks each received broadcast's action and, for an ACL connection, runs BluetoothAutoPlayTask
 * with the receiving context.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Runs the Bluetooth auto-play when a Bluetooth device connects.
 */
public class BluetoothConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            // run() is called directly inside onReceive, on the thread delivering the broadcast,
            // rather than being submitted to TaskRunner.
            new BluetoothAutoPlayTask(context).run();
        }
    }
}
