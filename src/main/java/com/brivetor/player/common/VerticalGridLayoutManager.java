/*
 * Grid layout manager that scrolls the list when a focus search finds no next view in the
 * requested direction.
 */
package com.brivetor.player.common;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalGridLayoutManager extends GridLayoutManager {

    private int imHeight;

    public int getImHeight() {
        return imHeight;
    }

    public void setImHeight(int imageHeight) {
        this.imHeight = imageHeight;
    }

    public VerticalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d("FOCUSSEARCH", "FOCUS SEARCH FAILED");
        // Down scrolls by the focused view's full height; up, left and right scroll back by half
        // of it, using integer division. A 301-pixel view scrolls 301 down or 150 up, and null is
        // returned so this call focuses no view.
        if (direction==View.FOCUS_DOWN) {
            scrollVerticallyBy(focused.getHeight(), recycler, state);
        } else {
            scrollVerticallyBy(-1*(focused.getHeight()/2),recycler, state);
        }
        return null;
    }

}
