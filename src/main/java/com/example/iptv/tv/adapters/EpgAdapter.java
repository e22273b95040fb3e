/*
 * Displays a list of programme guide entries in a RecyclerView, drawing an entry whose description
 * is "**header**" (any case) as a header row and every other entry as a programme row with start
 * time, end time, title and description. The host wires in the list, layout manager, channel
 * RecyclerView and calling item through setters, and the item holder reads those shared fields
 * when its description view gains focus or receives D-pad keys. Text size and the 12-hour flag are
 * read when holders are created or bound, so set them before the list is shown.
 */
package com.example.iptv.tv.adapters;

import app.iptv.tv.ui.catchup.TvChannelAdapter;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import app.vod.ui.R;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.data.epg.EpgEntry;

public class EpgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Read only in the item holder constructor, so a new size from setEPGTextSize reaches only
     * holders created after the call, not rows already on screen.
     */
    private float epgSize = 20.0f;

    private View callingItem;
    private String channelId;
    private RecyclerView channelRecyclerView;
    private GridLayoutManager gridLayoutManager;
    /**
     * While true, onFocusChange does nothing: rows are neither highlighted, cleared nor scrolled.
     */
    private boolean processingFavouritesRemove = false;

    private LinkedList<EpgEntry> tvChannelList;
    private TvChannelAdapter tvChannelListAdapter = null;
    private UserAccount user;
    /**
     * Passed to EpgEntry's start and end time getters to pick the time format when a row is bound.
     */
    private boolean showTimesas12Hr = false;

    public EpgAdapter(LinkedList<EpgEntry> tvChannelList) {
        this.tvChannelList = tvChannelList;
    }

    public View getCallingItem() {
        return callingItem;
    }

    public String getChannelId() {
        return channelId;
    }

    public RecyclerView getChannelRecyclerView() {
        return channelRecyclerView;
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of throwing.
        if (null != tvChannelList)
            return tvChannelList.size();
        else
            return 0;
    }


    @Override
    public int getItemViewType(int position) {

        // A null entry falls through to TYPE_ITEM, so it gets an item holder that onBindViewHolder
        // then leaves unfilled.
        EpgEntry item = tvChannelList.get(position);
        if (item != null && "**header**".equalsIgnoreCase(item.getDescription())) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    public LinkedList<EpgEntry> getTvChannelList() {
        return tvChannelList;
    }

    public TvChannelAdapter getTvChannelListAdapter() {
        return tvChannelListAdapter;
    }

    // Binds the entry at the given position to its view holder
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // For a null entry no field is set, so a recycled holder keeps the text of whichever entry
        // it showed before.
        EpgEntry _tvEntry = tvChannelList.get(position);

        if (null != _tvEntry) {
            if (holder instanceof EpgItemViewHolder) {
                EpgItemViewHolder epgHolder = (EpgItemViewHolder) holder;
                // Times are rebuilt on every bind, so a changed 12-hour flag shows on rows as they
                // are rebound.
                epgHolder.startTime.setText(_tvEntry.getStartTime(showTimesas12Hr));
                epgHolder.endTime.setText(_tvEntry.getEndTime(showTimesas12Hr));
                // collapse four single quotes ('''') into one (')
                if (_tvEntry.getTitle() != null && !_tvEntry.getTitle().equals("null"))
                    epgHolder.title.setText(_tvEntry.getTitle().replace("\'\'\'\'", "'"));
                else
                    epgHolder.title.setText("");
                // The literal text "null" counts as missing, like a real null: a description of
                // "null" displays as an empty field.
                if (_tvEntry.getDescription() != null && !_tvEntry.getDescription().equals("null"))
                    epgHolder.description.setText(_tvEntry.getDescription().replace("\'\'\'\'", "'"));
                else
                    epgHolder.description.setText("");
            } else if (holder instanceof EpgHeaderViewHolder) {
                ((EpgHeaderViewHolder) holder).header.setText(_tvEntry.getTitle());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Any view type other than TYPE_ITEM gets the header layout and holder.
        if (viewType == TYPE_ITEM) {
            View v = inflater.inflate(R.layout.epg_line, parent, false);
            EpgItemViewHolder vh = new EpgItemViewHolder(context, v);
            return vh;
        } else {
            View v = inflater.inflate(R.layout.epg_line_header, parent, false);
            EpgHeaderViewHolder vh = new EpgHeaderViewHolder(context, v);
            return vh;
        }

    }

    public void setCallingItem(View callingItem) {
        this.callingItem = callingItem;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChannelRecyclerView(RecyclerView channelRecyclerView) {
        this.channelRecyclerView = channelRecyclerView;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEPGTextSize(float size) {
        this.epgSize = size;
    }

    public void setFavouritesProcess(boolean status) {
        processingFavouritesRemove = status;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setShowTimesAs12Hr(boolean showTimesAs12Hr)
    {
        this.showTimesas12Hr = showTimesAs12Hr;
    }
    public void setTvChannelList(LinkedList<EpgEntry> tvChannelList) {
        this.tvChannelList = tvChannelList;
    }

    public void setTvChannelListAdapter(TvChannelAdapter tvChannelListAdapter) {
        this.tvChannelListAdapter = tvChannelListAdapter;
    }

    public void setUser(UserAccount user) {
        this.user = user;
    }

    public class EpgHeaderViewHolder extends RecyclerView.ViewHolder {

        private android.content.Context context;
        public TextView header;

        public EpgHeaderViewHolder(android.content.Context context, View view) {
            super(view);
            this.context = context;
            header = view.findViewById(R.id.tv_epg_header_line_textbox);

        }
    }


    //  Subclass that hold all the views for ONE row
    //  Also implements the listeners
    public class EpgItemViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener, View.OnKeyListener {
        RecyclerView.SmoothScroller smoothScroller = null;
        public TextView description;
        public TextView endTime;
        public TextView startTime;
        private Context context;
        public TextView title;

        public EpgItemViewHolder(Context context, View view) {
            super(view);
            this.context = context;
            startTime = view.findViewById(R.id.epg_line_actual_start_time);
            endTime = view.findViewById(R.id.epg_line_actual_end_time);
            title = view.findViewById(R.id.epg_line_title);
            description = view.findViewById(R.id.epg_line_description);
            startTime.setTextSize(epgSize);
            endTime.setTextSize(epgSize);
            title.setTextSize(epgSize);
            description.setTextSize(epgSize);
            // Only the description view gets the focus and key listeners, so highlighting,
            // scrolling and D-pad handling follow focus on that view.
            description.setOnFocusChangeListener(this);
            description.setOnKeyListener(this);
            smoothScroller = new LinearSmoothScroller(context) {
                @Override protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }

            };
        }

        public void onFocusChange(View view, boolean status) {
            // Taken before the guard so the target row is the holder's current adapter position at
            // the moment focus changes.
            int opId = getAdapterPosition();
            if (!processingFavouritesRemove) {

                try {
                    if (status) {
                        // Highlight the row and scroll it to the top
                        ((View) startTime.getParent()).setBackground(view.getResources().getDrawable(R.drawable.image_view_display_thin_highlighted, null));
                        // A fresh scroller is built for each focus gain instead of reusing the
                        // field; SNAP_TO_START makes the focused row scroll to the top of the
                        // list.
                        smoothScroller = new LinearSmoothScroller(context) {
                            @Override protected int getVerticalSnapPreference() {
                                return LinearSmoothScroller.SNAP_TO_START;
                            }
                        };
                        smoothScroller.setTargetPosition(opId);
                        // Needs setGridLayoutManager to have been called; if it is null the
                        // resulting exception is caught below and the row stays highlighted
                        // without scrolling.
                        gridLayoutManager.startSmoothScroll(smoothScroller);
                    } else
                        ((View) startTime.getParent()).setBackground(view.getResources().getDrawable(R.drawable.image_view_display_thin_blank, null));

                } catch (Exception e) {
                    // Any failure while highlighting or scrolling is only printed, so focus still
                    // moves and the listener does not throw.
                    e.printStackTrace();
                }

            }
        }

        public boolean onKey(View view, int i, KeyEvent keyEvent) {
            // Left leaves the guide: focus goes to the item that opened it, or to the channel list
            // when none was set; one of the two must be set or this throws.
            if (i == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (null != callingItem)
                    callingItem.requestFocus();
                else {
                    channelRecyclerView.requestFocus();
                }
                // Returning true consumes the key so the default focus search does not also move
                // focus.
                return true;
            } else {
                if (i == KeyEvent.KEYCODE_DPAD_DOWN) {

                    // don't go downwards if the program is last item in list
                    if (getAdapterPosition() + 1 == tvChannelList.size())
                        return true;
                } else if (i == KeyEvent.KEYCODE_DPAD_UP) {

                    // don't go upwards from the second item in list
                    if (getAdapterPosition() == 1)
                        return true;
                }

            }
          // Other keys, and down or up away from the edges, return false and fall through to the
          // framework's normal focus movement.
          return false;
        }

    }

}
