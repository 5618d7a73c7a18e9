// Stand-in for the consent SDK, not the real SDK: it never asks for consent or shows a dialog,
// and treats every user as outside the EEA.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK
{
    public static class Builder
    {
        /** The consent dialog; never created here, so it stays null. */
        public static Dialog dialog;

        public Builder(Context context)
        {
        }

        public Builder addCustomLogTag(String tag)
        {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl)
        {
            return this;
        }

        public Builder addPublisherId(String publisherId)
        {
            return this;
        }

        public ConsentSDK build()
        {
            return new ConsentSDK();
        }
    }

    public interface ConsentCallback
    {
        void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    /** Answers at once that the user is not in the EEA, without showing anything. */
    public void checkConsent(ConsentCallback callback)
    {
        callback.onResult(false);
    }

    public static AdRequest getAdRequest(Context context)
    {
        return new AdRequest();
    }

    public static boolean isUserLocationWithinEea(Context context)
    {
        return false;
    }
}
