/*
 * Shows a grid of app shortcuts the user has picked and stored as package names in a local
 * database, and lets the user launch, add and remove them. onCreateView gathers every launchable
 * installed app into installedApps, opens the DataBaseHelper, binds an AppAdapter to insertApps
 * and calls getdata. getdata reloads the saved names into app_list and rebuilds insertApps from
 * the matching installed apps. The add dialog inserts a package unless app_list already has it, a
 * confirmed long press deletes one, and each change ends in getdata. The database is opened per
 * view and closed in onDestroyView.
 */
package telratra.edge.lighting.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import telratra.edge.lighting.R;
import telratra.edge.lighting.adapter.AppAdapter;
import telratra.edge.lighting.db.App_DB;
import telratra.edge.lighting.db.DataBaseHelper;

public class App_Shortcut extends Fragment {

    TextView title;
    ImageView back,add_app,no_app_shortcut;
    GridView grid;
    PackageManager packageManager;
    Typeface font;
    /**
     * Every launchable installed app: the pool offered in the add dialog and matched against saved
     * rows.
     */
    List<ApplicationInfo> installedApps;
    List<ApplicationInfo> listApps;
    /**
     * Saved shortcuts that match an installed launchable app, in database order; this exact list
     * object backs the main grid's adapter.
     */
    List<ApplicationInfo> insertApps;
    AppAdapter adapter;
    RelativeLayout white_card;
    DataBaseHelper mydb;
    int w,h;

