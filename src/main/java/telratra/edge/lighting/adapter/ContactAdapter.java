/*
 * Builds grid cells for a list of saved contacts, each showing a round photo and the contact name
 * in the bundled Arial font. The photo comes from a Base64 string on each Call_DB entry and is
 * turned into a Bitmap by StringToBitMap. An empty string falls back to a default contact
 * drawable. As in AppAdapter, sizes scale from a 1080-pixel-wide reference to the screen width,
 * and the list is kept by reference.
 */
package telratra.edge.lighting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import telratra.edge.lighting.R;
import telratra.edge.lighting.db.Call_DB;

public class ContactAdapter extends BaseAdapter {

    Context mContext;
    Typeface font;
    List<Call_DB> contact_list;


    public ContactAdapter(Context context, List<Call_DB> contact_list) {
        mContext = context;
        this.contact_list = contact_list;
        font = Typeface.createFromAsset(mContext.getAssets(), "arial.ttf");
    }

    @Override
    public int getCount() {
        return contact_list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index rather than the Call_DB entry, so callers must index their own list.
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
        View itemView = mInflater.inflate(R.layout.contact_adapter, null);

        RelativeLayout mainlay = itemView.findViewById(R.id.mainlay);
        int w = mContext.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams
                (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mainlay.setLayoutParams(params);

        CircleImageView contactIcon = itemView.findViewById(R.id.conactIcon);
        TextView contactName = itemView.findViewById(R.id.conactName);

        RelativeLayout.LayoutParams params1;

        // The photo is always 150/1080 of the screen width, for example 150 px at 1080 wide or 100
        // px at 720.
        params1 = new RelativeLayout.LayoutParams
                    (w * 150 / 1080, w * 150 / 1080);
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);

        // Spacing is 60/1080 of the width (40 px at 720), wider than AppAdapter's 40/1080. Only
        // the last cell also gets a bottom margin, set on the params object mainlay already holds.
        int m = w * 60 / 1080;

        if(position==contact_list.size()-1){
            params.setMargins(0, m, 0, m);
        }
        else {
            params.setMargins(0, m, 0, 0);
        }


        contactIcon.setLayoutParams(params1);

        String img = contact_list.get(position).getImage();

        // An empty image string means no photo is stored, so the bundled contact drawable is used
        // and no decoding is attempted.
        if(img.equals("")){
            contactIcon.setImageResource(R.drawable.contact);
        } else {
            contactIcon.setImageBitmap(StringToBitMap(img));

        }

        contactName.setText(contact_list.get(position).getName());
        contactName.setTypeface(font);

        return itemView;
    }

    /**
     * Decodes Base64 text to bytes and then to a Bitmap. Malformed Base64 makes Base64.decode
     * throw, which is caught here and turned into a null return. BitmapFactory also returns null
     * when the bytes are not a recognised image.
     */
    Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }


}
