/*
 * Binds Level objects to list rows and reuses inflated rows through a holder kept in the view tag.
 * Each row shows a formatted title with the level's number and a preview of its grid, and the row
 * is drawn at half opacity when the level is not available.
 */
package com.lanrevio.wordacademy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.customview.PreviewGrid;
import com.lanrevio.wordacademy.model.Level;

import java.util.List;

public class LevelAdapter extends ArrayAdapter<Level> {
    private int mLayoutResourceId;
    private List<Level> mItems;

    public LevelAdapter(Context context, int layoutResourceId, List<Level> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        ViewHolder holder;
        if (rowView == null) {
            // The context given to the constructor must be an Activity, otherwise this cast throws
            // when the first row is inflated.
            LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
            rowView = inflater.inflate(mLayoutResourceId, null);
            holder = new ViewHolder();

            holder.levelTv = (TextView) rowView.findViewById(R.id.level_tv);
            holder.previewGrid = (PreviewGrid) rowView.findViewById(R.id.preview_grid);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) rowView.getTag();
        }

        // The title uses the level's own getPosition, not the adapter position, so row 0 shows
        // whatever number the first Level carries.
        holder.levelTv.setText(getContext().getString(R.string.levels_lbl_title_format, getItem(position)
                .getPosition()));

        holder.previewGrid.setGrid(getItem(position).getGrid());

        if (!getItem(position).isAvailable()) {
            // Alpha is set in both branches because a recycled row keeps the opacity of the level
            // it last showed, so without the reset a dimmed row would stay dimmed.
            ViewHelper.setAlpha(rowView, 0.5f);
        } else {
            ViewHelper.setAlpha(rowView, 1.0f);
        }

        return rowView;
    }

    @Override
    public int getPosition(Level item) {
        // The loop counts elements up to the first one equal to item, so with duplicates the
        // earliest index wins.
        int position = 0;
        for (Level currentItem : mItems) {
            if (currentItem.equals(item)) {
                break;
            }
            position++;
        }

        return position;
    }

    static class ViewHolder {
        public TextView levelTv;
        public PreviewGrid previewGrid;
    }
}
