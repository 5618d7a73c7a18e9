/*
 * Exercises the sidebar feature: the on/off switch with its overlay-permission flow, the
 * sixteen-shape grid that picks the floating icon's image, and the floating icon's drag and tap
 * handling. The Float_Icon service exposes its window view through the static container, which the
 * tests read to check placement, image and whether it is attached in the shadow window manager.
 * The tap on the icon starts SideView_Service as an activity. Glide's singleton is torn down after
 * every test so image-loading state does not carry over.
 */
package telratra.edge.lighting;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.Looper;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.common.util.concurrent.MoreExecutors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.lang.reflect.Method;
import java.util.concurrent.ExecutorService;

import telratra.edge.lighting.service.Float_Icon;
import telratra.edge.lighting.service.SideView_Service;

@RunWith(RobolectricTestRunner.class)
public class SidebarTest {
    Application app = RuntimeEnvironment.getApplication();
    AppPreferences p = new AppPreferences(app);

    @After
    public void glideTearDown() throws Exception {
        // tearDown is not public, so it is found by reflection and invoked with a null target
        // because it is static.
        Method m = Glide.class.getDeclaredMethod("tearDown");
        m.setAccessible(true);
        m.invoke(null);
    }

    private SidebarActivity open() {
        Robolectric.setupActivity(StartActivity.class);
        return Robolectric.setupActivity(SidebarActivity.class);
    }

    private int res(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    private boolean shown(View v) {
        // True only while the view is attached through the window manager, which is how the icon's
        // removal on destroy is observed.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews().contains(v);
    }

    private void touch(View v, int action, int x, int y) {
        // Down and event times are both 0, and only the action and position matter to the icon's
        // listener.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void sidebarToggleAsksPermissionThenSwitchesSidebar() {
        SidebarActivity a = open();
        a.findViewById(R.id.lay1).performClick();
        Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, req.getAction());
        assertEquals("package:telratra.edge.lighting", req.getDataString());
        // A cancelled result with no permission held turns nothing on and shows the denial toast.
        shadowOf(a).receiveResult(req, Activity.RESULT_CANCELED, null);
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        assertFalse(p.get_Sidebar_On());

        ShadowSettings.setCanDrawOverlays(true);
        // Opening the screen may already have started services. Clearing them makes the next
        // started service the one caused by the grant.
        shadowOf(app).clearStartedServices();
        shadowOf(a).receiveResult(req, Activity.RESULT_OK, null);
        assertTrue(p.get_Sidebar_On());
        assertEquals(Float_Icon.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        ImageView on = a.findViewById(R.id.sidebar_on);
        assertEquals(R.drawable.toggle_on, res(on));

        a.findViewById(R.id.lay1).performClick();
        assertFalse(p.get_Sidebar_On());
        assertEquals(R.drawable.toggle_off, res(on));
        p.set_Edge_On(true);
        p.set_Corner_On(true);
        a.findViewById(R.id.lay1).performClick();
        assertTrue(p.get_Sidebar_On());
        // Turning the sidebar on switches edge and corner off, the same one-mode rule as the edge
        // screen.
        assertFalse(p.get_Edge_On() || p.get_Corner_On());
        assertEquals(R.drawable.toggle_on, res(on));
    }

    @Test
    public void gridShowsSixteenShapesAndTapShowsChosenShapeOnRunningIcon() throws Exception {
        // Any Glide instance from setup is cleared first so the builder below, whose disk-cache
        // and resize work runs on the calling thread, is the one used.
        glideTearDown();
        ExecutorService direct = MoreExecutors.newDirectExecutorService();
        Glide.setup(new GlideBuilder(app).setDiskCacheService(direct).setResizeService(direct));
        SidebarActivity a = open();
        // Idling runs the posted image loads, so every cell has its drawable before the grid is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = a.findViewById(R.id.grid);
        assertEquals(16, grid.getAdapter().getCount());
        // A child count of 16 shows every cell was actually laid out, not just counted by the
        // adapter.
        assertEquals(16, grid.getChildCount());
        for (int i = 0; i < 16; i++)
            assertNotNull(((ImageView) grid.getChildAt(i).findViewById(R.id.icon_img)).getDrawable());

        Robolectric.buildService(Float_Icon.class).create();
        ImageView icon = (ImageView) ((ViewGroup) Float_Icon.container).getChildAt(0);
        assertEquals(R.drawable.shape1, res(icon));
        // Grid positions do not follow shape numbers: position 3 holds shape14, and picking it
        // saves that id.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals(R.drawable.shape14, p.get_FLOAT_ICON());
        // The running icon switches image at once, without restarting the service.
        assertEquals(R.drawable.shape14, res(icon));
    }

    @Test
    public void floatIconShowsAtSavedPlaceDragMovesAndSavesTapOpensSidePanel() {
        p.set_FLOAT_X(30);
        p.set_FLOAT_Y(40);
        ServiceController<Float_Icon> s = Robolectric.buildService(Float_Icon.class).create();
        View c = Float_Icon.container;
        assertTrue(shown(c));
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) c.getLayoutParams();
        assertEquals(30, lp.x);
        assertEquals(40, lp.y);

        touch(c, MotionEvent.ACTION_DOWN, 100, 100);
        touch(c, MotionEvent.ACTION_MOVE, 150, 170);
        lp = (WindowManager.LayoutParams) c.getLayoutParams();
        assertEquals(80, lp.x);
        // The drag moves the icon by the finger's offset from the down point: (150-100, 170-100) =
        // (50, 70) added to (30, 40) gives (80, 110).
        assertEquals(110, lp.y);
        touch(c, MotionEvent.ACTION_UP, 150, 170);
        // The position is saved only on release.
        assertEquals(80, p.get_FLOAT_X());
        assertEquals(110, p.get_FLOAT_Y());

        touch(c, MotionEvent.ACTION_DOWN, 10, 10);
        // A down and up 5 px apart with no move counts as a tap: it opens the panel and leaves the
        // saved x at 80.
        touch(c, MotionEvent.ACTION_UP, 15, 15);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SideView_Service.class.getName(), next.getComponent().getClassName());
        // The panel is started from a service context, which needs the new-task flag.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(80, p.get_FLOAT_X());

        s.destroy();
        assertFalse(shown(c));
        // Called after destroy, when the icon is gone, it still has to return without throwing.
        Float_Icon.change_icon();
    }
}
