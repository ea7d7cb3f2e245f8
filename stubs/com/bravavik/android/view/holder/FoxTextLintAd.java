// Stand-in for the ad SDK's loaded text link ad (not served by any registry): wraps a TextView with the title.
package com.bravavik.android.view.holder;

import android.view.View;
import android.widget.TextView;

public class FoxTextLintAd {
    private final TextView view;

    FoxTextLintAd(TextView view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
