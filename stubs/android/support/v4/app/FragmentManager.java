// Stand-in for the Android support library's FragmentManager: only the members this app calls.
package android.support.v4.app;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {

    private final Activity mActivity;
    private final List<Fragment> mFragments = new ArrayList<>();

    // The real class is abstract and built by the activity; here AppCompatActivity builds it.
    public FragmentManager(Activity activity) {
        mActivity = activity;
    }

    public List<Fragment> getFragments() {
        return new ArrayList<>(mFragments);
    }

    // Attaches the fragment to this manager's activity and creates its view.
    void attach(Fragment fragment, ViewGroup container) {
        mFragments.add(fragment);
        fragment.mActivity = mActivity;
        // Only onCreateView runs here; real managers also call onAttach first.
        fragment.mView = fragment.onCreateView(LayoutInflater.from(mActivity), container, null);
    }
}
