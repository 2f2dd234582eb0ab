/*
 * Draws a full-screen lock overlay from a started service and removes it when the user unlocks.
 * onCreate reads the stored preferences, inflates the layout, builds a two-page pager and adds the
 * whole view tree to the WindowManager last. Page 0 holds a keypad, a pattern grid or a blank
 * view, and page 1 holds the clock, date and notification list. Unlocking reaches unlockAndFinish
 * by one of three paths: a matching PIN in checkPin, a matching pattern in checkPattern, or, with
 * no lock set, a swipe onto the blank page in onPageScrolled. unlockAndFinish calls stopSelf, and
 * onDestroy then removes the overlay, releases sounds and unregisters the receivers and phone
 * listener it set up, while fields such as enteredPin, launchCamera and pinEnabled carry state
 * between these callbacks.
 */
package com.services.receivers;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.adapters.notification.NotificationAdapter;
import com.customviews.CustomTextView;
import com.customviews.CustomViewPager;

import hd.keypad.lockscreen.MyCallBroadcastActivity;
import hd.keypad.lockscreen.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import lockpattern.util.LoadingTask;
import lockpattern.util.LockSettings;
import lockpattern.util.PatternEncrypter;
import pattern.lockscreen.LockPatternView;
import pattern.lockscreen.PatternUtils;

/**
 * The service owns the overlay and is its own pager listener, handling the camera handle, the blur
 * fade and the no-lock unlock. It is also the click listener for the keypad's cancel, delete and
 * emergency buttons and for the notification clear button.
 */
