/*
 * Covers the app-shortcut page of the side panel. An installed app is added through the picker
 * dialog, a duplicate is refused, the shortcut launches on tap, and a long-press dialog keeps or
 * removes it. The shortcut list has to carry over into a freshly built panel. Two packages are
 * installed in the shadow package manager, but only one gets a launcher activity, so only that one
 * is expected in the picker. Small helpers open the panel's first page, drive the picker and
 * removal dialogs, and read the grid's labels by building each adapter view.
 */
package telratra.edge.lighting.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import telratra.edge.lighting.R;
import telratra.edge.lighting.service.Float_Icon;
import telratra.edge.lighting.service.SideView_Service;

@RunWith(RobolectricTestRunner.class)
public class AppShortcutTest {

    /**
     * Each package's label is set to its own name, so grid labels can be compared directly with
     * these strings.
     */
    static final String MAPS = "com.example.maps", HIDDEN = "com.example.hidden";

    @Test
    public void appShortcutsAreAddedLaunchedRemovedAndKept() throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        for (String p : new String[]{MAPS, HIDDEN}) {
            PackageInfo info = new PackageInfo();
            info.packageName = p;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = p;
            info.applicationInfo.nonLocalizedLabel = p;
            pm.installPackage(info);
        }
        ComponentName main = new ComponentName(MAPS, MAPS + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only this package gets a MAIN/LAUNCHER activity. HIDDEN has none, so it has no launch
        // intent.
        pm.addIntentFilterForActivity(main, filter);
        // Float_Icon.container is static and stays null unless the icon service ran, so the panel
        // is built with a bare view set there.
        Float_Icon.container = new View(RuntimeEnvironment.getApplication());

        SideView_Service a = Robolectric.buildActivity(SideView_Service.class).setup().get();
        View page = page(a);
        GridView grid = page.findViewById(R.id.grid);
        // The empty-list hint shows until the first shortcut is added and shows again once the
        // last one is removed.
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_app_shortcut).getVisibility());

        List<String> offered = pick(page, MAPS);
        assertFalse(offered.contains(HIDDEN));
        assertEquals(List.of(MAPS), labels(grid));
        assertEquals(View.GONE, page.findViewById(R.id.no_app_shortcut).getVisibility());

        pick(page, MAPS);
        // Adding the same package again shows a toast and leaves a single entry.
        assertEquals("Already Available", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(MAPS), labels(grid));

        grid.performItemClick(null, 0, 0);
        Intent launch = a.getPackageManager().getLaunchIntentForPackage(MAPS);
        // filterEquals compares action, data, type, component and categories but not extras, which
        // is enough to match the launch intent.
        assertTrue(launch.filterEquals(shadowOf(a).getNextStartedActivity()));

        remove(grid, AlertDialog.BUTTON_NEGATIVE);
        // The negative button keeps the shortcut.
        assertEquals(List.of(MAPS), labels(grid));

        View again = page(Robolectric.buildActivity(SideView_Service.class).setup().get());
        GridView grid2 = again.findViewById(R.id.grid);
        // A second panel instance lists the same shortcut, so the list is stored, not only held in
        // memory.
        assertEquals(List.of(MAPS), labels(grid2));
        remove(grid2, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(), labels(grid2));
        assertEquals(View.VISIBLE, again.findViewById(R.id.no_app_shortcut).getVisibility());
    }

    private static View page(SideView_Service a) {
        return ((ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(0);
    }

    /**
     * Views are built fresh with a null convertView, so labels come from adapter data rather than
     * from whatever cells happen to be laid out.
     */
    private static List<String> labels(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            out.add(((TextView) cell.findViewById(R.id.appName)).getText().toString());
        }
        return out;
    }

    private static List<String> pick(View page, String pkg) {
        page.findViewById(R.id.add_app).performClick();
        GridView list = ShadowDialog.getLatestDialog().findViewById(R.id.grid);
        List<String> offered = labels(list);
        // If pkg is not offered, indexOf gives -1 and that position is clicked.
        list.performItemClick(null, offered.indexOf(pkg), 0);
        shadowOf(Looper.getMainLooper()).idle();
        return offered;
    }

    private static void remove(GridView grid, int button) {
        // The long-press is fired straight on the listener with a null view, which is enough to
        // open the removal dialog for position 0.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
