// Stand-in for the ads SDK's listener, not the real SDK: no ad is ever loaded or shown, so it is
// never called.
package com.google.android.gms.ads;

public abstract class AdListener
{
    public void onAdClosed()
    {
    }
}
