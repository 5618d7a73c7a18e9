package telratra.edge.lighting.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import telratra.edge.lighting.AppPreferences;

/**
 * Draws a rounded rectangle along the edges of the screen in a full-screen overlay that never
 * takes focus or touches. Stroke, corner and colour are read from AppPreferences; in auto-change
 * mode the colour walks around the colour wheel on a timer.
 */
public class Edge_Service extends Service
{
    /** The running service, or null when none runs; set in onCreate and cleared in onDestroy. */
    static Edge_Service instance;

    WindowManager windowManager;
    EdgeView edgeView;
    AppPreferences preferences;

    Handler handler;
    Runnable colorStep;
    // Hue of the current auto-change colour, in degrees.
    float hue;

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

        edgeView = new EdgeView(this);
        loadSettings();

        windowManager.addView(edgeView, overlayParams());

        instance = this;

        // The mode is read once here; EdgeActivity restarts the service when it changes.
        if (preferences.get_AUTO_CHANGE())
        {
            // The delay between colour steps, in milliseconds, as postDelayed takes it.
            final int speed = preferences.get_AUTO_SPEED();
            // Bound to the main looper, so the steps run on the UI thread, where the view may be
            // invalidated.
            handler = new Handler(Looper.getMainLooper());
            colorStep = new Runnable() {
                @Override
                public void run()
                {
                    // Each step moves 30 degrees round the wheel at full saturation and value,
                    // keeping the saved colour's alpha.
                    hue = (hue + 30) % 360;
                    int alpha = Color.alpha(edgeView.paint.getColor());
                    edgeView.paint.setColor(Color.HSVToColor(alpha, new float[]{hue, 1f, 1f}));
                    edgeView.invalidate();
                    // Each run posts itself again, so the cycle goes on until onDestroy removes
                    // it.
                    handler.postDelayed(this, speed);
                }
            };
            // The first step comes one delay after start, so the saved colour shows first.
            handler.postDelayed(colorStep, speed);
        }
    }

    /**
     * Reads stroke, corner and colour from preferences into the view and redraws it. The
     * auto-change steps continue from the hue of the colour read here.
     */
    void loadSettings()
    {
        // parseColor throws IllegalArgumentException on a string it cannot parse.
        int colour = Color.parseColor(preferences.get_COLOUR());
        float[] hsv = new float[3];
        Color.colorToHSV(colour, hsv);
        // Only the hue is kept. The steps use full saturation and value whatever the saved colour
        // has.
        hue = hsv[0];

        edgeView.paint.setStrokeWidth(preferences.get_STROKE());
        edgeView.paint.setColor(colour);
        edgeView.corner = preferences.get_CORNER();
        edgeView.invalidate();
    }

    /**
     * Window settings of a full-screen overlay over other apps that never takes focus or touches;
     * the corner overlay uses them too.
     */
    static WindowManager.LayoutParams overlayParams()
    {
        // TYPE_APPLICATION_OVERLAY needs the draw-over-other-apps permission, and addView throws
        // without it.
        return new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
    }

    /**
     * Redraws the running overlay with the colour and corner saved now. Does nothing when the
     * service is not running.
     */
    public static void Change_Color()
    {
        if (instance != null)
        {
            // loadSettings also resets the hue, so a running colour cycle continues from the new
            // colour.
            instance.loadSettings();
        }
    }

    @Override
    public void onDestroy()
    {
        if (handler != null)
        {
            // Pending steps are removed before the view goes, so none runs after the service
            // stops.
            handler.removeCallbacks(colorStep);
        }
        windowManager.removeView(edgeView);
        instance = null;
        super.onDestroy();
    }

    /** The overlay view: one rounded-rectangle stroke inset by half its width. */
    static class EdgeView extends View
    {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rect = new RectF();
        float corner;

        EdgeView(Context context)
        {
            super(context);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        protected void onDraw(Canvas canvas)
        {
            super.onDraw(canvas);
            // Half the stroke lies on each side of the path, so the inset keeps all of it on
            // screen.
            float half = paint.getStrokeWidth() / 2;
            // With a stroke of 10 on a 1080 px wide screen, the path runs from x 5 to x 1075.
            rect.set(half, half, getWidth() - half, getHeight() - half);
            canvas.drawRoundRect(rect, corner, corner, paint);
        }
    }
}
