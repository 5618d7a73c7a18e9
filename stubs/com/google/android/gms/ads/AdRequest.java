// Stand-in for the ads SDK's request, not the real SDK: it carries nothing, since nothing ever
// loads or shows an ad.
package com.google.android.gms.ads;

public class AdRequest
{
    public AdRequest()
    {
    }
}
