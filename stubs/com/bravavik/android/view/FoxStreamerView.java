// Stand-in for the ad SDK's banner view (not served by any registry): a solid placeholder sized from FoxSize.
package com.bravavik.android.view;

import android.content.Context;

import com.bravavik.android.view.base.FoxAdServer;
import com.bravavik.android.view.base.FoxSize;

public class FoxStreamerView extends FoxAdFrame {

    public FoxStreamerView(Context context, FoxSize size) {
        super(context, null, 0);
        adParams = FoxAdServer.params(size);
    }
}
