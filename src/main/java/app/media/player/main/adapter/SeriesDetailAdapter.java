/*
 * Binds one season's episodes to series_episode rows. Every row gets its title, plot, still and a
 * click that calls the host's play with that episode. Without a custom layout, the row uses the
 * shared image focus handler. With one, the style sets image visibility, text sizes and colours,
 * and background draws a rounded text area again on each focus change. One style object serves
 * every row and is read on each bind.
 */
package app.media.player.main.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.FocusHandlers;

import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.client.main.data.adapter.DetailStyle;
import app.media.player.main.model.SeriesItem;
import app.vod.ui.R;
import iptv.player.app.series.ui.RecyclerViewHost;

/**
 * The episodes of one season: still, title and plot, in the custom layout's "episode" style when
 * there is one; a pick plays the episode.
 */
public class SeriesDetailAdapter extends RecyclerView.Adapter<SeriesDetailAdapter.Row> {
    private final LinkedList<SeriesItem> data;
    /**
     * Must not be null; when customLayout is false, no other field of it is read.
     */
    private final DetailStyle style;

    public SeriesDetailAdapter(LinkedList<SeriesItem> data, DetailStyle style) {
        this.data = data;
        this.style = style;
    }

    static class Row extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView plot;

        Row(View view) {
            super(view);
            image = view.findViewById(R.id.episode_image);
            title = view.findViewById(R.id.episode_title);
            plot = view.findViewById(R.id.episode_plot);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(parent.getContext()).inflate(R.layout.series_episode, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        final SeriesItem episode = data.get(position);
        row.title.setText(episode.getTitle());
        row.plot.setText(episode.getPlot());
        Constants.picasso.load(episode.getImage()).into(row.image);
        // The cast requires the list to be shown inside RecyclerViewHost.
        row.itemView.setOnClickListener(v -> ((RecyclerViewHost) v.getContext()).play(episode));
        if (!style.customLayout) {
            row.itemView.setOnFocusChangeListener(FocusHandlers.ImageViewHandler);
            // Returns before any custom styling, so these rows keep their layout's own background.
            return;
        }
        // Zero hides the still and any other value shows it; the value sets nothing else about the
        // image.
        row.image.setVisibility(style.imagePosition == 0 ? View.GONE : View.VISIBLE);
        // Zero or less keeps the layout's size; otherwise the value is in scaled pixels.
        if (style.titleSize > 0) row.title.setTextSize(style.titleSize);
        if (style.bodySize > 0) row.plot.setTextSize(style.bodySize);
        // Expects a colour string such as "#RRGGBB"; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse.
        if (style.titleColor != null) row.title.setTextColor(Color.parseColor(style.titleColor));
        if (style.bodyColor != null) row.plot.setTextColor(Color.parseColor(style.bodyColor));
        // Draws the unfocused look at bind time, so a row shows its style before it ever gains
        // focus.
        background(row.itemView, false);
        // The method reference fits OnFocusChangeListener's (View, boolean) signature, so each
        // focus change redraws the background.
        row.itemView.setOnFocusChangeListener(this::background);
    }

    /** The text area in the style's colours; focused rows take the highlight colour and frame. */
    private void background(View row, boolean focused) {
        // A new drawable on every call, so rows never share or change each other's backgrounds.
        GradientDrawable shape = new GradientDrawable();
        String colour = focused ? style.txtAreaHighlightBackgroundColor : style.txtAreaBackgroundColor;
        // With no colour for this state, the shape has no fill and only the radius and any stroke
        // remain.
        if (colour != null) shape.setColor(Color.parseColor(colour));
        shape.setCornerRadius(style.txtAreaRadius);
        // Only the focused state gets a frame: highlight pixels wide, in the app's icon highlight
        // colour.
        if (focused) shape.setStroke(style.highlight, Constants.LAF_ICON_HIGHLIGHT_COLOR);
        row.setBackground(shape);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
