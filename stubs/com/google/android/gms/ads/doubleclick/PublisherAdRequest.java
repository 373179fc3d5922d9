// Stand-in for AdMob's publisher ad request.
package com.google.android.gms.ads.doubleclick;

import android.os.Bundle;

public final class PublisherAdRequest
{
    public static final class Builder
    {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras)
        {
            return this;
        }

        public PublisherAdRequest build()
        {
            return new PublisherAdRequest();
        }
    }
}
