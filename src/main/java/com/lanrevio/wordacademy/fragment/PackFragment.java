/*
 * Shows the pack list for the selected locale and mixes one native ad into it. A CursorLoader
 * queries the pack table. getPacks turns the rows into Pack items, marks which packs are
 * available, and records the index of the first locked pack in mPositionNativeAd. onLoadFinished
 * rebuilds mPackList, which the PackAdapter wraps, and then asks for a fresh ad. loadNativeAd
 * picks AdMob or MoPub at random, and each network's failure callback falls back to the other; the
 * ad callbacks and the loader both edit mPackList, swapping the single ad object held in
 * mLastNativeAd. Clicks on packs go to the host activity, which must implement
 * OnPackSelectedListener and HeaderCallback.
 */
package com.lanrevio.wordacademy.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.ProgressBar;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.NativeResponse;
import com.mopub.nativeads.RequestParameters;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.adapter.PackAdapter;
import com.lanrevio.wordacademy.common.nativeaction.NativeAction;
import com.lanrevio.wordacademy.common.nativeaction.NativeActionAdapter;
import com.lanrevio.wordacademy.common.tag.Tag;
import com.lanrevio.wordacademy.common.tag.TagsManager;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.interfaces.HeaderCallback;
import com.lanrevio.wordacademy.interfaces.OnPackSelectedListener;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.Pack;
import com.lanrevio.wordacademy.nativeads.NativeAdManager;
import com.lanrevio.wordacademy.utils.AppLog;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;

public class PackFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {
    /**
     * Id under which the pack query is registered with the activity's loader manager;
     * onCreateLoader accepts only this id and throws for any other.
     */
    private static final int PACK_LIST_LOADER_ID = 1;

    private static final String MOPUB_NATIVE_AD_UNIT_ID = "YOUR_MOPUB_NATIVE_AD_UNIT_ID";

    private static final String ADMOB_NATIVE_AD_UNIT_ID = "YOUR_ADMOB_NATIVE_AD_UNIT_ID";
    private static final boolean DEACTIVE_ADMOB_NATIVE_AD = false;

    private ListView mPackListView;
    private PackAdapter mPackAdapter;
    private List<Object> mPackList;
    private ProgressBar mLoaderProgressBar;

    private OnPackSelectedListener mOnPackSelectedListener;

