/*
 * When focus search finds no next view, scrolls the row by the focused view's width instead (all
 * of it to the right, half of it otherwise) and returns null, so focus stays where it is.
 */
package com.brivetor.player.common;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RowLayoutManager extends LinearLayoutManager {

    private int imHeight;

    public int getImHeight() {
        return imHeight;
    }

    public void setImHeight(int imageHeight) {
        this.imHeight = imageHeight;
    }


    public RowLayoutManager(Context context) {
        super(context);
    }

    @Override
    public View onFocusSearchFailed(View focused, int direction, RecyclerView.Recycler recycler, RecyclerView.State state) {
        Log.d("FOCUSSEARCH", "FOCUS SEARCH FAILED");
        if (direction==View.FOCUS_RIGHT) {
            scrollHorizontallyBy(focused.getWidth(), recycler, state);
        } else {
            // Every direction other than right, up and down included, scrolls left; a
            // 200-pixel-wide focused view moves the row 100 pixels.
            scrollHorizontallyBy(-1*(focused.getWidth()/2),recycler, state);
        }
        return null;
    }

}
