/*
 * Abstract RecyclerView adapter base adding one contract: subclasses return the SoundsItem shown
 * at a given adapter position.
 */
package com.selmevel.relaxingnaturesounds.base;

import androidx.recyclerview.widget.RecyclerView;

import com.selmevel.relaxingnaturesounds.models.SoundsItem;

public abstract class BaseRecycleView<viewHolder extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<viewHolder> {
    public abstract SoundsItem getSoundItem(int position);
}
