/*
 * Shows a fullscreen splash whose image and caption are sized from the screen width, then decides
 * whether the ad-consent flow is needed. The flow runs only when no earlier completion is stored
 * in the "consentpreff" preferences, a network connection is up, and ConsentSDK places the user in
 * the EEA. When the flow runs, its callback records completion, closes the SDK dialog and then
 * calls goToMain. Otherwise goToMain runs at once. Either way, StartActivity opens after a
 * three-second delay and this activity finishes.
 */
package telratra.edge.lighting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;

public class SplashActivity extends AppCompatActivity {
    int screenWidth, screenHeight;
    ImageView front_img, splash_text;
    private ConsentSDK         consentSDK;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try
        {
            // setNavigationBarColor exists only from API 21 (Lollipop), and any failure in the
            // colour lookup is just logged so the splash still shows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.bar_color));
            }
        }
        catch (Exception e)
        {
            Log.e("SplashActivity", e.toString());
        }
        // setLayout reads screenWidth, so these assignments and the view lookups must come before
        // it is called.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        front_img = findViewById(R.id.front_img);
        splash_text = findViewById(R.id.splash_text);
        setLayout();
        // consentSDK must be built here, before checkConsent is called on it below.
        initConsentSDK(this);

        // The && conditions short-circuit, so once the flag is stored the network and location
        // checks are skipped entirely.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isRequestLocationInEeaOrUnknown) {
                    // The flag is stored whatever isRequestLocationInEeaOrUnknown says, so every
                    // later launch goes straight to goToMain.
                    setPref();

                    ConsentSDK.Builder.dialog.dismiss();

                    goToMain();
                }
            });
        }
        else
        {
            goToMain();
        }
    }

    // Sizes are scaled from a 1080px-wide design to the actual screen width
    void setLayout()
    {
        // Integer maths multiplies before dividing and truncates; on a 720px-wide screen the image
        // becomes 720*614/1080 = 409 by 720*592/1080 = 394 pixels.
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(screenWidth*614/1080, screenWidth*592/1080);
        front_img.setLayoutParams(imgParams);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(screenWidth*239/1080, screenWidth*47/1080);
        textParams.setMargins(0, screenWidth*125/1080, 0, 0);
        splash_text.setLayoutParams(textParams);
    }

    private void initConsentSDK(Context context)
    {
        consentSDK = new ConsentSDK.Builder(this)
                .addCustomLogTag("CUSTOM_TAG")
                .addPrivacyPolicy(getString(R.string.privacy_link))
                .addPublisherId(getString(R.string.admob_publisher_id))
                .build();
    }
    private void goToMain()
    {
        // Reached once the consent flow is over, so StartActivity and its ads never open while
        // the consent dialog is still showing; three seconds later this screen gives way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(getApplicationContext(), StartActivity.class));
                finish();
            }
        }, 3000);
    }
    /**
     * setPref and isConsentDone share the "consentpreff" file and the "isDone" key; the default of
     * false makes a first launch count as not done.
     */
    void setPref()
    {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        SharedPreferences.Editor myEdit = pref.edit();
        myEdit.putBoolean("isDone", true);
        myEdit.apply();
    }

    boolean isConsentDone()
    {
        SharedPreferences pref = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return pref.getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // must come before isConnected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
