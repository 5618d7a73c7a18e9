// Stand-in for the ads SDK's full-screen ad, not the real SDK: it never loads or shows an ad, so
// isLoaded is always false.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest adRequest)
    {
    }

    public boolean isLoaded()
    {
        return false;
    }

    public void setAdListener(AdListener adListener)
    {
    }

    public void show()
    {
    }
}
