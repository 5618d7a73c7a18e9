// Stand-in for the Android support library's FragmentActivity: it only has to exist, for Glide's instanceof check.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
