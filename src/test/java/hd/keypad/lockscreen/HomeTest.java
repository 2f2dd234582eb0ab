/*
 * Robolectric tests for the home screen, run against a stub server that setUp starts and tearDown
 * stops around each test. The first test checks what the activity starts on creation, the lists it
 * fills from the server, the pager's auto-advance and the screens its buttons and menu open. The
 * second checks that a rating dialog appears only after a pause and resume, and that rating
 * records a flag and opens the store page.
 */
package hd.keypad.lockscreen;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.services.receivers.MyLockService;
import com.services.receivers.MyService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    AppServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = Idle.server();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the server does not outlive it.
        server.stop();
    }

    @Test
    public void homeShowsServerListsAndOpensItsScreens() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Creating the activity starts the keep-alive service.
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The activity is expected to ask to kill its own process; the shadow only records the
        // request.
        assertTrue("signature check", ShadowProcess.wasKilled(Process.myPid()));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // The lists fill asynchronously from the server, so the test polls until both have data.
        Idle.until(() -> list.getAdapter().getItemCount() > 0 && pager.getAdapter() != null);
        assertEquals(3, list.getAdapter().getItemCount()); // the featured table
        assertEquals(3, pager.getAdapter().getCount()); // the app's own entry is left out
        // The pager advances on a timer; the test sleeps past it and then drains one second of
        // looper time before expecting page 1.
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.btnPreview).performClick();
        // Preview starts the lock service directly.
        assertEquals(MyLockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        activity.findViewById(R.id.btnSettings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.rate);
        // Rate opens a link ending with the app's package id.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=hd.keypad.lockscreen"));

        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Records the page after destroy, then waits the same span to show the timer no longer
        // turns it.
        int page = pager.getCurrentItem();
        Thread.sleep(3200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("the pager stops with its screen", page, pager.getCurrentItem());
    }

    @Test
    public void ratingDialogShowsAfterAPauseAndRecordsTheRating() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // No dialog right after setup; it appears only after a pause and resume.
        assertEquals(null, ShadowDialog.getLatestDialog());
        controller.pause().resume();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Tapping rate marks isRated and opens the store page for the app.
        dialog.findViewById(R.id.rlRate).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("isRated", false));
        assertEquals("market://details?id=hd.keypad.lockscreen",
                shadowOf(controller.get()).getNextStartedActivity().getDataString());
    }
}
