/*
 * Covers the contact-shortcut page of the side panel. A contact picked from the phone list is
 * looked up, stored and shown with its name and photo, a tap dials it, and a long-press removes
 * it. A small content provider registered under the contacts authority answers each lookup, and a
 * PNG registered for one photo URI gives that contact a real bitmap. The static
 * Call_Shortcut.contact_pause flag is set while the picker is open so pausing does not finish the
 * panel, and it is reset after each test because it outlives the test.
 */
package telratra.edge.lighting.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import telratra.edge.lighting.R;
import telratra.edge.lighting.service.Float_Icon;
import telratra.edge.lighting.service.SideView_Service;

@RunWith(RobolectricTestRunner.class)
public class CallShortcutTest {

    /**
     * The only photo URI: Ann's row points here, and a 4×4 PNG is served for it.
     */
    static final Uri PHOTO = Uri.parse("content://com.android.contacts/display_photo/1");

    /**
     * Returns one row per query, chosen by the URI's last segment: "1" gives Ann with a photo,
     * anything else gives Bob with no photo.
     */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI});
            boolean ann = u.getLastPathSegment().equals("1");
            c.addRow(ann ? new Object[]{"Ann", "555", PHOTO.toString()} : new Object[]{"Bob", "777", null});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void reset() {
        // Resets the static flag so a test that stops while the picker is open does not affect
        // later tests.
        Call_Shortcut.contact_pause = false;
    }

    @Test
    public void pickedContactsAreStoredShownDialledAndRemoved() {
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encodes a 4×4 bitmap as PNG, so a decoded photo can be recognised by its width.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(PHOTO, new ByteArrayInputStream(png.toByteArray()));
        Float_Icon.container = new View(RuntimeEnvironment.getApplication());
        ActivityController<SideView_Service> ctl = Robolectric.buildActivity(SideView_Service.class).setup();
        SideView_Service a = ctl.get();
        // The contact shortcuts are the second page of the view pager.
        View page = ((ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(1);
        GridView grid = page.findViewById(R.id.grid);
        assertEquals(View.VISIBLE, page.findViewById(R.id.no_contact_shortcut).getVisibility());

        page.findViewById(R.id.add_contact).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());
        // The flag is set as the picker launches. While it is set, pausing leaves the activity
        // unfinished.
        assertTrue(Call_Shortcut.contact_pause);
        ctl.pause();
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "1")));
        // Receiving the picker result clears the flag again.
        assertFalse(Call_Shortcut.contact_pause);
        ctl.resume();
        page.findViewById(R.id.add_contact).performClick();
        // The same request intent is reused to deliver the second pick, a contact URI ending in
        // "2" that resolves to Bob.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "2")));

        assertEquals(View.GONE, page.findViewById(R.id.no_contact_shortcut).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());
        View ann = grid.getAdapter().getView(0, null, grid);
        assertEquals("Ann", ((TextView) ann.findViewById(R.id.conactName)).getText().toString());
        // Ann's icon is decoded from the registered photo stream, so its bitmap is 4 pixels wide.
        assertEquals(4, ((BitmapDrawable) ((ImageView) ann.findViewById(R.id.conactIcon)).getDrawable()).getBitmap().getWidth());
        View bob = grid.getAdapter().getView(1, null, grid);
        assertEquals("Bob", ((TextView) bob.findViewById(R.id.conactName)).getText().toString());
        // Bob has no photo URI, so his cell falls back to the default contact drawable.
        assertEquals(R.drawable.contact, shadowOf(((ImageView) bob.findViewById(R.id.conactIcon)).getDrawable()).getCreatedFromResId());

        grid.performItemClick(null, 1, 1);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // Tapping position 1 opens the dialler with Bob's number, not a direct call.
        assertEquals(Uri.parse("tel:777"), dial.getData());

        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removal of position 0 deletes Ann and leaves Bob as the only entry.
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Bob", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.conactName)).getText().toString());
    }
}
