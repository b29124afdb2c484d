/*
 * Fills a list with game packs mixed with native ads from two ad networks, and picks one of three
 * row layouts for each item by its runtime class. getItemViewType maps MoPub NativeResponse
 * objects to type 1, AdMob NativeAppInstallAd objects to type 2 and anything else to type 0.
 * getViewTypeCount declares three types, so the list only hands back a recycled view of the
 * matching type. getView then reuses or inflates that layout, caches its child views in a holder
 * for that type in the tag, and binds the item.
 */
package com.lanrevio.wordacademy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.mopub.nativeads.NativeResponse;
import com.nineoldandroids.view.ViewHelper;
import com.lanrevio.wordacademy.R;
import com.lanrevio.wordacademy.model.Pack;

import java.util.List;

public class PackAdapter extends ArrayAdapter<Object> {
    /**
     * These values must stay between 0 and getViewTypeCount() - 1, since the list view uses them
     * to index its pools of recycled views.
     */
    private static final int TYPE_ITEM_PACK = 0;
    private static final int TYPE_ITEM_NATIVE_AD_MOPUB = 1;
    private static final int TYPE_ITEM_NATIVE_AD_APP_ADMOB = 2;

    private int mLayoutResourceId;
    private List<Object> mItems;

    public PackAdapter(Context context, int layoutResourceId, List<Object> items) {
        super(context, layoutResourceId, items);
        mItems = items;
        mLayoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;

        // The type decides both the layout and the holder class, so the casts of rowView and its
        // tag below rely on the recycled view having been built for the same type.
        int type = getItemViewType(position);

        switch (type) {
            case TYPE_ITEM_PACK: {
                ViewHolderPack holder;
                if (rowView == null) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    rowView = inflater.inflate(mLayoutResourceId, null);
                    holder = new ViewHolderPack();

                    holder.nameTv = (TextView) rowView.findViewById(R.id.name_pack_tv);
                    holder.sizeTv = (TextView) rowView.findViewById(R.id.size_pack_tv);
                    holder.pointTv = (TextView) rowView.findViewById(R.id.point_pack_tv);
                    holder.iconIv = (ImageView) rowView.findViewById(R.id.icon_pack_iv);

                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolderPack) rowView.getTag();
                }

                // Only Pack items are bound here, and type 0 is also the fallback for any class
                // that is not one of the two ad types.
                if (getItem(position) instanceof Pack) {
                    holder.nameTv.setText(((Pack) getItem(position)).getName());
                    // The pack size is passed as both format arguments of the size string.
                    holder.sizeTv.setText(getContext().getString(R.string.pack_lbl_size_grid_format, ((Pack) getItem(position)).getSize(),
                            ((Pack) getItem(position)).getSize()));
                    holder.pointTv.setText(String.valueOf(((Pack) getItem(position)).getTotalPoints()));
                    // The pack stores its icon as a drawable name, which getIdentifier turns into
                    // an id within this app's package at bind time.
                    holder.iconIv.setImageResource(getContext().getResources().getIdentifier(((Pack) getItem(position)).getResourceId(),
                            "drawable", getContext().getPackageName()));

                    // Index 2 of getCompoundDrawables is the right-hand drawable of the points
                    // label. mutate gives it its own state, so the tint does not spread to other
                    // views sharing that drawable.
                    holder.pointTv.getCompoundDrawables()[2].mutate().setColorFilter(getContext().getResources().getColor(R.color.text_on_white),
                            PorterDuff.Mode.MULTIPLY);

                    if (!((Pack) getItem(position)).isAvailable()) {
                        // Alpha is set in both branches because recycled rows keep the opacity of
                        // the previous pack.
                        ViewHelper.setAlpha(rowView, 0.5f);
                    } else {
                        ViewHelper.setAlpha(rowView, 1.0f);
                    }
                }
                break;
            }
            case TYPE_ITEM_NATIVE_AD_MOPUB: {
                ViewHolderNativeAdMopub holder;
                if (rowView == null) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    rowView = inflater.inflate(R.layout.item_native_ad_mopub, null);
                    holder = new ViewHolderNativeAdMopub();

                    holder.titleTv = (TextView) rowView.findViewById(R.id.native_title);
                    holder.nativeCtaBtn = (Button) rowView.findViewById(R.id.native_cta);
                    holder.iconIv = (ImageView) rowView.findViewById(R.id.native_icon_image);
                    holder.ratingBar = (RatingBar) rowView.findViewById(R.id.stars);

                    rowView.setTag(holder);
                } else {
                    holder = (ViewHolderNativeAdMopub) rowView.getTag();
                }

