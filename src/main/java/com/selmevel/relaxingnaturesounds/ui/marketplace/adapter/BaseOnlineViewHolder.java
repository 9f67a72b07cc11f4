/*
 * Shared RecyclerView view holder type for the online sound grid, adding nothing to ViewHolder.
 */
package com.selmevel.relaxingnaturesounds.ui.marketplace.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseOnlineViewHolder extends RecyclerView.ViewHolder {
    public BaseOnlineViewHolder(View itemView) {
        super(itemView);
    }
}
