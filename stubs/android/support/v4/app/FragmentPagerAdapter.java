// Stand-in for the Android support library's FragmentPagerAdapter: only the members this app calls.
package android.support.v4.app;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {

    private final FragmentManager mFragmentManager;

    public FragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = getItem(position);
        // Attaches the fragment and adds its view at once, unlike the library, which adds
        // fragments through a fragment transaction.
        mFragmentManager.attach(fragment, container);
        if (fragment.getView() != null) {
            container.addView(fragment.getView());
        }
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
