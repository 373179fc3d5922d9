// Stand-in for the ad consent library's form listener.
package com.google.ads.consent;

public abstract class ConsentFormListener
{
    public void onConsentFormLoaded()
    {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree)
    {
    }

    public void onConsentFormError(String reason)
    {
    }
}
