// Stand-in for AdMob's adapter class, which only names where network extras go.
package com.google.ads.mediation.admob;

public final class AdMobAdapter
{
}
