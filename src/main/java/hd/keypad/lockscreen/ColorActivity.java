/*
 * Lets the user pick colors for lock screen parts and saves each color as an int preference. Each
 * clickable frame holds a swatch ImageView whose ColorDrawable is filled in onCreate from that
 * part's preference key. A click records the frame's tag and swatch, then opens a color picker
 * preset to the swatch's color. On OK the chosen color is written under the tag and the swatch is
 * repainted. A banner ad is loaded on create and is paused, resumed and destroyed along with the
 * activity.
 */
package hd.keypad.lockscreen;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class ColorActivity extends AppCompatActivity implements View.OnClickListener {

    private AdView adView;
    /**
     * One editor is shared by every OK in the picker; commit writes each change synchronously.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Preference key and swatch of the last clicked frame. The picker's listener reads both when
     * OK is pressed, so they must be set before the dialog opens.
     */
    String selectedKey;
    ImageView selectedView;

    @Override
    public void onClick(View v) {
        // The swatch is taken as child index 1 of the clicked frame. Its drawable must be a
        // ColorDrawable, which onCreate ensures by giving each swatch one.
        selectedView = (ImageView) ((FrameLayout) v).getChildAt(1);
        // The frame's tag becomes the preference key written in onOk, so it should equal the key
        // its swatch was read from, such as timeColor.
        selectedKey = (String) v.getTag();
        showColorPicker(((ColorDrawable) selectedView.getDrawable()).getColor());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_color);
        adView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        // The ad view becomes visible only once an ad has actually loaded.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each of these seven frames opens the picker. Unsaved colors default to white, except the
        // sliding color, which falls back to the sliding_color resource.
        findViewById(R.id.flTime).setOnClickListener(this);
        findViewById(R.id.flDate).setOnClickListener(this);
        findViewById(R.id.flSliding).setOnClickListener(this);
        findViewById(R.id.flGradient).setOnClickListener(this);
        findViewById(R.id.flLockPad).setOnClickListener(this);
        findViewById(R.id.flOperator).setOnClickListener(this);
        findViewById(R.id.flBattery).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivTime)).setImageDrawable(new ColorDrawable(prefs.getInt("timeColor", Color.WHITE)));
        ((ImageView) findViewById(R.id.ivDate)).setImageDrawable(new ColorDrawable(prefs.getInt("dateColor", Color.WHITE)));
        ((ImageView) findViewById(R.id.ivBattery)).setImageDrawable(new ColorDrawable(prefs.getInt("batteryColor", Color.WHITE)));
        ((ImageView) findViewById(R.id.ivSliding)).setImageDrawable(new ColorDrawable(prefs.getInt("slidingColor", getResources().getColor(R.color.sliding_color))));
        ((ImageView) findViewById(R.id.ivGradient)).setImageDrawable(new ColorDrawable(prefs.getInt("gradientColor", Color.WHITE)));
        ((ImageView) findViewById(R.id.ivLockPad)).setImageDrawable(new ColorDrawable(prefs.getInt("lockpadColor", Color.WHITE)));
        ((ImageView) findViewById(R.id.ivOperator)).setImageDrawable(new ColorDrawable(prefs.getInt("operatorColor", Color.WHITE)));
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int itemId = item.getItemId();
        // Up in the action bar just closes this screen; any other item goes to the superclass.
        if (itemId == android.R.id.home) {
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

    /**
     * Opens the picker preset to the given color. Only OK commits a change; Cancel just shows a
     * toast and leaves both the preference and the swatch as they were.
     */
    void showColorPicker(int color) {
        new yuku.ambilwarna.AmbilWarnaDialog(this, color, false, new yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(yuku.ambilwarna.AmbilWarnaDialog dialog) {
                Toast.makeText(getApplicationContext(), "no change", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onOk(yuku.ambilwarna.AmbilWarnaDialog dialog, int color) {
                prefsEditor.putInt(selectedKey, color);
                prefsEditor.commit();
                // Repainting with a new ColorDrawable keeps the swatch castable for the next click
                // on this frame.
                selectedView.setImageDrawable(new ColorDrawable(color));
            }
        }).show();
    }
}
