/*
 * Settings screen for edge lighting: an on/off toggle, static or auto-change mode, stroke width,
 * corner radius, auto-change speed and a colour picker. Each control writes its value to
 * AppPreferences. It then either restarts Edge_Service through stop_start_service or calls the
 * static Edge_Service.Change_Color. From Android M, turning lighting on needs the overlay
 * permission; without it the system settings page opens and onActivityResult completes the switch.
 * After each mode or toggle change, check() redraws the toggle and mode images from the stored
 * preferences.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import telratra.edge.lighting.service.Edge_Service;

public class EdgeActivity extends AppCompatActivity {
    /**
     * Display size in pixels, read once in onCreate. setLayout and color_dialog scale their sizes
     * from a 1080-pixel-wide design by screenWidth.
     */
    int screenWidth, screenHeight;
    TextView title, txt_edge, txt_stroke, txt_stroke_width, txt_color, current_color_code, txt_corner, txt_corners;
    TextView txt_auto_speed, txt_speed;
    ImageView back, edge_on, current_color, static_check, auto_change_check;
    LinearLayout lay1, lay_static, lay_auto_change, stroke_color, card1, card2, card3, card4;
    SeekBar seek_stroke, seek_corner, seek_auto_speed;
    Typeface font;
    AppPreferences preferences;
    /**
     * Request code sent with the overlay settings intent; onActivityResult does not compare it.
     */
    final int OVERLAY_PERMISSION = 5469;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edge);
        // Runs after setContentView, because the ad view is looked up in the inflated layout.
        loadBanner();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Setting the navigation bar colour needs API 21. Any exception is logged and the screen
        // keeps loading.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                getWindow().setNavigationBarColor(getResources().getColor(R.color.bar_color));

            }
        } catch (Exception e) {
            Log.e("EdgeActivity", e.toString());
        }

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        // Preferences must exist before init, which reads saved values into the views. init must
        // run before setClick, check and setLayout, which all use the views it finds.
        preferences = new AppPreferences(EdgeActivity.this);
        init();
        setClick();
        check();
        setLayout();

        font = Typeface.createFromAsset(getAssets(), "arial.ttf");

        // An exception on any line here skips the remaining setTypeface calls, but it is caught
        // and onCreate still finishes.
        try {
            title.setTypeface(font);
            txt_edge.setTypeface(font);
            txt_stroke.setTypeface(font);
            txt_stroke_width.setTypeface(font);
            txt_color.setTypeface(font);
            current_color_code.setTypeface(font);
            txt_corner.setTypeface(font);
            txt_corners.setTypeface(font);
            txt_auto_speed.setTypeface(font);
            txt_speed.setTypeface(font);
        } catch (Exception e) {
            e.toString();
        }
    }

    void setLayout() {
        // Each size is multiplied before dividing by 1080, so integer division does not truncate
        // it to zero. On a 720-pixel-wide screen, 65 * 720 / 1080 gives 43 pixels.
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(65 * screenWidth / 1080, 65 * screenWidth / 1080);
        params1.addRule(RelativeLayout.CENTER_IN_PARENT);
        back.setLayoutParams(params1);

        int pad = 25 * screenWidth / 1080;
        card1.setPadding(pad, pad, pad, pad);
        card2.setPadding(pad, pad, pad, pad);
        card3.setPadding(pad, pad, pad, pad);
        card4.setPadding(pad, pad, pad, pad);

        LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 322 * screenWidth / 1080);
        card1.setLayoutParams(l1);

        LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 384 * screenWidth / 1080);
        card2.setLayoutParams(l2);

        LinearLayout.LayoutParams l3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 234 * screenWidth / 1080);
        card3.setLayoutParams(l3);
        // card3 and card4 share one params object, so both are 234 design units high.
        card4.setLayoutParams(l3);

        LinearLayout.LayoutParams l5 = new LinearLayout.LayoutParams(350 * screenWidth / 1080, 65 * screenWidth / 1080);
        static_check.setLayoutParams(l5);
        auto_change_check.setLayoutParams(l5);

        RelativeLayout.LayoutParams l4 = new RelativeLayout.LayoutParams(100 * screenWidth / 1080, 70 * screenWidth / 1080);
        l4.addRule(RelativeLayout.CENTER_IN_PARENT);
        edge_on.setLayoutParams(l4);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100 * screenWidth / 1080, 100 * screenWidth / 1080);
        current_color.setLayoutParams(params);

        // The thumb bitmap is scaled by its own width against 1080; a 60-pixel thumb becomes 40 on
        // a 720-wide screen. One scaled bitmap is wrapped in a separate drawable for each seek
        // bar.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.thumb);
        int size = b.getWidth() * screenWidth / 1080;
        b = Bitmap.createScaledBitmap(b, size, size, true);
        seek_stroke.setThumb(new BitmapDrawable(getResources(), b));
        seek_corner.setThumb(new BitmapDrawable(getResources(), b));
        seek_auto_speed.setThumb(new BitmapDrawable(getResources(), b));
    }

    private void init() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        card1 = findViewById(R.id.card1);
        card2 = findViewById(R.id.card2);
        card3 = findViewById(R.id.card3);
        card4 = findViewById(R.id.card4);
        lay1 = findViewById(R.id.lay1);
        lay_static = findViewById(R.id.lay_static);
        lay_auto_change = findViewById(R.id.lay_auto_change);
        stroke_color = findViewById(R.id.stroke_color);
        txt_edge = findViewById(R.id.txt_edge);
        txt_auto_speed = findViewById(R.id.txt_auto_speed);
        txt_speed = findViewById(R.id.txt_speed);
        current_color_code = findViewById(R.id.current_color_code);
        txt_color = findViewById(R.id.txt_color);
        txt_corners = findViewById(R.id.txt_corners);
        edge_on = findViewById(R.id.edge_on);
        static_check = findViewById(R.id.static_check);
        auto_change_check = findViewById(R.id.auto_change_check);
        current_color = findViewById(R.id.current_color);
        txt_stroke = findViewById(R.id.txt_stroke);
        txt_stroke_width = findViewById(R.id.txt_stroke_width);
        txt_corner = findViewById(R.id.txt_corner);
        seek_stroke = findViewById(R.id.seek_stroke);
        seek_corner = findViewById(R.id.seek_corner);
        seek_auto_speed = findViewById(R.id.seek_auto_speed);

        // Stroke and corner run from 0 to 50. Auto speed runs from 0 to 10000 and is shown divided
        // by 1000 as seconds.
        seek_stroke.setMax(50);
        seek_corner.setMax(50);
        seek_auto_speed.setMax(10000);

        // Progress is set here, before setClick attaches the listeners. These initial values
        // therefore do not fire the handlers that write preferences or call Edge_Service.
        seek_stroke.setProgress(preferences.get_STROKE());
        seek_corner.setProgress(preferences.get_CORNER());
        seek_auto_speed.setProgress(preferences.get_AUTO_SPEED());

        // Integer division drops the fraction: a stored 2500 shows as "2 sec", and anything under
        // 1000 shows as "0 sec".
        txt_speed.setText(preferences.get_AUTO_SPEED() / 1000 + " sec");

        // Color.parseColor throws IllegalArgumentException on an invalid colour string. The stored
        // value must stay parseable, like the "#AARRGGBB" form color_dialog writes.
        current_color.setColorFilter(Color.parseColor(preferences.get_COLOUR()));
        current_color_code.setText(preferences.get_COLOUR());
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
            public void onClick(View view) {
                // Below Android M the toggle changes at once. From M onward it changes only if
                // canDrawOverlays is true; otherwise the settings page opens and onActivityResult
                // finishes the switch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(EdgeActivity.this)) {
                        check_Overlay_Permission();
                    } else {
                        change_edge();
                    }
                } else {
                    change_edge();
                }
            }
        });

        lay_static.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Choosing a mode saves it, redraws the mode images and restarts the service. The
                // restart only happens when edge lighting is on.
                preferences.set_AUTO_CHANGE(false);
                check();
                stop_start_service();
            }
        });

        lay_auto_change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preferences.set_AUTO_CHANGE(true);
                check();
                stop_start_service();
            }
        });

        // Stroke width is saved only when the finger lifts, so one drag restarts the service once
        // rather than at every step.
        seek_stroke.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.set_STROKE(seekBar.getProgress());
                stop_start_service();
            }
        });

        seek_corner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Corner radius is saved, and Change_Color is called, on every progress step with
                // no service restart.
                preferences.set_CORNER(i);
                Edge_Service.Change_Color();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seek_auto_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Speed is saved at every step so the label follows the drag, but the service
                // restarts only on release.
                preferences.set_AUTO_SPEED(i);
                txt_speed.setText(i / 1000 + " sec");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stop_start_service();
            }
        });

        stroke_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color_dialog();
            }
        });
    }

    private void change_edge() {
        // Turning edge lighting on also clears the corner and sidebar flags; turning it off leaves
        // them as they are.
        if (preferences.get_Edge_On()) {
            preferences.set_Edge_On(false);
        } else {
            preferences.set_Edge_On(true);
            preferences.set_Corner_On(false);
            preferences.set_Sidebar_On(false);
        }
        check();
    }

    private void check() {

        // StartActivity.check receives this activity and runs before the images are set, after
        // each preference change made on this screen.
        StartActivity.check(EdgeActivity.this);
        if (preferences.get_Edge_On()) {
            edge_on.setImageResource(R.drawable.toggle_on);
        } else {
            edge_on.setImageResource(R.drawable.toggle_off);
        }

        // The two mode images always show opposite states: auto change pressed with static
        // unpressed, or the reverse.
        if (preferences.get_AUTO_CHANGE()) {
            static_check.setImageResource(R.drawable.static_unpress);
            auto_change_check.setImageResource(R.drawable.auto_chnage_press);
        } else {
            static_check.setImageResource(R.drawable.static_press);
            auto_change_check.setImageResource(R.drawable.auto_change_unpress);
        }
    }

    private void check_Overlay_Permission() {
        // The version and permission check is repeated here, so calling this while permission is
        // held does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(EdgeActivity.this)) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, OVERLAY_PERMISSION);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode and resultCode are not inspected; the permission is read again, so every
        // return from settings ends the same way. Below Android M nothing happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(EdgeActivity.this)) {
                Toast.makeText(EdgeActivity.this, "Permission Denied", Toast.LENGTH_SHORT).show();
            } else {
                // Returning with the permission granted always turns edge lighting on and, like
                // change_edge, switches off the corner and sidebar modes.
                preferences.set_Edge_On(true);
                preferences.set_Corner_On(false);
                preferences.set_Sidebar_On(false);
                // check() starts the service, now that the preference is on.
                check();
            }
        }
    }

    void stop_start_service() {
        // stopService followed by startService replaces any running instance with a new start.
        // When edge lighting is off, nothing is started.
        if (preferences.get_Edge_On()) {
            Intent i = new Intent(getApplicationContext(), Edge_Service.class);
            stopService(i);
            startService(i);
        }
    }

    void color_dialog() {
        final Dialog dialog = new Dialog(EdgeActivity.this);
        // The transparent background and missing title leave only the pop_color layout visible.
        // Android requires requestWindowFeature before setContentView and throws an exception
        // otherwise.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pop_color);

        LinearLayout mainLay = dialog.findViewById(R.id.mainLay);

        // The dialog box is 788 by 1013 design units, which is 525 by 675 pixels on a 720-wide
        // screen.
        RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(788 * screenWidth / 1080, 1013 * screenWidth / 1080);
        mainLay.setLayoutParams(pa);

        TextView title = dialog.findViewById(R.id.title);

        try {
            title.setTypeface(font);
        } catch (Exception e) {
            e.toString();
        }

        final ImageView cancel = dialog.findViewById(R.id.cancel);
        ImageView submit = dialog.findViewById(R.id.ok);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(230 * screenWidth / 1080, 90 * screenWidth / 1080);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        cancel.setLayoutParams(params);
        submit.setLayoutParams(params);

        int defaultColor = Color.parseColor(preferences.get_COLOUR());

        final ColorPicker picker = dialog.findViewById(R.id.picker);
        SVBar svBar = dialog.findViewById(R.id.svbar);
        OpacityBar opacityBar = dialog.findViewById(R.id.opacitybar);

        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(500 * screenWidth / 1080, 500 * screenWidth / 1080);
        params1.gravity = Gravity.CENTER;
        picker.setLayoutParams(params1);

        // The picker is linked to both bars before any colour is set. The picker, its old centre
        // and both bars then all start at the saved colour.
        picker.addSVBar(svBar);
        picker.addOpacityBar(opacityBar);

        picker.setOldCenterColor(defaultColor);
        picker.setColor(defaultColor);

        svBar.setColor(defaultColor);
        opacityBar.setColor(defaultColor);

        // Cancel closes the dialog without touching the preferences or the service.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // %08X writes the full ARGB value, so opacity is kept, e.g. "#80FF0000" for
                // half-transparent red.
                final String hexColor = String.format("#%08X", picker.getColor());

                // The new colour is saved and read back for the swatch and the code label.
                // Change_Color is then called, with no service restart.
                preferences.set_COLOUR(hexColor);
                current_color.setColorFilter(Color.parseColor(preferences.get_COLOUR()));
                current_color_code.setText(preferences.get_COLOUR());
                Edge_Service.Change_Color();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void loadBanner() {

        // ConsentSDK builds the request for this activity, and loadAd starts loading into the
        // banner view from the layout.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);

        adView.loadAd(adRequest);

    }
}
