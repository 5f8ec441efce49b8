// Stand-in for the AdMob ad service (not rebuilt): it shows no ad; mAdView.destroy() destroys its ad view.
package com.hectopixel.admob;

import android.app.Activity;

public class AdMobHelper {
    public final AdView mAdView = new AdView();

    public AdMobHelper(Activity activity) {
    }

    public static class AdView {
        public boolean destroyed;

        public void destroy() {
            destroyed = true;
        }
    }
}
