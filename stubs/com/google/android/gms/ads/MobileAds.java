// Stand-in for AdMob's start-up; there is no ad service to start.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds
{
    public static void initialize(Context context, String applicationCode)
    {
    }
}
