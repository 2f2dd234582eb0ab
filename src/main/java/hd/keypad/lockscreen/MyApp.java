package hd.keypad.lockscreen;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one app-wide interstitial so any screen can show it through getInstance(); it is built
 * and first loaded in onCreate.
 */
public class MyApp extends Application{

    private InterstitialAd interstitial;
    private static MyApp instance;

    public synchronized static MyApp getInstance() {
        return instance;
    }

    public void loadAd() {

        if (interstitial != null) {
            interstitial.loadAd(new AdRequest.Builder().build());
        }

    }

    public void showInterstitial(Context context) {

        if (interstitial != null) {
            // Shows only a loaded interstitial; otherwise nothing is shown and
            // no new load is started.
            if (interstitial.isLoaded()) {
                try {
                    interstitial.show();
                } catch (RuntimeException e) {
                    // Recreate the interstitial if showing it failed
                    interstitial = new InterstitialAd(context);
                    // The replacement gets the same unit id and reload listener as the one built
                    // in onCreate, so later shows behave alike.
                    interstitial.setAdUnitId(getResources().getString(R.string.interstitial));

                    interstitial
                            .setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    loadAd();
                                    super.onAdClosed();
                                }

                            });

                    loadAd();
                }

            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so getInstance() is non-null once the application has been
        // created.
        instance = this;

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.interstitial));

        interstitial
                .setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        loadAd();
                        super.onAdClosed();
                    }

                });

        loadAd();
    }
}
