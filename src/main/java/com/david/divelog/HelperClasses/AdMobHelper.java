package com.david.divelog.HelperClasses;

import android.app.Activity;

/**
 * Stand-in for the ad helper. The code names no ad SDK and none is served here, and an ad
 * service is not rebuilt: this asks for no consent and shows no ad, so the callers' flow goes on
 * as if no ad were ready.
 */
public class AdMobHelper {

    public AdMobHelper() {

    }

    /** The ad-consent step; its listener is always null in the callers. */
    public void checkForConsent(Activity activity, Object listener) {

    }

    /** Would show a full-screen ad; none is loaded, so nothing is shown. */
    public void showInterstitial(Activity activity) {

    }
}
