/*
 * Backs a ListView with the activity's list of PlateItem, showing each item's image and
 * HTML-formatted name in the "items" row layout. The list is held by reference, so the activity
 * fills it directly and then calls notifyDataSetChanged to refresh the view.
 */
package doug.nasc.placas;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import setget.luzpainel.R;

public class ItemAdapter extends BaseAdapter  {

    MainActivity owner;

    Context context;
    ArrayList<PlateItem> items;

    public ItemAdapter(MainActivity owner, Context context, ArrayList<PlateItem> items) {
        super();
        this.context= context;
        this.items = items;
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater mInflater  = (LayoutInflater)context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // A fresh row view is inflated on every call.
        View item = mInflater.inflate(R.layout.items,null);

        TextView titleTxt = item.findViewById(R.id.name);
        ImageView imgV = item.findViewById(R.id.img);

        imgV.setImageBitmap(items.get(position).image);

        // On API 24 and above the mode-taking fromHtml is used; older devices use the one-argument
        // form. Either way, markup in the name, such as <b>, is rendered as styled text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleTxt.setText(Html.fromHtml(items.get(position).name,Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleTxt.setText(Html.fromHtml(items.get(position).name));
        }

        return item;
    }
}
