/*
 * Runs the home screen for three lighting features, and keeps three background services matched to
 * saved on/off settings. onCreate loads a banner and an interstitial ad, sizes the views from the
 * screen width, and wires each feature tile. A tile shows the interstitial first when it is ready
 * and opens its activity when the ad closes. A collapsible menu offers share, rate and policy, and
 * its close button doubles as the collapse action for pause and back. The static preferences
 * field, assigned in onCreate, is what the static check method reads to start or stop
 * Edge_Service, Corner_Service and Float_Icon.
 */
package telratra.edge.lighting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import telratra.edge.lighting.service.Corner_Service;
import telratra.edge.lighting.service.Edge_Service;
import telratra.edge.lighting.service.Float_Icon;

public class StartActivity extends AppCompatActivity {

    int screenWidth, screenHeight;
    /**
     * Holds a fresh instance after every loadInterstitial call; one that has been shown is
     * replaced by reloading in onAdClosed.
     */
    InterstitialAd interstitialAd;
    ImageView edge, corner, sidebar, front_bg, front_img, more, close, share, rate, policy;
    LinearLayout more_lay;


    /**
     * Static so the static check method can read it; it is assigned only in onCreate, so check
     * relies on this activity having been created first.
     */
    static AppPreferences preferences;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        // Both ad requests come from ConsentSDK.getAdRequest; loadBanner needs setContentView to
        // have run first, because it looks up adView.
        loadInterstitial();
        loadBanner();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setNavigationBarColor(getResources().getColor(R.color.bar_color));
            }
        } catch (Exception e) {
            Log.e("StartActivity", e.toString());
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Must be assigned before check(this) at the end of onCreate reads it.
        preferences = new AppPreferences(this);

        front_bg = findViewById(R.id.front_bg);
        front_img = findViewById(R.id.front_img);
        more = findViewById(R.id.more);
        close = findViewById(R.id.close);
        share = findViewById(R.id.share);
        rate = findViewById(R.id.rate);
        policy = findViewById(R.id.policy);
        more_lay = findViewById(R.id.more_lay);

        edge = findViewById(R.id.edge);
        corner = findViewById(R.id.corner);
        sidebar = findViewById(R.id.sidebar);

        edge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With an ad ready, opening EdgeActivity waits until the ad is closed; otherwise
                // it opens at once. The listener is set anew on each click, replacing the one from
                // the previous tile.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            nextActivity(EdgeActivity.class);

                            // The ad just shown is spent, so a new one is requested for the next
                            // tile tap.
                            loadInterstitial();
                        }
                    });

                    interstitialAd.show();
                } else {
                    nextActivity(EdgeActivity.class);
                }
            }
        });

        corner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad-then-navigate pattern as the edge tile, leading to CornerActivity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            nextActivity(CornerActivity.class);

                            loadInterstitial();
                        }
                    });

                    interstitialAd.show();
                }
                else
                {
                    nextActivity(CornerActivity.class);
                }
            }
        });

        sidebar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same ad-then-navigate pattern, leading to SidebarActivity.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            nextActivity(SidebarActivity.class);

                            loadInterstitial();
                        }
                    });

                    interstitialAd.show();
                }
                else
                {
                    nextActivity(SidebarActivity.class);
                }
            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button and more_lay swap visibility, so only one of them shows at a
                // time.
                more_lay.setVisibility(View.VISIBLE);
                more.setVisibility(View.GONE);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more.setVisibility(View.VISIBLE);
                more_lay.setVisibility(View.GONE);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is the store listing link built from this app's own package
                // name.
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));

                // Collapses the menu right after launching the chooser, as rate and policy also
                // do.
                close.performClick();
            }
        });

        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                close.performClick();
            }
        });

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextActivity(Policy.class);
                close.performClick();
            }
        });

        check(this);
        setLayout();
    }

    // Sizes are scaled from a 1080px-wide design to the actual screen width
    void setLayout()
    {
        // On a 1440px-wide screen this gives 818 by 789 pixels with a 213px top margin; on a
        // 1080px screen the design numbers are used unchanged.
        RelativeLayout.LayoutParams frontImgParams = new RelativeLayout.LayoutParams(screenWidth*614/1080, screenWidth*592/1080);
        frontImgParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        frontImgParams.setMargins(0, screenWidth*160/1080, 0, 0);
        front_img.setLayoutParams(frontImgParams);
        RelativeLayout.LayoutParams frontParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth*1070/1080);
        front_bg.setLayoutParams(frontParams);

        // One LayoutParams object is shared by all three tiles, so any later change to it affects
        // all three.
        LinearLayout.LayoutParams featuresParams = new LinearLayout.LayoutParams(screenWidth*415/1080, screenWidth*279/1080);
        featuresParams.setMargins(screenWidth*50/1080, 0, 0, 0);
        edge.setLayoutParams(featuresParams);
        corner.setLayoutParams(featuresParams);
        sidebar.setLayoutParams(featuresParams);

        LinearLayout.LayoutParams menuParams = new LinearLayout.LayoutParams(screenWidth*120/1080, screenWidth*120/1080);
        share.setLayoutParams(menuParams);
        rate.setLayoutParams(menuParams);
        policy.setLayoutParams(menuParams);
        close.setLayoutParams(menuParams);

        RelativeLayout.LayoutParams menuLayParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // more_lay and the more button get the same bottom-right anchor and margins, so the
        // expanded menu appears where the button was.
        int marginBottom = screenWidth*30/1080;
        int marginRight = screenWidth*50/1080;

        menuLayParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        menuLayParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        menuLayParams.setMargins(0, 0, marginRight, marginBottom);

        more_lay.setLayoutParams(menuLayParams);
        RelativeLayout.LayoutParams moreParams = new RelativeLayout.LayoutParams(screenWidth*120/1080, screenWidth*120/1080);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        moreParams.setMargins(0, 0, marginRight, marginBottom);
        more.setLayoutParams(moreParams);
    }

    void nextActivity(Class activity)
    {
        Intent intent = new Intent(getApplicationContext(), activity);
        startActivity(intent);
    }

    /**
     * Every service is stopped first, then each one whose preference is on is started again. A
     * running service is therefore restarted, and one whose preference is off stays stopped.
     */
    public static void check(Context mContext) {

        stopAllServices(mContext);

        Intent edgeIntent = new Intent(mContext, Edge_Service.class);
        if (preferences.get_Edge_On()) {
            mContext.startService(edgeIntent);
        } else {
            mContext.stopService(edgeIntent);
        }
        Intent cornerIntent = new Intent(mContext, Corner_Service.class);
        if (preferences.get_Corner_On()) {
            mContext.startService(cornerIntent);
        } else {
            mContext.stopService(cornerIntent);
        }
        Intent iconIntent = new Intent(mContext, Float_Icon.class);
        if (preferences.get_Sidebar_On()) {
            mContext.startService(iconIntent);
        } else {
            mContext.stopService(iconIntent);
        }
    }

    /**
     * Stopping a service that is not running does nothing, so this is fine to call at any time.
     */
    public static void stopAllServices(Context mContext) {
        mContext.stopService(new Intent(mContext, Corner_Service.class));
        mContext.stopService(new Intent(mContext, Edge_Service.class));
        mContext.stopService(new Intent(mContext, Float_Icon.class));
    }

    @Override
    protected void onPause() {
        // Collapses the menu on leaving, so returning shows the more button again.
        close.performClick();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While the menu is open, back only collapses it; a second back leaves the activity.
        if (more_lay.getVisibility() == View.VISIBLE)
            close.performClick();
        else
            super.onBackPressed();
    }

    private void loadInterstitial() {

        // A new InterstitialAd is created on every load rather than reusing the earlier one.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_id));

        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }

    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }
}
