/*
 * Robolectric tests checking that the lock service is started again whenever the screen goes off,
 * the device boots or the keep-alive service dies unasked, and that calls hold it back. Every test
 * shares the application and the telephony manager, whose shadow sets the call state. broadcast
 * drains the main looper so receivers have run before any assertion. nextStarted pops the shadow's
 * queue of started services, so each call consumes one entry and the order of assertions must
 * follow the order of starts.
 */
package com.services.receivers;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import hd.keypad.lockscreen.MyCallBroadcastActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KeepArmedTest {
    Application app = RuntimeEnvironment.getApplication();
    TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

    /**
     * Receivers are delivered through the main looper, so without the idle the assertions would
     * run before any receiver saw the intent.
     */
    void broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns null once the queue of started services is empty; otherwise it removes and names the
     * oldest entry.
     */
    String nextStarted() {
        Intent next = shadowOf(app).getNextStartedService();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void screenOffArmsTheLockUnlessACallIsOffHookAndStopEndsTheService() {
        // Starting the service twice checks that a repeated start command still leads to just one
        // lock start per screen-off.
        ServiceController<MyService> service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertEquals(MyLockService.class.getName(), nextStarted());
        assertNull("one start a screen-off", nextStarted());
        // With a call off-hook, a screen-off must not start the lock.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStarted());
        // This custom action makes the service stop itself.
        broadcast("SURE_SERVICE_STOP");
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        // The call is back to idle, so a screen-off that still started nothing shows the receiver
        // went away with the destroyed service.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertNull(nextStarted());
    }

    @Test
    public void bootAndAnUnaskedDeathStartTheLockAgain() {
        // Boot is expected to start the keep-alive service first and the lock service second.
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(MyService.class.getName(), nextStarted());
        assertEquals(MyLockService.class.getName(), nextStarted());
        // A service destroyed without a stop request queues its own restart, which the idle lets
        // run.
        Robolectric.buildService(MyService.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyService.class.getName(), nextStarted());
    }

    @Test
    public void aRingingCallStopsTheLockAndItIsBackAfterTheCall() {
        app.startService(new Intent(app, MyLockService.class));
        // The activity is set up before the call state changes, and the test expects the ringing
        // state to reach the lock service after that.
        Robolectric.buildActivity(MyCallBroadcastActivity.class).setup();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Drops the start issued by startService at the top of this test, so the next entry is the
        // restart after the call.
        nextStarted(); // the start before the call
        assertEquals(MyLockService.class.getName(), nextStarted());
    }
}
