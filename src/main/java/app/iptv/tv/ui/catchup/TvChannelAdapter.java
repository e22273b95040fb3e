package app.iptv.tv.ui.catchup;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;

import java.util.LinkedList;

import net.noone.smv.utility.Constants;

import app.vod.ui.R;
import com.brivetor.player.common.UserAccount;
import net.noone.smv.players.TVPlay;
import iptv.player.app.live.model.LiveStream;

/**
 * Adapter for a channel list (catch-up, live TV, multi-screen). Focusing a channel frames and
 * scrolls it, and clicking its icon opens the live player, or what a ChannelListener does
 * instead. setContext and setGridLayoutManager must be called before binding or focusing.
 */
public class TvChannelAdapter extends RecyclerView.Adapter<TvChannelAdapter.ChannelViewHolder> {

    /** A screen's own handling of its channels: a pick, a focus, a long press. */
    public interface ChannelListener {
        void channelPicked(LiveStream liveStream);

        default void channelFocused(LiveStream liveStream) {
        }

        default void favouriteToggled(LiveStream liveStream) {
        }
    }

    private Context context;
    private UserAccount user;
    private GridLayoutManager gridLayoutManager;
    private LinkedList<LiveStream> tvChannelList;
    private RecyclerView epgRecyclerView;
    private ChannelListener listener;

    /**
     * Updated on every focus gain, so it holds the icon of the channel focused most recently.
     */
    public ImageView lastFocusedMovieImage;

    public TvChannelAdapter(LinkedList<LiveStream> list) {
        tvChannelList = list;
    }

    public RecyclerView getEpgRecyclerView() {
        return epgRecyclerView;
    }

    public GridLayoutManager getGridLayoutManager() {
        return gridLayoutManager;
    }

    @Override
    public int getItemCount() {
        // Unlike the guide adapter, this has no null check, so the list must be set.
        return tvChannelList.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        LiveStream liveStream = tvChannelList.get(position);
        final ImageView movieImage = holder.movieImage;

        // Any exception while building the icon request is printed and the cell shows the
        // placeholder instead of its last channel's icon. The channel name below is still set.
        try {
            // Placement de l'image
            Constants.picasso.load(Uri.parse(liveStream.getStreamIcon())).placeholder(context.getDrawable(R.drawable.blank)).into(movieImage, new Callback() {
                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onSuccess() {
                    // Once the icon loads, its minimum height is set to its width, so the cell is
                    // at least square.
                    movieImage.setMinimumHeight(movieImage.getWidth());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Constants.picasso.cancelRequest(movieImage);
            movieImage.setImageDrawable(context.getDrawable(R.drawable.blank));
        }

        holder.textView.setText(liveStream.getName());
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // On récupère le contexte de notre ViewGroup (ici un recyclerView) puis on l'utilise pour
        // créer un layoutInflater
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // On crée la vue à partir du layout XML pour notre cellule
        View view = inflater.inflate(R.layout.catchuptvchannel, parent, false);

        // Each holder keeps a reference back to this adapter.
        ChannelViewHolder vh = new ChannelViewHolder(context, view);

        // Transmettre l'adapter au holder
        vh.setTvChannelListAdapter(this);

        // On retourne une instance de notre classe ChannelViewHolder qui va se charger de "binder"
        // la cellule et de la remplir avec les données correspondantes

        return vh;
    }


    public void setContext(Context context) {
        this.context = context;
    }

    public void setEpgRecyclerView(RecyclerView epgRecyclerView) {
        this.epgRecyclerView = epgRecyclerView;
    }

    public void setGridLayoutManager(GridLayoutManager gridLayoutManager) {
        this.gridLayoutManager = gridLayoutManager;
    }

    public void setChannelListener(ChannelListener listener) {
        this.listener = listener;
    }

    public void setUser(UserAccount user) {
        this.user = user;
    }


    public class ChannelViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnFocusChangeListener {
        RecyclerView.SmoothScroller smoothScroller = null;

        private Context context;
        private TvChannelAdapter tvChannelListAdapter = null;
        public ImageView movieImage;
        public TextView textView;

        /**
         * Listeners are attached once here. The entry is looked up from the adapter position each
         * time an event fires.
         */
        public ChannelViewHolder(Context context, View v) {
            super(v);

            this.context = context;

            // On référence les differents composants graphiques de la cellule
            this.movieImage = v.findViewById(R.id.catchuptvChannelIcon);
            movieImage.setMaxHeight(movieImage.getWidth());

            // Only the icon launches the player and drives the focus frame. The name's click
            // listener opens nothing.
            this.movieImage.setOnClickListener(this);
            this.movieImage.setOnFocusChangeListener(this);
            this.movieImage.setOnLongClickListener(view -> {
                if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.favouriteToggled(tvChannelList.get(getAdapterPosition()));
                }
                return listener != null;
            });

            textView = v.findViewById(R.id.catchuptvChannelName);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Récupérer le LiveStream associé à la position dans la liste
                    int id = getAdapterPosition();
                    LiveStream liveStream = tvChannelList.get(id);
                }
            });

            smoothScroller = new LinearSmoothScroller(context) {
                @Override
                protected int getVerticalSnapPreference() {
                    return LinearSmoothScroller.SNAP_TO_START;
                }
            };
        }

