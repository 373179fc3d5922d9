/*
 * Adds banner and interstitial ads, gated by ad consent, to the game activity. On creation it
 * requests the consent status. Outside the EEA, or once a status is known, it builds the ad
 * request and starts ads; otherwise it loads a consent form, and closing that form does the same.
 * CreateView either overlays the banner on the game view or stacks it above or below the game
 * view. Static runnables and a static active-activity reference let the static ShowAds, HideAds
 * and ShowInterstitialAds post work to the UI thread of the current activity.
 */
package com.quavalix.freeGameJNI;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.quavalix.coreGameJNI.GameActivity;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class AdGameActivity extends GameActivity
{
    /**
     * Set in onCreate and again in onResume, so static calls and shared runnables act on the
     * activity most recently created or resumed.
     */
    private static AdGameActivity _activeActivity;
    /**
     * Built plain by CreateAdView and rebuilt with consent extras by UpdateAdConsentPref; banner
     * and interstitial loads use whichever was built last.
     */
    private static AdRequest _adRequest;
    /**
     * Built once and reused by later activity instances; they look up the activity through
     * _activeActivity when run, not when built.
     */
    private static Runnable _showAdRunnable;
    private static Runnable _hideAdRunnable;
    private static Runnable _showInterstitialAdRunnable;
    
    private AdView _adView;

    private InterstitialAd _interstitialAd;
    private ConsentInformation _consentInformation;
    private ConsentForm _consentForm;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so static calls made during base creation already reach
        // this instance.
        _activeActivity = this;
        // The consent request is asynchronous; its listener starts ads later, using the _adView
        // that CreateView builds.
        UpdateAdConsent();
        super.onCreate(savedInstanceState);
    }

    private void UpdateAdConsent() {
        _consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {GetAdPublisherId()};
        _consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // Outside the EEA, with a known location, no consent is needed, so ads start with
                // the plain request from CreateAdView.
                if (_consentInformation.isRequestLocationInEeaOrUnknown() == false) {
                    InitialiseAds();
                } else if ( consentStatus == ConsentStatus.UNKNOWN) {
                    GetAdConsentPref();
                } else {
                    // For example, NON_PERSONALIZED gives personalised false, so the request
                    // carries npa=1.
                    UpdateAdConsentPref(consentStatus == ConsentStatus.PERSONALIZED);
                    InitialiseAds();
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update still starts ads outside the EEA; inside or unknown, it falls
                // back to asking through the form.
                if (_consentInformation.isRequestLocationInEeaOrUnknown() == false) {
                    InitialiseAds();
                } else {
                    Log.d("GameActivity", "Failed to update consent info, with error: " + errorDescription);
                    GetAdConsentPref();
                }
            }
        });
    }

    private void InitialiseAds() {
        // The banner loads with the current _adRequest; the interstitial is set up only when the
        // subclass opts in.
        MobileAds.initialize(this, GetAdAppId());
        _adView.loadAd(_adRequest);

        if (IsInterstitialUsed() == false) {
            return;
        }

        InitialiseInterstitialAd();
    }

    private void GetAdConsentPref() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://www.studio.example/Android-PrivacyPolicy.htm");
        } catch (MalformedURLException e) {
            // On a malformed URL the stack trace is printed and the form builder receives null.
            e.printStackTrace();
        }

        // The form offers both personalised and non-personalised ads. Only closing it records the
        // status and starts ads; a form error just logs, and ads stay uninitialised. The form loads
        // asynchronously and is shown once it has loaded.
        _consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        _consentForm.show();
                    }
                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Stores the chosen status with ConsentInformation before the request is
                        // rebuilt from it.
                        _consentInformation.setConsentStatus(consentStatus);
                        UpdateAdConsentPref(consentStatus == ConsentStatus.PERSONALIZED);
                        InitialiseAds();
                    }
                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Log.e("GameActivity", "Failed to show consent form, with error: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        _consentForm.load();
    }

    private void UpdateAdConsentPref(boolean personalised) {
        Bundle extras = new Bundle();
        // An npa value of 1 asks AdMob for non-personalised ads; a personalised request carries an
        // empty extras bundle.
        if (personalised == false) {
            extras.putString("npa", "1");
        }

        // CreateAdView overwrites this field with a plain request, so the consent choice holds
        // only if this runs after CreateAdView.
        _adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    private void InitialiseInterstitialAd() {
        _interstitialAd = new InterstitialAd(this);
        _interstitialAd.setAdUnitId(GetInterstitialAdId());
        // Reloading when the ad closes keeps an interstitial loading for the next show call.
        _interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                RequestNewInterstitial();
            }
        });

        _showInterstitialAdRunnable = new Runnable() {
            @Override
            public void run() {
                // If the ad has not finished loading, the show request is dropped.
                if (_interstitialAd.isLoaded() == false) {
                    return;
                }

                _interstitialAd.show();
            }
        };

        RequestNewInterstitial();
    }

    private void RequestNewInterstitial() {
        _interstitialAd.loadAd(_adRequest);
    }

    /**
     * Callable from any thread; the runnable exists only after InitialiseInterstitialAd has run.
     */
    public static void ShowInterstitialAds() {
        if (_activeActivity.IsInterstitialUsed() == false) {
            return;
        }
        _activeActivity.runOnUiThread(_showInterstitialAdRunnable);
    }

    @Override
    protected View CreateView() {
        EAdLayout layout = GetAdLayout();
        // Popup layouts overlay the banner on the game view using GetAdSize; other layouts stack
        // the two vertically, with the banner at its adaptive size.
        if (layout == EAdLayout.TopPopup || layout == EAdLayout.BottomPopup) {
            RelativeLayout parentLayout = new RelativeLayout(this);
            parentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            parentLayout.addView(CreateGameView());

            CreateAdView();
            AdSize adSize = GetAdSize();
            _adView.setAdSize(adSize);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Pins the banner to the top or bottom edge according to the layout, centred
            // horizontally.
            params.addRule((layout == EAdLayout.TopPopup) ? RelativeLayout.ALIGN_PARENT_TOP : RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parentLayout.addView(_adView, params);

            // Transparent background.
            _adView.setBackgroundColor(Color.TRANSPARENT);
            return parentLayout;
        } else {
            LinearLayout parentLayout = new LinearLayout(this);
            parentLayout.setOrientation(LinearLayout.VERTICAL);

            View gameView = CreateGameView();
            // Height 0 with weight 1 gives the game view all the height left after the banner.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    0,
                    1.0f);
            CreateAdView();
            AdSize adSize = GetAdaptiveSize();

            _adView.setAdSize(adSize);

            LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
                    adSize.getWidthInPixels(this),
                    adSize.getHeightInPixels(this));
            // TopInset puts the banner first; every other non-popup layout places it below the
            // game view.
            if (layout == EAdLayout.TopInset) {
                parentLayout.addView(_adView, adParams);
                parentLayout.addView(gameView, params);
            } else {
                parentLayout.addView(gameView, params);
                parentLayout.addView(_adView, adParams);
            }
            return parentLayout;
        }
    }

    /**
     * Default leaves interstitials off; when true, they load after ads initialise.
     */
    protected boolean IsInterstitialUsed() {
        return false;
    }

    protected AdSize GetAdSize() {
        return AdSize.SMART_BANNER;
    }

    protected AdSize GetAdaptiveSize() {
        // Converts the screen width to dp for the adaptive banner: for example, 1080 px at density
        // 2.75 gives 392.7, truncated to 392.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationBannerAdSizeWithWidth(this, adWidth);
    }

    protected EAdLayout GetAdLayout() {
        return EAdLayout.TopInset;
    }

    private void CreateAdView() {
        _adView = new AdView(this);

        _adView.setAdUnitId(GetBannerAdId());

        // Every call resets the shared request to a plain one with no consent extras.
        _adRequest = new AdRequest.Builder().build();

        // Runnables are built only on the first call; later activity instances reuse them.
        if ((_showAdRunnable != null) && (_hideAdRunnable != null)) {
            return;
        }

        _showAdRunnable = new Runnable() {
            @Override
            public void run() {
                _activeActivity._adView.setVisibility(View.VISIBLE);
                // Reads the static _adRequest when run, so a request rebuilt after consent is
                // used.
                _activeActivity._adView.loadAd(_adRequest);
            }
        };
        _hideAdRunnable = new Runnable() {
            @Override
            public void run() {
                _activeActivity._adView.setVisibility(View.GONE);
            }
        };
    }

    protected String GetAdAppId() {
        return "ca-app-pub-0000000000000000~0000000000";
    }

    protected String GetAdPublisherId() {
        return "";
    }
    
    protected String GetBannerAdId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    protected String GetInterstitialAdId() {
        return "ca-app-pub-0000000000000000/0000000001";
    }
    
    public static void ShowAds() {
        // Posts to the UI thread; the runnable exists only after CreateView has run CreateAdView.
        _activeActivity.runOnUiThread(_showAdRunnable);
    }

    public static void HideAds() {
        _activeActivity.runOnUiThread(_hideAdRunnable);
    }
    
    @Override
    public void onPause() {
        // Pauses the banner before the base pause; onResume mirrors this by resuming it after the
        // base resume.
        _adView.pause();
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        _adView.resume();
        // Re-registering on resume makes a returning activity the target of static calls again.
        _activeActivity = this;
    }
    
    @Override
    public void onDestroy() {
        // Releases the banner before the base activity tears down.
        _adView.destroy();
        super.onDestroy();
    }
}