                if (getItem(position) instanceof NativeResponse) {
                    holder.titleTv.setText(((NativeResponse) getItem(position)).getTitle());
                    holder.nativeCtaBtn.setText(((NativeResponse) getItem(position)).getCallToAction());
                    ((NativeResponse) getItem(position)).loadIconImage(holder.iconIv);
                    // The rating may be null, and then the bar is hidden. Otherwise the double is
                    // narrowed to float and the bar is made visible again, in case a recycled row
                    // had hidden it.
                    if (((NativeResponse) getItem(position)).getStarRating() != null) {
                        holder.ratingBar.setRating((float) ((NativeResponse) getItem(position)).getStarRating().doubleValue());
                        holder.ratingBar.setVisibility(View.VISIBLE);
                    } else {
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                }

                ((NativeResponse) getItem(position)).prepare(rowView);
                break;
            }
            case TYPE_ITEM_NATIVE_AD_APP_ADMOB: {
                ViewHolderNativeAdAppAdmob holder;
                // The recycled view is cast straight to NativeAppInstallAdView, which holds
                // because type 2 rows are only ever inflated from the app-install layout, whose
                // root is that view.
                NativeAppInstallAdView nativeAppInstallAdView = (NativeAppInstallAdView) rowView;
                if (nativeAppInstallAdView == null) {
                    LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
                    nativeAppInstallAdView = (NativeAppInstallAdView) inflater.inflate(R.layout.item_native_ad_app_admob, null);
                    holder = new ViewHolderNativeAdAppAdmob();

                    holder.titleTv = (TextView) nativeAppInstallAdView.findViewById(R.id.native_title);
                    holder.nativeCtaBtn = (Button) nativeAppInstallAdView.findViewById(R.id.native_cta);
                    holder.iconIv = (ImageView) nativeAppInstallAdView.findViewById(R.id.native_icon_image);
                    holder.ratingBar = (RatingBar) nativeAppInstallAdView.findViewById(R.id.stars);

                    nativeAppInstallAdView.setTag(holder);
                } else {
                    holder = (ViewHolderNativeAdAppAdmob) nativeAppInstallAdView.getTag();
                }

                if (getItem(position) instanceof NativeAppInstallAd) {
                    NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) getItem(position);
                    holder.titleTv.setText(nativeAppInstallAd.getHeadline());
                    // Each child is filled and also registered with the ad view through its
                    // set...View call, and setNativeAd is called only after those registrations.
                    nativeAppInstallAdView.setHeadlineView(holder.titleTv);
                    holder.nativeCtaBtn.setText(nativeAppInstallAd.getCallToAction());
                    nativeAppInstallAdView.setCallToActionView(holder.nativeCtaBtn);
                    holder.iconIv.setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
                    nativeAppInstallAdView.setIconView(holder.iconIv);
                    // The star rating view is registered only when a rating exists, and otherwise
                    // the bar is hidden.
                    if (nativeAppInstallAd.getStarRating() != null) {
                        holder.ratingBar.setRating((float) nativeAppInstallAd.getStarRating().doubleValue());
                        holder.ratingBar.setVisibility(View.VISIBLE);
                        nativeAppInstallAdView.setStarRatingView(holder.ratingBar);
                    } else {
                        holder.ratingBar.setVisibility(View.GONE);
                    }
                    nativeAppInstallAdView.setNativeAd(nativeAppInstallAd);
                }

                // This case returns here rather than at the shared return below, because the bound
                // view lives in nativeAppInstallAdView while rowView still holds the original
                // convertView, which is null on first inflation.
                return nativeAppInstallAdView;
            }
        }
        return rowView;
    }

    @Override
    public int getPosition(Object item) {
        // Returns the index of the first element equal to item. The list mixes packs and ad
        // objects, so equality follows whatever each element's class defines.
        int position = 0;
        for (Object currentItem : mItems) {
            if (currentItem.equals(item)) {
                break;
            }
            position++;
        }

        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The NativeResponse test runs first, and a Pack fails both tests and falls through to
        // TYPE_ITEM_PACK.
        return (getItem(position) instanceof NativeResponse) ? TYPE_ITEM_NATIVE_AD_MOPUB :
                (getItem(position) instanceof NativeAppInstallAd) ? TYPE_ITEM_NATIVE_AD_APP_ADMOB : TYPE_ITEM_PACK;
    }

    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct values getItemViewType can return, here 0, 1 and
        // 2.
        return 3;
    }

    /**
     * The holder types cache child views in the row tag, so findViewById runs only when a row is
     * first inflated.
     */
    static class ViewHolderPack {
        public TextView nameTv;

        public TextView sizeTv;

        public TextView pointTv;

        public ImageView iconIv;
    }

    static class ViewHolderNativeAdMopub {
        public TextView titleTv;

        public Button nativeCtaBtn;

        public ImageView iconIv;

        public RatingBar ratingBar;
    }

    static class ViewHolderNativeAdAppAdmob {
        public TextView attributionTextTv;

        public ImageView attributionImageIv;

        public TextView titleTv;

        public Button nativeCtaBtn;

        public ImageView iconIv;

        public RatingBar ratingBar;
    }
}
