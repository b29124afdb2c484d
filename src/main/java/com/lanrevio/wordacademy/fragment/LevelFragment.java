/*
 * Shows the levels of one pack in a grid and reports a tapped level, with its pack, to the host
 * activity. The pack arrives through the arguments or through setPack. In either case its id
 * filters a CursorLoader run on the activity's loader manager. onLoadFinished turns the cursor
 * into Level objects with setLevels, replaces the pack's levels with them and refreshes the
 * adapter. The lifecycle fixes the order of calls: onAttach binds the two activity interfaces,
 * onCreate prepares the list, onActivityCreated creates the adapter, and onStart starts or
 * restarts the loader.
 */
package com.lanrevio.wordacademy.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.adapter.LevelAdapter;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.interfaces.HeaderCallback;
import com.lanrevio.wordacademy.interfaces.OnLevelSelectedListener;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;

import java.util.ArrayList;
import java.util.List;

public class LevelFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /****************************************************************
     ************************* CONSTANTS ****************************
     ****************************************************************/

    public static final String                    KEY_ARG_PACK                      = "arg_pack";

    /**
     * This one id is used for getLoader, initLoader, restartLoader and destroyLoader on the
     * activity's loader manager.
     */
    private static final int                      LEVEL_LIST_LOADER_ID              = 2;

    /****************************************************************
     ************************** ATTRIBUTES **************************
     ****************************************************************/

    private GridView                mLevelGridView;
    private ProgressBar             mLoaderProgressBar;
    private LevelAdapter            mLevelAdapter;

    /**
     * Created once in onCreate and refilled in place by setLevels. The same list object is handed
     * to LevelAdapter and copied into mPack after each load.
     */
    private List<Level>             mLevelList;

    /**
     * Its id is the query argument in onCreateLoader, and its name is sent to the header. setPack
     * replaces it at runtime and requeries.
     */
    private Pack                    mPack;

    private OnLevelSelectedListener mOnLevelSelectedListener;
    private HeaderCallback          mHeaderCallback;

    /****************************************************************
     ************************ LIFECYCLE *****************************
     ****************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must exist before onActivityCreated passes it to the adapter.
        mLevelList = new ArrayList<>();
        // Arguments must be set, since getArguments() is used without a null check.
        if (getArguments().containsKey(KEY_ARG_PACK))
            mPack = getArguments().getParcelable(KEY_ARG_PACK);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_level, container, false);

        mLevelGridView = (GridView)v.findViewById(R.id.level_gv);
        mLoaderProgressBar = (ProgressBar)v.findViewById(R.id.loader_pb);

        // onAttach either assigns this callback or throws, so after a successful attach it is set
        // by the time the view is created.
        if (mHeaderCallback != null) {
            mHeaderCallback.updateHeader(mPack.getName());
        }

        mLevelGridView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreateView because it needs getActivity() and
        // mLevelGridView, both available at this point.
        mLevelAdapter = new LevelAdapter(getActivity(), R.layout.item_level, mLevelList);
        mLevelGridView.setAdapter(mLevelAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment requeries the levels. The adapter
        // already exists because onActivityCreated precedes onStart.
        initOrRestartLoader();
    }

    @Override
    public void onDestroy() {
        // The loader belongs to the activity's loader manager, which outlives this fragment.
        // Destroying it here stops it from calling back into a destroyed fragment.
        getActivity().getSupportLoaderManager().destroyLoader(LEVEL_LIST_LOADER_ID);
        super.onDestroy();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement both interfaces. A failed cast is rethrown with a
        // message naming the missing interface.
        try {
            mOnLevelSelectedListener = (OnLevelSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnLevelSelectedListener");
        }
        try {
            mHeaderCallback = (HeaderCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderCallback");
        }
    }

    /****************************************************************
     ************************ LISTENERS *****************************
     ****************************************************************/

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The grid position indexes the adapter directly, so it is the level's index in load
        // order.
        Level level = mLevelAdapter.getItem(position);
        mOnLevelSelectedListener.onLevelSelected(level, mPack);
    }

    /****************************************************************
     ************************* ASYNCTASK ****************************
     ****************************************************************/

    private class ParseCursorTask extends AsyncTask<Cursor, Void, Void> {

        @Override
        protected Void doInBackground(Cursor... params) {

            setLevels(params[0]);
            mPack.clearLevels();
            mPack.addLevels(mLevelList);

            return null;
        }


        @Override
        protected void onPostExecute(Void v) {
            mLoaderProgressBar.setVisibility(View.GONE);
            mLevelAdapter.notifyDataSetChanged();
        }

    }

    /****************************************************************
     ************************ LOADERS *******************************
     ****************************************************************/

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The progress bar is shown whenever a load begins and hidden again in onLoadFinished.
        mLoaderProgressBar.setVisibility(View.VISIBLE);
        switch (id) {
            case LEVEL_LIST_LOADER_ID:
                // Selects all columns of the level_progression path for the current pack, sorted
                // by POSITION ascending. The 1-based positions assigned in setLevels therefore
                // follow that column's order.
                return new CursorLoader(getActivity(),
                        Uri.parse(WAPContract.BASE_CONTENT_URI + "/level_progression"),
                        null,
                        "PACK_ID = ?",
                        new String[] {String.valueOf(mPack.getId())},
                        "POSITION ASC");

            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

        // Parsing runs on the main thread. Afterwards the pack's level list is cleared and
        // refilled, so it always mirrors the latest cursor.
        setLevels(data);
        mPack.clearLevels();
        mPack.addLevels(mLevelList);

        mLoaderProgressBar.setVisibility(View.GONE);
        mLevelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Empties the grid when the loader's data is reset.
        mLevelAdapter.clear();
    }

    /****************************************************************
     ************************ PUBLIC METHODS ************************
     ****************************************************************/

    public void initOrRestartLoader() {
        // The loader is held by the activity's loader manager, which PackFragment also uses with id 1,
        // so this list keeps its own id and never gets the pack list's cursor.
        Loader<Object> level_list_loader = getActivity().getSupportLoaderManager().getLoader(LEVEL_LIST_LOADER_ID);

        // initLoader would reuse an existing loader and its cached cursor. So when one already
        // exists, it is restarted to run the query again, for example after setPack changed the
        // pack id.
        if (level_list_loader == null) {
            getActivity().getSupportLoaderManager().initLoader(LEVEL_LIST_LOADER_ID, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(LEVEL_LIST_LOADER_ID, null, this);
        }
    }

    /**
     * Reads rows with moveToNext from the cursor's current position. A fresh cursor yields every
     * row; one already at its end yields an empty list. getColumnIndexOrThrow throws if any named
     * column is missing. A row's SOLUTION_USED value maps to true only when it equals 1. Example:
     * rows A (resolved), B (unresolved), C give positions 1, 2 and 3. A is available as the first
     * level and B because A is resolved, while C is not marked available.
     */
    public void setLevels(Cursor c) {

        mLevelList.clear();

        int i = 0;

        while (c.moveToNext()) {
            i++;
            Level level = new Level(c.getInt(c.getColumnIndexOrThrow("_id")),
                    c.getString(c.getColumnIndexOrThrow("GRID")),
                    c.getString(c.getColumnIndexOrThrow("WORDS")),
                    c.getInt(c.getColumnIndexOrThrow("STATUS")),
                    c.getInt(c.getColumnIndexOrThrow("INDICATIONS")),
                    c.getFloat(c.getColumnIndexOrThrow("FIND_BY")),
                    c.getString(c.getColumnIndexOrThrow("SOLUTION")),
                    c.getInt(c.getColumnIndexOrThrow("SOLUTION_USED")) == 1);
            // i is incremented before use, so the first row gets position 1, not 0.
            level.setPosition(i);

            // A level is playable when it is the first one or the previous one is resolved
            if (mLevelList.size() == 0) {
                level.setAvailable(true);
            } else if (mLevelList.size() > 0 && mLevelList.get(mLevelList.size() - 1).isResolved()) {
                level.setAvailable(true);
            }

            mLevelList.add(level);
        }
    }

    /****************************************************************
     ************************ GETTERS & SETTERS *********************
     ****************************************************************/

    public void setPack(Pack pPack) {
        // Updates the header first, then requeries so the grid switches to the new pack's levels.
        mPack = pPack;

        if (mHeaderCallback != null) {
            mHeaderCallback.updateHeader(mPack.getName());
        }

        initOrRestartLoader();
    }

}
