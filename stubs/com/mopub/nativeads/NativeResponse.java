package com.mopub.nativeads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

/** Stand-in for MoPub 3.x's loaded native ad (no ad server here): a title, a plain grey icon, no call to action, no rating. */
public class NativeResponse {
    private final String mTitle;

    NativeResponse(String title) {
        mTitle = title;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getCallToAction() {
        return null;
    }

    public void loadIconImage(ImageView imageView) {
        imageView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
    }

    public Double getStarRating() {
        return null;
    }

    public void prepare(View view) {
    }
}
