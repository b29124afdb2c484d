/*
 * Shows LocaleItem entries as rows that hold the locale's language code, and highlights the
 * selected entry with a coral text color and its own background. Rows are recycled through a
 * holder kept in the view tag, so every bind sets both the text color and the background.
 * getPosition scans the backing list with equals.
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
import com.lanrevio.wordacademy.model.item.LocaleItem;

import java.util.List;

public class LocaleAdapter extends ArrayAdapter<LocaleItem> {
    private int mLayoutResourceId;
    private List<LocaleItem> mItems;

    public LocaleAdapter(Context context, int layoutResourceId, List<LocaleItem> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        ViewHolder holder;
        if (rowView == null) {
            // The context must be an Activity for this cast to succeed.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            rowView = inflater.inflate(mLayoutResourceId, null);
            holder = new ViewHolder();

            holder.localeTv = (TextView) rowView.findViewById(R.id.locale_tv);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // getLanguage gives the lowercase language code, for example "fr" for a French locale, not
        // a display name.
        holder.localeTv.setText(getItem(position).getLocale().getLanguage());

        if (getItem(position).isSelected()) {
            holder.localeTv.setTextColor(getContext().getResources().getColor(R.color.corail));
            holder.localeTv.setBackgroundResource(R.drawable.bg_locale_selected);
        } else {
            // This branch restores the default color and a transparent background, because a
            // recycled row may still carry the selected styling.
            holder.localeTv.setTextColor(getContext().getResources().getColor(R.color.text_on_white));
            holder.localeTv.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        }

        return rowView;
    }

    @Override
    public int getPosition(LocaleItem item) {
        int position = 0;
        // With duplicate items, the index of the first equal element is returned.
        for (LocaleItem currentItem : mItems) {
            if (currentItem.equals(item)) {
                break;
            }
            position++;
        }

        return position;
    }

    static class ViewHolder {
        public TextView localeTv;
    }
}
