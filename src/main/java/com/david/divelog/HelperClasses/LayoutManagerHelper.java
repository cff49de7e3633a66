/*
 * Lays out a vertical list that, after each vertical scroll, shrinks every attached item by its
 * distance from the view's vertical centre; horizontal scrolling is disabled.
 */
package com.david.divelog.HelperClasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerHelper extends LinearLayoutManager {

    /**
     * Fraction of full size removed at the maximum distance, so the smallest scale is 0.4.
     */
    private final float mShrinkAmount = 0.6f;
    /**
     * Distance at which the minimum scale is reached, as a multiple of half the view height.
     */
    private final float mShrinkDistance = 1.8f;

    public LayoutManagerHelper(Context context) {
        super(context);
    }

    public LayoutManagerHelper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LayoutManagerHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler  recycler, RecyclerView.State state) {
        if (getOrientation() == VERTICAL) {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);

            // Shrink each child by its distance from the vertical centre
            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                // Linear interpolation from 1 at the centre to 0.4 at d1; e.g. height 1000 gives
                // midpoint 500 and d1 900, so a child centred at 200 has d 300 and scale 1 -
                // 0.6*300/900 = 0.8.
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return scrolled;
        } else {
            return 0;
        }


    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Returning 0 consumes no horizontal scroll.
        return 0;
    }

}
