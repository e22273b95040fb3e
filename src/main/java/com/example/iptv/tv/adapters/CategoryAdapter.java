/*
 * Binds each category of a shared list to a tile, showing either a remote image from the id-to-URL
 * map that parseRemoteImages builds or the category name. The tile's look is applied by style on
 * bind and again on every focus change; under a custom layout it also loads the background images
 * held by CategoryLayoutBuilder. Callers set the public fields, the pixel width and the account
 * before binding. A click passes the account to open, which routes by category type.
 */
package com.example.iptv.tv.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import java.util.HashMap;
import java.util.LinkedList;

import app.forum.client.data.model.Category;
import app.vod.ui.R;
import iptv.player.app.live.ui.TvActivity;
import iptv.player.app.series.ui.SeriesActivity2;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;

/**
 * The category tiles of the live TV, movie and series screens. A pick opens the category's
 * content ("categoryid" with the account): channels, series, or movies (the default, which also
 * covers the movie screen's fixed "lastmonth" and "random" entries). The custom layout's look
 * (colours, padding, tile backgrounds, remote category images) is set on the public fields.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Tile> {
    public boolean useIcons;
    public boolean remoteImages;
    public String remoteImagesRootURL;
    public int cornerRadius;
    /**
     * Both colours default to opaque white, so focus changes no text colour until a layout sets
     * them.
     */
    public int textColor = 0xFFFFFFFF;
    public int textHighlightColor = 0xFFFFFFFF;
    /**
     * Zero or less turns the focus scale animation off.
     */
    public int animationduration;
    /**
     * When set, a focused tile loads its remote image into this view as a preview.
     */
    public ImageView categoryImage1;
    public int textPaddingTop;
    public int textPaddingRight;
    public int textPaddingBottom;
    public int textPaddingLeft;
    public String imagePrefix = "";
    public boolean customLayout;

    private final LinkedList<Category> data;
    /**
     * Category id to image URL. It stays empty unless parseRemoteImages runs with remote images
     * on, and then every tile shows text.
     */
    private final HashMap<String, String> images = new HashMap<>();
    private int pixelWidth;
    private UserAccount user;

    public CategoryAdapter(LinkedList<Category> data) {
        this.data = data;
    }

    static class Tile extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        Tile(View view) {
            super(view);
            image = view.findViewById(R.id.tile_image);
            text = view.findViewById(R.id.tile_text);
        }
    }

    /** Names each category's remote image: the root, the prefix and the category id. */
    public void parseRemoteImages() {
        // Must run after the flags, root and prefix are set, and again after the data changes,
        // since the map is built from the list at call time. Root "R/", prefix "cat_" and id "12"
        // give "R/cat_12.png".
        images.clear();
        if (remoteImages && remoteImagesRootURL != null) {
            for (Category category : data) {
                images.put(category.getCategoryID(), remoteImagesRootURL + imagePrefix + category.getCategoryID() + ".png");
            }
        }
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Tile(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(final Tile tile, int position) {
        final Category category = data.get(position);
        // Zero keeps the layout's own width.
        if (pixelWidth > 0) {
            tile.itemView.getLayoutParams().width = pixelWidth;
        }
        final String image = images.get(category.getCategoryID());
        // The icon needs all three: icons on, a URL for this id, and a Picasso instance. Otherwise
        // the name text shows.
        boolean icon = useIcons && image != null && Constants.picasso != null;
        tile.image.setVisibility(icon ? View.VISIBLE : View.GONE);
        if (icon) {
            Constants.picasso.load(image).into(tile.image);
        }
        tile.text.setVisibility(icon ? View.GONE : View.VISIBLE);
        // Collapses doubled single quotes, so "Rock''n" shows as "Rock'n". A null name shows as
        // empty.
        String name = category.getCategoryName() == null ? "" : category.getCategoryName().replace("''", "'");
        // the "show counts on menus" setting adds the category's item count where the loader gave one
        tile.text.setText(Constants.CONFIG_SHOW_SUBITEM_COUNTS && category.getSubCount() != null ? name + " (" + category.getSubCount() + ")" : name);
        tile.text.setPadding(textPaddingLeft, textPaddingTop, textPaddingRight, textPaddingBottom);
        // Views are recycled, so the unfocused look is reset here. Otherwise a reused tile could
        // keep the focused colour or scale.
        style(tile, false);
        // The listener is replaced on each bind and captures this category's image URL.
        tile.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            style(tile, hasFocus);
            if (hasFocus && categoryImage1 != null && image != null && Constants.picasso != null) {
                Constants.picasso.load(image).into(categoryImage1);
            }
        });
        tile.itemView.setOnClickListener(v -> open(v.getContext(), user, category));
    }

    private void style(Tile tile, boolean focused) {
        tile.text.setTextColor(focused ? textHighlightColor : textColor);
        if (customLayout) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(0xFF202020);
            shape.setCornerRadius(cornerRadius);
            if (focused) {
                shape.setStroke(Constants.LAF_ICON_HIGHLIGHT_SIZE, Constants.LAF_ICON_HIGHLIGHT_COLOR);
            }
            tile.itemView.setBackground(shape);
            // Static, layout-wide background URLs, the same for every tile.
            String background = focused ? CategoryLayoutBuilder.cathighlightbg : CategoryLayoutBuilder.catbg;
            // Only text tiles get the background image, fitted to the image view, which is made
            // visible behind the text.
            if (!useIcons && background != null && Constants.picasso != null) {
                tile.image.setVisibility(View.VISIBLE);
                Constants.picasso.load(background).fit().into(tile.image);
            }
        } else {
            tile.itemView.setBackgroundResource(focused ? R.drawable.image_view_display_highlighted : R.drawable.image_view_display);
        }
        if (animationduration > 0) {
            // Scales to 1.1 on focus and back to 1 on blur.
            tile.itemView.animate().scaleX(focused ? 1.1f : 1f).scaleY(focused ? 1.1f : 1f).setDuration(animationduration);
        }
    }

    /** Opens the category's content screen by its type, with the account. */
    public static void open(Context context, UserAccount user, Category category) {
        // The type strings are compared exactly. Any other value, null included, opens the movie
        // screen.
        Class<?> screen = "Live".equals(category.getType()) ? TvActivity.class
                : "Series".equals(category.getType()) ? SeriesActivity2.class : VodActivity.class;
        context.startActivity(new Intent(context, screen).putExtra("user", user)
                .putExtra("categoryid", category.getCategoryID()));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero tiles.
        return data == null ? 0 : data.size();
    }

    public void setPixelWidth(int value) {
        this.pixelWidth = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }
}
