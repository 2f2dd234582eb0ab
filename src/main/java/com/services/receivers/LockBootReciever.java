/*
 * On any broadcast it receives, starts MyService and MyLockService unless the default chkEnable
 * preference is false; a missing key counts as enabled.
 */
package com.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockBootReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        if (sharedPref.getBoolean("chkEnable", true)) {
            context.startService(new Intent(context
                    .getApplicationContext(), MyService.class));
            context.startService(new Intent(context, MyLockService.class));
        }
    }
}
