/*
 * Robolectric tests driving the lock-screen service through its front page, PIN page, pattern
 * page, camera strip, theme images and notification list. Each test writes settings into the
 * default shared preferences before start(), and the assertions depend on the service seeing those
 * values once it is created. start() builds the service and runs one second of posted work.
 * frames() draws the root view while advancing the clock, so scroll and finish animations
 * progress. Unlocking is checked through the shadow's isStoppedBySelf, and started activities
 * through the shadow's queue, which some tests clear first.
 */
package com.services.receivers;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.UserHandle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import hd.keypad.lockscreen.Idle;
import hd.keypad.lockscreen.MainActivity;
import hd.keypad.lockscreen.MyCallBroadcastActivity;
import hd.keypad.lockscreen.PinTest;
import hd.keypad.lockscreen.R;
import lockpattern.util.LockSettings;
import pattern.lockscreen.LockPatternView;
import pattern.lockscreen.LockPatternView.Cell;
import pattern.lockscreen.PatternUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * Creating the service posts work such as the clock and battery display; the one-second idle
     * runs it before any view is read.
     */
    MyLockService start() {
        MyLockService service = Robolectric.buildService(MyLockService.class).create().get();
        idle(1);
        return service;
    }

    /**
     * Advances the fake clock, so every delayed post that falls due within the span runs.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Draws the lock screen's frames for a while, so that its scrolls and animations run. */
    static void frames(MyLockService lock) {
        // Forty draws 50 ms apart cover 2 seconds of fake time on a 480 x 800 canvas.
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 40; i++) {
            lock.rootView.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void frontPageShowsClockDateAndBatteryAndASwipeUnlocks() {
        // chk24Hour false selects the 12-hour clock, so an AM/PM label is expected alongside the
        // time.
        prefs.edit().putBoolean("chk24Hour", false).putString("slideText", "Swipe me").commit();
        MyLockService lock = start();
        // Creating the lock service starts the call activity first.
        assertEquals(MyCallBroadcastActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Two digits before and after the colon, even in 12-hour mode.
        assertTrue(text(lock.rootView, R.id.textView_time).matches("\\d\\d:\\d\\d"));
        assertTrue(text(lock.rootView, R.id.tvAA).matches("AM|PM"));
        // Expects a three-letter word, a comma, the day number and another three-letter word.
        assertTrue(text(lock.rootView, R.id.textView_date).matches("\\w{3}, \\d+ \\w{3}"));
        assertEquals("Swipe me", text(lock.rootView, R.id.slidingTextView));
        // Level 57 of scale 100 is expected to show as "57%", with the charging icon visible and
        // the battery6 drawable behind it.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        idle(1);
        assertEquals("57%", text(lock.rootView, R.id.textView_batery));
        assertEquals(View.VISIBLE, lock.rootView.findViewById(R.id.iv_charging).getVisibility());
        assertEquals(R.drawable.battery6, shadowOf(lock.rootView.findViewById(R.id.imageView_batery).getBackground()).getCreatedFromResId());

        // Moving to page 0 and drawing frames runs the unlock scroll and its finish animation,
        // which stops the service.
        lock.viewPager.setCurrentItem(0);
        frames(lock);
        assertTrue("finish animation ran and stopped the lock", shadowOf(lock).isStoppedBySelf());
    }

    @Test
    public void pinPageUnlocksOnlyWithTheStoredPin() {
        // chkPin turns on the PIN page, with "2580" as the stored code.
        prefs.edit().putBoolean("chkPin", true).putString("password", "2580").putInt("finishAnim", 0).commit();
        MyLockService lock = start();
        lock.viewPager.setCurrentItem(0);
        idle(1);
        // Clears the call activity queued at creation, so the next started activity is the one the
        // emergency button opens.
        shadowOf(app).clearNextStartedActivities();
        lock.lockPage.findViewById(R.id.emergency).performClick();
        assertEquals("com.android.phone.EmergencyDialer.DIAL", shadowOf(app).getNextStartedActivity().getAction());
        // After four wrong digits the field is emptied and the service keeps running.
        PinTest.type(lock.lockPage, "1111");
        assertEquals("", lock.passwordField.getText().toString());
        assertFalse(shadowOf(lock).isStoppedBySelf());
        PinTest.type(lock.lockPage, "2580");
        assertTrue(shadowOf(lock).isStoppedBySelf());
    }

    @Test
    public void patternPageUnlocksOnlyWithTheStoredPattern() throws Exception {
        List<Cell> right = Arrays.asList(Cell.of(0, 0), Cell.of(0, 1), Cell.of(0, 2), Cell.of(1, 2));
        // The pattern is stored in encoded form before the service is created, so the pattern page
        // compares drawn input against it.
        LockSettings.Security.setPattern(app, PatternUtils.encodePattern(right).toCharArray());
        prefs.edit().putBoolean("chkPin", true).putBoolean("isPattern", true).putInt("finishAnim", 0).commit();
        Robolectric.buildActivity(MyCallBroadcastActivity.class).setup();
        MyLockService lock = start();
        LockPatternView view = lock.lockPage.findViewById(R.id.alp_42447968_view_lock_pattern);
        // A 300 x 300 layout puts the cell centres at 50, 150 and 250 px, which is what draw()
        // targets.
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
        draw(view, Arrays.asList(Cell.of(2, 0), Cell.of(2, 1), Cell.of(2, 2), Cell.of(1, 2)));
        // Polls until the view marks the drawn pattern as wrong.
        Idle.until(() -> view.getDisplayMode() == LockPatternView.DisplayMode.Wrong);
        assertEquals(app.getString(R.string.alp_42447968_msg_try_again), text(lock.lockPage, R.id.alp_42447968_textview_info));
        // Two more seconds are expected to clear the wrong pattern from the view.
        idle(2);
        assertTrue(view.getPattern().isEmpty());
        assertFalse(shadowOf(lock).isStoppedBySelf());
        draw(view, right);
        Idle.until(() -> shadowOf(lock).isStoppedBySelf());
    }

    /** Drags a finger over the centres of the cells of a 300 px pattern view. */
    static void draw(View view, List<Cell> cells) {
        // The loop runs cells.size() + 1 times: with four cells, i = 0 sends DOWN on the first
        // cell, i = 1..3 send MOVE, and i = 4 sends UP on the last cell again (Math.min(4, 3) =
        // 3). Each event is 20 ms after the previous one, and column 2 / row 1 maps to x = 250, y
        // = 150.
        for (int i = 0; i <= cells.size(); i++) {
            Cell c = cells.get(Math.min(i, cells.size() - 1));
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.size() ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 50 + 100 * c.column, 50 + 100 * c.row, 0));
        }
    }

    @Test
    public void cameraStripSwipedUpUnlocksIntoTheCamera() {
        prefs.edit().putInt("finishAnim", 0).commit();
        MyLockService lock = start();
        // Clears the call activity so the camera intent is the next one queued.
        shadowOf(app).clearNextStartedActivities();
        View strip = lock.rootView.findViewById(R.id.ll_cam);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN, MOVE and UP all land at (10, 50) with time 0. The frames() that follows runs
            // the resulting animation, after which the camera must have been launched and the lock
            // stopped.
            strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 50, 0));
        }
        frames(lock);
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(shadowOf(lock).isStoppedBySelf());
    }

    @Test
    public void themeIsDrawnSharpAndBlurred() throws Exception {
        // A 60 x 100 JPEG written under the files directory, which themePath then points at.
        File file = new File(app.getFilesDir(), "BackGround/forest.jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        prefs.edit().putString("themePath", file.getAbsolutePath()).commit();
        MyLockService lock = start();
        ImageView main = lock.rootView.findViewById(R.id.ivMain), blur = lock.rootView.findViewById(R.id.ivBlur);
        // Both the sharp and the blurred image are set asynchronously, so the test polls until
        // each ImageView has a drawable.
        Idle.until(() -> main.getDrawable() != null && blur.getDrawable() != null);

        MyWallpaper.WallpaperEngine engine = (MyWallpaper.WallpaperEngine)
                Robolectric.buildService(MyWallpaper.class).create().get().onCreateEngine();
        // The wallpaper engine is expected to load the same theme file, keeping its 60 px width.
        assertEquals(60, engine.background.getWidth());
    }

    @Test
    public void notificationsShowNewestFirstAndCanBeOpenedSwipedAndCleared() throws Exception {
        MyLockService lock = start();
        Notification mail = new Notification.Builder(app).setContentTitle("Mail").setContentText("2 new").build();
        NotificationService listener = Robolectric.buildService(NotificationService.class).create().get();
        StatusBarNotification posted = new StatusBarNotification(
                "com.example.mail", "com.example.mail", 1, null, 0, 0, mail, UserHandle.getUserHandleForUid(Process.myUid()), null, 0);
        // The first notification arrives through the listener, from another package.
        listener.onNotificationPosted(posted);
        android.view.accessibility.AccessibilityEvent event = android.view.accessibility.AccessibilityEvent.obtain(
                android.view.accessibility.AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(app.getPackageName());
        event.setParcelableData(mail);
        event.getText().add("Hello");
        // The second arrives as an accessibility event from the app's own package, so it is
        // expected first in the newest-first list.
        Robolectric.buildService(MyAccessibilityService.class).create().get().onAccessibilityEvent(event);
        idle(1);
        assertEquals(2, lock.notifications.size());
        assertEquals(app.getPackageName(), lock.notifications.get(0).packageName);
        assertEquals(View.VISIBLE, lock.rootView.findViewById(R.id.btnCLear).getVisibility());

        RecyclerView list = lock.rootView.findViewById(R.id.notif_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 600);
        // The list is measured and laid out so view holders exist; clicking the app's own row
        // opens MainActivity.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertNotNull(second);
        // Swiping the mail row left removes it from the list and its package from notifPackages.
        new ListItemTouchCallback(lock.notifAdapter).onSwiped(second, ItemTouchHelper.LEFT);
        assertEquals(1, lock.notifications.size());
        assertFalse(lock.notifPackages.contains("com.example.mail"));

        // The clear button empties the list and hides the info text.
        lock.rootView.findViewById(R.id.btnCLear).performClick();
        assertTrue(lock.notifications.isEmpty());
        assertEquals(View.GONE, lock.rootView.findViewById(R.id.tvNotifInfo).getVisibility());

        // After onDestroy, a repeated post must not reach the list.
        lock.onDestroy();
        listener.onNotificationPosted(posted);
        idle(1);
        assertTrue("an unlocked lock screen gets no more notifications", lock.notifications.isEmpty());
    }
}
