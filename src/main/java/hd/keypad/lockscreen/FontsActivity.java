/*
 * Lists lock screen text elements. When one is tapped, it builds a live sample of that element's
 * text, opens ViewFontActivity with the sample and the element's tag, and then asks the app for an
 * interstitial. Samples come from the current time and date, saved preferences, the network
 * operator name or the battery level. The 24-hour setting is read only in onCreate, so a change
 * made elsewhere appears only after the activity is recreated. A banner ad follows the activity's
 * pause, resume and destroy calls.
 */
package hd.keypad.lockscreen;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class FontsActivity extends AppCompatActivity implements View.OnClickListener {
    public static String DEFAULT_TAG = "jdoe.x";
    private AdView adView;
    private boolean use24Hour;
    SharedPreferences prefs;

    /**
     * Reads the sticky battery broadcast by registering a null receiver, which returns the last
     * ACTION_BATTERY_CHANGED intent without keeping a registration. Level over scale gives a
     * truncated percent: level 37 of scale 100 gives 37, and level 1 of scale 3 gives 33. If
     * either extra is missing, 50 is returned.
     */
    public int getBatteryPercent() {
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1) {
            return 50;
        }

        return (int) (((float) level / (float) scale) * 100);
    }

    @Override
    public void onClick(View view) {
        SimpleDateFormat tFormat;
        String text = "";
        // The tag must be non-null, since switching on a null String throws. An unmatched tag
        // leaves the text empty but still opens the viewer.
        String tag = (String) view.getTag();
        switch (tag) {
            case "time":
                // kk counts hours 1 to 24, while hh counts 1 to 12 with an AM/PM marker. So 13:05
                // shows as 13:05 or 01:05 PM, and one minute past midnight shows as 24:01 or 12:01
                // AM.
                tFormat = use24Hour ? new SimpleDateFormat("kk:mm", Locale.US) : new SimpleDateFormat("hh:mm aa", Locale.US);
                Calendar calobj = Calendar.getInstance();
                text = tFormat.format(calobj.getTime());
                break;
            case "date":
                // Abbreviated weekday, unpadded day, short month name and four-digit year, all in
                // US English.
                tFormat = new SimpleDateFormat("EEE, d MMM yyyy", Locale.US);
                calobj = Calendar.getInstance();
                text = tFormat.format(calobj.getTime());
                break;
            case "sliding":
                text = prefs.getString("slideText", "Slide To Unlock");
                break;
            case "lockpad":
                text = "0 1 2 3, CANCEL, DELETE";
                break;
            case "operator":
                text = "" + ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getNetworkOperatorName();
                break;
            case "battery":
                // Presetting 50% keeps a usable sample if reading the battery throws, because that
                // exception is swallowed.
                text = "50%";
                try {
                    text = getBatteryPercent() + "%";
                } catch (Exception e) {
                }
                break;
        }
        Intent intent = new Intent(getApplicationContext(), ViewFontActivity.class);
        intent.putExtra("text", "" + text);
        intent.putExtra("tag", tag);
        startActivity(intent);
        // The interstitial is requested only after the viewer has been launched.
        MyApp.getInstance().showInterstitial(getApplicationContext());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_fonts);
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to 24-hour when the setting has never been saved.
        use24Hour = prefs.getBoolean("chk24Hour", true);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.flTime).setOnClickListener(this);
        findViewById(R.id.flDate).setOnClickListener(this);
        findViewById(R.id.flSliding).setOnClickListener(this);
        findViewById(R.id.flLockPad).setOnClickListener(this);
        findViewById(R.id.flOperator).setOnClickListener(this);
        findViewById(R.id.flBattery).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fonts, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // Rate opens the store's web page for this app's own package name.
        if (itemId == R.id.rate) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
            startActivity(intent);
        } else if (itemId == android.R.id.home) {
            finish();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
