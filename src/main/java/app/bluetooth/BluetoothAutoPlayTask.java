/*
 * Reads the stored Bluetooth auto-play action and starts the PMS service with a continue-play
 * intent that carries that action as an extra. The start is skipped only when the action is 6003
 * and playlist remembering is off.
 */
package app.bluetooth;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.settings.DeviceUtils;

import com.hardcodecoder.pulsemusic.service.PMS;

public final class BluetoothAutoPlayTask implements Runnable {

    public final Context context;

    @Override
    public final void run() {
        int action = DeviceUtils.getInt(context, "BluetoothAutoPlayAction");
        // Action 6003 only starts playback when the previous playlist is remembered
        if (action != 6003 ||
                DeviceUtils.isRememberPlaylistEnabled(context)) {
            Intent play = new Intent(context.getApplicationContext(), PMS.class)
                    .setAction(PMS.ACTION_PLAY_CONTINUE)
                    .putExtra(PMS.KEY_BLUETOOTH_AUTO_PLAY, action);
            // From Android O on, a service started while the app may be in the background must go
            // through startForegroundService, and the service is then expected to call
            // startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(play);
            } else {
                context.startService(play);
            }
        }
    }

    public BluetoothAutoPlayTask(Context context) {
        this.context = context;
    }

}
