// Stand-in for AdMob's banner sizes, in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize
{
    // A width of the whole screen
    public static final int FULL_WIDTH = -1;

    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize SMART_BANNER = new AdSize(FULL_WIDTH, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }

    // The adaptive banner for a width in dp
    public static AdSize getCurrentOrientationBannerAdSizeWithWidth(Context context, int width)
    {
        // This stub fixes the height at 50 dp, unlike AdMob, where the adaptive height depends on
        // the device.
        return new AdSize(width, 50);
    }

    public int getWidthInPixels(Context context)
    {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (width == FULL_WIDTH) ? metrics.widthPixels : Math.round(width * metrics.density);
    }

    public int getHeightInPixels(Context context)
    {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
