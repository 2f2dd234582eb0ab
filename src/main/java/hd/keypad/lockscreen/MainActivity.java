/*
 * Home screen of the lock screen app. It offers a preview button that starts MyLockService and a
 * settings button, and shows a horizontal RecyclerView plus an auto-advancing ViewPager. Menu
 * actions cover feedback, rating, sharing and a social page. onCreate loads the shared typeface,
 * starts MyService once per app version change, and launches two background tasks that report
 * through onItemsLoaded, whose flag picks the recycler adapter or the pager. A rate dialog appears
 * on later returns to this screen until the user rates.
 */
package hd.keypad.lockscreen;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.autoscroll.viewpager.CirclePageIndicator;
import com.services.receivers.AdItem;
import com.services.receivers.AdListCallback;
import com.services.receivers.AdListFetcher;
import com.services.receivers.AdListLoader;
import com.services.receivers.MyLockService;
import com.services.receivers.MyService;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class MainActivity extends AppCompatActivity implements View.OnClickListener, AdListCallback {
    /**
     * Set in onPause and never cleared. The rate dialog is therefore skipped on the first resume
     * after creation and considered on every later resume.
     */
    boolean paused;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    com.ui.adapters.ThemeAdapter2 adapter;
    ArrayList<AdItem> items = new ArrayList<>();
    /**
     * Static, so it is shared by all instances and outlives this activity. The timer wraps the
     * page index back to 0 when it reaches this count.
     */
    private static int pageCount = 0;
    private RecyclerView recyclerView;
    /**
     * Page index advanced only by the timer task. It starts at 0, so the first tick shows page 1.
     */
    private int currentPage;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        prefsEditor = prefs.edit();
        // The static typeface is loaded from assets on every create and stored on BitmapUtils
        // before prepare runs.
        BitmapUtils.typeface = Typeface.createFromAsset(getAssets(), "fonts/tf.ttf");

        findViewById(R.id.btnPreview).setOnClickListener(this);
        findViewById(R.id.btnSettings).setOnClickListener(this);
        BitmapUtils.prepare(this);

        try {
            int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            // The stored version defaults to 8. On a fresh install with versionCode 12, the check
            // sees 8 != 12, starts MyService if chkEnable (default true) and stores 12; later
            // launches with 12 skip this step. A fresh install whose versionCode is 8 skips it as
            // well.
            if (prefs.getInt("version", 8) != versionCode) {
                if (prefs.getBoolean("chkEnable", true)) {
                    startService(new Intent(getApplicationContext(), MyService.class));
                }
                prefsEditor.putInt("version", versionCode);
                prefsEditor.commit();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        SoundsActivity.verifySignature(getApplicationContext());

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // A fixed size lets the RecyclerView skip re-measuring itself when the adapter contents
        // change.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with the empty list, which onItemsLoaded later replaces through
        // updateItems.
        adapter = new com.ui.adapters.ThemeAdapter2(MainActivity.this, items);
        recyclerView.setAdapter(adapter);
        // Both tasks use the shared thread pool instead of AsyncTask's default serial executor, so
        // they can run at the same time. Their results come back through onItemsLoaded.
        new AdListLoader(this, MainActivity.this, true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        new AdListFetcher(MainActivity.this, MainActivity.this, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPreview:
                // Preview starts the lock service directly, without waiting for the screen to turn
                // off.
                startService(new Intent(getApplicationContext(), MyLockService.class));
                break;
            case R.id.btnSettings:
                startActivity(new Intent(getApplicationContext(), SettingActivity.class));
                MyApp.getInstance().showInterstitial(getApplicationContext());
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        SoundsActivity.verifySignature(MainActivity.this);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The timer stays null until a pager list has been loaded.
        if (timer != null)
            timer.cancel();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        System.gc();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every branch, including unknown item ids, ends by returning true, so no item ever
        // reaches the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                break;
            case R.id.contact:
                sendFeedbackEmail();
                break;
            case R.id.like:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.follow:
                startActivity(getFacebookIntent(this));
                break;
            case R.id.rate:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(intent);
                break;
            case R.id.share:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.shareString));
                startActivity(Intent.createChooser(intent, "Share via"));
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        // Records that the activity has left the foreground at least once, which onResume checks
        // before offering the rate dialog.
        paused = true;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The dialog shows only when the user has not rated and this is not the first resume.
        // Cancel only dismisses it, so it returns on the next resume; rating sets isRated and
        // stops it for good.
        if (!prefs.getBoolean("isRated", false) && paused) {
            final Dialog dialog = new Dialog(MainActivity.this, R.style.CustomDialogTheme);
            View view = getLayoutInflater().inflate(R.layout.rate_dialog, null);
            dialog.setContentView(view);
            view.findViewById(R.id.rlRate).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                    prefsEditor.putBoolean("isRated", true);
                    prefsEditor.commit();
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            super.onResume();
        } else {
            super.onResume();
        }
    }

    protected Intent getFacebookIntent(Context context) {
        Intent i;
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getResources().getString(R.string.fbPageId)));
        } catch (Exception e) {
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + getResources().getString(R.string.fbPageId)));
        }
        return i;
    }

    @Override
    public void onItemsLoaded(ArrayList<?> adItemList, boolean isRecyclerView) {
        // With the flag set, the list replaces items and is pushed to the recycler adapter.
        // Otherwise it feeds a new pager and starts that pager's auto-advance timer.
        if (isRecyclerView) {
            items = (ArrayList<AdItem>) adItemList;
            adapter.updateItems(items);
        } else {
            // Only the size of this URL list is used, to set pageCount; the pager adapter receives
            // the original list.
            ArrayList<String> cloneList = new ArrayList<>();
            for (AdItem item : (ArrayList<AdItem>) adItemList) {
                cloneList.add(item.imageUrl);
            }
            pageCount = cloneList.size();
            com.ui.adapters.ThemePagerAdapter pagerAdapter = new com.ui.adapters.ThemePagerAdapter(getApplicationContext(), (ArrayList<AdItem>) adItemList);
            final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
            pager.setAdapter(pagerAdapter);
            final CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
            indicator.setViewPager(pager);
            // Keeps the circle indicator in step with whichever page the pager lands on.
            pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int arg0) {
                    indicator.setCurrentItem(arg0);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });

            // advances the pager every 3 seconds, wrapping around at the end
            timer = new Timer();
            // With pageCount 3, successive ticks show pages 1, 2, 0, 1 and so on; the first tick
            // fires 3000 ms after scheduling.
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // currentPage changes on the timer thread; the posted Runnable gets its value
                    // as it is now.
                    currentPage++;
                    if (currentPage == pageCount) {
                        currentPage = 0;
                    }
                    final int page = currentPage;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pager.setCurrentItem(page, true);
                        }
                    });
                }
            }, 3000, 3000);
        }
    }

    protected void sendFeedbackEmail() {
        String[] TO = {getResources().getString(R.string.developer_mail)};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        // Restricted to the Gmail package. If that app is absent, startActivity throws
        // ActivityNotFoundException, and a chooser is shown along with a hint toast.
        emailIntent.setPackage("com.google.android.gm");
        try {
            startActivity(emailIntent);

        } catch (ActivityNotFoundException ex) {
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
            Toast.makeText(getApplicationContext(), "Choose a mail app to compose a mail.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onReset() {

    }
}
