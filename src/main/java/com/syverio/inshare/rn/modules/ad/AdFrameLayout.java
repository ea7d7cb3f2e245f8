/*
 * A FrameLayout that, on every layout request, posts a task to measure and lay itself out again at
 * its current size. Its children are then placed even when no parent layout pass follows.
 */
package com.syverio.inshare.rn.modules.ad;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdFrameLayout extends FrameLayout {

    public AdFrameLayout(Context context) {
        this(context, null);
    }

    public AdFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AdFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context){

    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posting runs the pass later on the UI thread, after the current call returns. Each
        // request queues one more run of the same task.
        post(measureAndLayout);
    }

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            // Exact specs at the current width and height keep the view's own size fixed while its
            // children are measured against it.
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
