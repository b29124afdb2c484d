/*
 * Renders settings rows with a title, an optional value text and an icon, styled by the row's
 * setting type. A ViewHolder in each row's tag avoids repeated view lookups, so each bind resets
 * the value text and its color before applying the styling for that type. getPosition maps items
 * to indices and reports -1 when nothing matches.
 */
package com.lanrevio.wordacademy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.model.item.SettingItem;

import java.util.List;

public class SettingsAdapter extends ArrayAdapter<SettingItem> {
    private int mLayoutResourceId;
    private List<SettingItem> mItems;

    public SettingsAdapter(Context context, int layoutResourceId, List<SettingItem> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        ViewHolder holder;
        if (rowView == null) {
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            rowView = inflater.inflate(mLayoutResourceId, null);
            holder = new ViewHolder();

            holder.titleTv = (TextView) rowView.findViewById(R.id.setting_title_tv);
            holder.valueTv = (TextView) rowView.findViewById(R.id.setting_value_tv);
            holder.iconIv = (ImageView) rowView.findViewById(R.id.setting_icon_iv);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        holder.titleTv.setText(getItem(position).getTitle());

        // A null value is shown as an empty string, so a recycled row does not keep the previous
        // setting's value.
        if (getItem(position).getValue() != null) {
            holder.valueTv.setText(getItem(position).getValue());
        } else {
            holder.valueTv.setText("");
        }

        holder.iconIv.setImageResource(getItem(position).getDrawableResource());
        // The default color is applied first and then overridden for sound and locale rows;
        // without it, a recycled row would keep blue or coral.
        holder.valueTv.setTextColor(getContext().getResources().getColor(R.color.text_on_white));

        if (getItem(position).getType() == SettingItem.TypeSettingItem.TYPE_TUTO) {
            // The tutorial icon is tinted orange by multiplying its colors, and mutate keeps the
            // tint off other uses of the same drawable resource.
            holder.iconIv.getDrawable().mutate().setColorFilter(getContext().getResources().getColor(R.color.orange),
                    PorterDuff.Mode.MULTIPLY);
        } else if (getItem(position).getType() == SettingItem.TypeSettingItem.TYPE_SOUND) {
            holder.valueTv.setTextColor(getContext().getResources().getColor(R.color.blue));
        } else if (getItem(position).getType() == SettingItem.TypeSettingItem.TYPE_LOCALE) {
            holder.valueTv.setTextColor(getContext().getResources().getColor(R.color.corail));
        }

        return rowView;
    }

    @Override
    public int getPosition(SettingItem item) {
        int position = 0;
        for (SettingItem currentItem : mItems) {
            if (currentItem.equals(item)) {
                break;
            }
            position++;
        }

        // When no element is equal, the loop leaves position equal to the list size, for example 3
        // for a three-item list, and that is turned into -1.
        return position < mItems.size() ? position : -1;
    }

    static class ViewHolder {
        public TextView titleTv;

        public TextView valueTv;

        public ImageView iconIv;
    }
}