    /**
     * Every saved row from the database, including packages no longer launchable; it is what the
     * add dialog checks for duplicates.
     */
    ArrayList<App_DB> app_list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_shortcut,container,false);

        // Screen width drives every proportional size in setLayout and in the add dialog.
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;

        title = view.findViewById(R.id.title);
        add_app = view.findViewById(R.id.add_app);
        grid = view.findViewById(R.id.grid);
        back = view.findViewById(R.id.back);
        white_card = view.findViewById(R.id.white_card);
        no_app_shortcut = view.findViewById(R.id.no_app_shortcut);

        add_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                app_list_dialog();
            }
        });

        listApps = new ArrayList<>();
        installedApps = new ArrayList<>();
        insertApps = new ArrayList<>();

        listApps.clear();
        installedApps.clear();

        packageManager = getActivity().getPackageManager();

        // keep only apps that can be launched
        listApps = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        // Requiring a launch intent means an item click can start any app kept here.
        for (ApplicationInfo packageInfo : listApps) {
            if (packageManager.getLaunchIntentForPackage(packageInfo.packageName) != null) {
                installedApps.add(packageInfo);
            }
        }

        mydb = new DataBaseHelper(getActivity());
        try {
            // A failure in createDataBase is rethrown as an Error, which aborts view creation;
            // openDataBase failures propagate unchanged.
            mydb.createDataBase();
        } catch (Exception ioe) {
            throw new Error("Unable to connect");
        }
        try {
            mydb.openDataBase();
        } catch (Exception sqle) {
            throw sqle;
        }

        // getdata clears and refills insertApps in place, so this adapter keeps seeing it;
        // assigning a new list to the field would leave the grid on the old one.
        adapter = new AppAdapter(getActivity(),insertApps,true);
        grid.setAdapter(adapter);

        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
                alert.setTitle("Confirm Remove !");
                alert.setMessage("Are you sure to Remove shortcut??");
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both buttons call cancel() rather than dismiss(), so the cancel listener
                        // below runs after either choice as well as on back or outside taps.
                        dialog.cancel();
                        // The position indexes insertApps, the list the grid shows. Removal is by
                        // package name, and getdata then reloads both lists from the database.
                        ApplicationInfo app = insertApps.get(position);
                        mydb.DeleteApp (app.packageName);
                        getdata();
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Reapplies sticky immersive fullscreen to the activity window once the
                        // dialog goes away.
                        getActivity().getWindow().getDecorView().setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                });
                alert.show();

                // Returning true consumes the long press, so the item click listener does not also
                // launch the app.
                return true;
            }
        });

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ApplicationInfo info = insertApps.get(position);
                startActivity(getActivity().getPackageManager().getLaunchIntentForPackage(info.packageName));
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // getdata must run after adapter and no_app_shortcut are assigned, since it toggles the
        // placeholder and notifies the adapter.
        getdata();


        setLayout();


        // font is also used by app_list_dialog, which can only open from a click after this method
        // has returned.
        font = Typeface.createFromAsset(getActivity().getAssets(), "arial.ttf");

        try {
            title.setTypeface(font);
        } catch (Exception e) {
            e.toString();
        }


        return view;
    }

    void setLayout(){
        // Sizes scale from a 1080-pixel-wide reference. At a width of 720 the card is 705 by 974
        // px, and the add button is 114 px square. The button sits above the card with a bottom
        // margin of -73 px, which pulls it down to overlap the card's top edge.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w*65/1080,w*65/1080);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params);

        int pl = w * 45 / 1080;
        int pt = w * 100 / 1080;
        int pr = w * 50 / 1080;
        int pb = w * 75 / 1080;

        white_card.setPadding(pl, pt, pr, pb);

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w*1058/1080,w*1461/1080);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        white_card.setLayoutParams(params1);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w*172/1080,w*172/1080);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.addRule(RelativeLayout.ABOVE,R.id.white_card);
        params2.setMargins(0,0,0,-(w * 110 / 1080));
        add_app.setLayoutParams(params2);

        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(w*777/1080,w*963/1080);
        params3.addRule(RelativeLayout.CENTER_IN_PARENT);
        no_app_shortcut.setLayoutParams(params3);
    }

    public void app_list_dialog(){
        // requestWindowFeature has to come before setContentView, since Android rejects feature
        // requests once content is added. The transparent window background lets the popup layout
        // draw its own shape.
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_list_popup);

        LinearLayout mainlay = dialog.findViewById(R.id.mainlay);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (w * 865 / 1080, w * 747 / 1080);
        mainlay.setLayoutParams(params);

        TextView title = dialog.findViewById(R.id.title);
        GridView grid = dialog.findViewById(R.id.grid);
        try {
            title.setTypeface(font);
        } catch (Exception e) {
            e.toString();
        }

        // The picker uses the small icon size and lists every launchable app, whether saved or
        // not.
        AppAdapter adapter = new AppAdapter(getActivity(),installedApps,false);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The duplicate check runs against app_list, the raw saved rows, so a saved
                // package counts as present even if it no longer appears in insertApps.
                boolean isNew = true;
                ApplicationInfo info = installedApps.get(position);
                        for (App_DB app_db : app_list) {
                            if (info.packageName.equals(app_db.getPackagename())) {
                                isNew = false;
                            }
                            }
                if(isNew) {
                    mydb.InsertApp(info.packageName);
                    getdata();
                } else {
                    Toast.makeText(getActivity(),"Already Available",Toast.LENGTH_SHORT).show();
                }
                // The picker closes after either outcome; cancel() also fires the immersive
                // listener below.
                dialog.cancel();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        });

        dialog.show();
    }

    public void getdata(){

        // Both lists are emptied first, so repeated calls rebuild them instead of appending.
        app_list.clear();
        insertApps.clear();

        try {
            // Column 0 is read as the id and column 1 as the package name. Exceptions while
            // reading are swallowed, and any rows added before the exception stay in app_list.
            Cursor c = mydb.getApp();
            if (c.getCount() > 0) {
                if (c.moveToFirst()) {
                    do {
                        app_list.add(new App_DB(c.getString(0), c.getString(1)));
                    } while (c.moveToNext());
                }
            }
            c.close();
        } catch (Exception e){
            e.toString();
        }

        // Looping over saved rows on the outside keeps database order in the grid. For example,
        // saved rows A, B, C with only A and C installed and launchable give insertApps = [A, C].
        for (App_DB app_db : app_list) {
            for (ApplicationInfo info : installedApps) {
                if (info.packageName.equals(app_db.getPackagename())) {
                    insertApps.add(info);
                }
            }
        }

        // The placeholder follows the count of saved rows in app_list, not the matched entries in
        // insertApps.
        if(app_list.size()==0){
            no_app_shortcut.setVisibility(View.VISIBLE);
        } else {
            no_app_shortcut.setVisibility(View.GONE);
        }

        // insertApps was changed in place, so notifying the adapter is enough to redraw the grid.
        adapter.notifyDataSetChanged();
    }

    // onCreateView opens a new helper for each view, so each one is closed with its view.
    @Override
    public void onDestroyView() {
        mydb.close();
        super.onDestroyView();
    }
}
