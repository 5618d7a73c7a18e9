// Stand-in for the Android support library's AppCompatActivity: only the members this app calls.
package android.support.v7.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class AppCompatActivity extends Activity {

    private FragmentManager mFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (mFragmentManager == null) {
            mFragmentManager = new FragmentManager(this);
        }
        return mFragmentManager;
    }

    // Every fragment of this activity gets the result, so a fragment that started the request
    // sees it in its own onActivityResult.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mFragmentManager != null) {
            // The real activity hands the result only to the requesting fragment.
            for (Fragment fragment : mFragmentManager.getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    // The fragments' views go with the activity.
    @Override
    protected void onDestroy() {
        if (mFragmentManager != null) {
            for (Fragment fragment : mFragmentManager.getFragments()) {
                fragment.onDestroyView();
            }
        }
        super.onDestroy();
    }
}
