// Stand-in for the ad consent library's status.
package com.google.ads.consent;

public enum ConsentStatus
{
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
