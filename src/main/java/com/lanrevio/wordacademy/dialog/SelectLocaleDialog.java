/*
 * Lists every row of the content provider's locale table in POSITION order, each wrapped in a
 * LocaleItem that is flagged when its id matches the selected locale, and shows them in a ListView
 * through LocaleAdapter. Tapping a row stores that locale in SettingsManager, dismisses the
 * dialog, and then calls the host's onSelectLocaleValidate. The host is cast in onAttach, which
 * throws if the host does not implement SelectLocaleDialogListener.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.adapter.LocaleAdapter;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.interfaces.SelectLocaleDialogListener;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Locale;
import com.lanrevio.wordacademy.model.item.LocaleItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Locale popup: lists the game's locales with the selected one marked. Tapping a locale selects
 * it and tells the host activity, which must implement SelectLocaleDialogListener.
 */
public class SelectLocaleDialog extends DialogFragment {

    private SelectLocaleDialogListener mSelectLocaleDialogListener;
    /**
     * Built in onCreateView in cursor order and handed to the adapter. A click position therefore
     * indexes this same list.
     */
    private List<LocaleItem> mLocaleItemList;

    public static SelectLocaleDialog newInstance() {
        return new SelectLocaleDialog();
    }

    /**
     * Fragments are re-created by the framework through a public no-argument constructor.
     */
    public SelectLocaleDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_select_locale, container, false);

        mLocaleItemList = new ArrayList<>();
        // Read once before the query. When no locale is selected yet, no item is flagged.
        Locale localeSelected = SettingsManager.getLocaleSelected();
        // A null cursor leaves the list empty, so the dialog opens with no rows.
        Cursor cursor = getActivity().getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/locale"), null, null, null, "POSITION ASC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's rows
                // lack a column named _id, ISO or LANGUAGE.
                Locale locale = new Locale(cursor.getInt(cursor.getColumnIndexOrThrow("_id")), cursor.getString(cursor.getColumnIndexOrThrow("ISO")), cursor.getString(cursor.getColumnIndexOrThrow("LANGUAGE")));
                // Locales are compared by id, since each row builds a new Locale object.
                mLocaleItemList.add(new LocaleItem(locale, localeSelected != null && localeSelected.getId() == locale.getId()));
            }
            // The cursor is closed once all rows are copied into the list, which does not depend
            // on it.
            cursor.close();
        }

        ListView localeListView = (ListView) rootView.findViewById(R.id.locale_lv);
        localeListView.setAdapter(new LocaleAdapter(getActivity(), R.layout.item_locale, mLocaleItemList));
        localeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The locale is stored before the host is told, so onSelectLocaleValidate can read
                // the new selection from SettingsManager.
                SettingsManager.setLocaleSelected(mLocaleItemList.get(position).getLocale());
                // Dismissed before the host is told, so a host that re-creates itself does not
                // restore this dialog.
                dismissAllowingStateLoss();
                if (mSelectLocaleDialogListener != null) {
                    mSelectLocaleDialogListener.onSelectLocaleValidate();
                }
            }
        });

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mSelectLocaleDialogListener = (SelectLocaleDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement SelectLocaleDialogListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    public void onStart() {
        super.onStart();
        // getDialog() is null when the fragment is not shown as a dialog. In that case no window
        // is sized.
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int dialogWidth = (int) (displaymetrics.widthPixels * 0.85f); // Dialog takes 85% of the screen's width
            getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
