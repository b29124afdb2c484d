/*
 * Lists in-app purchase offers, and each row shows the amount the offer gives and its price label.
 * Rows are recycled with a holder stored in the tag, and getPosition returns the index of the
 * first equal offer or -1.
 */
package com.lanrevio.wordacademy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.model.item.InAppItem;

import java.util.List;

public class StoreAdapter extends ArrayAdapter<InAppItem> {
    private int mLayoutResourceId;
    private List<InAppItem> mItems;

    public StoreAdapter(Context context, int layoutResourceId, List<InAppItem> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        ViewHolder holder;
        if (rowView == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            rowView = inflater.inflate(mLayoutResourceId, null);
            holder = new ViewHolder();

            holder.countIndicationsStoreTv = (TextView) rowView.findViewById(R.id.count_indications_store_tv);
            holder.priceTv = (TextView) rowView.findViewById(R.id.price_tv);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The offer's value is shown as text through String.valueOf, so a value of 50 appears as
        // "50".
        holder.countIndicationsStoreTv.setText(String.valueOf(getItem(position).getValue()));
        // A null or empty price text falls back to the generic buy label. The null check comes
        // first, so isEmpty is never called on null.
        if (getItem(position).getPriceText() != null && !getItem(position).getPriceText().isEmpty()) {
            holder.priceTv.setText(getItem(position).getPriceText());
        } else {
            holder.priceTv.setText(getContext().getString(R.string.common_btn_buy));
        }

        return rowView;
    }

    @Override
    public int getPosition(InAppItem item) {
        int position = 0;
        for (InAppItem currentItem : mItems) {
            if (currentItem.equals(item)) {
                break;
            }
            position++;
        }

        // When no element matches, the loop ends with position equal to the list size, and that is
        // reported as -1; with duplicates, the first match wins.
        return position < mItems.size() ? position : -1;
    }

    static class ViewHolder {
        public TextView countIndicationsStoreTv;

        public TextView priceTv;
    }
}
