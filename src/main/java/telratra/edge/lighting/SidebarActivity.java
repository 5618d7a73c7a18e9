/*
 * Settings screen for the floating sidebar icon, with an on/off toggle and a grid of icon shapes.
 * Toggling works as on the edge screen: from Android M it needs the overlay permission, and
 * turning on clears the corner and edge preferences before check() redraws the state. Tapping a
 * grid cell stores that shape's drawable id in AppPreferences and calls the static
 * Float_Icon.change_icon.
 */
package telratra.edge.lighting;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import telratra.edge.lighting.adapter.IconAdapter;
import telratra.edge.lighting.service.Float_Icon;

public class SidebarActivity extends AppCompatActivity {
    int screenWidth, screenHeight;
    TextView txt_sidebar, txt_icon, title;
    LinearLayout lay1, card1;
    Typeface font;
    AppPreferences preferences;
    ImageView sidebar_on;
    /**
     * Request code sent with the overlay settings intent; onActivityResult does not compare it.
     */
    final int OVERLAY_PERMISSION = 5469;
    GridView grid;
    IconAdapter adapter;
    ImageView back;
    AdView adView;

    /**
     * Display order of the sixteen grid cells. The adapter receives this array, and a tap at
     * position i stores shapes[i], so reordering changes both together.
     */
    int[] shapes = {R.drawable.shape1, R.drawable.shape2, R.drawable.shape3, R.drawable.shape14, R.drawable.shape4,
            R.drawable.shape5, R.drawable.shape6, R.drawable.shape15, R.drawable.shape7,
            R.drawable.shape8, R.drawable.shape9, R.drawable.shape10, R.drawable.shape11, R.drawable.shape12,
            R.drawable.shape13, R.drawable.shape16};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sidebar);
        loadBanner();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setNavigationBarColor(getResources().getColor(R.color.bar_color));

            }
        } catch (Exception e) {
            Log.e("SidebarActivity", e.toString());
        }

        // Preferences and screen width are set before init, setClick, check and setLayout, which
        // use them. check also needs the toggle view that init finds.
        preferences = new AppPreferences(SidebarActivity.this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        init();
        setClick();
        check();
        setLayout();

        font = Typeface.createFromAsset(getAssets(), "arial.ttf");

        try {
            title.setTypeface(font);
            txt_sidebar.setTypeface(font);
            txt_icon.setTypeface(font);
        } catch (Exception e) {
            e.toString();
        }
    }

    void setLayout() {
        // Sizes scale from a 1080-pixel-wide design and are multiplied first so integer division
        // keeps them nonzero. For example, 234 * 720 / 1080 gives a 156-pixel toggle row.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(65 * screenWidth / 1080, 65 * screenWidth / 1080);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params1);

        int pad = 25 * screenWidth / 1080;
        lay1.setPadding(pad, pad, pad, pad);
        card1.setPadding(pad, pad, pad, pad);

        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 234 * screenWidth / 1080);
        lay1.setLayoutParams(l1);

        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1037 * screenWidth / 1080);
        card1.setLayoutParams(l2);

        RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(100 * screenWidth / 1080, 70 * screenWidth / 1080);
        l4.addRule(RelativeLayout.CENTER_IN_PARENT);
        sidebar_on.setLayoutParams(l4);
    }

    private void init() {
        title = findViewById(R.id.title);
        txt_sidebar = findViewById(R.id.txt_sidebar);
        txt_icon = findViewById(R.id.txt_icon);
        lay1 = findViewById(R.id.lay1);
        card1 = findViewById(R.id.card1);
        grid = findViewById(R.id.grid);
        sidebar_on = findViewById(R.id.sidebar_on);
        back = findViewById(R.id.back);
    }

    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android M the toggle changes only while overlay permission is held.
                // Otherwise the settings page opens, and onActivityResult completes the change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(SidebarActivity.this)) {
                        check_Overlay_Permission();
                    } else {
                        change_sidebar();
                    }
                } else {
                    change_sidebar();
                }
            }
        });

        adapter = new IconAdapter(SidebarActivity.this, shapes);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes shapes directly, so the grid must show exactly this array in
                // this order. change_icon is called after the id is stored.
                preferences.set_FLOAT_ICON(shapes[i]);
                Float_Icon.change_icon();
            }
        });
    }

    private void change_sidebar() {
        // Turning the sidebar on clears the corner and edge flags; turning it off leaves them
        // unchanged.
        if (preferences.get_Sidebar_On()) {
            preferences.set_Sidebar_On(false);
        } else {
            preferences.set_Sidebar_On(true);
            preferences.set_Corner_On(false);
            preferences.set_Edge_On(false);
        }
        check();
    }

    private void check() {

        // StartActivity.check runs with this activity before the toggle image is redrawn.
        StartActivity.check(SidebarActivity.this);
        if (preferences.get_Sidebar_On()) {
            sidebar_on.setImageResource(R.drawable.toggle_on);
        } else {
            sidebar_on.setImageResource(R.drawable.toggle_off);
        }
    }

    private void check_Overlay_Permission() {
        // Does nothing below Android M or when the permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(SidebarActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION);
            }
        }
    }

    /**
     * The request code and result are ignored, and the permission is checked again. When granted,
     * the sidebar is turned on and corner and edge off as in change_sidebar, and check() starts
     * the icon, stops the other overlays and updates the toggle.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(SidebarActivity.this)) {
                Toast.makeText(SidebarActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            } else {
                preferences.set_Sidebar_On(true);
                preferences.set_Corner_On(false);
                preferences.set_Edge_On(false);
                check();
            }
        }
    }

    private void loadBanner (){

        // The banner view comes from the layout that onCreate sets just before calling loadBanner.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);

        adView.loadAd(adRequest);
    }
}
