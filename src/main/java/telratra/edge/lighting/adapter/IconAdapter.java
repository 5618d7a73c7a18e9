/*
 * Shows a fixed array of drawable resource ids as a grid of square images, loading each one into
 * its ImageView with Glide. Each cell is 170/1080 of the screen width with a 60/1080 top margin,
 * so at 1080 px wide an icon is 170 px square with a 60 px gap above it.
 */
package telratra.edge.lighting.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;

import telratra.edge.lighting.R;

public class IconAdapter extends BaseAdapter {

    Context mContext;
    PackageManager pm;
    ApplicationInfo info;
    int[] icons;

    public IconAdapter(Context context, int[] myicons) {

        mContext = context;
        icons = myicons;
        pm = context.getPackageManager();
    }

    @Override
    public int getCount() {
        // One cell per array entry; the array is held by reference, not copied.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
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
        View itemView = mInflater.inflate(R.layout.icon_adapter, null);

        int w = mContext.getResources().getDisplayMetrics().widthPixels;

        ImageView icon_img = itemView.findViewById(R.id.icon_img);

        RelativeLayout.LayoutParams params1;

        params1 = new RelativeLayout.LayoutParams
                (w * 170 / 1080, w * 170 / 1080);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        params1.setMargins(0,w*60/1080,0,0);

        icon_img.setLayoutParams(params1);

        // Glide treats the int as a resource id and loads it asynchronously into the view, so the
        // image may appear after getView returns.
        Glide.with(mContext).load(icons[position]).into(icon_img);

        return itemView;
    }
}
