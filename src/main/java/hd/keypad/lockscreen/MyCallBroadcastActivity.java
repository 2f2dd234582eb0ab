package hd.keypad.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.services.receivers.MyLockService;

public class MyCallBroadcastActivity extends Activity {

    public static MyCallBroadcastActivity instance = null;
    PowerManager powerManager;
    /**
     * serviceStopped records whether the ringing call actually stopped the lock service; idle
     * restarts it only in that case.
     */
    boolean enabled, serviceStopped, screenOn;
    CallStateListener phoneListener;
    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            phoneListener = new CallStateListener();

            preferences = PreferenceManager.getDefaultSharedPreferences(instance);
            // Defaults to enabled, so with no saved setting the call listener is registered.
            enabled = preferences.getBoolean("chkEnable", true);

            // When the lock is disabled no listener is registered, so call states never touch the
            // lock service from this activity.
            if (enabled)
                TelephonyMgr.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        } catch (Exception e) {
            Log.d("sure", "start lock activity error" + e);
        }


    }

    @Override
    protected void onDestroy() {
        // A call that stopped the lock keeps the listener, which starts the lock again at idle.
        if (phoneListener != null && !serviceStopped)
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        System.gc();
        super.onDestroy();
    }


    private class CallStateListener extends PhoneStateListener {
        boolean callActive = false;

        @Override
        public void onCallStateChanged(int State, String incomingNumber) {

            switch (State) {
                case TelephonyManager.CALL_STATE_RINGING:

                    // Ringing stops the lock service so the call screen is not covered; callActive
                    // then mirrors whether that stop took effect.
                    callActive = true;
                    screenOn = powerManager.isScreenOn();
                    Log.d("donna", "isScreenOn " + screenOn);
                    serviceStopped = stopService(new Intent(instance, MyLockService.class));
                    if (serviceStopped) {
                        callActive = true;
                    } else {
                        callActive = false;
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:

                    // Sets callActive on answer, including an outgoing call with no ringing first;
                    // idle still restarts only if ringing stopped the service.
                    callActive = true;
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The setting is read again here, so a lock disabled during the call is not
                    // restarted afterwards.
                    if (callActive && serviceStopped && preferences.getBoolean("chkEnable", true)) {
                        startService(new Intent(instance, MyLockService.class));
                    }
                    callActive = false;
                    serviceStopped = false;
                    break;
            }
        }
    }


}
