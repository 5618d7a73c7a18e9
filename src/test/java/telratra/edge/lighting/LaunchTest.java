/*
 * Checks the launch path and the start screen. It covers the splash screen's image sizing and
 * timed hand-off, the splash's wait for a consent answer inside the EEA, and the start screen's
 * tiles, share, rate and collapsible menu. It also checks which background service the start
 * screen starts and stops, and the privacy page. The consent test swaps the consent library's
 * location check and consent request for a Robolectric shadow, and it sets and then clears the
 * library's static dialog field.
 */
package telratra.edge.lighting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.ayoubfletcher.consentsdk.ConsentSDK;

import java.time.Duration;

import telratra.edge.lighting.service.Corner_Service;
import telratra.edge.lighting.service.Edge_Service;
import telratra.edge.lighting.service.Float_Icon;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The store listing is expected in two places: as the shared text and as the web fallback when
     * rating.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=telratra.edge.lighting";

    @Test
    public void splashSizesItsImagesAndOpensStartAfterThreeSeconds() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        int w = splash.getResources().getDisplayMetrics().widthPixels;
        ImageView front = splash.findViewById(R.id.front_img);
        // The front image width scales with the screen: on a 1080-pixel-wide display it is 614
        // pixels, and on 320 pixels it is 320*614/1080 = 181 after integer division.
        assertEquals(w * 614 / 1080, front.getLayoutParams().width);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Nothing starts at 2900 ms. Another 200 ms, for 3100 in all, passes the three-second mark
        // and opens the start screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /** A user in the EEA whose consent dialog stays open until the test answers it. */
    @Implements(ConsentSDK.class)
    public static class ConsentInEea {
        /**
         * Holds the last callback the splash handed to checkConsent. It is static so the test can
         * answer consent whenever it chooses.
         */
        static ConsentSDK.ConsentCallback pending;

        @Implementation
        protected static boolean isUserLocationWithinEea(Context context) {
            return true;
        }

        @Implementation
        protected void checkConsent(ConsentSDK.ConsentCallback callback) {
            pending = callback;
        }
    }

    /**
     * Shadows only apply to instrumented classes, so the consent library's package has to be
     * listed for ConsentInEea to replace its methods.
     */
    @Test
    @Config(shadows = ConsentInEea.class, instrumentedPackages = "com.ayoubfletcher.consentsdk")
    public void splashWaitsForTheConsentAnswerInTheEea() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        Dialog dialog = new Dialog(splash);
        dialog.show();
        // A showing dialog is put into the library's static field so the test can see that
        // answering consent dismisses it.
        ConsentSDK.Builder.dialog = dialog;

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds, well past the usual three, still starts nothing while consent is
        // unanswered.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        ConsentInEea.pending.onResult(true);
        ConsentSDK.Builder.dialog = null;
        assertFalse(dialog.isShowing());
        // Once answered, the start screen opens within 3100 ms of the answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(splash.isConsentDone());
    }

    @Test
    public void tilesAndMenuOpenTheirScreens() {
        StartActivity start = Robolectric.setupActivity(StartActivity.class);
        // The two arrays are parallel: the tile at each index has to open the screen at the same
        // index.
        int[] ids = {R.id.edge, R.id.corner, R.id.sidebar, R.id.policy};
        Class<?>[] screens = {EdgeActivity.class, CornerActivity.class, SidebarActivity.class, Policy.class};
        for (int i = 0; i < ids.length; i++) {
            start.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }

        start.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the store link travels as
        // its text.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, shared.getStringExtra(Intent.EXTRA_TEXT));

        // rate: the market: link when an app handles it, else the web listing
        Application app = RuntimeEnvironment.getApplication();
        // With activity checking on, starting an intent that no registered activity resolves
        // fails, so the rate click can only succeed with whichever link is resolvable.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(STORE));
        // Only the web link resolves at first, so rating falls back to the store web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        start.findViewById(R.id.rate).performClick();
        assertEquals(Uri.parse(STORE), shadowOf(start).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=telratra.edge.lighting"));
        // Once a market handler exists, the market link is preferred over the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        start.findViewById(R.id.rate).performClick();
        assertEquals(market.getData(), shadowOf(start).getNextStartedActivity().getData());
    }

    @Test
    public void moreMenuCollapsesOnCloseBackAndPause() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity start = controller.get();
        View more = start.findViewById(R.id.more);
        View menu = start.findViewById(R.id.more_lay);

        more.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(View.GONE, more.getVisibility());
        start.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(View.VISIBLE, more.getVisibility());

        more.performClick();
        // Back with the menu open only collapses the menu and leaves the activity running.
        start.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(start.isFinishing());

        more.performClick();
        // Pausing also collapses an open menu, so the activity resumes with the menu hidden and
        // back then finishes it.
        controller.pause();
        assertEquals(View.GONE, menu.getVisibility());
        controller.resume();
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    @Test
    public void checkStartsTheEnabledServiceAndStopsTheOthers() {
        Application app = RuntimeEnvironment.getApplication();
        new AppPreferences(app).set_Corner_On(true);
        Robolectric.setupActivity(StartActivity.class);

        assertEquals(Corner_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Exactly one service is started: the one whose mode is on.
        assertNull(shadowOf(app).getNextStartedService());
        String stopped = "";
        Intent i;
        // Drains every stop request into a space-separated list of short class names, so order
        // does not matter for the checks below.
        while ((i = shadowOf(app).getNextStoppedService()) != null) {
            stopped += i.getComponent().getShortClassName() + " ";
        }
        assertTrue(stopped.contains(Edge_Service.class.getSimpleName()));
        assertTrue(stopped.contains(Float_Icon.class.getSimpleName()));
    }

    @Test
    public void policyShowsThePrivacyPage() throws Exception {
        Policy policy = Robolectric.setupActivity(Policy.class);
        // The page's WebView is the only content child, so it is read from android.R.id.content.
        WebView web = (WebView) ((android.view.ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(policy.getString(R.string.privacy_link), shadowOf(web).getLastLoadedUrl());
        // open throws if the bundled privacy asset is missing. Close releases the stream.
        policy.getAssets().open("privacy.html").close();
    }
}
