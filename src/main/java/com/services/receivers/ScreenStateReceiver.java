/*
 * Drives the lock service from screen broadcasts. Screen off starts MyLockService unless a call is
 * in progress, and user unlock stops it. Screen on only rebuilds the shared effect view's sound
 * pool.
 */
package com.services.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class ScreenStateReceiver extends BroadcastReceiver {
    public ScreenStateReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {

            // effectView is a static on MyLockService and may be null, so every use of it is
            // checked first.
            if (MyLockService.effectView != null) {
                MyLockService.effectView.createSoundPoolLegacy();
            }
        }
        else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            context.stopService(new Intent(context, MyLockService.class));
        }
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            if (MyLockService.effectView != null)
                MyLockService.effectView.updateDots();
            // Check call state
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Off-hook means a call is dialing, active or on hold, and in that state the lock
            // service is not started.
            if (tm.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK) {

            } else {
                context.startService(new Intent(context, MyLockService.class));
            }
        }
    }
}