    private MoPubNative mMoPubNative;
    private MoPubNative.MoPubNativeNetworkListener mMopubNativeNetworkListener;
    private RequestParameters mMopubParameters;
    /**
     * Assets asked of MoPub for each native ad: title, icon, call-to-action text and star rating.
     */
    final EnumSet mDesiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
            RequestParameters.NativeAdAsset.ICON_IMAGE,
            RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
            RequestParameters.NativeAdAsset.STAR_RATING);
    /**
     * Set when a network's load fails and cleared only by a successful load from that same
     * network; while set, that network's load method makes no request, which is what ends the
     * chain of the two failure callbacks calling each other.
     */
    private boolean mMopubNativeAdLoadFailed = false;
    private boolean mAdMobNativeAdLoadFailed = false;

    private AdLoader mAdLoader;
    private PublisherAdRequest mPublisherAdRequest;

    private Object mLastNativeAd; // either a NativeResponse from MoPub or a NativeAppInstallAd from AdMob
    /**
     * List index where the ad goes, set by getPacks to the index of the first locked pack; it
     * stays 0 until a locked pack is found and keeps its last value when a later load has none.
     */
    private int mPositionNativeAd = 0;

    private HeaderCallback mHeaderCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPackList = new ArrayList<>();
        // The adapter is built over mPackList itself, so loader results and ad swaps edit this
        // list in place and then notify the adapter instead of handing it a new list.
        mPackAdapter = new PackAdapter(getActivity(), R.layout.item_pack, mPackList);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
    }

    /**
     * Does nothing unless NativeAdManager reports ads available. The AdMob share comes from the
     * tags JSON parsed with Gson, with NativeActionAdapter registered for NativeAction fields, and
     * defaults to 50 when the parse yields null.
     */
    private void loadNativeAd() {
        if (NativeAdManager.nativeAdIsAvailable()) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.registerTypeAdapter(NativeAction.class, new NativeActionAdapter());
            final Gson gson = gsonBuilder.create();
            Tag tag = gson.fromJson(TagsManager.getTags(), Tag.class);

            int admobNativeAdPercent;
            if (tag == null) {
                admobNativeAdPercent = 50;
            } else {
                admobNativeAdPercent = tag.getAdmobNativeAdPercent();
            }

            Random random = new Random();
            // nextInt(101) gives 0 to 100 inclusive and the test uses <=, so a percent of 50 picks
            // AdMob for the 51 values 0..50 and MoPub for 51..100; a percent of 100 always picks
            // AdMob, and 0 still picks it when the draw is 0.
            int randomNumber = random.nextInt(100 + 1); // number between 0 and 100

            if (randomNumber <= admobNativeAdPercent) { // display AdMob native ad
                loadAdmobNativeAd();
            } else { // display MoPub native ad
                loadMopubNativeAd();
            }
        }
    }

    private void loadMopubNativeAd() {
        // The listener, the parameters and MoPubNative are each built once and reused by later
        // calls.
        if (mMopubNativeNetworkListener == null) {
            mMopubNativeNetworkListener = new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeResponse nativeResponse) {
                    mMopubNativeAdLoadFailed = false;

                    // remove last native ad
                    for (Object item : mPackList) {
                        if (item instanceof NativeResponse || item instanceof NativeAppInstallAd) {
                            mPackList.remove(item);
                            break;
                        }
                    }

                    mLastNativeAd = nativeResponse;

                    // add native ad in packList
                    if (mPackList.size() > mPositionNativeAd) {
                        mPackList.add(mPositionNativeAd, mLastNativeAd);
                        mPackAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode errorCode) {
                    // If AdMob's fallback request also fails, its callback calls loadMopubNativeAd
                    // again, which now finds this flag set and makes no request.
                    mMopubNativeAdLoadFailed = true;

                    // Try to load AdMob native ad
                    loadAdmobNativeAd();
                }
            };
        }

        // Build the request parameters with the desired assets
        if (mMopubParameters == null) {
            mMopubParameters = new RequestParameters.Builder()
                    .desiredAssets(mDesiredAssets)
                    .build();
        }

        // Create the MoPub native ad object
        if (mMoPubNative == null && getActivity() != null) {
            mMoPubNative = new MoPubNative(getActivity(), MOPUB_NATIVE_AD_UNIT_ID, mMopubNativeNetworkListener);
        }

        if (mMoPubNative != null && mMopubParameters != null && !mMopubNativeAdLoadFailed) {
            // Make an ad request.
            mMoPubNative.makeRequest(mMopubParameters);
        }
    }

    private void loadAdmobNativeAd() {
        // The AdMob loader and its request are built once, while an activity is attached, and then
        // reused.
        if (mAdLoader == null && getActivity() != null) {
            mAdLoader = new AdLoader.Builder(getActivity(), ADMOB_NATIVE_AD_UNIT_ID)
                    .forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                            AppLog.d("[NATIVE_AD_ADMOB] admob loaded");
                            mAdMobNativeAdLoadFailed = false;

                            // Native Ad loaded, remove previous native ad if needed
                            for (Object item : mPackList) {
                                if (item instanceof NativeResponse || item instanceof NativeAppInstallAd) {
                                    mPackList.remove(item);
                                    break;
                                }
                            }

                            mLastNativeAd = ad;

                            // add native ad in packList
                            if (mPackList.size() > mPositionNativeAd) {
                                mPackList.add(mPositionNativeAd, mLastNativeAd);
                                mPackAdapter.notifyDataSetChanged();
                            }
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            AppLog.d("[NATIVE_AD_ADMOB] onAdFailedToLoad");
                            // Falls back to MoPub, whose request is skipped if MoPub has already
                            // failed, so two failures end the chain.
                            mAdMobNativeAdLoadFailed = true;

                            // Try to load mopub native ad
                            loadMopubNativeAd();
                        }
                    })
                    .build();

            mPublisherAdRequest = new PublisherAdRequest.Builder()
                    .build();
        }

        if (mAdLoader != null && mPublisherAdRequest != null && !mAdMobNativeAdLoadFailed) {
            // Make an ad request.
            AppLog.d("[NATIVE_AD_ADMOB] loadAd admob");
            mAdLoader.loadAd(mPublisherAdRequest);
        }
    }

    @Override
    public void onDestroy() {
        if (mMoPubNative != null) {
            mMoPubNative.destroy();
        }
        // The loader lives in the activity's loader manager, not the fragment's, so it is
        // destroyed here or it would outlive this fragment.
        getActivity().getSupportLoaderManager().destroyLoader(PACK_LIST_LOADER_ID);

        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pack, container, false);

        mPackListView = (ListView) view.findViewById(R.id.pack_lv);
        mLoaderProgressBar = (ProgressBar) view.findViewById(R.id.loader_pb);

        mPackListView.setOnItemClickListener(this);

        mPackListView.setAdapter(mPackAdapter);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs the pack query on every start, so pack states changed while the fragment was hidden
        // are reloaded.
        initOrRestartLoader();

        if (null != mHeaderCallback) {
            mHeaderCallback.updateHeader(getString(R.string.pack_lbl_title_upper));
        }
    }

    /**
     * initLoader creates the loader the first time; afterwards restartLoader drops the old one and
     * calls onCreateLoader again, which re-reads the selected locale for the query.
     */
    public void initOrRestartLoader() {
        if (getActivity().getSupportLoaderManager().getLoader(PACK_LIST_LOADER_ID) == null) {
            getActivity().getSupportLoaderManager().initLoader(PACK_LIST_LOADER_ID, null, this);
        } else {
            getActivity().getSupportLoaderManager().restartLoader(PACK_LIST_LOADER_ID, null, this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement both callbacks; a failed cast is rethrown with a
            // message naming the missing interface.
            mOnPackSelectedListener = (OnPackSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnPackSelectedListener");
        }

        try {
            mHeaderCallback = (HeaderCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HeaderCallback");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views while adapter positions do not, so headers are
        // subtracted; with one header, tapping position 3 reads adapter item 2.
        final Object clickedItem = mPackAdapter.getItem(position - mPackListView.getHeaderViewsCount());
        if (clickedItem instanceof Pack) {
            mOnPackSelectedListener.onPackSelected((Pack) clickedItem);
        } // Native Ads are handled by their respective SdK
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Shows the spinner while the query runs; onLoadFinished hides it.
        if (mLoaderProgressBar != null) {
            mLoaderProgressBar.setVisibility(View.VISIBLE);
        }

        CursorLoader loader = null;

        switch (id) {
            case PACK_LIST_LOADER_ID:
                String url = WAPContract.BASE_CONTENT_URI + "/pack";
                // Rows are filtered by the selected locale's id and sorted by POSITION ascending,
                // which getPacks relies on because each pack's availability depends on the one
                // before it; the subquery adds COUNT_LEVEL_BY_PACK, the number of LEVEL rows
                // carrying this pack's id.
                loader = new CursorLoader(getActivity(),
                        Uri.parse(url),
                        new String[]{
                                "_id",
                                "NAME",
                                "SIZE",
                                "POINTS",
                                "POSITION",
                                "STATUS",
                                "(SELECT COUNT(*) FROM LEVEL E WHERE E.PACK_ID = P._id) as COUNT_LEVEL_BY_PACK"
                        },
                        "LOCALE_ID = ?",
                        new String[]{String.valueOf(SettingsManager.getLocaleSelected().getId())},
                        "POSITION ASC"
                );
                break;
            default:
                throw new UnsupportedOperationException("Unknown loader id: " + id);
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        final List<Object> packListItems = getPacks(data);
        // getPacks returns null only for a null cursor, and then the list and adapter are left as
        // they were.
        if (packListItems != null) {
            mPackList.clear();
            mPackList.addAll(packListItems);

            // add native ad in packList
            if (mPackList.size() > mPositionNativeAd && mLastNativeAd != null) {
                mPackList.add(mPositionNativeAd, mLastNativeAd);
            }

            mPackAdapter.notifyDataSetChanged();

            // Try to load NativesAd
            loadNativeAd();
        }
        mLoaderProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Clears the adapter when the loader's cursor is being reset, so the list stops showing
        // its rows.
        mPackAdapter.clear();
    }

    /**
     * Converts each row into a Pack with its level count, in cursor order. A pack is made
     * available when it is first or when the pack before it reports isCompleted(), and the first
     * pack that is not available sets mPositionNativeAd to its index; with packs completed, not
     * completed, not completed, indexes 0 and 1 are available, index 2 is locked, and the ad
     * position becomes 2.
     */
    private ArrayList<Object> getPacks(Cursor cursor) {
        ArrayList<Object> packs = null;
        if (cursor != null) {
            packs = new ArrayList<>(cursor.getCount());
            // the native ad goes at the position of the first locked pack
            boolean firstSetLockedFound = false;

            int i = 0;
            while (cursor.moveToNext()) {
                if (cursor == null) break;

                Pack p = new Pack(
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("NAME")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("SIZE")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("POINTS")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("STATUS")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("POSITION"))
                );
                int countLevelInPack = cursor.getInt(cursor.getColumnIndexOrThrow("COUNT_LEVEL_BY_PACK"));
                p.setCountLevelInPack(countLevelInPack);

                if (packs.size() == 0 || (packs.size() > 0 && ((Pack) packs.get(packs.size() - 1)).isCompleted())) {
                    p.setAvailable(true);
                } else if (!firstSetLockedFound) {
                    firstSetLockedFound = true;
                    mPositionNativeAd = i;
                }
                packs.add(p);
                i++;
            }
        }
        return packs;
    }
}