@TargetApi(Build.VERSION_CODES.M)
public class MyLockService extends Service implements ViewPager.OnPageChangeListener,
        View.OnClickListener {

    WindowManager windowManager;
    View rootView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    Vibrator vibrator;
    /**
     * These are cached from preferences in onCreate, and is6digit switches the PIN length between
     * 4 and 6 and shows the fifth and sixth indicators.
     */
    boolean use24Hour, is6digit, vibrateEnabled;
    boolean soundEnabled;
    private boolean blurEnabled;
    /**
     * True when a keypad or pattern page is used rather than the blank page. onPageScrolled also
     * sets it to true after a no-lock unlock, so that unlock runs only once.
     */
    private boolean pinEnabled;
    /**
     * When true, the top bar is hidden and the window is shortened by the status bar height. The
     * battery, operator, Wi-Fi and Bluetooth views are then never set up, so batteryReceiver stays
     * null.
     */
    private boolean statusBarHidden;
    AssetManager assets;
    SoundPool soundPool;
    /**
     * Set by the load-complete listener, and every play call checks it together with the matching
     * Ready flag.
     */
    boolean soundPoolLoaded;
    /**
     * The ratio of the current to the maximum music stream volume, passed as both the left and the
     * right volume to SoundPool.play.
     */
    float soundVolume;
    /**
     * notifications and notifPackages are parallel lists kept index-aligned. notifications holds
     * the items shown by notifAdapter, and notifPackages holds the package of each item at the
     * same index, so the one entry per package can be found and replaced.
     */
    ArrayList<AppItem> notifications = new ArrayList<AppItem>();
    ArrayList<String> notifPackages = new ArrayList<String>();
    boolean keypadSoundReady;
    boolean unlockSoundReady;
    int unlockSoundId;
    int keypadSoundId;
    String password;
    RelativeLayout rootLayout;
    RelativeLayout.LayoutParams rootLayoutParams;
    /**
     * Set when the camera handle is dragged past a third of the screen. Each unlock path reads it
     * to open the still camera, and onPageSelected clears it when the front page is shown again.
     */
    boolean launchCamera;
    View lockPage;
    CustomViewPager viewPager;
    LinearLayout cameraLayout;
    /**
     * Created only when the chkEffect preference is on, and it is sized to the full display width
     * and height.
     */
    public static com.customviews.EffectView effectView;
    ImageView blurView;
    IntentFilter timeFilter;
    BroadcastReceiver timeReceiver, batteryReceiver;
    PhoneStateListener phoneStateListener;
    /**
     * An index into animationIds, read from the finishAnim preference. The value 0 means no exit
     * animation, and unlockAndFinish then stops the service at once.
     */
    int finishAnimIndex;
    Animation finishAnim, scaleAnim, shakeAnim;
    TextView timeText;
    TextView amPmText;
    TextView passwordField;
    ImageButton clearButton;
    ToggleButton indicator1, indicator2, indicator3, indicator4, indicator5, indicator6;
    Button cancelButton, deleteButton;
    View dotsLayout;
    NotificationAdapter notifAdapter;
    TextView notifInfo;
    CustomTextView slidingText;
    int screenWidth, screenHeight;
    ImageView cameraBg;
    /**
     * The field default is overwritten in onCreate from the isPattern preference, whose own
     * default is false.
     */
    boolean patternMode = true;
    private LockPatternView patternView;
    private TextView patternInfo;
    /**
     * Slot 0 is a placeholder meaning no animation. finishAnimIndex must lie from 0 to 13, or the
     * lookup in onCreate throws.
     */
    int[] animationIds = {
            0,
            R.anim.animation1,
            R.anim.animation2,
            R.anim.animation3,
            R.anim.animation4,
            R.anim.animation5,
            R.anim.animation6,
            R.anim.animation7,
            R.anim.animation8,
            R.anim.animation9,
            R.anim.animation10,
            R.anim.animation11,
            R.anim.animation12,
            R.anim.animation13};


    /**
     * Builds every view and listener before adding rootView to the window at the end, so the
     * overlay first appears fully set up. The pager adapter is created here too, and its
     * constructor relies on prefs, assets, pinEnabled, patternMode and is6digit having been read
     * earlier in this method.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        // Starts a companion activity, and FLAG_ACTIVITY_NEW_TASK is required because a service is
        // not an activity context. Its static instance is finished in onDestroy and passed to
        // LockSettings and the hasher during pattern checks.
        Intent intent = new Intent(getApplicationContext(),
                MyCallBroadcastActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        assets = this.getAssets();
        prefs = PreferenceManager
                .getDefaultSharedPreferences(MyLockService.this);
        pinEnabled = prefs.getBoolean("chkPin", false);
        statusBarHidden = prefs.getBoolean("chkStatusbar", false);
        use24Hour = prefs.getBoolean("chk24Hour", true);
        patternMode = prefs.getBoolean("isPattern", false);
        is6digit = prefs.getBoolean("is6dig", false);
        blurEnabled = prefs.getBoolean("chkBlur", true);
        // The full display size in pixels, which also sets the effect view size and the
        // camera-drag threshold in swipeListener.
        DisplayMetrics metrics = getApplicationContext().getResources()
                .getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        LayoutInflater originalInflater = (LayoutInflater) getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = originalInflater.inflate(R.layout.activity_pager_view, null);
        vibrator = (Vibrator) getApplicationContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        int statusBarHeight = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        // Hiding the top bar shortens the window. With a 1920 px screen and a 72 px status bar,
        // the height set below becomes 1848, and gravity BOTTOM anchors the window to the bottom
        // edge.
        if (statusBarHidden) {
            statusBarHeight = getStatusBarHeight();
            rootView.findViewById(R.id.rl_top).setVisibility(View.GONE);
        }
        cameraBg = (ImageView) rootView.findViewById(R.id.ivCamBg);

        // The default 1 selects the first real animation, and its listener stops the service when
        // that animation ends.
        finishAnimIndex = prefs.getInt("finishAnim", 1);
        if (finishAnimIndex != 0) {
            finishAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                    animationIds[finishAnimIndex]);
            finishAnim.setAnimationListener(animationEndListener);
        }


        params.height = screenHeight - statusBarHeight;

        // The system error window type places the overlay in a system layer above ordinary
        // application windows.
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;


        // The translucent format keeps the alpha of the wallpaper and blur layers.
        // Layout-in-screen plus fullscreen lets the window use the whole display area.
        params.format = PixelFormat.TRANSLUCENT;
        params.gravity = Gravity.BOTTOM;
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        rootLayout = (RelativeLayout) rootView.findViewById(R.id.rl_all);
        if (prefs.getBoolean("chkEffect", true)) {
            effectView = new com.customviews.EffectView(getApplicationContext(),
                    screenWidth, screenHeight);
            rootLayout.addView(effectView);
        }

        // Registers for signal-strength updates. onDestroy calls listen with LISTEN_NONE on this
        // same listener object to stop them.
        phoneStateListener = new SignalStrengthListener();
        TelephonyManager mTelephonyManager = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        mTelephonyManager.listen(phoneStateListener,
                PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        String path = prefs.getString("themePath", "BackGround/wallpaper0.jpg");
        boolean isDefault = false;
        if (path.contains("wallpaper")) {
            isDefault = true;
            path = path.replace("file:///android_asset/", "");
        }
        try {
            if (isDefault)
                Glide.with(getApplicationContext())
                        .load(Uri.parse("file:///android_asset/" + path))
                        .into((ImageView) rootView.findViewById(R.id.ivMain));
            else
                Glide.with(getApplicationContext()).load(path)
                        .into((ImageView) rootView.findViewById(R.id.ivMain));
        } catch (Exception e) {
            // If setting up the Glide load throws, a bundled background drawable is shown instead.
            ImageView v = (ImageView) rootView.findViewById(R.id.ivMain);
            v.setImageResource(R.drawable.main_bg);
        }
        // The blur layer loads the same image through BlurTransformation, and onPageScrolled then
        // drives its alpha as page 0 slides in.
        if (blurEnabled) {
            blurView = (ImageView) rootView.findViewById(R.id.ivBlur);
            if (isDefault)
                Glide.with(getApplicationContext())
                        .load(Uri.parse("file:///android_asset/" + path))
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.customviews.BlurTransformation(
                                getApplicationContext())})
                        .into((ImageView) rootView.findViewById(R.id.ivBlur));
            else
                Glide.with(getApplicationContext())
                        .load(path)
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new com.customviews.BlurTransformation(
                                getApplicationContext())})
                        .into((ImageView) rootView.findViewById(R.id.ivBlur));
        }
        soundEnabled = prefs.getBoolean("chkSound", true);
        vibrateEnabled = prefs.getBoolean("chkVib", false);
        // SoundPool.Builder exists only from Lollipop on, so older versions use the constructor in
        // createSoundPoolLegacy.
        if (soundEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                createSoundPool();
            } else {
                createSoundPoolLegacy();
            }
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId,
                                           int status) {
                    // Set on the first completed load of either sample, and sampleId and status
                    // are not checked.
                    MyLockService.this.soundPoolLoaded = true;
                }
            });
            // Preferences hold raw resource ids, and a stored 0 means no sound. That leaves the
            // matching Ready flag false, which blocks the play calls for that sound.
            int keypadSoundRes = prefs.getInt("keypad", R.raw.click10);
            if (keypadSoundRes != 0) {
                keypadSoundId = soundPool.load(this, keypadSoundRes, 1);
                keypadSoundReady = true;
            }
            int unlockSoundRes = prefs.getInt("unlock", R.raw.unlock9);
            if (unlockSoundRes != 0) {
                unlockSoundReady = true;
                unlockSoundId = soundPool.load(this, unlockSoundRes, 1);
            }
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            float currentVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: a stream volume of 7 out of 15 gives about 0.47 for both channels.
            soundVolume = currentVolume / maxVolume;
        }
        if (vibrateEnabled) {
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        }
        viewPager = (CustomViewPager) rootView.findViewById(R.id.viewPager);
        LockPagerAdapter pagerAdapter = new LockPagerAdapter(
                getApplicationContext());
        viewPager.setAdapter(pagerAdapter);
        // Page 1 is the front page, so the user starts on the clock and swipes toward page 0 to
        // reach the lock or blank page.
        viewPager.setCurrentItem(1);
        viewPager.setOnPageChangeListener(this);
        cameraLayout = (LinearLayout) rootView.findViewById(R.id.ll_cam);
        // Dragging the camera handle moves the whole root layout, as handled in swipeListener.
        cameraLayout.setOnTouchListener(swipeListener);
        // The status views, the battery receiver and the Wi-Fi and Bluetooth icons are set up only
        // when the top bar is visible.
        if (!statusBarHidden) {
            TextView networkName = (TextView) rootView
                    .findViewById(R.id.textView_network);
            TextView batteryPercent = (TextView) rootView
                    .findViewById(R.id.textView_batery);
            // Fonts are asset paths stored in preferences. The battery text gets this typeface,
            // but the operator typeface set a few lines below replaces it.
            Typeface battF = Typeface.createFromAsset(assets,
                    prefs.getString("battery", "fonts/tf03.otf"));
            batteryPercent.setTypeface(battF);
            registerBatteryReceiver(batteryPercent,
                    (ImageView) rootView.findViewById(R.id.imageView_batery));
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkOpertorName = manager.getNetworkOperatorName();
            networkName.setText("" + networkOpertorName);
            Typeface opF = Typeface.createFromAsset(assets,
                    prefs.getString("operator", "fonts/tf03.otf"));
            networkName.setTypeface(opF);
            batteryPercent.setTypeface(opF);
            networkName.setTextColor(prefs
                    .getInt("operatorColor", Color.WHITE));
            batteryPercent.setTextColor(prefs.getInt("batteryColor",
                    Color.WHITE));
            // The Wi-Fi icon shows only when Wi-Fi is on and the Wi-Fi network reports connected.
            // It is set once here and not refreshed afterwards.
            if (((WifiManager) getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE)).isWifiEnabled()) {
                ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mWifi = connManager
                        .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mWifi.isConnected()) {
                    ((ImageView) rootView.findViewById(R.id.ivWifi))
                            .setVisibility(View.VISIBLE);
                }
            }
            // getDefaultAdapter returns null on devices without Bluetooth, hence the null check
            // before isEnabled.
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
                    .getDefaultAdapter();
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled()) {
                    ((ImageView) rootView.findViewById(R.id.ivBluetooth))
                            .setVisibility(View.VISIBLE);
                }
            }
        }

        // Adding the view makes the overlay appear, and onDestroy removes it through the same
        // windowManager.
        windowManager.addView(rootView, params);

        super.onCreate();
    }

    /**
     * @return status bar height in pixels, or 25dp when it cannot be read
     */
    public int getStatusBarHeight() {
        int result = 0;
        try {
            // Reads the platform status_bar_height dimension by name. When it is absent or reading
            // throws, 25 dp is converted to pixels and rounded up; for example, a density of 1.5
            // gives ceil(37.5) = 38.
            int resourceId = getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            if (resourceId > 0) {
                result = getResources().getDimensionPixelSize(resourceId);
            } else {
                result = (int) Math.ceil(25 *
                        getResources().getDisplayMetrics().density);
            }
        } catch (Exception e) {
            result = (int) Math
                    .ceil(25 * getResources().getDisplayMetrics().density);
        }
        return result;
    }

    /**
     * Receives local broadcasts with action Msg that carry package, title and text extras; it is
     * registered at the end of setupFrontPage. A second notification from the same package
     * replaces the earlier one, and the newest is always placed at the top. Any exception is
     * swallowed, so the service keeps running.
     */
    public BroadcastReceiver notifReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                notifInfo.setVisibility(View.VISIBLE);
                clearButton.setVisibility(View.VISIBLE);
                String packageName = intent.getStringExtra("package");
                String notifPrimary = intent.getStringExtra("title");
                String notifSecondary = intent.getStringExtra("text");
                Drawable appIcon = null;
                // Removes the old entry at the same index from both lists to keep them aligned.
                // For example, a package at index 2 is removed from both before its new item is
                // inserted at 0.
                if (notifPackages.contains(packageName)) {
                    int removeIndex = notifPackages.indexOf(packageName);
                    notifications.remove(removeIndex);
                    notifPackages.remove(removeIndex);
                    notifAdapter.notifyDataSetChanged();
                }
                // Falls back to a bundled drawable when the package is not installed.
                try {
                    appIcon = getPackageManager().getApplicationIcon(packageName);
                } catch (PackageManager.NameNotFoundException e) {
                    appIcon = getResources().getDrawable(
                            R.drawable.abc_btn_check_to_on_mtrl_000);
                }
                AppItem newNotif = new AppItem(notifPrimary, notifSecondary,
                        packageName, appIcon);
                // Inserts at 0 in both lists and then notifies an insertion at 0, so the adapter's
                // positions match the shared list.
                notifications.add(0, newNotif);
                notifPackages.add(0, packageName);
                notifAdapter.notifyItemInserted(0);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Holds a fixed list of two views built once in the constructor. Index 0 is the keypad page,
     * the pattern page or a blank page, and index 1 is the front page. instantiateItem attaches
     * the stored view instead of inflating a new one.
     */
    class LockPagerAdapter extends PagerAdapter {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        private ArrayList<View> pages;

        /**
         * The setup calls made here assign fields used across the service, such as lockPage,
         * patternView, passwordField, the indicators, cancelButton, deleteButton, notifAdapter and
         * timeText. The adapter therefore has to be built before any callback that touches them.
         */
        public LockPagerAdapter(Context context) {
            this.pages = new ArrayList<View>();
            if (pinEnabled) {
                if (patternMode) {
                    lockPage = inflater.inflate(R.layout.alp_42447968_lock_pattern_activity, null);
                    setupPatternPage(lockPage);
                } else {
                    scaleAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.scale_btn);
                    lockPage = inflater.inflate(R.layout.activity_lock, null);

                    // setupLockPage must run before the typeface calls below, because it is what
                    // assigns cancelButton and deleteButton.
                    setupLockPage(lockPage);
                    TextView lockPhrase = (TextView) lockPage.findViewById(R.id.lock_textView1);
                    Typeface patternF = Typeface.createFromAsset(assets,
                            prefs.getString("lockpad", "fonts/tf03.otf"));
                    lockPhrase.setTypeface(patternF);
                    lockPhrase.setText("Enter Your Passcode");
                    TextView ll_btn_two = (TextView) lockPage.findViewById(R.id.textView1);
                    ll_btn_two.setTypeface(patternF);
                    TextView ll_btn_five = (TextView) lockPage.findViewById(R.id.textView2);
                    ll_btn_five.setTypeface(patternF);
                    TextView ll_btn_eight = (TextView) lockPage.findViewById(R.id.TextView01);
                    ll_btn_eight.setTypeface(patternF);
                    TextView ll_btn_zero = (TextView) lockPage.findViewById(R.id.textView23);
                    ll_btn_zero.setTypeface(patternF);
                    TextView ll_btn_three = (TextView) lockPage.findViewById(R.id.textView12);
                    ll_btn_three.setTypeface(patternF);
                    TextView ll_btn_six = (TextView) lockPage
                            .findViewById(R.id.TextView014);
                    ll_btn_six.setTypeface(patternF);
                    TextView ll_btn_nine = (TextView) lockPage.findViewById(R.id.textView25);
                    ll_btn_nine.setTypeface(patternF);
                    TextView ll_btn_seven = (TextView) lockPage.findViewById(R.id.TextView02);
                    ll_btn_seven.setTypeface(patternF);
                    TextView ll_btn_four = (TextView) lockPage
                            .findViewById(R.id.TextView016);
                    ll_btn_four.setTypeface(patternF);
                    TextView ll_btn_one = (TextView) lockPage.findViewById(R.id.TextView029);
                    ll_btn_one.setTypeface(patternF);
                    // lockpadColor, white by default, is shared by the keypad text, the keypad
                    // buttons' colour filter and the pattern views.
                    int lockPadColor = prefs.getInt("lockpadColor", Color.WHITE);
                    lockPhrase.setTextColor(lockPadColor);
                    ll_btn_two.setTextColor(lockPadColor);
                    ll_btn_five.setTextColor(lockPadColor);
                    ll_btn_eight.setTextColor(lockPadColor);
                    ll_btn_zero.setTextColor(lockPadColor);
                    ll_btn_three.setTextColor(lockPadColor);
                    ll_btn_six.setTextColor(lockPadColor);
                    ll_btn_nine.setTextColor(lockPadColor);
                    ll_btn_seven.setTextColor(lockPadColor);
                    ll_btn_four.setTextColor(lockPadColor);
                    ll_btn_one.setTextColor(lockPadColor);
                    ll_btn_one.setTypeface(patternF);
                    ll_btn_two.setTypeface(patternF);
                    ll_btn_five.setTypeface(patternF);
                    ll_btn_eight.setTypeface(patternF);
                    ll_btn_zero.setTypeface(patternF);
                    ll_btn_three.setTypeface(patternF);
                    ll_btn_six.setTypeface(patternF);
                    ll_btn_nine.setTypeface(patternF);
                    ll_btn_seven.setTypeface(patternF);
                    ll_btn_four.setTypeface(patternF);
                    cancelButton.setTypeface(patternF);
                    deleteButton.setTypeface(patternF);
                }
                pages.add(lockPage);
            } else {
                // With no lock set, the first page is empty, and scrolling onto it triggers the
                // unlock in onPageScrolled.
                View blank = inflater.inflate(R.layout.blankxml, null);
                pages.add(blank);

            }
            // setupFrontPage also registers the time receiver and the notification receiver, so
            // both exist whenever this adapter has been built.
            View frontPage = inflater.inflate(R.layout.front_page, null);
            setupFrontPage(frontPage);
            pages.add(frontPage);

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is its own key object, so an identity comparison is enough.
            return arg0 == arg1;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Returns the prebuilt view as the page key, which matches isViewFromObject.
            View v = pages.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Clears every child of the container, not only the view at position.
            container.removeAllViews();
            super.destroyItem(container, position, object);
        }

    }

    /**
     * Page 0 hides the camera handle. Returning to page 1 clears launchCamera, so a camera drag
     * followed by cancel does not open the camera on a later unlock.
     */
    @Override
    public void onPageSelected(int pos) {
        if (cameraLayout != null) {
            if (pos == 0)
                cameraLayout.setVisibility(View.GONE);
            else {
                cameraLayout.setVisibility(View.VISIBLE);
                launchCamera = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only runs when started.
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Called while the pager moves. With a lock set, the blur layer fades in as page 0 comes into
     * view; with no lock, reaching page 0 unlocks.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // Position 0 with offset 0.25 means page 0 is three quarters on screen, which gives alpha
        // 0.75. Resting on page 1 with offset 0 returns early and leaves the alpha unchanged.
        if (blurEnabled)
            if (pinEnabled) {
                if (positionOffset == 0f && position == 1)
                    return;
                else
                    blurView.setAlpha(1f - positionOffset);
            }
        // positionOffsetPixels of at most 150 means page 0 is almost fully shown. For example, a
        // 1080 px wide pager at offset 0.1 gives 108 px and unlocks.
        if (position == 0 && positionOffsetPixels <= 150 && !pinEnabled) {
            if (soundPool != null && soundPoolLoaded && soundEnabled
                    && unlockSoundReady) {
                soundPool.play(unlockSoundId, soundVolume, soundVolume, 1, 0,
                        1.0f);
            }
            // Setting pinEnabled stops later scroll callbacks from repeating the unlock while the
            // finish animation plays. From then on those callbacks go through the blur branch
            // instead.
            pinEnabled = true;
            // The camera is started before the overlay is torn down, with NEW_TASK because the
            // caller is a service.
            if (launchCamera) {
                Intent cameraIntent = new Intent(
                        android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(cameraIntent);
            }
            unlockAndFinish();
        }

    }

    /**
     * Tears down what onCreate set up: it removes the overlay, releases the sound pool, finishes
     * the companion activity, unregisters the receivers and the phone listener, and cancels a
     * pattern check still in progress.
     */
    @Override
    public void onDestroy() {
        if (windowManager != null)
            windowManager.removeView(rootView);
        try {
            // Exceptions from pausing or releasing the pool are ignored, so the rest of the
            // teardown still runs.
            if (soundPool != null) {
                soundPool.autoPause();
                soundPool.release();
                soundPool = null;
            }
        } catch (Exception e) {
        }
        if (MyCallBroadcastActivity.instance != null) {
            MyCallBroadcastActivity.instance.finish();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notifReceiver);
        // timeReceiver needs no null check, because the adapter built in onCreate always calls
        // setupFrontPage, which registers it. batteryReceiver exists only when the top bar is
        // shown.
        unregisterReceiver(timeReceiver);
        if (batteryReceiver != null)
            unregisterReceiver(batteryReceiver);
        ((TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE))
                .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (verifyTask != null)
            verifyTask.cancel(true);


        super.onDestroy();
    }

    /**
     * Registers a receiver for battery changes. On each change it updates the percentage text, a
     * charging icon, the battery icon's right margin and one of ten level images.
     */
    private void registerBatteryReceiver(final TextView batPercent,
                                         final ImageView batIcon) {
        batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                        || status == BatteryManager.BATTERY_STATUS_FULL;
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // The percentage is the level scaled to 100: level 45 of scale 100 gives 45, and
                // level 150 of 200 gives 75. A missing level or scale gives -1, which is shown as
                // -1% with the lowest image.
                int bat = level >= 0 && scale > 0 ? level * 100 / scale : -1;
                batPercent.setText(bat + "%");
                // A status of charging or full both count as charging; the icon margin is then 30
                // instead of 10 and the charging icon is shown.
                if (isCharging) {
                    batPercent.setText(bat + "%");
                    rootView.findViewById(R.id.iv_charging).setVisibility(
                            View.VISIBLE);
                    ((RelativeLayout.LayoutParams) batIcon.getLayoutParams()).rightMargin = 30;
                } else {
                    rootView.findViewById(R.id.iv_charging).setVisibility(
                            View.GONE);
                    ((RelativeLayout.LayoutParams) batIcon.getLayoutParams()).rightMargin = 10;
                }
                // Ten-step buckets: 0 to 10 uses battery1, 11 to 20 uses battery2, and so on, with
                // 91 and above using battery10. A value of 45 falls in battery5.
                if (bat < 11) {
                    batIcon.setBackgroundResource(R.drawable.battery1);
                } else if (bat < 21)
                    batIcon.setBackgroundResource(R.drawable.battery2);
                else if (bat < 31)
                    batIcon.setBackgroundResource(R.drawable.battery3);
                else if (bat < 41)
                    batIcon.setBackgroundResource(R.drawable.battery4);
                else if (bat < 51)
                    batIcon.setBackgroundResource(R.drawable.battery5);
                else if (bat < 61)
                    batIcon.setBackgroundResource(R.drawable.battery6);
                else if (bat < 71)
                    batIcon.setBackgroundResource(R.drawable.battery7);
                else if (bat < 81)
                    batIcon.setBackgroundResource(R.drawable.battery8);
                else if (bat < 91)
                    batIcon.setBackgroundResource(R.drawable.battery9);
                else
                    batIcon.setBackgroundResource(R.drawable.battery10);
            }
        };
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current state
        // right after it is registered.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, filter);
    }

    /**
     * Attached to finishAnim in onCreate. Stopping only when the animation ends lets it play out
     * before onDestroy removes the overlay.
     */
    private Animation.AnimationListener animationEndListener = new Animation.AnimationListener() {


        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            stopSelf();
        }
    };


    /**
     * Sets up the clock, the date, the slide text and the notification list on the front page,
     * then registers the time and notification receivers. It assigns notifInfo, notifAdapter and
     * clearButton, which notifReceiver and onClick depend on.
     */
    private void setupFrontPage(View frontPage) {
        notifInfo = (TextView) frontPage.findViewById(R.id.tvNotifInfo);
        slidingText = (CustomTextView) frontPage
                .findViewById(R.id.slidingTextView);
        slidingText.setColors(prefs.getInt("slidingColor",
                getResources().getColor(R.color.sliding_color)),
                prefs.getInt("gradientColor", Color.WHITE));
        Typeface slidingFont = Typeface.createFromAsset(assets,
                prefs.getString("sliding", "fonts/tf03.otf"));
        slidingText.setTypeface(slidingFont);
        slidingText.setText(prefs.getString("slideText", ">Slide To Unlock"));
        timeText = (TextView) frontPage.findViewById(R.id.textView_time);
        timeText.setTextColor(prefs.getInt("timeColor", Color.WHITE));
        amPmText = (TextView) frontPage.findViewById(R.id.tvAA);
        SimpleDateFormat df;
        // The kk pattern gives hours 1 to 24. The 12-hour form adds the AM/PM marker, which is
        // split off into amPmText.
        if (use24Hour) {
            df = new SimpleDateFormat("kk:mm", Locale.US);
        } else {
            amPmText.setVisibility(View.VISIBLE);
            df = new SimpleDateFormat("hh:mm aa", Locale.US);
        }
        String formattedDate = df.format(Calendar.getInstance().getTime());
        if (use24Hour) {
            timeText.setText(formattedDate);
        } else {
            // In 12-hour mode the formatted text has two space-separated parts, such as 07:05 and
            // PM. time[0] goes to the large clock and time[1] to amPmText.
            String[] time = formattedDate.split(" ");
            timeText.setText(time[0]);
            amPmText.setText(time[1]);
        }
        Typeface font = Typeface.createFromAsset(assets,
                prefs.getString("time", "tfdate.otf"));
        timeText.setTypeface(font);
        amPmText.setTypeface(font);
        TextView dateText = (TextView) frontPage.findViewById(R.id.textView_date);
        dateText.setTextColor(prefs.getInt("dateColor", Color.WHITE));
        amPmText.setTextColor(prefs.getInt("dateColor", Color.WHITE));
        // The date shows the abbreviated weekday, the day of the month and the abbreviated month
        // in US English. It is set once here, and the time receiver does not update it.
        df = new SimpleDateFormat("EEE, d MMM", Locale.US);
        formattedDate = df.format(Calendar.getInstance().getTime());
        dateText.setText(formattedDate);
        font = Typeface.createFromAsset(assets,
                prefs.getString("date", "tfdate.otf"));
        dateText.setTypeface(font);
        registerTimeReceiver();
        RecyclerView notifRecyclerView = (RecyclerView) frontPage.findViewById(R.id.notif_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        notifRecyclerView.setLayoutManager(layoutManager);
        // The shared notifications list is passed to the adapter, so changes made here and in
        // notifReceiver show up after a notify call.
        notifAdapter = new NotificationAdapter(MyLockService.this, notifications,
                new ItemCallback() {

                    // Tapping a notification first moves to page 0, so with a lock set the user
                    // still has to unlock. The app's launch intent is then started, and any
                    // failure, such as a package with no launch intent, is ignored.
                    @Override
                    public void onResult(AppItem notif) {
                        viewPager.setCurrentItem(0);
                        try {
                            Intent appLaunchIntent = getPackageManager().getLaunchIntentForPackage(notif.packageName);
                            startActivity(appLaunchIntent);
                        } catch (Exception e) {
                        }

                    }
                }, new StringCallback() {

            // Called with a removed item's package key after a swipe. Only notifPackages is
            // trimmed here; the emptiness check reads notifications, the list the adapter holds,
            // and when it is empty the info text and clear button are hidden.
            @Override
            public void onValue(String removedNotifKey) {
                if (notifPackages != null && !notifPackages.isEmpty()) {
                    if (notifPackages.contains(removedNotifKey)) {
                        int removeIndex = notifPackages
                                .indexOf(removedNotifKey);
                        notifPackages.remove(removeIndex);
                    }
                }
                if (notifications.isEmpty()) {
                    notifInfo.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                }
            }

        });
        notifRecyclerView.setAdapter(notifAdapter);
        // ListItemTouchCallback connects swipe gestures on the rows to the adapter.
        ListItemTouchCallback callback = new ListItemTouchCallback(notifAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(notifRecyclerView);
        // Registered on the local broadcast manager with action Msg, and onDestroy unregisters it
        // from the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(notifReceiver, new IntentFilter("Msg"));
        clearButton = (ImageButton) frontPage.findViewById(R.id.btnCLear);
        clearButton.setOnClickListener(this);
    }

    /**
     * Sets the colours and a Cancel button that returns to the front page. It also puts a no-op
     * click listener on the progress view, gives large screens a fixed grid size, takes haptic
     * feedback from the system setting and attaches the pattern listener. If patternView and
     * patternInfo already hold views, their text, display mode and drawn pattern are copied onto
     * the new views.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupPatternPage(View patternPage) {
        Button changePattern;
        CharSequence savedText = null;
        LockPatternView.DisplayMode patternDisplayMode = null;
        List<LockPatternView.Cell> pattern = null;
        if (patternInfo != null)
            savedText = patternInfo.getText();

        if (patternView != null) {
            patternDisplayMode = patternView.getDisplayMode();
        }
        if (patternView != null) {
            pattern = patternView.getPattern();
        }
        int passColor = prefs.getInt("lockpadColor", Color.WHITE);
        patternInfo = (TextView) patternPage
                .findViewById(R.id.alp_42447968_textview_info);
        patternInfo.setTextColor(passColor);
        patternView = (LockPatternView) patternPage
                .findViewById(R.id.alp_42447968_view_lock_pattern);
        patternView.setDotsColor(passColor);
        patternPage.findViewById(
                R.id.alp_42447968_viewgroup_footer)
                .setVisibility(View.VISIBLE);
        patternPage.findViewById(R.id.seperator)
                .setVisibility(View.GONE);
        changePattern = (Button) patternPage
                .findViewById(R.id.alp_42447968_button_confirm);
        changePattern.setText("Cancel");
        changePattern.setTextColor(passColor);
        changePattern.setEnabled(true);
        changePattern.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        progressView = patternPage.findViewById(
                R.id.alp_42447968_view_group_progress_bar);
        // A click listener makes the progress view clickable, so it consumes taps while it is
        // shown.
        progressView
                .setOnClickListener(emptyClickListener);
        // Only large and extra-large screens get the fixed size from the dimension resource; other
        // sizes keep the size given by the layout.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                int size = getResources().getDimensionPixelSize(
                        R.dimen.alp_42447968_lockpatternview_size);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) patternView
                        .getLayoutParams();
                params.width = size;
                params.height = size;
                patternView.setLayoutParams(params);
                break;
        }
        // Reads the system haptic feedback setting, which defaults to off. Any failure while
        // reading it also leaves feedback off.
        boolean isHapticFeedbackEnabled = false;
        try {
            isHapticFeedbackEnabled = Settings.System.getInt(
                    getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) != 0;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        patternView.setTactileFeedbackEnabled(isHapticFeedbackEnabled);
        patternView.setOnPatternListener(patternListener);
        if (pattern != null && patternDisplayMode != null)
            patternView.setPattern(patternDisplayMode, pattern);
        // Empty saved text, as on a first call, shows the draw-pattern prompt.
        if (TextUtils.isEmpty(savedText))
            patternInfo
                    .setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
        else
            patternInfo.setText(savedText);
    }

    private final View.OnClickListener emptyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Drives the pattern UI. Starting a stroke disables pager swipes so the drag does not move the
     * page, and it cancels any pending reset; finishing a stroke re-enables swipes and starts
     * verification.
     */
    private final LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternCleared() {
            viewPager.setSwipeable(true);
            // Removing resetPatternTask means a reset still queued from a wrong attempt cannot
            // clear the grid again later.
            patternView.removeCallbacks(resetPatternTask);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            patternInfo
                    .setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);

        }

        @Override
        public void onPatternDetected(List<LockPatternView.Cell> pattern) {
            viewPager.setSwipeable(true);
            checkPattern(pattern);
        }

        @Override
        public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
        }

        @Override
        public void onPatternStart() {
            viewPager.setSwipeable(false);
            patternView.removeCallbacks(resetPatternTask);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            patternInfo
                    .setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);

        }
    };
    /**
     * Passed to LoadingTask for the time a pattern check runs.
     */
    private View progressView;
    /**
     * When set, the stored pattern is decrypted and compared as a list of cells; otherwise the
     * encoded strings are compared.
     */
    private PatternEncrypter passwordHasher;
    /**
     * Kept in a field so onDestroy can cancel a check that is still running.
     */
    private LoadingTask<Void, Void, Object> verifyTask;
    /**
     * Posted one second after a wrong pattern. It clears the grid and resets the mode and prompt
     * through onPatternCleared.
     */
    private final Runnable resetPatternTask = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
            patternListener.onPatternCleared();
        }
    };

    /**
     * ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered in
     * code, which is why onDestroy unregisters it. The receiver reformats the clock in the same
     * 24- or 12-hour form that setupFrontPage uses.
     */
    private void registerTimeReceiver() {
        timeFilter = new IntentFilter();
        timeFilter.addAction(Intent.ACTION_TIME_TICK);
        timeReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(Intent.ACTION_TIME_TICK)) {
                    SimpleDateFormat df;
                    if (use24Hour)
                        df = new SimpleDateFormat("kk:mm", Locale.US);
                    else
                        df = new SimpleDateFormat("hh:mm aa", Locale.US);
                    String formattedDate = df.format(Calendar.getInstance()
                            .getTime());
                    if (use24Hour) {
                        timeText.setText(formattedDate);
                    } else {
                        String[] time = formattedDate.split(" ");
                        timeText.setText(time[0]);
                        amPmText.setText(time[1]);
                    }

                }
            }
        };
        registerReceiver(timeReceiver, timeFilter);
    }

    /**
     * failCount grows by one with each wrong pattern and is not reset anywhere in this class. From
     * the 100th failure on, each further failure shows a toast, and drawing is still allowed.
     */
    private int maxTries = 100, failCount = 0;

    /**
     * Verifies a finished pattern through a LoadingTask: doInBackground runs verifyPattern, and
     * onPostExecute acts on the Boolean it returns. A null pattern starts no task.
     */
    private void checkPattern(final List<LockPatternView.Cell> mPattern) {
        if (mPattern != null) {
            verifyTask = new LoadingTask<Void, Void, Object>(this, progressView) {
                // Returns false when no pattern is stored. With passwordHasher set, the decrypted
                // stored value must equal the drawn cell list; otherwise the stored chars must
                // match PatternUtils.encodePattern of the drawn cells, character for character.
                private Object verifyPattern(Void... args) {
                    final char[] storedPattern = LockSettings
                            .Security.getPattern(MyCallBroadcastActivity.instance);
                    if (storedPattern != null) {
                        if (passwordHasher != null) {
                            boolean isStoredPatternValid = mPattern
                                    .equals(passwordHasher.decrypt(
                                            MyCallBroadcastActivity.instance,
                                            storedPattern));
                            return isStoredPatternValid;

                        } else {
                            boolean isStoredPatternValid = Arrays
                                    .equals(storedPattern,
                                            PatternUtils.encodePattern(mPattern)
                                                    .toCharArray());
                            return isStoredPatternValid;

                        }
                    } else {
                        return false;
                    }
                }

                @Override
                protected Object doInBackground(Void... args) {
                    return verifyPattern(args);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // On success, the unlock sound, the optional camera and the finish step run in
                    // the same order as in checkPin.
                    if ((Boolean) o) {
                        if (soundPool != null && soundPoolLoaded
                                && soundEnabled && unlockSoundReady) {
                            soundPool.play(unlockSoundId, soundVolume,
                                    soundVolume, 1, 0, 1.0f);
                        }
                        if (launchCamera) {
                            Intent cameraIntent = new Intent(
                                    android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                            cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(cameraIntent);
                        }
                        unlockAndFinish();
                    } else {
                        // On failure, the grid shows the wrong state and the try-again prompt.
                        // resetPatternTask clears it after 1000 ms, unless a new stroke starts
                        // first and cancels the reset.
                        failCount = failCount + 1;
                        if (failCount >= maxTries) {
                            Toast.makeText(getApplicationContext(),
                                    "Maximum Try Over", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        patternView
                                .setDisplayMode(LockPatternView.DisplayMode.Wrong);
                        patternInfo
                                .setText(R.string.alp_42447968_msg_try_again);
                        patternView.postDelayed(resetPatternTask, 1000L);
                    }
                }
            };
            verifyTask.execute();
        }
    }

    /**
     * Lets the camera handle drag the whole layout upward with the finger, and on release decides
     * whether to head for the camera.
     */
    View.OnTouchListener swipeListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // Takes the layout params on touch down. MOVE and UP then change this same
                    // object, and the call after the switch applies it.
                    rootLayoutParams = (RelativeLayout.LayoutParams) rootLayout
                            .getLayoutParams();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The margins follow the finger's raw Y. On a 1920 px screen with the finger
                    // at 1200, bottomMargin is 720 and topMargin is -720, which lifts the layout
                    // by 720 px.
                    rootLayoutParams.bottomMargin = (int) (screenHeight - event.getRawY());
                    rootLayoutParams.topMargin = -rootLayoutParams.bottomMargin;
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing past a third of the height, which is 640 px on a 1920 px screen,
                    // sets launchCamera and moves to page 0, so the camera opens only after an
                    // unlock. A shorter drag bounces back.
                    if (rootLayoutParams.bottomMargin >= screenHeight / 3) {
                        launchCamera = true;
                        viewPager.setCurrentItem(0);
                        rootLayoutParams.topMargin = 0;
                        rootLayoutParams.bottomMargin = 0;
                    } else {
                        // The margins are reset to 0 while this animation starts the layout offset
                        // upward by the old margin and moves it down to 0 over 500 ms with a
                        // bounce.
                        TranslateAnimation animation = new TranslateAnimation(1,
                                1, -rootLayoutParams.bottomMargin, 0);
                        animation.setDuration(500);
                        animation.setInterpolator(new BounceInterpolator());
                        rootLayoutParams.topMargin = 0;
                        rootLayoutParams.bottomMargin = 0;
                        rootLayout.startAnimation(animation);
                    }
                    break;
            }
            // Applied on every event, so the layout follows each move.
            rootLayout.setLayoutParams(rootLayoutParams);
            // Returning true consumes the gesture, so the handle keeps receiving MOVE and UP.
            return true;
        }
    };

    /**
     * Binds the numeric keypad: the digits go to keypadListener, and cancel, delete and emergency
     * go to onClick. It assigns passwordField, the indicators, cancelButton, deleteButton,
     * dotsLayout and shakeAnim, all of which updateDots and checkPin use.
     */
    void setupLockPage(View keypadViewToInflate) {
        // The default 123 is shorter than either PIN length, so until a real password is stored,
        // checkPin saves the first complete entry as the password.
        password = prefs.getString("password", "123");
        prefsEditor = prefs.edit();
        // The field is disabled, so digits arrive only from the keypad buttons.
        passwordField = (EditText) keypadViewToInflate.findViewById(R.id.lock_editText1);
        passwordField.setEnabled(false);
        ImageButton oneBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_one);
        ImageButton twoBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_two);
        ImageButton threeBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_three);
        ImageButton fourBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_four);
        ImageButton fiveBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_five);
        ImageButton sixBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_six);
        ImageButton sevenBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_seven);
        ImageButton eightBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_eight);
        ImageButton nineBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_nine);
        ImageButton zeroBtn = (ImageButton) keypadViewToInflate.findViewById(R.id.lock_btn_zero);
        cancelButton = (Button) keypadViewToInflate.findViewById(R.id.cancel);
        deleteButton = (Button) keypadViewToInflate.findViewById(R.id.delete);
        int passColor = prefs.getInt("lockpadColor", Color.WHITE);
        cancelButton.setTextColor(passColor);
        deleteButton.setTextColor(passColor);
        Button emergencyButton = (Button) keypadViewToInflate.findViewById(R.id.emergency);

        cancelButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        emergencyButton.setOnClickListener(this);
        zeroBtn.setOnClickListener(keypadListener);
        oneBtn.setOnClickListener(keypadListener);
        twoBtn.setOnClickListener(keypadListener);
        threeBtn.setOnClickListener(keypadListener);
        fourBtn.setOnClickListener(keypadListener);
        fiveBtn.setOnClickListener(keypadListener);
        sixBtn.setOnClickListener(keypadListener);
        sevenBtn.setOnClickListener(keypadListener);
        eightBtn.setOnClickListener(keypadListener);
        nineBtn.setOnClickListener(keypadListener);
        eightBtn.setColorFilter(passColor);
        fiveBtn.setColorFilter(passColor);
        fourBtn.setColorFilter(passColor);
        nineBtn.setColorFilter(passColor);
        oneBtn.setColorFilter(passColor);
        sevenBtn.setColorFilter(passColor);
        sixBtn.setColorFilter(passColor);
        threeBtn.setColorFilter(passColor);
        twoBtn.setColorFilter(passColor);
        zeroBtn.setColorFilter(passColor);
        indicator1 = (ToggleButton) keypadViewToInflate
                .findViewById(R.id.imageView1);
        indicator2 = (ToggleButton) keypadViewToInflate
                .findViewById(R.id.imageView2);
        indicator3 = (ToggleButton) keypadViewToInflate
                .findViewById(R.id.imageView3);
        indicator4 = (ToggleButton) keypadViewToInflate
                .findViewById(R.id.imageView4);
        indicator5 = (ToggleButton) keypadViewToInflate
                .findViewById(R.id.imageView5);
        indicator6 = (ToggleButton) keypadViewToInflate
                .findViewById(R.id.imageView6);
        // Indicators 5 and 6 are shown only in six-digit mode, and updateDots touches them only
        // then.
        if (is6digit) {
            indicator5.setVisibility(View.VISIBLE);
            indicator6.setVisibility(View.VISIBLE);
        }
        dotsLayout = (LinearLayout) keypadViewToInflate.findViewById(R.id.ll_dots);
        shakeAnim = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.shake);
        // updateDots runs when the shake ends, so the dots clear after the wrong-PIN shake rather
        // than before it.
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                updateDots();
            }
        });
    }

    /**
     * enteredPin holds the digits typed so far and drives both the dots and the length check.
     * enteredKeys holds the same digits one per entry, and delete and the wrong-PIN reset keep it
     * in step.
     */
    String enteredPin = "";
    ArrayList<String> enteredKeys = new ArrayList<String>();
    /**
     * Appends the pressed digit, plays the key sound if it has loaded, refreshes the dots, then
     * checks whether the PIN is complete.
     */
    View.OnClickListener keypadListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.lock_btn_one:
                    enteredKeys.add("1");
                    enteredPin = enteredPin + "1";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_two:
                    enteredKeys.add("2");
                    enteredPin = enteredPin + "2";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_three:
                    enteredKeys.add("3");
                    enteredPin = enteredPin + "3";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_four:
                    enteredKeys.add("4");
                    enteredPin = enteredPin + "4";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_five:
                    enteredKeys.add("5");
                    enteredPin = enteredPin + "5";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_six:
                    enteredKeys.add("6");
                    enteredPin = enteredPin + "6";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_seven:
                    enteredKeys.add("7");
                    enteredPin = enteredPin + "7";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_eight:
                    enteredKeys.add("8");
                    enteredPin = enteredPin + "8";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_nine:
                    enteredKeys.add("9");
                    enteredPin = enteredPin + "9";
                    passwordField.setText(enteredPin);
                    break;
                case R.id.lock_btn_zero:
                    enteredPin = enteredPin + "0";
                    enteredKeys.add("0");
                    passwordField.setText(enteredPin);
                    break;
            }

            if (soundPoolLoaded && soundEnabled && keypadSoundReady) {
                soundPool.play(keypadSoundId, soundVolume, soundVolume, 1, 0,
                        1);
            }
            updateDots();
            checkPin();
        }
    };


    /**
     * Checks the first n indicators for a PIN of length n and animates the newest one. Length 0
     * also shows cancel instead of delete. Lengths 5 and 6 change anything only in six-digit mode,
     * and longer lengths change nothing.
     */
    void updateDots() {

        switch (enteredPin.length()) {
            case 0:
                cancelButton.setVisibility(View.VISIBLE);
                deleteButton.setVisibility(View.GONE);
                indicator1.setChecked(false);
                indicator2.setChecked(false);
                indicator3.setChecked(false);
                indicator4.setChecked(false);
                if (is6digit) {
                    indicator5.setChecked(false);
                    indicator6.setChecked(false);
                }
                break;
            case 1:
                indicator1.setChecked(true);
                indicator2.setChecked(false);
                indicator3.setChecked(false);
                indicator4.setChecked(false);
                if (is6digit) {
                    indicator5.setChecked(false);
                    indicator6.setChecked(false);
                }
                indicator1.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_btn));
                break;
            case 2:
                indicator1.setChecked(true);
                indicator2.setChecked(true);
                indicator3.setChecked(false);
                indicator4.setChecked(false);
                if (is6digit) {
                    indicator5.setChecked(false);
                    indicator6.setChecked(false);
                }
                indicator2.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_btn));
                break;
            case 3:
                indicator1.setChecked(true);
                indicator2.setChecked(true);
                indicator3.setChecked(true);
                indicator4.setChecked(false);
                if (is6digit) {
                    indicator5.setChecked(false);
                    indicator6.setChecked(false);
                }
                indicator3.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_btn));
                break;
            case 4:
                indicator1.setChecked(true);
                indicator2.setChecked(true);
                indicator3.setChecked(true);
                indicator4.setChecked(true);
                if (is6digit) {
                    indicator5.setChecked(false);
                    indicator6.setChecked(false);
                }
                indicator4.startAnimation(AnimationUtils.loadAnimation(
                        getApplicationContext(), R.anim.scale_btn));
                break;
            case 5:
                indicator1.setChecked(true);
                indicator2.setChecked(true);
                indicator3.setChecked(true);
                indicator4.setChecked(true);
                if (is6digit) {
                    indicator5.setChecked(true);
                    indicator6.setChecked(false);
                    indicator5.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.scale_btn));
                }
                break;
            case 6:
                indicator1.setChecked(true);
                indicator2.setChecked(true);
                indicator3.setChecked(true);
                indicator4.setChecked(true);
                if (is6digit) {
                    indicator5.setChecked(true);
                    indicator6.setChecked(true);
                    indicator6.startAnimation(AnimationUtils.loadAnimation(
                            getApplicationContext(), R.anim.scale_btn));
                }
                break;
            default:
                break;
        }

    }

    /**
     * Vibrates briefly on each key press. Below the full length it shows delete instead of cancel.
     * At full length it either records a first password, unlocks on a match, or clears the entry
     * and shakes the dots.
     */
    private void checkPin() {
        if (vibrateEnabled)
            vibrator.vibrate(20);
        // The full length is 6 in six-digit mode and 4 otherwise; in four-digit mode, for example,
        // the fourth key press reaches this branch.
        if (passwordField.getText().length() == (is6digit ? 6 : 4)) {
            // With no usable stored password, the first full entry becomes the password
            if (password.equalsIgnoreCase("null") || password.length() < (is6digit ? 6 : 4)) {
                prefsEditor.putString("password",
                        passwordField.getText().toString().trim());
                prefsEditor.commit();
                Toast.makeText(
                        getApplicationContext(),
                        "Password Recorded \n"
                                + passwordField.getText().toString().trim(),
                        Toast.LENGTH_LONG).show();
                unlockAndFinish();
            } else {
                // Compares the trimmed entry with the stored password, ignoring case.
                if (passwordField.getText().toString().trim()
                        .equalsIgnoreCase(password)) {
                    if (soundPoolLoaded && soundEnabled && unlockSoundReady) {
                        soundPool.play(unlockSoundId, soundVolume,
                                soundVolume, 1, 0, 1);
                    }
                    if (launchCamera) {
                        Intent cameraIntent = new Intent(
                                android.provider.MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                        cameraIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(cameraIntent);
                    }
                    unlockAndFinish();
                } else {
                    // The entry state is cleared now, but the dots stay filled until the shake
                    // ends and its listener calls updateDots.
                    enteredPin = "";
                    enteredKeys.clear();
                    passwordField.setText("");
                    dotsLayout.startAnimation(shakeAnim);
                    if (vibrateEnabled)
                        vibrator.vibrate(100);
                }
            }
        } else {
            // Any partial entry swaps the cancel button for delete.
            cancelButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Hides the camera background and ends the service. It stops at once when finishAnimIndex is
     * 0, or else after finishAnim completes through animationEndListener.
     */
    private void unlockAndFinish() {
        cameraBg.setVisibility(View.GONE);
        if (finishAnimIndex == 0) {
            stopSelf();
        } else {
            rootLayout.startAnimation(finishAnim);
        }
    }

    /**
     * A builder-based pool limited to 6 simultaneous streams, with game usage and the sonification
     * content type.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void createSoundPool() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(6).build();
    }

    /**
     * The pre-Lollipop constructor, using the music stream and up to 10 streams.
     */
    @SuppressWarnings("deprecation")
    protected void createSoundPoolLegacy() {
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
    }


    /**
     * Handles the keypad's delete, cancel and emergency buttons and the notification clear button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                // The regex .$ removes the last character, so 123 becomes 12. An empty entry has
                // no match and is left unchanged.
                enteredPin = enteredPin.replaceFirst(".$", "");
                if (!enteredKeys.isEmpty())
                    enteredKeys.remove(enteredKeys.size() - 1);
                passwordField.setText(enteredPin);
                updateDots();
                break;
            // Cancel returns to the front page without clearing the typed digits.
            case R.id.cancel:
                viewPager.setCurrentItem(1);

                break;

            case R.id.emergency:
                // Opens the emergency dialer; the lock stays until it is unlocked.
                startActivity(new Intent("com.android.phone.EmergencyDialer.DIAL")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;

            case R.id.btnCLear:
                // Notifies the removal using the size before clearing; for example, 3 items
                // removes range 0 to 2.
                notifAdapter.notifyItemRangeRemoved(0, notifications.size());
                notifications.clear();
                notifPackages.clear();
                notifInfo.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Keeps the latest reading in signalLevel. A GSM value other than 99 is converted as
     * value*2-113, so 20 gives -73, while 99 is stored unchanged; non-GSM uses the CDMA dBm
     * reading.
     */
    public class SignalStrengthListener extends PhoneStateListener {

        public int signalLevel;

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            if (signalStrength.isGsm()) {
                if (signalStrength.getGsmSignalStrength() != 99)
                    signalLevel = signalStrength.getGsmSignalStrength() * 2 - 113;
                else
                    signalLevel = signalStrength.getGsmSignalStrength();
            } else {
                signalLevel = signalStrength.getCdmaDbm();
            }
        }
    }
}
