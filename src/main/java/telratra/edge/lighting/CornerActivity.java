/*
 * Settings screen for the corner overlay: a master corner switch, four per-corner switches, a
 * radius slider and a colour picker, all backed by AppPreferences. Each change is saved to
 * preferences first and then pushed out, either by check(), which calls StartActivity.check and
 * redraws the toggle images, or by startCorner(), which restarts Corner_Service while the corner
 * overlay is on. On Android 6.0 and later, switching the overlay on needs the draw-over-apps
 * permission; without it the tap opens system settings, and onActivityResult completes the switch.
 * Turning corners on here also clears Edge and Sidebar.
 */
package telratra.edge.lighting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import telratra.edge.lighting.service.Corner_Service;

public class CornerActivity extends AppCompatActivity {

    /**
     * Request code sent with the overlay settings intent.
     */
    final int OVERLAY_PERMISSION = 5469 ;
    ImageView back;
    TextView title, txt_corner,txt_radius,txt_corner_radius,txt_top_left,txt_top_right,txt_bottom_left,txt_bottom_right,
            txt_corner_color,current_color_code,txt_color;
    LinearLayout card3,center_lay,lay1,lay2,lay3,lay4,lay5,corner_color,card5;
    ImageView corner_on,top_left_on,top_right_on,bottom_left_on,bottom_right_on, current_color;
    SeekBar seek_corner;
    AppPreferences preferences;
    /**
     * Screen size in pixels; every size on this screen is scaled from screenWidth against a
     * 1080-pixel reference width.
     */
    int screenHeight,screenWidth;
    Typeface font;
    AdView adView ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corner);

        // Runs before the rest of setup, so activity_corner must contain the adView.
        loadBanner();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be set before init(), which sizes the slider range from screenWidth.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Navigation bar colour is only available from Lollipop; any failure here is logged and
        // setup carries on.
        try {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP)
                getWindow().setNavigationBarColor(getResources().getColor(R.color.bar_color));
        }catch (Exception e){
            Log.e("CornerActivity", e.toString()); }


        // Order matters: init() needs preferences and screenWidth, setClick() and check() use the
        // views init() finds, and setLayout() then resizes them.
        preferences = new AppPreferences(CornerActivity.this);
        init();
        setClick();
        check();
        setLayout();

        // All setTypeface calls share one try block, so an exception from one skips the rest of
        // them.
        font = Typeface.createFromAsset(getAssets(), "arial.ttf");

        try{
            title.setTypeface(font);
            txt_corner.setTypeface(font);
            txt_radius.setTypeface(font);
            txt_corner_radius.setTypeface(font);
            txt_top_left.setTypeface(font);
            txt_top_right.setTypeface(font);
            txt_bottom_left.setTypeface(font);
            txt_bottom_right.setTypeface(font);
            txt_corner_color.setTypeface(font);
            txt_color.setTypeface(font);
            current_color_code.setTypeface(font);
            txt_corner.setTypeface(font);


        }catch (Exception e){
        e.toString();
    }

    }

    void setLayout() {

        // Example at 720 px wide: the back button becomes 720*65/1080 = 43 px square, because
        // integer division drops the fraction.
        RelativeLayout.LayoutParams layoutParams  = new RelativeLayout.LayoutParams((screenWidth * 65) / 1080, (screenWidth * 65) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(layoutParams);

        // Common inner padding of 25/1080 of width, which is 16 px on a 720-px screen.
        int pad = (screenWidth * 25) / 1080;

        lay1.setPadding(pad,pad,pad,pad);
        card5.setPadding(pad,pad,pad,pad);
        card3.setPadding(pad,pad,pad,pad);

        // lay1 and card3 share one params object that is 234/1080 of width high (156 px at 720).
        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth * 234) / 1080);
        lay1.setLayoutParams(param1);
        card3.setLayoutParams(param1);

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (screenWidth * 550) / 1080);
        card5.setLayoutParams(param);

        // center_lay gets uneven padding: 100/1080 on the left, 70/1080 on the right and bottom,
        // and the common pad on top.
        int padRightBottom = (screenWidth * 70) / 1080;
        int padLeft = (screenWidth * 100) / 1080;

        center_lay.setPadding(padLeft,pad,padRightBottom,padRightBottom);

        layoutParams  = new RelativeLayout.LayoutParams((screenWidth * 100) / 1080, (screenWidth * 70) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        corner_on.setLayoutParams(layoutParams);

        // One params instance is set on all four corner toggles, so changing it later would resize
        // all four together.
        layoutParams  = new RelativeLayout.LayoutParams((screenWidth * 100) / 1080, (screenWidth * 70) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        top_left_on.setLayoutParams(layoutParams);  top_right_on.setLayoutParams(layoutParams);

        bottom_left_on.setLayoutParams(layoutParams);
        bottom_right_on.setLayoutParams(layoutParams);


        param = new LinearLayout.LayoutParams((screenWidth * 100) / 1080, (screenWidth * 100) / 1080);
        current_color.setLayoutParams(param);

        // The thumb bitmap is rescaled to a square whose side is icon width * screenWidth / 1080,
        // so it tracks screen size like the other views.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        int size=(screenWidth * icon.getWidth()) / 1080;
        icon=Bitmap.createScaledBitmap(icon,size,size,true);
        seek_corner.setThumb(new BitmapDrawable(getResources(),icon));
    }

    private void init() {
        title = findViewById(R.id.title);

        back = findViewById(R.id.back);
        txt_corner = findViewById(R.id.txt_corner);
        txt_radius = findViewById(R.id.txt_radius);
        txt_top_left= findViewById(R.id.txt_top_left);
        txt_top_right= findViewById(R.id.txt_top_right);
        txt_bottom_left= findViewById(R.id.txt_bottom_left);
        txt_bottom_right= findViewById(R.id.txt_bottom_right);
        txt_corner_color= findViewById(R.id.txt_corner_color);
        current_color_code= findViewById(R.id.current_color_code);
        txt_corner_radius= findViewById(R.id.txt_corner_radius);
        txt_color= findViewById(R.id.txt_color);

        card5 = findViewById(R.id.card5);
        card3 = findViewById(R.id.card3);
        center_lay= findViewById(R.id.center_lay);
        lay1 = findViewById(R.id.lay1);
        lay2 = findViewById(R.id.lay2);
        lay3 = findViewById(R.id.lay3);
        lay4 = findViewById(R.id.lay4);
        lay5 = findViewById(R.id.lay5);

        corner_color = findViewById(R.id.corner_color);

        corner_on = findViewById(R.id.corner_on);
        top_left_on= findViewById(R.id.top_left_on);
        top_right_on= findViewById(R.id.top_right_on);
        bottom_left_on= findViewById(R.id.bottom_left_on);
        bottom_right_on= findViewById(R.id.bottom_right_on);
        current_color= findViewById(R.id.current_color);

        seek_corner = findViewById(R.id.seek_corner);
        // Slider range is 0 to 150/1080 of width, so the default radius (75/1080) sits in the
        // middle: on a 1080-px screen the max is 150 and the progress is 75.
        seek_corner.setMax((screenWidth * 150) / 1080);
        seek_corner.setProgress(preferences.get_CORNER_RADIUS());
        // parseColor throws on a string it cannot read; values saved by the colour dialog are
        // #AARRGGBB and parse.
        current_color.setColorFilter(Color.parseColor(preferences.get_CCOLOUR()));
        current_color_code.setText(preferences.get_CCOLOUR());
     }

    private void setClick() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        lay1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On Android 6.0+ the switch only flips when the permission is already held;
                // otherwise settings opens and onActivityResult finishes the change.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(CornerActivity.this)) {
                        check_Overlay_Permission();
                    }else {change_corner(); }
                } else {
                    change_corner();
                } } });

        lay2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each corner tap inverts its saved flag, refreshes the toggles, and restarts the
                // service only if the corner overlay is on; while it is off, the change is only
                // stored.
                if (preferences.get_CORNER_TOP_LEFT()) { preferences.set_CORNER_TOP_LEFT(false);
                } else { preferences.set_CORNER_TOP_LEFT(true); }
                check(); startCorner();
            } });

        lay3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.get_CORNER_TOP_RIGHT()) { preferences.set_CORNER_TOP_RIGHT(false);
                } else { preferences.set_CORNER_TOP_RIGHT(true); }
                check(); startCorner();
            } });

        lay4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.get_CORNER_BOTTOM_LEFT()) { preferences.set_CORNER_BOTTOM_LEFT(false);
                } else { preferences.set_CORNER_BOTTOM_LEFT(true); }
                check(); startCorner();
            } });

        lay5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (preferences.get_CORNER_BOTTOM_RIGHT()) { preferences.set_CORNER_BOTTOM_RIGHT(false);
                } else { preferences.set_CORNER_BOTTOM_RIGHT(true); }
                check(); startCorner();
            } });

        seek_corner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Radius is saved only when the finger lifts, so one drag causes one write and one
            // service restart rather than one per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.set_CORNER_RADIUS(seekBar.getProgress());
                startCorner();
            } });

        corner_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color_dialog();
            } });
     }

    /**
     * Turning on also clears Edge and Sidebar, while turning off clears only the corner flag;
     * check() then refreshes the screen.
     */
    private void change_corner() {
        if (preferences.get_Corner_On()) {
            preferences.set_Corner_On(false);

        } else {
            preferences.set_Corner_On(true);
            preferences.set_Edge_On(false);
            preferences.set_Sidebar_On(false);
         }
        check();
     }

    /**
     * Calls StartActivity.check with this activity first, then sets each of the five toggle images
     * from its saved flag; it is the refresh step after every switch change on this screen.
     */
    private void check() {
        StartActivity.check(CornerActivity.this);

        if (preferences.get_Corner_On()) { corner_on.setImageResource(R.drawable.toggle_on);
        } else { corner_on.setImageResource(R.drawable.toggle_off); }

        if (preferences.get_CORNER_TOP_LEFT()) {
            top_left_on.setImageResource(R.drawable.toggle_on);
        } else { top_left_on.setImageResource(R.drawable.toggle_off); }

        if (preferences.get_CORNER_TOP_RIGHT()) {
            top_right_on.setImageResource(R.drawable.toggle_on);
        } else { top_right_on.setImageResource(R.drawable.toggle_off); }

        if (preferences.get_CORNER_BOTTOM_LEFT()) {
            bottom_left_on.setImageResource(R.drawable.toggle_on);
        } else { bottom_left_on.setImageResource(R.drawable.toggle_off); }

        if (preferences.get_CORNER_BOTTOM_RIGHT()) {
            bottom_right_on.setImageResource(R.drawable.toggle_on);
        } else { bottom_right_on.setImageResource(R.drawable.toggle_off); }

    }

    /**
     * Repeats the version and permission test, so it does nothing below Android 6.0 or when the
     * permission is already held.
     */
    private void check_Overlay_Permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(CornerActivity.this)) {
                Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(myIntent, OVERLAY_PERMISSION);
            } }
     }

    /**
     * On API 23 and up, success is judged by canDrawOverlays rather than resultCode. A grant
     * switches the corner overlay on and starts the service, and like change_corner turns Edge and
     * Sidebar off.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Check if the permission is granted or not.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(CornerActivity.this)) {
                Toast.makeText(CornerActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            } else {
                preferences.set_Corner_On(true);
                preferences.set_Edge_On(false);
                preferences.set_Sidebar_On(false);
                // check() starts the service, now that the preference is on.
                check();
            }
        }
    }

    /**
     * Stopping before starting means a running service is destroyed and created again, rather than
     * only receiving another start command; nothing happens while the corner overlay is off.
     */
    private void startCorner() {
        if (preferences.get_Corner_On()) {
            Intent intent = new Intent(getApplicationContext(), Corner_Service.class);
            stopService(intent);
            startService(intent);
        } }

    /**
     * Modal colour picker for the corners: cancel closes it without saving, and OK saves the
     * colour, updates the preview and notifies the service.
     */
    void color_dialog() {
        final Dialog dialog = new Dialog(CornerActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);
        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);

        int width = getResources().getDisplayMetrics().widthPixels;

        // Dialog body is 788x1013 on the 1080 reference, which gives 525x675 on a 720-px screen.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((width * 788) / 1080, (width * 1013) / 1080);
        mainLay.setLayoutParams(layoutParams);

        TextView title = dialog.findViewById(R.id.title);

        try {
            title.setTypeface(font);
        }catch (Exception e){ e.toString();  }

        final ImageView cancel = dialog.findViewById(R.id.cancel);
        final ImageView submit = dialog.findViewById(R.id.ok);

        // Cancel and OK share one 230x90 params object, centred horizontally.
        layoutParams = new RelativeLayout.LayoutParams((width * 230) / 1080, (width * 90) / 1080);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancel.setLayoutParams(layoutParams);
        submit.setLayoutParams(layoutParams);

        // The wheel, its old-centre colour and both bars are all seeded with the saved colour, so
        // the dialog opens on the current value.
        int pick_color = Color.parseColor(preferences.get_CCOLOUR());

        final ColorPicker picker = dialog.findViewById(R.id.picker);
        SVBar svBar = dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = dialog.findViewById(R.id.opacitybar);

        // The picker wheel is a square 500/1080 of width on a side, centred in the body.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((width * 500) / 1080, (width * 500) / 1080);
        param.gravity = Gravity.CENTER;
        picker.setLayoutParams(param);

        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);
        picker.setOldCenterColor(pick_color);
        picker.setColor(pick_color);
        svBar.setColor(pick_color);
        opacityBar.setColor(pick_color);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            } });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // %08X prints the ARGB int as eight hex digits and treats negatives as unsigned:
                // opaque black, -16777216, is 0xFF000000 and becomes "#FF000000", which parseColor
                // reads back.
                String hexColor = String.format("#%08X", picker.getColor());

                preferences.set_CCOLOUR(hexColor);
                current_color.setColorFilter(Color.parseColor(preferences.get_CCOLOUR()));
                current_color_code.setText(preferences.get_CCOLOUR());

                // The service is told through its static change_color after the new value is
                // committed, so a colour change does not go through startCorner's restart.
                Corner_Service.change_color();
                dialog.dismiss();
            } });

        dialog.show();
     }

    /**
     * The ad request is taken from ConsentSDK for this activity instead of being built here.
     */
    private void loadBanner() {
        adView = findViewById(R.id.adView);
        adView.loadAd(ConsentSDK.getAdRequest(CornerActivity.this));
    }

}
