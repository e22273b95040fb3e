/*
 * A LinearLayoutManager that, after each layout pass, makes a zero-distance horizontal scroll, and
 * that passes horizontal scrolls on only while its orientation is HORIZONTAL.
 */
package com.brivetor.player.common;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class HorizontalLayoutManager extends LinearLayoutManager {
   
    private final float mShrinkAmount = 0.25f;
    private final float mShrinkDistance = 0.9f;
    
    public HorizontalLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        scrollHorizontallyBy(0, recycler, state);
    }
    
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // In any other orientation, no horizontal distance is consumed, so 0 goes back to the
        // RecyclerView.
        if (getOrientation() == HORIZONTAL) {
            return super.scrollHorizontallyBy(dx, recycler, state);
        }
        return 0;
    }
}
