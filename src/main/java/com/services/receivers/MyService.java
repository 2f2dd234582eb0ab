/*
 * A long-running foreground service that keeps a receiver registered for screen on and off
 * broadcasts while the chkEnable preference allows it; on secured devices with enrolled
 * fingerprints, it also listens for user present. onCreate builds the filter and receivers and
 * enters the foreground. Each onStartCommand re-reads the preference and registers or unregisters
 * the screen receiver, tracked by screenRegistered so it is never registered twice. A
 * "SURE_SERVICE_STOP" broadcast shuts the service down for good, while any other destruction sends
 * "LOCK_RESTART_SERVICE".
 */
package com.services.receivers;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import hd.keypad.lockscreen.MainActivity;
import hd.keypad.lockscreen.R;

public class MyService extends Service {

    IntentFilter screenFilter;
    BroadcastReceiver screenReceiver;
    BroadcastReceiver stopReceiver;
    boolean enabled;
    boolean stopRequested;
    boolean screenRegistered;
    /**
     * Static and reassigned in every onCreate, so other code can read preferences through it only
     * after the service has been created.
     */
    public static SharedPreferences prefs;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

        // ACTION_USER_PRESENT is added only on API 23 and up, when fingerprint hardware exists,
        // the keyguard is secure and at least one fingerprint is enrolled; otherwise only screen
        // on and off arrive.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            FingerprintManager fingerprintManager = (FingerprintManager) getApplicationContext().getSystemService(Context.FINGERPRINT_SERVICE);
            KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);

            if (fingerprintManager != null && fingerprintManager.isHardwareDetected()){

                if (keyguardManager.isKeyguardSecure()) {

                    if (fingerprintManager.hasEnrolledFingerprints()) {
                         screenFilter.addAction(Intent.ACTION_USER_PRESENT);
                    }
                }
            }
        }

        screenReceiver = new ScreenStateReceiver();
        startKeepAlive();

        stopReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent.getAction().equals("SURE_SERVICE_STOP")) {
                    shutdown();
                }
            }
        };
        registerReceiver(stopReceiver, new IntentFilter("SURE_SERVICE_STOP"));
    }

    @SuppressLint("InlinedApi")
    private void showForegroundNotification() {
        NotificationCompat.Builder builder = new  NotificationCompat.Builder(this);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setSmallIcon(R.drawable.ic_transparent);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                builder.setShowWhen(false);
        try {
            builder.setOngoing(true);
            startForeground(555, builder.build());
        } catch (Exception ex) {
            PendingIntent pendingc = PendingIntent.getActivity(this, 0, new Intent(this,
                    MainActivity.class), 0);
            builder.setContentTitle("Lock Screen");
            builder.setContentText("Lock Screen is Active");
            builder.setWhen(System.currentTimeMillis());
            builder.setContentIntent(pendingc);
            builder.setOngoing(true);
            startForeground(555, builder.build());
        }
    }

    /**
     * Below API N_MR1, HelperService is also started; it posts and removes a notification with the
     * same id 555.
     */
    private void startKeepAlive() {
        showForegroundNotification();
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1)
            HelperService.launch(this);
    }

    private void shutdown() {
        // Set first so that onDestroy, which follows stopSelf, skips a second unregister of
        // stopReceiver and does not send the restart broadcast.
        stopRequested = true;
        unregisterReceiver(stopReceiver);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The preference is re-read on every start, so starting the service again applies a
        // changed chkEnable without recreating the service.
        enabled = prefs.getBoolean("chkEnable", true);
        if (enabled) {
            if (!screenRegistered) {
                registerReceiver(screenReceiver, screenFilter);
                screenRegistered = true;
            }
        }else {

            if (screenRegistered) {
               try{ unregisterReceiver(screenReceiver);} catch (Exception ex){}
               screenRegistered = false;
            }
        }
        // Sticky, so after the process is killed the system recreates the service and calls this
        // with a null intent, which the method never reads.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenRegistered)
            unregisterReceiver(screenReceiver);
        // stopReceiver is still registered only when shutdown did not run.
        if (!stopRequested) {
            unregisterReceiver(stopReceiver);
            sendBroadcast(new Intent("LOCK_RESTART_SERVICE"));
        }
    }
}
