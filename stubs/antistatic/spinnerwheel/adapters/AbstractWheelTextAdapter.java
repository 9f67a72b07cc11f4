// Stand-in for the spinnerwheel library's AbstractWheelTextAdapter: makes a wheel's item views from
// a layout, putting each item's text in the layout's text view.
package antistatic.spinnerwheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class AbstractWheelTextAdapter {

    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;

    /**
     * @param itemResource     layout of one item
     * @param itemTextResource id of the item's text view, or 0 when the layout is the text view
     */
    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    /**
     * The view of item index: convertView when given, else a new one from the item layout, with
     * the item's text and the given visibility.
     */
    public View getItem(int index, View convertView, ViewGroup parent, int visibility) {
        // There is no range check here: the library's adapter returns null for an index outside
        // its items, but this stub binds any index it is given.
        View view = convertView != null ? convertView : inflater.inflate(itemResourceId, parent, false);
        TextView textView = itemTextResourceId == 0 ? (TextView) view : (TextView) view.findViewById(itemTextResourceId);
        textView.setText(getItemText(index));
        view.setVisibility(visibility);
        return view;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);
}
