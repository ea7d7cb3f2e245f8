// Stand-in for the ad SDK's loaded splash ad (not served by any registry): wraps a solid-colour ImageView.
package com.bravavik.android.view.holder;

import android.view.View;
import android.widget.ImageView;

public class FoxSplashAd {
    private final ImageView view;

    FoxSplashAd(ImageView view) {
        this.view = view;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        view.setScaleType(scaleType);
    }

    public View getView() {
        return view;
    }
}
