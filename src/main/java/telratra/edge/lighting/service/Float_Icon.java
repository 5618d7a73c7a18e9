package telratra.edge.lighting.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import telratra.edge.lighting.AppPreferences;

/**
 * Shows the chosen icon floating over other apps. Dragging it moves it and saves the new place;
 * tapping it opens the side panel.
 */
public class Float_Icon extends Service
{
    /**
     * The overlay view. SideView_Service hides and shows it, so it stays set after onDestroy and
     * then refers to a view that is no longer on screen.
     */
    public static View container;

    /** The icon inside the overlay while the service runs, null otherwise. */
    static ImageView icon;

    WindowManager windowManager;
    WindowManager.LayoutParams params;
    AppPreferences preferences;

    /** A finger that moves at most this many pixels either way between down and up is a tap. */
    static final int TAP_SLOP = 10;

    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        preferences = new AppPreferences(this);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // The icon is 150 px square on a 1080 px wide screen, scaled with the width like the
        // rest of the app.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Multiplying first keeps precision, since 150/1080 alone would truncate to 0. On a 720 px
        // screen, 150*720/1080 = 100 px.
        int size = (150 * screenWidth) / 1080;

        FrameLayout frame = new FrameLayout(this);
        icon = new ImageView(this);
        icon.setImageResource(preferences.get_FLOAT_ICON());
        frame.addView(icon, new FrameLayout.LayoutParams(size, size));
        container = frame;

        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|LEFT gravity, x and y are the icon's offset from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = preferences.get_FLOAT_X();
        params.y = preferences.get_FLOAT_Y();

        // The listener is on the frame, so a touch anywhere in the overlay counts.
        container.setOnTouchListener(new View.OnTouchListener() {
            int startX, startY;
            float startRawX, startRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        startX = params.x;
                        startY = params.y;
                        // Raw screen coordinates are used because the window moves with the
                        // finger, and view-relative ones would move with it.
                        startRawX = event.getRawX();
                        startRawY = event.getRawY();
                        // Returning true on down is needed to receive the following move and up
                        // events.
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        // The finger's travel is added to the starting place, so the icon keeps
                        // its offset under the finger.
                        params.x = startX + (int) (event.getRawX() - startRawX);
                        params.y = startY + (int) (event.getRawY() - startRawY);
                        windowManager.updateViewLayout(container, params);
                        return true;

                    case MotionEvent.ACTION_UP:
                        int dx = (int) (event.getRawX() - startRawX);
                        int dy = (int) (event.getRawY() - startRawY);
                        // Moving 8 px right and 3 px down is a tap, while moving 11 px either way
                        // is a drag.
                        if (Math.abs(dx) > TAP_SLOP || Math.abs(dy) > TAP_SLOP)
                        {
                            // A drag: the icon stays where the finger left it, and the place is
                            // saved for the next start and for the side panel's opening side.
                            params.x = startX + dx;
                            params.y = startY + dy;
                            windowManager.updateViewLayout(container, params);
                            preferences.set_FLOAT_X(params.x);
                            preferences.set_FLOAT_Y(params.y);
                        }
                        else
                        {
                            // A service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
                            startActivity(new Intent(Float_Icon.this, SideView_Service.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        return true;
                }
                // Other actions, such as cancel, are not handled here.
                return false;
            }
        });

        windowManager.addView(container, params);
    }

    /**
     * Shows the icon saved now on the running overlay. Does nothing when the service is not
     * running.
     */
    public static void change_icon()
    {
        if (icon != null)
        {
            // The method is static, so preferences are read through the icon's context.
            icon.setImageResource(new AppPreferences(icon.getContext()).get_FLOAT_ICON());
        }
    }

    @Override
    public void onDestroy()
    {
        windowManager.removeView(container);
        // Only icon is cleared. container keeps its value, as its note describes.
        icon = null;
        super.onDestroy();
    }
}
