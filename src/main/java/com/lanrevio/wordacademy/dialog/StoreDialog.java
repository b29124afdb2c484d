/*
 * Shows the hint packs for sale in a list dialog and passes the item the player taps to the host
 * activity through StoreDialogListener. onAttach takes the listener from the activity, and
 * onCreateView builds the list. Once the list exists, onCreateView calls onStoreViewCreated so the
 * host can respond, for example by feeding prices back through setPrice, which fills in one item's
 * price text and redraws the list. The window gets a transparent background and no title, and
 * onStart sizes it to 85% of the screen width.
 */
package com.lanrevio.wordacademy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.adapter.StoreAdapter;
import com.lanrevio.wordacademy.interfaces.StoreDialogListener;
import com.lanrevio.wordacademy.manager.InAppBillingManager;
import com.lanrevio.wordacademy.model.item.InAppItem;

import java.util.ArrayList;
import java.util.List;

public class StoreDialog extends DialogFragment {

    /**
     * Set in onAttach from the host activity; every callback below checks it for null before use.
     */
    private StoreDialogListener mStoreDialogListener;
    private StoreAdapter mStoreAdapter;
    /**
     * Backs the adapter, so a click position indexes this list directly; stays null until
     * onCreateView runs, which setPrice relies on.
     */
    private List<InAppItem> mInAppItemList;

    public static StoreDialog newInstance() {
        return new StoreDialog();
    }

    public StoreDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_store, container, false);
        ((ImageView) rootView.findViewById(R.id.icon_popup_iv)).setImageResource(R.drawable.ic_indices_pop_up);
        ((TextView) rootView.findViewById(R.id.title_popup_tv)).setText(getString(R.string.popup_indications_lbl_title));

        ListView storeListView = (ListView) rootView.findViewById(R.id.store_lv);
        // A new ArrayList holds the same InAppItem objects as the manager's collection, so
        // setPriceText in setPrice changes those shared objects too.
        mInAppItemList = new ArrayList<>(InAppBillingManager.getHintsInAppItems());
        mStoreAdapter = new StoreAdapter(getActivity(), R.layout.item_store, mInAppItemList);
        storeListView.setAdapter(mStoreAdapter);
        storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mStoreDialogListener != null) {
                    // Safe to index by position because the adapter was given this exact list.
                    mStoreDialogListener.onInAppSelected(mInAppItemList.get(position));
                }

            }
        });



        rootView.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Allows dismissing even after the activity has saved its state, when a plain
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });

        // Fired only after the list and adapter exist, so a setPrice made in response finds a
        // non-null list.
        if(mStoreDialogListener != null) {
            mStoreDialogListener.onStoreViewCreated();
        }

        return rootView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Clears the default window frame so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement StoreDialogListener; otherwise attaching fails at
            // once with a ClassCastException.
            mStoreDialogListener = (StoreDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must StoreListener OnInAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout draws its own icon and title, so the platform title bar is removed.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog);
    }

    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics displaymetrics = new DisplayMetrics();
            this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int widthScreen = displaymetrics.widthPixels;
            // For example, a 1080 px wide screen gives (int)(1080 * 0.85) = 918 px; the height
            // wraps the content.
            int dialogWidth = (int) (widthScreen * 0.85f); // Dialog takes 85% of the screen's width
            getDialog().getWindow().setLayout(dialogWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Matches product ids case-insensitively and updates only the first match before stopping;
     * does nothing if called before onCreateView, and an unknown id changes nothing.
     */
    public void setPrice(String productId, String price) {
        if(mInAppItemList != null) {
            for(InAppItem inAppItem : mInAppItemList) {
                if(inAppItem.getProductId().equalsIgnoreCase(productId)) {
                    inAppItem.setPriceText(price);
                    // The adapter holds the same item objects, so a redraw is enough to show the
                    // new price.
                    mStoreAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }
}
