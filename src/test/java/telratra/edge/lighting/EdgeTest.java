/*
 * Drives the edge-lighting settings screen and its overlay service under Robolectric with native
 * graphics, so the tests check what the overlay actually paints as well as the saved preferences.
 * Each test reaches EdgeActivity through the start screen's edge tile and works a control. It then
 * reads AppPreferences back and, while Edge_Service is running, renders the overlay view from the
 * shadow window manager into a small bitmap to sample pixels. Pixel checks only work between run()
 * and the controller's destroy(), because the overlay exists only while the service is created.
 */
package telratra.edge.lighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.larswerkman.holocolorpicker.ColorPicker;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import telratra.edge.lighting.service.Edge_Service;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EdgeTest {
    Application app = RuntimeEnvironment.getApplication();
    /**
     * Robolectric gives each test a fresh application, so these preferences start from their
     * defaults in every test.
     */
    AppPreferences p = new AppPreferences(app);

    /**
     * Goes through the real tile click so the edge screen is built from the exact intent
     * StartActivity sends.
     */
    EdgeActivity open() {
        StartActivity s = Robolectric.setupActivity(StartActivity.class);
        s.findViewById(R.id.edge).performClick();
        return Robolectric.buildActivity(EdgeActivity.class, shadowOf(s).getNextStartedActivity()).setup().get();
    }

    /**
     * Returns the resource id the ImageView's drawable was inflated from, which is how the toggle
     * and mode images are told apart.
     */
    int img(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Finds the overlay by class-name suffix among views added to the window manager, and returns
     * null when the service is not running or has been destroyed.
     */
    View overlay() {
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews())
            if (v.getClass().getName().endsWith("EdgeView")) return v;
        return null;
    }

    /**
     * The overlay is laid out at 100×100 by hand because nothing measures it in the test window.
     * With no running service, v is null here.
     */
    int px(int x, int y) {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        View v = overlay();
        v.layout(0, 0, 100, 100);
        v.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    /**
     * Only onCreate runs, which is enough to add the overlay. The caller has to destroy the
     * controller to remove it.
     */
    ServiceController<?> run() {
        return Robolectric.buildService(Edge_Service.class).create();
    }

    /**
     * Advances the main looper's fake clock and runs every task that falls due, so timed colour
     * steps can be stepped through exactly.
     */
    void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void toggleWithoutPermissionAsksThenDeniesOrStartsEdge() {
        EdgeActivity a = open();
        a.findViewById(R.id.lay1).performClick();
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        assertEquals("package:" + app.getPackageName(), ask.getDataString());
        // Result code 0 is passed both times. Whether edge turns on depends only on whether the
        // overlay permission is held when the result comes back.
        shadowOf(a).receiveResult(ask, 0, null);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(p.get_Edge_On());
        assertNull(shadowOf(app).getNextStartedService());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(ask, 0, null);
        assertTrue(p.get_Edge_On());
        assertEquals(new Intent(app, Edge_Service.class).getComponent(), shadowOf(app).getNextStartedService().getComponent());
    }

    @Test
    public void toggleSwitchesEdgeAloneAndModesSaveAndSwapImages() {
        ShadowSettings.setCanDrawOverlays(true);
        p.set_Corner_On(true);
        p.set_Sidebar_On(true);
        EdgeActivity a = open();
        View t = a.findViewById(R.id.lay1);
        t.performClick();
        assertTrue(p.get_Edge_On());
        // Turning edge on switches corner and sidebar off, so at most one of the three modes stays
        // on.
        assertFalse(p.get_Corner_On() || p.get_Sidebar_On());
        assertEquals(R.drawable.toggle_on, img(a, R.id.edge_on));
        t.performClick();
        assertFalse(p.get_Edge_On());
        assertEquals(R.drawable.toggle_off, img(a, R.id.edge_on));
        a.findViewById(R.id.lay_auto_change).performClick();
        assertTrue(p.get_AUTO_CHANGE());
        assertEquals(R.drawable.static_unpress, img(a, R.id.static_check));
        assertEquals(R.drawable.auto_chnage_press, img(a, R.id.auto_change_check));
        a.findViewById(R.id.lay_static).performClick();
        assertFalse(p.get_AUTO_CHANGE());
        assertEquals(R.drawable.static_press, img(a, R.id.static_check));
        assertEquals(R.drawable.auto_change_unpress, img(a, R.id.auto_change_check));
    }

    @Test
    public void barsSaveStrokeOnReleaseCornerAndSpeedOnMove() {
        EdgeActivity a = open();
        SeekBar s = a.findViewById(R.id.seek_stroke);
        SeekBar.OnSeekBarChangeListener l = shadowOf(s).getOnSeekBarChangeListener();
        s.setProgress(10);
        // Moving the bar does not save yet. The stored stroke stays at its default of 2 until the
        // touch is released.
        assertEquals(2, p.get_STROKE());
        l.onStopTrackingTouch(s);
        assertEquals(10, p.get_STROKE());
        // With edge off, saving the stroke starts no service. Once edge is on, the same release
        // starts one.
        assertNull(shadowOf(app).getNextStartedService());
        p.set_Edge_On(true);
        s.setProgress(20);
        l.onStopTrackingTouch(s);
        assertEquals(20, p.get_STROKE());
        assertNotNull(shadowOf(app).getNextStartedService());
        ServiceController<?> c = run();
        assertEquals(0xFFFF0000, px(1, 1));
        ((SeekBar) a.findViewById(R.id.seek_corner)).setProgress(30);
        assertEquals(30, p.get_CORNER());
        // Corner is saved while the bar moves, and the running overlay redraws right away: a
        // radius of 30 rounds off the corner, so pixel (1,1) goes from red to fully transparent.
        assertEquals(0, px(1, 1));
        c.destroy();
        ((SeekBar) a.findViewById(R.id.seek_auto_speed)).setProgress(2500);
        assertEquals(2500, p.get_AUTO_SPEED());
        // The label shows whole seconds, so 2500 ms reads as "2 sec".
        assertEquals("2 sec", "" + ((TextView) a.findViewById(R.id.txt_speed)).getText());
    }

    @Test
    public void colourDialogOkSavesShowsAndRedrawsCancelSavesNothing() {
        ServiceController<?> c = run();
        EdgeActivity a = open();
        View row = a.findViewById(R.id.stroke_color);
        row.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ColorPicker) d.findViewById(R.id.picker)).setColor(0x800000FF);
        d.findViewById(R.id.ok).performClick();
        // A zero-length idle runs tasks already posted to the main looper without moving the
        // clock, which lets the dialog's save and redraw finish.
        idle(0);
        assertEquals("#800000FF", p.get_COLOUR());
        assertEquals("#800000FF", "" + ((TextView) a.findViewById(R.id.current_color_code)).getText());
        // The int arguments widen to the double overload, so a difference of up to 2 in the packed
        // ARGB value is allowed for rounding in the lowest byte.
        assertEquals(0x800000FF, px(1, 50), 2);
        row.performClick();
        d = ShadowDialog.getLatestDialog();
        ColorPicker k = d.findViewById(R.id.picker);
        // Reopening the dialog starts from the saved colour, not the one picked before.
        assertEquals(0x800000FF, k.getColor());
        k.setColor(0xFF00FF00);
        d.findViewById(R.id.cancel).performClick();
        idle(0);
        assertFalse(d.isShowing());
        assertEquals("#800000FF", p.get_COLOUR());
        c.destroy();
    }

    @Test
    public void serviceDrawsSavedEdgeRedrawsAutoStepsAndRemovesIt() {
        p.set_STROKE(10);
        p.set_COLOUR("#FF00FF00");
        ServiceController<?> c = run();
        assertEquals(0xFF00FF00, px(8, 50));
        // With stroke 10 on a 100-pixel-wide view, x=8 falls inside the painted band and x=12
        // falls outside it.
        assertEquals(0, px(12, 50));
        p.set_COLOUR("#FF0000FF");
        // The service is static-callable, so a colour saved elsewhere reaches a running overlay
        // only through this redraw call.
        Edge_Service.Change_Color();
        assertEquals(0xFF0000FF, px(8, 50));
        c.destroy();
        assertNull(overlay());
        p.set_AUTO_CHANGE(true);
        p.set_AUTO_SPEED(1000);
        p.set_COLOUR("#80FF0000");
        c = run();
        // drawing moves the clock a bit; steps keep alpha
        idle(900);
        // With a speed of 1000 ms, the colour still holds its first value at about 900 ms, moves
        // one step by about 1100 ms and another by about 2100 ms. The 0x100 tolerance allows a
        // little rounding below the green byte.
        assertEquals(0x80FF0000, px(8, 50), 0x100);
        idle(200);
        assertEquals(0x80FF8000, px(8, 50), 0x100);
        idle(1000);
        assertEquals(0x80FFFF00, px(8, 50), 0x100);
        c.destroy();
    }
}
