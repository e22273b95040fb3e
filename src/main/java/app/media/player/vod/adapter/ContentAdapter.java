/*
 * Shows the movies as grid cells with a poster and a name, and a click calls the screen's
 * showMovie with that movie. The two public size fields default to -1, which keeps the layout's
 * sizes; any value above zero is applied on every bind. The holder keeps no view references, so
 * each bind looks its views up again.
 */
package app.media.player.vod.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.forum.client.data.model.DataParams;
import app.vod.ui.R;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;

/**
 * The movie grid of VodActivity: a poster and the name per movie; a pick opens the movie's
 * detail. The custom layout's cell height and text size (when set, > 0) apply to every cell.
 */
public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set by the screen before binding; any value of zero or less leaves the layout height
     * unchanged.
     */
    public int cellHeight = -1;
    public int textSize = -1;

    private final LinkedList<DataParams> data;
    private final VodActivity screen;

    public ContentAdapter(LinkedList<DataParams> data, VodActivity screen) {
        this.data = data;
        this.screen = screen;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.movie_cell, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder cell, int position) {
        final DataParams movie = data.get(position);
        TextView name = cell.itemView.findViewById(R.id.movie_name);
        if (cellHeight > 0) {
            // Changes the existing layout params in place; since this runs on every bind, recycled
            // cells get the same height.
            cell.itemView.getLayoutParams().height = cellHeight;
        }
        if (textSize > 0) {
            name.setTextSize(textSize);
        }
        name.setText(movie.getName());
        String image = movie.getMovie_image();
        // Maps an empty URL to null, because Picasso throws on an empty path, while null simply
        // shows the placeholder.
        Constants.picasso.load(image == null || image.isEmpty() ? null : image).placeholder(R.drawable.vodblank)
                .into((ImageView) cell.itemView.findViewById(R.id.movie_poster));
        // Swaps the cell background between the normal and highlighted drawables as focus moves.
        cell.itemView.setOnFocusChangeListener((v, focused) -> v.setBackgroundResource(focused ? R.drawable.image_view_display_highlighted : R.drawable.image_view_display));
        cell.itemView.setOnClickListener(v -> screen.showMovie(movie));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return data == null ? 0 : data.size();
    }
}
