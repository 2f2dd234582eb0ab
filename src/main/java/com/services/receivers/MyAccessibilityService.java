/*
 * An accessibility service that listens for notification-state events, takes the first text entry
 * of each notification and re-sends it inside the app as a "Msg" intent with the same extras that
 * NotificationService sends. onServiceConnected narrows the subscribed event types.
 * onAccessibilityEvent keeps only Notification payloads, builds the intent and sends it through
 * LocalBroadcastManager, so only receivers in this process get it.
 */
package com.services.receivers;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class MyAccessibilityService extends AccessibilityService {

    private final AccessibilityServiceInfo serviceInfo=new AccessibilityServiceInfo();

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        // Any other event type is only logged.
        if(event.getEventType()==AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED)
        {
            String packageName = (String) event.getPackageName();
            // Events of this type whose payload is not a Notification, such as toasts, are ignored
            // without logging.
            if (event.getParcelableData() instanceof Notification)
            {
                List<CharSequence> notificationMessage = event.getText();
                if(notificationMessage.size()>0)
                {
                    // The first text entry is sent as both ticker and text; for example, "New
                    // message" fills both extras.
                    String message = ""+notificationMessage.get(0);
                    Log.v("MyAccessibilityService", "Captured notification message [" + message + "] for source [" + packageName + "]");
                    Log.v("MyAccessibilityService", "Broadcasting for com.mytest.accessibility.CATCH_NOTIFICATION");
                    try {
                        Intent i = new Intent("Msg");
                        i.putExtra("package", packageName);
                        i.putExtra("ticker", message);
                        // The title is the source app's label. If the package cannot be found,
                        // getApplicationInfo throws, and the whole broadcast is skipped with only
                        // an error log.
                        i.putExtra("title", ""+getPackageManager().getApplicationLabel(getPackageManager().getApplicationInfo(packageName, 0)));
                        i.putExtra("text", message);
                        android.support.v4.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);
                    } catch (Exception ex) {
                        Log.e("MyAccessibilityService", ex.toString());
                    }
                }else
                {
                    Log.e("MyAccessibilityService", "Notification Message is empty. Can not broadcast");
                }
            }
        }else
        {
            Log.v("MyAccessibilityService", "Got un-handled Event");
        }

    }

    @Override
    public void onInterrupt() {

    }

    @Override
    public void onServiceConnected() {

        serviceInfo.eventTypes= AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_ALL_MASK;
        } else {
            serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        }

        // The system waits 100 ms after the latest event of a type before delivering it, which
        // batches rapid bursts.
        serviceInfo.notificationTimeout=100;

        this.setServiceInfo(serviceInfo);
    }
}
