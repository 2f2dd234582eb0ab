/*
 * A notification listener that relays each posted notification's package, ticker, title and text
 * to the rest of the app as a local "Msg" broadcast, the same shape that MyAccessibilityService
 * sends. Removals are only logged.
 */
package com.services.receivers;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class NotificationService extends NotificationListenerService {

    Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        try {
            String pack = sbn.getPackageName();
            CharSequence tickerText = sbn.getNotification().tickerText;
            // A null ticker becomes an empty string, so every extra is set.
            String ticker = tickerText == null ? "" : tickerText.toString();
            Bundle extras = sbn.getNotification().extras;
            // Title and text come from the standard extras keys and default to empty; a null
            // extras bundle throws, and that notification is only logged.
            String title = extras.getCharSequence("android.title", "").toString();
            String text = extras.getCharSequence("android.text", "").toString();


            Log.i("Package",pack);
            Log.i("Ticker",ticker);
            Log.i("Title",title);
            Log.i("Text",text);


            Intent msgrcv = new Intent("Msg");
            msgrcv.putExtra("package", pack);
            msgrcv.putExtra("ticker", ticker);
            msgrcv.putExtra("title", title);
            msgrcv.putExtra("text", text);
            // Sent through LocalBroadcastManager, so only receivers registered with it in this
            // process see it.
            android.support.v4.content.LocalBroadcastManager.getInstance(appContext).sendBroadcast(msgrcv);
        }
        catch (Exception ex){
            Log.e("NotificationService", ex.toString());
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        Log.i("Msg","Notification Removed");

    }

}
