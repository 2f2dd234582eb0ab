/*
 * A started service that briefly enters the foreground with notification id 555, the same id
 * MyService uses. It then immediately leaves the foreground, removing that notification, and stops
 * itself. launch() is the entry point; MyService calls it only below Android N_MR1.
 */
package com.services.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import hd.keypad.lockscreen.MainActivity;
import hd.keypad.lockscreen.R;

public class HelperService extends Service {

    public static void launch(Context context) {
        context.startService(new Intent(context, HelperService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        NotificationCompat.Builder builder = new  NotificationCompat.Builder(this);
        builder.setPriority(Notification.PRIORITY_MIN);
        builder.setSmallIcon(R.drawable.ic_transparent);
        // The show-when flag exists only from API 17, so older devices skip it.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            builder.setShowWhen(false);
        // If building or posting the minimal notification throws, a fuller one is posted instead,
        // with a title, text and a tap intent opening MainActivity; an exception there is not
        // caught.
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
        stopForeground(true);
        stopSelf();
        // Not sticky, so the system does not recreate the service after it stops itself.
        return START_NOT_STICKY;
    }
}
