/*
 * Robolectric tests for the SideView_Service panel: the side its opening animation comes from, its
 * three fragment pages and page indicator image, its delayed close on back, and its flashlight
 * toggle and pause behaviour. Every test but the first builds the activity through open(), which
 * first creates the Float_Icon service, whose static container the tests check. The helpers read
 * an animation's x translation at a chosen time, read the resource id a drawable was loaded from,
 * and send touches that differ only in x.
 */
package telratra.edge.lighting.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.time.Duration;

import telratra.edge.lighting.AppPreferences;
import telratra.edge.lighting.R;
import telratra.edge.lighting.fragment.App_Shortcut;
import telratra.edge.lighting.fragment.Call_Shortcut;
import telratra.edge.lighting.fragment.System_Settings;

@RunWith(RobolectricTestRunner.class)
public class SidePanelTest {

    /**
     * Float_Icon is created before the activity because later asserts read its static container.
     * contact_pause is static, so it is reset here so that a value left by another test does not
     * carry in.
     */
    private ActivityController<SideView_Service> open() {
        Robolectric.buildService(Float_Icon.class).create();
        Call_Shortcut.contact_pause = false;
        return Robolectric.buildActivity(SideView_Service.class).setup();
    }

    // x shift of mainLay1's animation ms after its start, for a 1000 px wide parent
    // (setup() plays the opening animation to its end, so it is read after create())
    private static float shift(SideView_Service a, long ms) {
        Animation an = a.mainLay1.getAnimation();
        // The view itself is 1 px by 1 px, so a shift measured against the view would stay near 0.
        // Only a shift measured against the parent can reach the ±1000 the tests expect.
        an.initialize(1, 1, 1000, 1000);
        // A start time of 0 makes the ms argument of getTransformation the time elapsed since the
        // start.
        an.setStartTime(0);
        Transformation t = new Transformation();
        an.getTransformation(ms, t);
        float[] m = new float[9];
        t.getMatrix().getValues(m);
        // MTRANS_X is the x translation slot of the 3x3 matrix.
        return m[Matrix.MTRANS_X];
    }

    private static int res(ImageView v) {
        // Robolectric records the resource each drawable was loaded from, so the asserts compare
        // R.drawable ids instead of bitmaps.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private static void touch(View v, int action, float x) {
        // Down time and event time are 0 and the meta state is 0. y stays at 500, so every gesture
        // built from these events is purely horizontal.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 500, 0));
    }

    @Test
    public void opensThreePagesFromIconSideHidesIconAndIndicatorFollowsPage() {
        SideView_Service l = Robolectric.buildActivity(SideView_Service.class).create().get();
        // With the stored icon x at its default, the panel starts one full parent width to the
        // left.
        assertEquals(-1000, shift(l, 0), 1);
        // Storing an icon x at half the screen width flips the start side, so the next panel
        // starts at +1000.
        new AppPreferences(l).set_FLOAT_X(l.screenWidth / 2);
        assertEquals(1000, shift(Robolectric.buildActivity(SideView_Service.class).create().get(), 0), 1);

        SideView_Service a = open().get();
        Class<?>[] pages = {App_Shortcut.class, Call_Shortcut.class, System_Settings.class};
        // The pager holds one child per page, in page order, and each child is that fragment's
        // view.
        assertEquals(3, a.viewPager.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertSame(pages[i], a.pagerAdapter.getItem(i).getClass());
            assertSame(a.pagerAdapter.getItem(i).getView(), a.viewPager.getChildAt(i));
        }
        // While the panel is open, the floating icon's container is GONE.
        assertEquals(View.GONE, Float_Icon.container.getVisibility());
        assertEquals(R.drawable.slider1, res(a.count_img));

        // The finger goes down at 600, moves to 300 and lifts at 100. That is 500 px to the left
        // with no y change, well past the touch slop, so the pager moves from page 0 to page 1 and
        // the indicator becomes slider2.
        touch(a.viewPager, MotionEvent.ACTION_DOWN, 600);
        touch(a.viewPager, MotionEvent.ACTION_MOVE, 300);
        touch(a.viewPager, MotionEvent.ACTION_UP, 100);
        assertEquals(R.drawable.slider2, res(a.count_img));
        // Setting the page in code also updates the indicator, here for a jump of two pages and
        // then back to page 0.
        a.viewPager.setCurrentItem(2);
        assertEquals(R.drawable.slider3, res(a.count_img));
        a.viewPager.setCurrentItem(0);
        assertEquals(R.drawable.slider1, res(a.count_img));
    }

    @Test
    public void firstBackPlaysCloseAnimationAndLeavesAfter500ms() {
        SideView_Service a = open().get();
        // The first back press starts the close animation rather than finishing the activity at
        // once.
        a.onBackPressed();
        // By 500 ms the close animation has moved the panel back to -1000, one parent width to the
        // left.
        assertEquals(-1000, shift(a, 500), 1);
        // The finish is delayed by 500 ms. Idling 499 ms leaves the activity running, and one more
        // millisecond finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertFalse(a.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(a.isFinishing());
    }

    @Test
    public void flashlightTogglesOnlyWithFlashAndPauseTurnsItOffAndShowsIcon() {
        ActivityController<SideView_Service> c = open();
        SideView_Service a = c.get();
        // Robolectric's shadow camera manager lets the test add cameras and read back each
        // camera's torch mode.
        ShadowCameraManager cams = shadowOf((CameraManager) a.getSystemService(Context.CAMERA_SERVICE));
        CameraCharacteristics noFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" lacks FLASH_INFO_AVAILABLE, so a click must leave the light off and keep the
        // off icon.
        cams.addCamera("0", noFlash);
        a.viewPager.setCurrentItem(2);
        ImageView light = a.viewPager.getChildAt(2).findViewById(R.id.flashlight);
        light.performClick();
        assertFalse(SideView_Service.flashlightProvider.isON());
        assertEquals(R.drawable.flashlight_off, res(light));

        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Once camera "1" with a flash exists, each click toggles that camera's torch and swaps
        // the icon to match.
        cams.addCamera("1", flash);
        light.performClick();
        assertTrue(cams.getTorchMode("1"));
        assertEquals(R.drawable.flashlight_on, res(light));
        light.performClick();
        assertFalse(cams.getTorchMode("1"));
        assertEquals(R.drawable.flashlight_off, res(light));

        // This click turns the light on again, so the pause has something to turn off. Pausing
        // also finishes the activity and makes the floating icon visible again.
        light.performClick();
        c.pause();
        assertFalse(cams.getTorchMode("1"));
        assertTrue(a.isFinishing());
        assertEquals(View.VISIBLE, Float_Icon.container.getVisibility());
    }
}
