// Stand-in for the ad SDK's banner AdView (the ad service is not rebuilt here): it never gets an
// ad, so it stays as the layout left it (hidden) and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
