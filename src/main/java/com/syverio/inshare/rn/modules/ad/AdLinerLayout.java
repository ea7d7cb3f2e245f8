/*
 * A LinearLayout that answers each layout request by posting a pass that re-measures and re-lays
 * itself out at its current size. Changes to its children take effect without waiting for a parent
 * layout.
 */
package com.syverio.inshare.rn.modules.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AdLinerLayout extends LinearLayout {

    public AdLinerLayout(Context context) {
        this(context, null);
    }

    public AdLinerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdLinerLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context){

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // The pass is deferred to the UI thread's queue rather than run inside requestLayout, and
        // each request adds another run.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // EXACTLY specs with the current width and height mean only the children's sizes and
            // positions can change, never this view's.
            measure(
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            // Lays the view out again at its own bounds, so only the children move; padding
            // stays inside the view.
            layout(getLeft(), getTop(),
                    getWidth() + getLeft(),
                    getHeight() + getTop());
        }
    };
}
