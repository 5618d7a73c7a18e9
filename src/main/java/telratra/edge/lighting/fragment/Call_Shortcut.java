/*
 * Keeps a grid of call shortcuts backed by the calls table. onCreateView opens the database, wires
 * the picker, dial, remove and back handlers, loads the rows and sizes the views. contact_list is
 * shared by the grid's adapter and the click handlers, so a grid position indexes the same row
 * list that getdata rebuilds after each insert or delete. A pick leaves through
 * startActivityForResult and returns in onActivityResult, which stores the row and reloads. The
 * database helper lives from onCreateView to onDestroyView.
 */
package telratra.edge.lighting.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import telratra.edge.lighting.R;
import telratra.edge.lighting.adapter.ContactAdapter;
import telratra.edge.lighting.db.Call_DB;
import telratra.edge.lighting.db.DataBaseHelper;

/**
 * Lets the user pin contacts picked from the system contact picker as call shortcuts stored in the
 * database, then dial or remove them from a grid.
 */
public class Call_Shortcut extends Fragment {

    /**
     * True while the contact picker is open, so SideView_Service does not finish when it pauses.
     */
    public static boolean contact_pause = false;

    /**
     * Request code checked in onActivityResult; a result with any other code is ignored there.
     */
    final int PICK_CONTACT = 1;

    TextView title;
    ImageView back,add_contact,no_contact_shortcut;
    GridView grid;
    Typeface font;
    ContactAdapter adapter;
    RelativeLayout white_card;
    DataBaseHelper mydb;
    /**
     * Screen width in pixels, read before setLayout, which scales every size from it.
     */
    int w;

    /**
     * Handed to the adapter once and then only cleared and refilled in place by getdata, never
     * replaced, so grid positions and list indexes stay the same rows.
     */
    ArrayList<Call_DB> contact_list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_shortcut,container,false);

        w = getResources().getDisplayMetrics().widthPixels;

        title = view.findViewById(R.id.title);
        add_contact = view.findViewById(R.id.add_contact);
        grid = view.findViewById(R.id.grid);
        back = view.findViewById(R.id.back);
        white_card = view.findViewById(R.id.white_card);
        no_contact_shortcut = view.findViewById(R.id.no_contact_shortcut);

        add_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the picker opens; onActivityResult clears it on every result, a
                // cancelled one included.
                contact_pause = true;
                // Picking from phone data rows returns a row URI whose name, number and photo
                // columns can be queried directly.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(intent, PICK_CONTACT);
            }
        });

        // The shipped file has to be copied before openDataBase can open it; a failed copy ends
        // here with an Error rather than leaving mydb unopened.
        mydb = new DataBaseHelper(getActivity());
        try {
            mydb.createDataBase();
        } catch (Exception ioe) {
            throw new Error("Unable to connect");
        }
        mydb.openDataBase();

        // The adapter must exist before getdata runs, because getdata calls notifyDataSetChanged
        // on it.
        adapter = new ContactAdapter(getActivity(),contact_list);
        grid.setAdapter(adapter);

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Confirm Remove !");
                alert.setMessage("Are you sure to Remove shortcut??");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // position is the row's index in contact_list, and getId is the calls
                        // table id that DeleteCall matches on.
                        mydb.DeleteCall(contact_list.get(position).getId());
                        // Reloading from the table keeps the grid, and the positions later clicks
                        // use, in step with what is stored.
                        getdata();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();

                return true;
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL opens the dialer with the number filled in; a stored number 5550100
                // becomes tel:5550100.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + contact_list.get(position).getNumber())));
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Loads the stored rows now so the grid and the empty-state image are right on first show.
        getdata();

        setLayout();

        font = Typeface.createFromAsset(getActivity().getAssets(), "arial.ttf");
        title.setTypeface(font);

        return view;
    }

    /**
     * The same 1080-pixel-wide design as the app shortcuts page: back button, card, add button
     * overlapping the card's top edge and the empty-state image.
     */
    void setLayout(){
        // Every size is scaled from a 1080-pixel width with integer division: on a 720-pixel
        // screen the back button is 720*65/1080 = 43 pixels square.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w*65/1080,w*65/1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);

        white_card.setPadding(w * 45 / 1080, w * 100 / 1080, w * 50 / 1080, w * 75 / 1080);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w*1058/1080,w*1461/1080);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        white_card.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w*172/1080,w*172/1080);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ABOVE,R.id.white_card);
        // ABOVE alone leaves the button resting on the card; the negative bottom margin pulls it
        // w*110/1080 pixels down into the card, 110 pixels at 1080 wide.
        params2.setMargins(0,0,0,-(w * 110 / 1080));
        add_contact.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w*777/1080,w*963/1080);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        no_contact_shortcut.setLayoutParams(params3);
    }

    /**
     * The picker's answer: the picked phone row's name, number and photo are stored, then the
     * grid is reloaded. Cancelling the picker stores nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared before the checks below, so even a cancelled or unrelated result ends the pause
        // exemption.
        contact_pause = false;
        // A different request, a cancel or a missing intent returns here with nothing stored.
        if (requestCode != PICK_CONTACT || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The projection fixes the column order read below: 0 name, 1 number, 2 photo URI.
        Cursor c = getActivity().getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null, null, null);
        // query can return null; an empty cursor stores nothing but is still closed.
        if (c != null) {
            if (c.moveToFirst()) {
                // The photo URI is turned into encoded image data before the insert, so the table
                // holds the picture itself, not a link to it.
                mydb.InsertCall(c.getString(0), c.getString(1), BitMapToString(c.getString(2)));
                getdata();
            }
            c.close();
        }
    }

    /**
     * Reads the contact's photo and encodes it as Base64 PNG, the form ContactAdapter decodes;
     * "" when the contact has no photo or it cannot be read.
     */
    String BitMapToString(String photoUri) {
        // A contact without a photo skips opening a stream.
        if (photoUri == null) {
            return "";
        }
        try (InputStream in = getActivity().getContentResolver().openInputStream(Uri.parse(photoUri))) {
            // decodeStream gives null for data it cannot decode; the call on it then throws, and
            // the catch turns that into the no-photo result.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reloads the stored contacts into contact_list in database order and shows the empty-state
     * image while there are none.
     */
    public void getdata(){
        // Clearing first keeps deleted rows from lingering and stops a reload from adding rows
        // twice.
        contact_list.clear();

        Cursor c = mydb.getCall();
        // Columns are read by position in getCall's order: id, name, number, image.
        while (c.moveToNext()) {
            contact_list.add(new Call_DB(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        }
        c.close();

        no_contact_shortcut.setVisibility(contact_list.size() == 0 ? View.VISIBLE : View.GONE);

        // The list changed in place, so the grid must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    // onCreateView opens a new helper for each view, so each one is closed with its view.
    @Override
    public void onDestroyView() {
        mydb.close();
        super.onDestroyView();
    }
}
