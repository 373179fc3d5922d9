// Stand-in for the ad consent library's form: an AlertDialog with one button for each option
// offered; the button pressed closes it with that status. It loads later on the main looper, as the
// real one loads its page, and shows only once loaded.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm
{
    private final Builder options;
    private AlertDialog dialog;

    private ConsentForm(Builder options)
    {
        this.options = options;
    }

    public void load()
    {
        new Handler(Looper.getMainLooper()).post(this::loaded);
    }

    private void loaded()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(options.context)
                .setTitle("Ads")
                .setMessage("How may ads be chosen for you? Privacy policy: " + options.privacyUrl)
                .setCancelable(false);
        if (options.personalized)
            builder.setPositiveButton("Personalised", (d, which) -> close(ConsentStatus.PERSONALIZED));
        if (options.nonPersonalized)
            builder.setNegativeButton("Non-personalised", (d, which) -> close(ConsentStatus.NON_PERSONALIZED));
        dialog = builder.create();
        options.listener.onConsentFormLoaded();
    }

    public void show()
    {
        if (dialog == null)
            options.listener.onConsentFormError("The form is not loaded.");
        else
            dialog.show();
    }

    private void close(ConsentStatus consentStatus)
    {
        // In this stub the second argument is always false, as no ad-free option can be offered;
        // the library reports true when the user picks ad-free.
        options.listener.onConsentFormClosed(consentStatus, false);
    }

    public static class Builder
    {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalized;
        private boolean nonPersonalized;

        public Builder(Context context, URL privacyUrl)
        {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener)
        {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption()
        {
            personalized = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption()
        {
            nonPersonalized = true;
            return this;
        }

        public ConsentForm build()
        {
            return new ConsentForm(this);
        }
    }
}
