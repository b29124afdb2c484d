/*
 * Shows a list of strings in rows whose layout comes from a resource id, writing each string into
 * the row's debug_title_tv text view. Rows are reused through a ViewHolder stored in the view's
 * tag, and getPosition is overridden to search the same list without regard to case.
 */
package com.lanrevio.wordacademy.debug;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;

import java.util.List;

public class DebugMenuAdapter extends ArrayAdapter<String> {

    private int mLayoutResourceId;
    private List<String> mItems;

    public DebugMenuAdapter(Context context, int layoutResourceId, List<String> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        if (view == null) {
            // Casts the context to Activity to get its inflater, so the adapter must be built with
            // an Activity context or this throws ClassCastException.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            view = inflater.inflate(mLayoutResourceId, null);
            holder = new ViewHolder();
            holder.titleTv = (TextView) view.findViewById(R.id.debug_title_tv);
            // Storing the holder in the tag lets a recycled row skip findViewById on later calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.titleTv.setText(String.valueOf(getItem(position)));

        return view;
    }

    /**
     * Matching is case-insensitive and the first match wins. When nothing matches, the result
     * is -1.
     */
    @Override
    public int getPosition(String item) {
        int index = 0;

        for (String string : mItems) {
            if (string.equalsIgnoreCase(item)) {
                break;
            }
            // If no string matches, the loop runs to the end and index ends equal to
            // mItems.size().
            ++index;
        }
        return index < mItems.size() ? index : -1;
    }

    static class ViewHolder {
        public TextView titleTv;
    }

}
