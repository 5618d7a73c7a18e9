/*
 * Builds grid cells for a list of installed applications. Each cell shows the app's icon and
 * label, loaded through the PackageManager, with the label drawn in a bundled Arial font. All
 * sizes are scaled from a 1080-pixel-wide reference to the current screen width. A constructor
 * flag picks a larger or smaller icon. The adapter keeps the caller's list by reference, so
 * callers change that list and then call notifyDataSetChanged.
 */
package telratra.edge.lighting.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import telratra.edge.lighting.R;

public class AppAdapter extends BaseAdapter {

    Context mContext;
    List<ApplicationInfo> appStructureList;
    ApplicationInfo info;
    PackageManager pm;
    Typeface font;
    boolean large;

    public AppAdapter(Context context, List<ApplicationInfo> appStructure,boolean large) {
        this.large = large;
        mContext = context;
        appStructureList = appStructure;
        pm = context.getPackageManager();
        font = Typeface.createFromAsset(mContext.getAssets(), "arial.ttf");
    }

    @Override
    public int getCount() {
        return appStructureList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index, not the ApplicationInfo, so callers look the entry up in their own
        // list by position, as App_Shortcut does with insertApps.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View itemView = mInflater.inflate(R.layout.app_adapter, null);

        RelativeLayout mainlay = itemView.findViewById(R.id.mainlay);
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainlay.setLayoutParams(params);

        ImageView appIcon = itemView.findViewById(R.id.appIcon);
        TextView appName = itemView.findViewById(R.id.appName);

        RelativeLayout.LayoutParams params1;

        // On a 720-pixel-wide screen the large icon is 720*150/1080 = 100 px square. The small one
        // is 72000/1080 = 66 px, because integer division drops the fraction.
        if(large){
            params1 = new RelativeLayout.LayoutParams
                    (w * 150 / 1080, w * 150 / 1080);
        } else {
            params1 = new RelativeLayout.LayoutParams
                (w*100/1080,w*100/1080);
        }
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int m = w * 40 / 1080;

        // params was already handed to mainlay above, so margins set on that same object still
        // apply. Every cell gets a top gap of m (26 px at width 720), and only the last cell also
        // gets a bottom gap of the same size.
        if(position==appStructureList.size()-1){
            params.setMargins(0, m, 0, m);
        }
        else {
            params.setMargins(0, m, 0, 0);
        }


        appIcon.setLayoutParams(params1);

        // info is a shared field overwritten on every call, so its value only means something
        // while this method runs.
        info = appStructureList.get(position);
        appIcon.setImageDrawable(info.loadIcon(pm));
        appName.setText(info.loadLabel(pm));
        appName.setTypeface(font);

        return itemView;
    }
}
