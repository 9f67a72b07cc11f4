/*
 * Feeds the timer wheel its labels from a String array. Each item is inflated from
 * template_timmer_time, and its text_time view is filled with the label at that index.
 */
package com.selmevel.relaxingnaturesounds.ui.detailsmelodies.fragment.settimer.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

import com.selmevel.relaxingnaturesounds.R;

public class TimmerAdapter extends AbstractWheelTextAdapter {

    private String[] time;


    public TimmerAdapter(Context context, String[] time) {
        // The item text view id is passed as 0 here; the setItemTextResource call below then sets
        // it to text_time.
        super(context, R.layout.template_timmer_time, 0);
        this.time = time;
        setItemTextResource(R.id.text_time);

    }

    /*********************************************************************************
            get the item at that position and set its time*/
    @Override
    public View getItem(int index, View convertView, ViewGroup parent, int visibility) {
        // The superclass inflates or reuses the item view. The label is then written straight into
        // text_time, so index must lie between 0 and time.length - 1.
        View convertViewNew = super.getItem(index, convertView, parent, visibility);
        TextView textView_time_value = convertViewNew.findViewById(R.id.text_time);
        textView_time_value.setText(time[index]);
        return convertViewNew;
    }

    /****************************************************************
     count of the total items*/
    @Override
    public int getItemsCount() {
        // The count bounds the wheel positions, which keeps the indexes passed to getItem and
        // getItemText inside the array.
        return time.length;
    }

    /*****************************************************************************************
      text of the item at that position*/
    @Override
    protected CharSequence getItemText(int index) {
        return time[index];
    }
}
