// Stand-in for the ad SDK's floating icon view (not served by any registry): a solid placeholder filling the view.
package com.bravavik.android.view;

import android.content.Context;
import android.util.AttributeSet;

public class FoxWallView extends FoxAdFrame {

    public FoxWallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
