// Stand-in for the Android support library's Fragment: only the members this app calls.
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {

    // Both are set by FragmentManager when the fragment is attached.
    Activity mActivity;
    View mView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public final Activity getActivity() {
        return mActivity;
    }

    public final Resources getResources() {
        // When unattached, this gives NullPointerException, not the real IllegalStateException.
        return mActivity.getResources();
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public View getView() {
        return mView;
    }

    public void onDestroyView() {
    }
}