        public TvChannelAdapter getTvChannelListAdapter() {
            return this.tvChannelListAdapter;
        }

        @Override
        public void onClick(View v) {

            // Récupérer le LiveStream associé à la position dans la liste
            int id = getAdapterPosition();
            if (id == RecyclerView.NO_POSITION)
                return;
            // No "processed" guard here, so each click starts a new player activity.
            LiveStream liveStream = tvChannelList.get(id);
            if (listener != null) {
                listener.channelPicked(liveStream);
                return;
            }

            // Lancer l'activité du player
            Intent intent = new Intent(context, TVPlay.class);
            // Préparer les extras
            intent.putExtra("user", user);
            // Only the stream ID and user are passed. The player resolves the rest.
            intent.putExtra("id", liveStream.getStreamId());
            context.startActivity(intent);
        }

        @Override
        public void onFocusChange(View v, boolean focus) {
            int id = getAdapterPosition();
            if (focus) {
                // Il a le focus, le dessiner avec la bordure
                lastFocusedMovieImage = movieImage;
                // The frame goes on the icon's parent, so the whole cell is outlined. With icons
                // or a custom layout, a 2 px stroke in the highlight colour is used instead.
                View view1 = (View) lastFocusedMovieImage.getParent();
                if (!Constants.LAF_USE_ICONS && !Constants.CURRENT_DOMAIN.isUseCustomLayout()) {
                    view1.setBackground(v.getResources().getDrawable(R.drawable.image_view_display_highlighted, null));
                } else {
                    GradientDrawable border = (GradientDrawable) v.getResources().getDrawable(R.drawable.image_view_display_highlighted, null);
                    border.setStroke(2, Constants.LAF_ICON_HIGHLIGHT_COLOR);
                    view1.setBackground(border);
                }

                smoothScroller = new LinearSmoothScroller(context) {
                    @Override
                    protected int getVerticalSnapPreference() {
                        return LinearSmoothScroller.SNAP_TO_START;
                    }
                };
                // Snaps the focused channel to the top of the grid.
                smoothScroller.setTargetPosition(id);
                gridLayoutManager.startSmoothScroll(smoothScroller);

                // Récupérer le LiveStream de la position
                if (listener != null) {
                    listener.channelFocused(tvChannelList.get(id));
                }
            } else {
                // Il a perdu le focus, supprimer la bordure
                View view1 = (View) movieImage.getParent();
                // Restores the plain frame, so only one cell looks selected.
                view1.setBackground(v.getResources().getDrawable(R.drawable.image_view_display, null));
            }
        }

        public void setTvChannelListAdapter(TvChannelAdapter tvChannelListAdapter) {
            this.tvChannelListAdapter = tvChannelListAdapter;
        }
    }
}
