// Stand-in for Google Mobile Ads (MobileAds), which no registry here serves.
// Nothing is initialised: no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
