/*
 * Stores the app's lighting settings in a private SharedPreferences file named after the app_name
 * string resource, with one setter and one getter per key. Every setter writes through the single
 * editor taken in the constructor and commits at once, so the value is on disk before the call
 * returns and any other instance opened on the same file reads it. Getters never fail on a missing
 * key; they fall back to fixed defaults, and the corner radius default is scaled from the screen
 * width read at construction.
 */
package telratra.edge.lighting;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {

  private final SharedPreferences preferences;
  private final SharedPreferences.Editor editor;

  /**
   * Static, yet reassigned by every constructor call; it is only used to open the file, and it
   * always receives the app name.
   */
  private static String PREFS_NAME = null;

  /**
   * These strings are the stored key names, so renaming one leaves values already saved under the
   * old name unreachable.
   */
  private static final String Edge_On = "Edge_On";
  private static final String Corner_On = "Corner_On";
  private static final String Sidebar_On = "Sidebar_On";

  private static final String AUTO_CHANGE = "AUTO_CHANGE";
  private static final String STROKE = "STROKE";
  private static final String COLOUR = "COLOUR";
  private static final String FLOAT_X = "FLOAT_X";
  private static final String FLOAT_Y = "FLOAT_Y";
  private static final String FLOAT_ICON = "FLOAT_ICON";

  /**
   * CCOLOUR keeps the corner colour as a string that CornerActivity passes to Color.parseColor, so
   * it must stay in #RRGGBB or #AARRGGBB form.
   */
  private static final String CCOLOUR = "CCOLOUR";
  private static final String CORNER = "CORNER";
  private static final String CORNER_BOTTOM_LEFT = "CORNER_BOTTOM_LEFT";
  private static final String CORNER_BOTTOM_RIGHT = "CORNER_BOTTOM_RIGHT";
  private static final String CORNER_TOP_LEFT = "CORNER_TOP_LEFT";
  private static final String CORNER_TOP_RIGHT = "CORNER_TOP_RIGHT";

  private static final String CORNER_RADIUS = "CORNER_RADIUS";
  private static final String AUTO_SPEED = "AUTO_SPEED";

  public AppPreferences(Context context) {
    // Width is read here because the corner radius default depends on it, and it is not refreshed
    // for the life of this object, even if the display later changes.
    this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    PREFS_NAME = context.getResources().getString(R.string.app_name);
    preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    // One editor is shared by every setter; commit writes synchronously and its boolean result is
    // not checked.
    editor = preferences.edit();
  }

  int screenWidth;

  public void set_Edge_On(boolean bln) {
    editor.putBoolean(Edge_On, bln);
    editor.commit();
  }

  public void set_Corner_On(boolean bln) {
    editor.putBoolean(Corner_On, bln);
    editor.commit();
  }

  public void set_Sidebar_On(boolean bln) {
    editor.putBoolean(Sidebar_On, bln);
    editor.commit();
  }

  public void set_AUTO_CHANGE(boolean bln) {
    editor.putBoolean(AUTO_CHANGE, bln);
    editor.commit();
  }

  public void set_STROKE(int i) {
    editor.putInt(STROKE, i);
    editor.commit();
  }

  public void set_COLOUR(String i) {
    editor.putString(COLOUR, i);
    editor.commit();
  }

  public void set_CCOLOUR(String i) {
    editor.putString(CCOLOUR, i);
    editor.commit();
  }

  public void set_CORNER(int i) {
    editor.putInt(CORNER, i);
    editor.commit();
  }

  public void set_AUTO_SPEED(int i) {
    editor.putInt(AUTO_SPEED, i);
    editor.commit();
  }

  public void set_CORNER_RADIUS(int i) {
    editor.putInt(CORNER_RADIUS, i);
    editor.commit();
  }

  public void set_CORNER_TOP_LEFT(boolean bln) {
    editor.putBoolean(CORNER_TOP_LEFT, bln);
    editor.commit();
  }

  public void set_CORNER_TOP_RIGHT(boolean bln) {
    editor.putBoolean(CORNER_TOP_RIGHT, bln);
    editor.commit();
  }

  public void set_CORNER_BOTTOM_LEFT(boolean bln) {
    editor.putBoolean(CORNER_BOTTOM_LEFT, bln);
    editor.commit();
  }

  public void set_CORNER_BOTTOM_RIGHT(boolean bln) {
    editor.putBoolean(CORNER_BOTTOM_RIGHT, bln);
    editor.commit();
  }

  public void set_FLOAT_X(int i) {
    editor.putInt(FLOAT_X, i);
    editor.commit();
  }

  public void set_FLOAT_Y(int i) {
    editor.putInt(FLOAT_Y, i);
    editor.commit();
  }

  public void set_FLOAT_ICON(int i) {
    editor.putInt(FLOAT_ICON, i);
    editor.commit();
  }

  public boolean get_Edge_On() {
    return preferences.getBoolean(Edge_On, false);
  }

  public boolean get_Corner_On() {
    return preferences.getBoolean(Corner_On, false);
  }

  public boolean get_Sidebar_On() {
    return preferences.getBoolean(Sidebar_On, false);
  }

  public boolean get_AUTO_CHANGE() {
    return preferences.getBoolean(AUTO_CHANGE, false);
  }

  public int get_STROKE() {
    return preferences.getInt(STROKE, 2);
  }

  public int get_CORNER() {
    return preferences.getInt(CORNER, 0);
  }

  public int get_AUTO_SPEED() {
    return preferences.getInt(AUTO_SPEED, 2000);
  }

  public int get_CORNER_RADIUS() {
    // Default is 75 pixels per 1080 of width, with integer division: a 720-pixel-wide screen gives
    // 720*75/1080 = 50, and a 1080-pixel screen gives 75.
    return preferences.getInt(CORNER_RADIUS, (screenWidth * 75) / 1080);
  }

  /**
   * All four corner flags default to true, so they read as enabled until one is explicitly turned
   * off.
   */
  public boolean get_CORNER_TOP_LEFT() {
    return preferences.getBoolean(CORNER_TOP_LEFT, true);
  }

  public boolean get_CORNER_TOP_RIGHT() {
    return preferences.getBoolean(CORNER_TOP_RIGHT, true);
  }

  public boolean get_CORNER_BOTTOM_LEFT() {
    return preferences.getBoolean(CORNER_BOTTOM_LEFT, true);
  }

  public boolean get_CORNER_BOTTOM_RIGHT() {
    return preferences.getBoolean(CORNER_BOTTOM_RIGHT, true);
  }

  public int get_FLOAT_X() {
    return preferences.getInt(FLOAT_X, 0);
  }

  public int get_FLOAT_Y() {
    return preferences.getInt(FLOAT_Y, 0);
  }

  public int get_FLOAT_ICON() {
    // Default is a drawable resource id, so a stored int only means something against the same
    // build's resources.
    return preferences.getInt(FLOAT_ICON, R.drawable.shape1);
  }

  public String get_COLOUR() {
    // Colour defaults are #AARRGGBB strings: opaque red for COLOUR and opaque black for CCOLOUR.
    return preferences.getString(COLOUR, "#FFFF0000");
  }

  public String get_CCOLOUR() {
    return preferences.getString(CCOLOUR, "#FF000000");
  }

}
