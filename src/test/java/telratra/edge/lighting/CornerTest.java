/*
 * Robolectric tests of the rounded-corner feature. One test drives CornerActivity's permission
 * flow, switches and radius bar, checking saved preferences and that each change starts
 * Corner_Service again. The other starts Corner_Service, renders its overlay into a 200 by 300
 * bitmap and checks which corners are painted and in what colour, and that the colour dialog
 * repaints it. views lists the overlays added to the shadow window manager, corners samples a
 * pixel near each screen corner, and restarted takes the next started service.
 */
package telratra.edge.lighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.provider.Settings;
import android.view.View;
import android.widget.*;

import com.larswerkman.holocolorpicker.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.util.List;

import telratra.edge.lighting.service.Corner_Service;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CornerTest {
    Application app = RuntimeEnvironment.getApplication();
    AppPreferences p = new AppPreferences(app);

    private List<View> views() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private Bitmap draw(View v) {
        // An exact 200 by 300 measure and layout give the view a size; at zero width and height
        // onDraw would fill nothing.
        v.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 200, 300);
        Bitmap b = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    private void corners(View v, boolean... on) {
        Bitmap b = draw(v);
        // Points 5 pixels in from each corner, in order top-left, top-right, bottom-left,
        // bottom-right; a transparent pixel reads 0.
        int[] x = {5, 194, 5, 194}, y = {5, 5, 294, 294};
        for (int i = 0; i < 4; i++) assertEquals(on[i], b.getPixel(x[i], y[i]) != 0);
    }

    private void restarted() {
        // getNextStartedService takes the intent off the queue, so each check needs a fresh start.
        assertEquals(Corner_Service.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    private int res(Activity a, int id) {
        // Reads which drawable resource a toggle ImageView was given.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cornerScreenAsksPermissionTogglesOverlayAndCornersSavesRadius() {
        Robolectric.setupActivity(StartActivity.class);
        CornerActivity a = Robolectric.setupActivity(CornerActivity.class);
        a.findViewById(R.id.lay1).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, req.getAction());
        assertEquals("package:telratra.edge.lighting", req.getDataString());
        // A refused permission must leave the corner switch off and show a toast.
        shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(p.get_Corner_On());

        // With overlays allowed, RESULT_OK turns the corner switch on and starts the service.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(app).clearStartedServices();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
        assertTrue(p.get_Corner_On());
        restarted();

        a.findViewById(R.id.lay1).performClick();
        assertFalse(p.get_Corner_On());
        assertEquals(R.drawable.toggle_off, res(a, R.id.corner_on));
        // Turning corners on while edge and sidebar are on must switch both of those off.
        p.set_Edge_On(true);
        p.set_Sidebar_On(true);
        a.findViewById(R.id.lay1).performClick();
        assertTrue(p.get_Corner_On());
        assertFalse(p.get_Edge_On() || p.get_Sidebar_On());
        assertEquals(R.drawable.toggle_on, res(a, R.id.corner_on));

        // Each corner switch restarts the service; the assertion below expects all four off after
        // one click each.
        int[] lays = {R.id.lay2, R.id.lay3, R.id.lay4, R.id.lay5};
        for (int i = 0; i < 4; i++) {
            shadowOf(app).clearStartedServices();
            a.findViewById(lays[i]).performClick();
            restarted();
        }
        assertFalse(p.get_CORNER_TOP_LEFT() || p.get_CORNER_TOP_RIGHT() || p.get_CORNER_BOTTOM_LEFT() || p.get_CORNER_BOTTOM_RIGHT());
        assertEquals(R.drawable.toggle_off, res(a, R.id.bottom_right_on));

        shadowOf(app).clearStartedServices();
        SeekBar bar = a.findViewById(R.id.seek_corner);
        bar.setProgress(30);
        // setProgress does not end a touch, so the test calls onStopTrackingTouch to trigger the
        // save and restart.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(30, p.get_CORNER_RADIUS());
        restarted();
    }

    @Test
    public void cornerServiceDrawsEnabledCornersAndColourDialogRedrawsThem() {
        p.set_CORNER_RADIUS(40);
        p.set_CORNER_TOP_RIGHT(false);
        p.set_CORNER_BOTTOM_RIGHT(false);
        p.set_CCOLOUR("#FF0000FF");
        ServiceController<Corner_Service> s = Robolectric.buildService(Corner_Service.class).create();
        View v = views().get(0);
        // Only the left corners are enabled above, so only those two sample points are painted.
        corners(v, true, false, true, false);
        Bitmap b = draw(v);
        // With radius 40 the quarter circle's centre is at (40,40): (5,5) lies about 49.5 from it,
        // outside, so it is filled, while (15,15) lies about 35.4 away, inside, so it stays clear.
        assertEquals(Color.BLUE, b.getPixel(5, 5));
        assertEquals(0, b.getPixel(15, 15));

        Robolectric.setupActivity(StartActivity.class);
        CornerActivity a = Robolectric.setupActivity(CornerActivity.class);
        a.findViewById(R.id.corner_color).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((ColorPicker) d.findViewById(R.id.picker)).setColor(0x8000FF00);
        // Drawing clears the view's dirty flag, so isDirty after OK proves the dialog invalidated
        // the overlay.
        draw(v);
        d.findViewById(R.id.ok).performClick();
        assertTrue(v.isDirty());
        assertEquals("#8000FF00", p.get_CCOLOUR());
        assertEquals("#8000FF00", ((TextView) a.findViewById(R.id.current_color_code)).getText().toString());
        assertFalse(d.isShowing());
        // Forcing the alpha byte to FF leaves only the RGB of the half-transparent green to
        // compare.
        assertEquals(Color.GREEN, draw(v).getPixel(5, 5) | 0xFF000000);

        // After destroy the overlay must be gone, and change_color must then do nothing rather
        // than touch a removed view.
        s.destroy();
        assertFalse(views().contains(v));
        Corner_Service.change_color();
        p.set_CORNER_TOP_LEFT(false);
        p.set_CORNER_TOP_RIGHT(true);
        p.set_CORNER_BOTTOM_RIGHT(true);
        // A new service reads the changed corner switches; its overlay is the newest entry in
        // views.
        Robolectric.buildService(Corner_Service.class).create();
        corners(views().get(views().size() - 1), false, true, true, true);
    }
}
