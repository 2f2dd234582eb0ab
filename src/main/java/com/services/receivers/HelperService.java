package com.services.receivers;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.a.z;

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

        z.b_2 builder = new  z.b_2(this);
        builder.b(Notification.PRIORITY_MIN);
        builder.a(R.drawable.ic_transparent);
        if (android.os.Build.VERSION.SDK_INT >= 17)
            builder.a(false);
        try {
            builder.b(true);
            startForeground(555, builder.a());
        } catch (Exception ex) {
            PendingIntent pendingc = PendingIntent.getActivity(this, 0, new Intent(this,
                    MainActivity.class), 0);
            builder.a("Lock Screen");
            builder.b("Lock Screen is Active");
            builder.a(System.currentTimeMillis());
            builder.a(pendingc);
            builder.b(true);
            startForeground(555, builder.a());
        }
        stopForeground(true);
        stopSelf();
        return START_NOT_STICKY;
    }
}
