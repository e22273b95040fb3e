/*
 * Shows one channel's EPG entries as a RecyclerView list in which an entry whose description is
 * "**header**" becomes a header row and every other entry becomes a programme row with start time,
 * end time, title and description. Programme rows take focus, clicks and keys on their description
 * view. Gaining focus frames the row and smooth-scrolls it to the top through the
 * GridLayoutManager set with setGridLayoutManager, which must be set before any row is focused. A
 * click or a D-pad centre release starts VODPlay with the user, channelID and entry, and the
 * shared processed flag then blocks further launches.
 */
package app.iptv.tv.ui.catchup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;

import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.data.epg.EpgEntry;

public class CatchupEpgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Shared by the click and the centre-key paths. Once a launch sets it true, no programme row
     * can start playback again until setProcessed(false) is called.
     */
    private boolean processed = false;
    /**
     * The text size in sp that is applied to all four programme-row fields in the holder's
     * constructor. Calling setEPGTextSize later changes only holders created afterwards, not rows
     * already inflated.
     */
    private float epgSize = 20;

    // Type de vue
    private static final int TYPE_HEADER = 0;
    /**
     * Values returned by getItemViewType and read back in onCreateViewHolder to choose between the
     * header layout and the programme-row layout.
     */
    private static final int TYPE_ITEM = 1;

    private String channelID;
    private UserAccount user;
    private GridLayoutManager gridLayoutManager;
    /**
     * getItemCount treats a null list as empty. Positions index this list directly, so replacing
     * it with setTvChannelList needs the adapter to be notified.
     */
    private LinkedList<EpgEntry> tvChannelList;
    private TvChannelAdapter tvChannelListAdapter = null;

    public CatchupEpgAdapter(LinkedList<EpgEntry> tvChannelList) {
        this.tvChannelList = tvChannelList;
    }


    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        if (tvChannelList != null) {
            return tvChannelList.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Les entrées dont la description vaut "**header**" sont des en-têtes
        String header = "**header**";
        // The match ignores case, so "**HEADER**" also marks a header. Any other description,
        // including null, and a null entry give a programme row.
        if (tvChannelList.get(position) != null && header.equalsIgnoreCase(tvChannelList.get(position).getDescription())) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    public LinkedList<EpgEntry> getTvChannelList() {
        return tvChannelList;
    }

    public TvChannelAdapter getTvChannelListAdapter() {
        return tvChannelListAdapter;
    }

    public boolean isProcessed() {
        return processed;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null entry leaves the holder unbound, so a recycled view keeps the text it showed for
        // its previous entry.
        EpgEntry epgEntry = tvChannelList.get(position);

        // Si l'entrée est nulle, ne pas traiter plus loin
        if (epgEntry == null) return;

        if (holder instanceof EpgLineViewHolder) {
            EpgLineViewHolder itemHolder = (EpgLineViewHolder) holder;

            itemHolder.startTime.setText(epgEntry.getStartTime());
            itemHolder.endTime.setText(epgEntry.getEndTime());

            itemHolder.title.setText(epgEntry.getTitle());

            // Both a null description and the literal string "null" are shown as empty text.
            if (epgEntry.getDescription() == null) {
                itemHolder.description.setText("");
            } else if (!epgEntry.getDescription().equals("null")) {
                itemHolder.description.setText(epgEntry.getDescription());
            } else {
                itemHolder.description.setText("");
            }
        } else if (holder instanceof EpgHeaderViewHolder) {
            EpgHeaderViewHolder itemHolder = (EpgHeaderViewHolder) holder;
            itemHolder.header.setText(epgEntry.getTitle());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view;
        // Any view type other than TYPE_ITEM falls through to the header layout.
        if (viewType == TYPE_ITEM) {
            view = inflater.inflate(R.layout.catchup_epg_line, parent, false);
            return new EpgLineViewHolder(context, view);
        } else {
            view = inflater.inflate(R.layout.catchup_epg_line_header, parent, false);
            return new EpgHeaderViewHolder(context, view);
        }
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEPGTextSize(float size) {
        epgSize = size;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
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

        private Context context;

        public TextView header;

        public EpgHeaderViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;

            header = itemView.findViewById(R.id.catchup_tv_epg_header_line_textbox);
        }
    }

    public class EpgLineViewHolder extends RecyclerView.ViewHolder
            implements View.OnFocusChangeListener, View.OnKeyListener {

        RecyclerView.SmoothScroller smoothScroller = null;

        private Context context;
        public TextView startTime;
        public TextView endTime;
        public TextView title;
        public TextView description;

        public EpgLineViewHolder(Context context, View itemView) {
            super(itemView);

            this.context = context;

            this.startTime = itemView.findViewById(R.id.catchup_epg_line_actual_start_time);
            this.endTime = itemView.findViewById(R.id.catchup_epg_line_actual_end_time);
            this.title = itemView.findViewById(R.id.catchup_epg_line_title);
            this.description = itemView.findViewById(R.id.catchup_epg_line_description);

            // Applied once at creation, because onBindViewHolder does not set sizes.
            this.startTime.setTextSize(epgSize);
            this.endTime.setTextSize(epgSize);
            this.title.setTextSize(epgSize);
            this.description.setTextSize(epgSize);

            // The description view is the row's interactive target. Focus, keys and clicks are all
            // handled through it, while the highlight is drawn on the row container.
            this.description.setOnFocusChangeListener(this);
            this.description.setOnKeyListener(this);

            this.description.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int id = getAdapterPosition();
                    EpgEntry epgEntry = tvChannelList.get(id);

                    // The launch runs only while processed is false. For example, two quick clicks
                    // start VODPlay once, because the first click sets the flag.
                    if (!processed) {
                        Intent intent = new Intent(context, VODPlay.class);
                        intent.putExtra("user", user);
                        intent.putExtra("id", channelID);
                        intent.putExtra("epgentry", epgEntry);
                        context.startActivity(intent);
                        processed = true;
                    }
                }
            });

            // This scroller is replaced by a new one on every focus gain before it is used, so
            // this instance is not the one that scrolls.
            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        @Override
        public void onFocusChange(View view, boolean focus) {
            int id = getAdapterPosition();

            if (focus) {
                // Il a le focus, le dessiner avec la bordure
                View view1 = (View) startTime.getParent();
                // The plain highlight drawable is used unless icon mode or a custom domain layout
                // is on. In either of those cases the drawable gets a 2-pixel stroke in the
                // configured highlight colour.
                if (!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    view1.setBackground(view.getResources().getDrawable(R.drawable.image_view_display_thin_highlighted, null));
                } else {
                    GradientDrawable border = (GradientDrawable) view.getResources().getDrawable(R.drawable.image_view_display_thin_highlighted, null);
                    border.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    view1.setBackground(border);
                }

                smoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // SNAP_TO_START scrolls the focused row to the top edge of the list rather than
                // just far enough to be visible.
                smoothScroller.setTargetPosition(id);
                gridLayoutManager.startSmoothScroll(smoothScroller);
            } else {
                View view1 = (View) startTime.getParent();
                // On focus loss the blank thin drawable replaces the frame.
                view1.setBackground(view.getResources().getDrawable(R.drawable.image_view_display_thin_blank, null));
            }
        }

        // Gestion des touches flèches Haut et Bas qui ne peuvent aller au-delà de cette rangée
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Traiter la touche qui vient juste d'arriver
            // on vient de descendre à la dernière rangée : on reste sur celle actuelle
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && getAdapterPosition() + 1 == tvChannelList.size()) {
                return true;
            }
            // on vient de monter à la première rangée : on reste sur celle actuelle
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP && getAdapterPosition() == 0) {
                // In the same way, UP on position 0 is swallowed so focus stays on the first row.
                return true;
            }

            // Gestion de la touche centrale
            if (!processed && keyCode == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_UP) {
                int id = getAdapterPosition();
                EpgEntry epgEntry = tvChannelList.get(id);

                Intent intent = new Intent(context, VODPlay.class);
                intent.putExtra("user", user);
                intent.putExtra("id", channelID);
                intent.putExtra("epgentry", epgEntry);
                context.startActivity(intent);
                processed = true;
            }

            // Returning false lets other keys, and the centre key after a launch, go on to normal
            // handling such as focus movement and click dispatch.
            return false;
        }
    }
}
