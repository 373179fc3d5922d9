/*
 * Configures the demo game on the ad base activity. Ad IDs come from string resources, and the
 * banner overlays the bottom of the game view at a width-dependent fixed size. Interstitials are
 * enabled, and one leaderboard plus twelve achievement IDs are passed to PlayServices.
 */
package com.quavalix.gameAsteroidMinerDemo;

import android.graphics.Point;
import android.view.Display;

import com.google.android.gms.ads.AdSize;
import com.quavalix.coreGameJNI.PlayServices;
import com.quavalix.freeGameJNI.AdGameActivity;
import com.quavalix.freeGameJNI.EAdLayout;

public class GameMainActivity extends AdGameActivity {

    @Override
    protected String GetAdPublisherId() {
        return getString(R.string.ad_pub_id);
    }

    @Override
    protected String GetAdAppId() {
        return getString(R.string.ad_app_id);
    }

    @Override
    protected String GetInterstitialAdId() {
        return getResources().getString(R.string.interstitial_ad_unit_id);
    }

    @Override
    protected String GetBannerAdId() {
        return getResources().getString(R.string.banner_ad_unit_id);
    }

    @Override
    protected AdSize GetAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point outSize = new Point();

        display.getSize(outSize);

        // Uses the display width in pixels: 1200 or more gives FULL_BANNER, otherwise BANNER; for
        // example, a 1080-pixel-wide screen gets BANNER.
        if (outSize.x >= 1200) {
            return AdSize.FULL_BANNER;
        }
        return AdSize.BANNER;
    }

    @Override
    protected EAdLayout GetAdLayout() {
        // A popup layout makes CreateView overlay the banner using GetAdSize above rather than the
        // adaptive size.
        return EAdLayout.BottomPopup;
    }

    @Override
    public PlayServices CreatePlayServices() {
        return new PlayServices(this, new int[] {R.string.leaderboard_top_scores},
                new int[] {
                        R.string.achievement_good_start,
                        R.string.achievement_persistance,
                        R.string.achievement_mining_expert,
                        R.string.achievement_master_miner,
                        R.string.achievement_fair_trade,
                        R.string.achievement_profitable,
                        R.string.achievement_market_guru,
                        R.string.achievement_cutting_costs,
                        R.string.achievement_pass_credit,
                        R.string.achievement_potential_trader,
                        R.string.achievement_winner,
                        R.string.achievement_master_trader});
    }

    @Override
    protected boolean IsInterstitialUsed() {
        // Enables interstitial loading once ads initialise, so ShowInterstitialAds can show one.
        return true;
    }
}
