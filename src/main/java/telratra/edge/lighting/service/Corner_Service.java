package telratra.edge.lighting.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;

import telratra.edge.lighting.AppPreferences;

/**
 * Makes the screen's corners look rounded: a full-screen overlay that never takes focus or
 * touches fills each enabled corner outside a quarter circle, in the saved corner colour.
 */
public class Corner_Service extends Service
{
    /** The running service, or null when none runs; set in onCreate and cleared in onDestroy. */
    static Corner_Service instance;

    WindowManager windowManager;
    CornerView cornerView;
    AppPreferences preferences;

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

        // Radius and the four corner switches are read once; CornerActivity restarts the service
        // when they change.
        cornerView = new CornerView(this);
        cornerView.radius = preferences.get_CORNER_RADIUS();
        cornerView.topLeft = preferences.get_CORNER_TOP_LEFT();
        cornerView.topRight = preferences.get_CORNER_TOP_RIGHT();
        cornerView.bottomLeft = preferences.get_CORNER_BOTTOM_LEFT();
        cornerView.bottomRight = preferences.get_CORNER_BOTTOM_RIGHT();
        // parseColor throws IllegalArgumentException on a string it cannot parse.
        cornerView.paint.setColor(Color.parseColor(preferences.get_CCOLOUR()));

        // Shares the edge overlay's window settings: full screen, not focusable and not touchable.
        windowManager.addView(cornerView, Edge_Service.overlayParams());

        // Set only after the view is attached, so change_color never reaches a service without an
        // overlay.
        instance = this;
    }

    /**
     * Redraws the running overlay in the corner colour saved now. Does nothing when the service is
     * not running.
     */
    public static void change_color()
    {
        if (instance != null)
        {
            instance.cornerView.paint.setColor(Color.parseColor(instance.preferences.get_CCOLOUR()));
            instance.cornerView.invalidate();
        }
    }

    @Override
    public void onDestroy()
    {
        // The overlay belongs to the window manager, not the service, so it would stay on screen
        // unless removed here.
        windowManager.removeView(cornerView);
        instance = null;
        super.onDestroy();
    }

    /** The overlay view: fills the enabled corners outside a quarter circle of the radius. */
    static class CornerView extends View
    {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        float radius;
        boolean topLeft, topRight, bottomLeft, bottomRight;

        CornerView(Context context)
        {
            super(context);
            paint.setStyle(Paint.Style.FILL);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            float w = getWidth();
            float h = getHeight();
            // The circle's diameter. With radius 40, each corner's arc lies in an 80 by 80 square.
            float d = radius * 2;

            // Each corner is the screen corner point joined to a 90 degree arc of the circle that
            // touches both edges there, so only the part outside the circle is filled.
            path.reset();
            if (topLeft)
            {
                // Angles run clockwise from the right, as y grows downwards. From 180, the arc
                // sweeps from the circle's left point to its top point.
                addCorner(0, 0, new RectF(0, 0, d, d), 180);
            }
            if (topRight)
            {
                // From 270, the arc sweeps from the top point to the right point.
                addCorner(w, 0, new RectF(w - d, 0, w, d), 270);
            }
            if (bottomRight)
            {
                // From 0, the arc sweeps from the right point to the bottom point.
                addCorner(w, h, new RectF(w - d, h - d, w, h), 0);
            }
            if (bottomLeft)
            {
                // From 90, the arc sweeps from the bottom point to the left point.
                addCorner(0, h, new RectF(0, h - d, d, h), 90);
            }
            canvas.drawPath(path, paint);
        }

        void addCorner(float x, float y, RectF oval, float startAngle)
        {
            path.moveTo(x, y);
            // Not forcing a move draws a line from the corner point to the arc's start.
            path.arcTo(oval, startAngle, 90, false);
            // Closing draws a line from the arc's end back to the corner point, which bounds the
            // wedge outside the circle.
            path.close();
        }
    }
}
