// Stand-in for Google Mobile Ads' entry point, which no registry here serves: it contacts nothing and
// reports itself initialised.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // Called back at once here; the real SDK calls back after initialising.
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
