/*
 * Consent, banner and interstitials are tested through GameMainActivity, and the other banner
 * layouts through LayoutActivity. Consent form loading, consent answers and interstitial loads are
 * posted to the main looper. The tests step through that work with runOneTask, which runs one
 * task, or with idle, which runs all of them. The banner exposes its load count, last request,
 * size and pause state. An interstitial that is shown is seen as a started screen carrying its
 * unit id. The static AdGameActivity calls act on the activity resumed last.
 */
package com.quavalix.freeGameJNI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.quavalix.coreGameJNI.GameView;
import com.quavalix.coreGameJNI.PlayServices;
import com.quavalix.gameAsteroidMinerDemo.GameMainActivity;
import com.quavalix.gameAsteroidMinerDemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Consent, banner and interstitials through GameMainActivity, and the other banner layouts through
 * a game that chooses them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdGameActivityTest
{
    // A game with another banner layout and no Play Games
    public static class LayoutActivity extends AdGameActivity
    {
        /**
         * Static, so it must be set before an activity is built; each LayoutActivity built reads
         * the value set last.
         */
        static EAdLayout layout;

        @Override
        protected EAdLayout GetAdLayout()
        {
            return layout;
        }

        @Override
        protected PlayServices CreatePlayServices()
        {
            return null;
        }
    }

    /**
     * One shadow of the main looper shared by all tests, used to run the tasks that the ad code
     * posts.
     */
    private static final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    private static ViewGroup layoutOf(Activity activity)
    {
        // The first child of the content frame is the root layout the activity set up.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static AdView banner(Activity activity)
    {
        ViewGroup layout = layoutOf(activity);
        // Child 0 is the banner in top layouts and child 1 in bottom ones, so the first child's
        // type picks the index.
        return (AdView) layout.getChildAt(layout.getChildAt(0) instanceof AdView ? 0 : 1);
    }

    private static GameMainActivity launch()
    {
        return Robolectric.buildActivity(GameMainActivity.class).setup().get();
    }

    // Presses a consent form button; its listener runs as the first task on the main looper
    private static void choose(int button)
    {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Running one task runs just this click's work, so later posted tasks, such as an
        // interstitial load, stay pending until the looper idles.
        mainLooper.runOneTask();
    }

    // The "npa" extra of the banner's last request: "1" asks for non-personalised ads
    private static String npa(Activity activity)
    {
        // A null result means the AdMob extras bundle holds no npa key, which is what personalised
        // consent leaves.
        return banner(activity).getLastRequest().getNetworkExtrasBundle(AdMobAdapter.class).getString("npa");
    }

    // The unit id of the interstitial that ShowInterstitialAds opened, or null
    private static String shownInterstitial(Activity activity)
    {
        // Each call pops the next started screen; a null result means no interstitial was loaded
        // to show.
        AdGameActivity.ShowInterstitialAds();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        return (screen == null) ? null : screen.getStringExtra(InterstitialAd.EXTRA_AD_UNIT_ID);
    }

    @Test
    public void consentChoiceIsAskedOnceStoredAndStartsAds()
    {
        GameMainActivity first = launch();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The form is up and the banner has not loaded yet, so ads wait for the consent choice.
        assertEquals(0, banner(first).getLoadCount());
        // The negative button is Non-personalised; idling then runs the work the choice posted.
        choose(AlertDialog.BUTTON_NEGATIVE);
        mainLooper.idle();

        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(first).getConsentStatus());
        // The choice leads to exactly one banner load, and that request asks for non-personalised
        // ads.
        assertEquals(1, banner(first).getLoadCount());
        assertEquals("1", npa(first));
        assertEquals(first.getString(R.string.interstitial_ad_unit_id), shownInterstitial(first));

        GameMainActivity next = launch();
        // The second launch finds the stored status and opens no new form, so the newest dialog is
        // still the first launch's form.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", npa(next));
        assertEquals(first.getString(R.string.interstitial_ad_unit_id), shownInterstitial(next));
    }

    @Test
    public void interstitialShowsOnceLoadedAndTheNextLoadsAfterItCloses()
    {
        GameMainActivity activity = launch();
        choose(AlertDialog.BUTTON_POSITIVE);
        // The interstitial's load is still posted and not yet run, so nothing shows.
        assertNull(shownInterstitial(activity));

        mainLooper.idle();
        // Personalised consent leaves npa out of the request.
        assertNull(npa(activity));
        assertEquals(activity.getString(R.string.interstitial_ad_unit_id), shownInterstitial(activity));
        // Showing clears the loaded flag, and the next load, started when the ad closes, waits on
        // the looper.
        assertNull(shownInterstitial(activity));
        mainLooper.idle();
        assertEquals(activity.getString(R.string.interstitial_ad_unit_id), shownInterstitial(activity));
    }

    @Test
    public void demoBannerPopsUpAtTheBottomSizedByScreenWidth()
    {
        GameMainActivity activity = launch();
        ViewGroup layout = layoutOf(activity);
        AdView banner = banner(activity);
        assertTrue(layout instanceof RelativeLayout && layout.getChildAt(0) instanceof GameView);
        // The demo uses BottomPopup, which aligns the banner to the parent's bottom over the game
        // view.
        assertTrue(((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_BOTTOM) != 0);
        // On the default screen the demo picks the 320 by 50 dp BANNER.
        assertSame(AdSize.BANNER, banner.getAdSize());
        assertEquals(activity.getString(R.string.banner_ad_unit_id), banner.getAdUnitId());

        RuntimeEnvironment.setQualifiers("w1200dp-mdpi");
        // At 1200 dp wide the demo picks the 468 by 60 dp FULL_BANNER instead.
        assertSame(AdSize.FULL_BANNER, banner(launch()).getAdSize());
    }

    @Test
    public void otherLayoutsPlaceBannerAndGameView()
    {
        LayoutActivity.layout = EAdLayout.TopPopup;
        Activity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        AdView banner = banner(activity);
        assertTrue(((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_TOP) != 0);
        // Top popup uses SMART_BANNER, aligned to the top.
        assertSame(AdSize.SMART_BANNER, banner.getAdSize());

        for (EAdLayout inset : new EAdLayout[] { EAdLayout.TopInset, EAdLayout.BottomInset })
        {
            LayoutActivity.layout = inset;
            activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
            ViewGroup layout = layoutOf(activity);
            banner = banner(activity);
            // Inset layouts stack the banner and the game view in a vertical LinearLayout, so they
            // do not overlap.
            assertEquals(LinearLayout.VERTICAL, ((LinearLayout) layout).getOrientation());
            assertSame(banner, layout.getChildAt(inset == EAdLayout.TopInset ? 0 : 1));
            assertTrue(layout.getChildAt(inset == EAdLayout.TopInset ? 1 : 0) instanceof GameView);
            // The adaptive banner spans the screen's width in dp at 50 dp high
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            assertEquals(activity.getResources().getDisplayMetrics().widthPixels, params.width);
            // For a density of 2, the expected height would be 100 pixels.
            assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), params.height);
        }
    }

    @Test
    public void hideAndShowReachTheLastResumedActivity()
    {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        GameMainActivity other = launch();
        // Pausing and resuming makes the first activity the last one resumed, although other was
        // launched after it.
        controller.pause().resume();
        AdView banner = banner(controller.get());

        AdGameActivity.HideAds();
        // HideAds hides only the last resumed activity's banner; the other activity's banner stays
        // visible.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.VISIBLE, banner(other).getVisibility());

        AdGameActivity.ShowAds();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getLoadCount());
    }

    @Test
    public void lifecycleReachesTheBanner()
    {
        ActivityController<GameMainActivity> controller = Robolectric.buildActivity(GameMainActivity.class).setup();
        AdView banner = banner(controller.get());

        controller.pause();
        // Pause, resume and destroy of the activity are passed on to the banner.
        assertTrue(banner.isPaused());
        controller.resume();
        assertFalse(banner.isPaused());
        controller.pause().stop().destroy();
        assertTrue(banner.isDestroyed());
    }
}
