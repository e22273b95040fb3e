/*
 * Binds a list of category items to focusable menu tiles and turns a tile click into an action.
 * The owner supplies the shared state through setters before use: the account passed to each
 * opened screen, the main menu used for reloading, whether icons show, a fixed tile width, and a
 * processing flag that swallows clicks while set. A click goes to open, which prefers the item's
 * linked class and otherwise dispatches on the title, ending in openFavourites. confirmExit and
 * openFavourites are static and take their context and account as arguments rather than from the
 * adapter.
 */
package iptv.player.app.vod;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoryItem;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.client.player.common.epg.TvNewEpgActivity;
import app.client.player.common.menu.VpnHelper;
import app.vod.ui.R;
import iptv.player.app.MainMenuActivity;
import iptv.player.app.live.ui.TvActivity;
import iptv.player.app.series.ui.SeriesActivity2;
import p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898.VodActivity;

/**
 * The menus' tiles (home, favourites and settings hubs). A tile opens its class with the account;
 * tiles without one act by title: reload, logout, or the favourites views of the favourites hub.
 */
public class MenuAdapter2 extends RecyclerView.Adapter<MenuAdapter2.Tile> {
    /**
     * The list is held by reference, not copied, so the caller's later changes to it are what the
     * tiles show.
     */
    private final LinkedList<CategoryItem> data;
    private GridLayoutManager layoutManager;
    private MainMenuActivity mainMenu;
    /**
     * Icons appear only when this is set, the item has an image URI and the shared Picasso
     * instance exists.
     */
    private boolean mainMenuImages;
    /**
     * Tile width in pixels; 0 or less keeps the width from the layout.
     */
    private int pixelWidth;
    /**
     * While true, open returns at once, so every tile click does nothing.
     */
    private boolean processing;
    private UserAccount user;

    public MenuAdapter2(LinkedList<CategoryItem> data) {
        this.data = data;
    }

    /** Frames the focused tile. */
    static final View.OnFocusChangeListener HIGHLIGHT = (v, hasFocus) -> v.setBackgroundResource(hasFocus
            ? R.drawable.image_view_display_highlighted : R.drawable.image_view_display);

    static class Tile extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView text;

        Tile(View view) {
            super(view);
            image = view.findViewById(R.id.tile_image);
            text = view.findViewById(R.id.tile_text);
        }
    }

    @Override
    public Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_tile, parent, false);
        view.setOnFocusChangeListener(HIGHLIGHT);
        return new Tile(view);
    }

    @Override
    public void onBindViewHolder(Tile tile, int position) {
        final CategoryItem item = data.get(position);
        if (pixelWidth > 0) {
            tile.itemView.getLayoutParams().width = pixelWidth;
        }
        // If any of the three is missing, the image view is GONE, so a recycled tile never keeps a
        // previous item's picture visible.
        boolean icon = mainMenuImages && item.getImageURI() != null && Constants.picasso != null;
        tile.image.setVisibility(icon ? View.VISIBLE : View.GONE);
        if (icon) {
            Constants.picasso.load(item.getImageURI()).into(tile.image);
        }
        tile.text.setText(item.getTitle());
        // The listener captures this position's item, so rebinding a recycled tile replaces it
        // with the new item's action.
        tile.itemView.setOnClickListener(v -> open(v.getContext(), item));
    }

    private void open(Context context, CategoryItem item) {
        // Read at click time, not bind time, so toggling processing takes effect without
        // rebinding.
        if (processing) {
            return;
        }
        // A linked class wins over the title; for example, an item titled "Logout" that has a
        // class opens that class.
        if (item.getClassToLinkTo() != null) {
            context.startActivity(new Intent(context, item.getClassToLinkTo()).putExtra("user", user));
        } else if ("Reload Data".equals(item.getTitle()) && mainMenu != null) {
            mainMenu.reloadData();
        } else if ("Logout".equals(item.getTitle())) {
            confirmExit(context);
        } else {
            // Every remaining title lands here; only "TV", "Series" and "Movies" open anything.
            openFavourites(context, user, item.getTitle());
        }
    }

    /** The "Exit?" dialog: Yes stops a connected VPN and closes the app. */
    static void confirmExit(Context context) {
        // The context must be an Activity, because Yes casts it to close the task's activities.
        new AlertDialog.Builder(context).setMessage("Exit?")
                .setPositiveButton("Yes", (DialogInterface dialog, int which) -> {
                    // A connected VPN is stopped first, then finishAffinity closes every activity
                    // in this task's affinity.
                    if (VpnHelper.isConnected())
                        VpnHelper.stopVPNOnLogOut();
                    ((Activity) context).finishAffinity();
                })
                .setNegativeButton("No", null).show();
    }

    /** Opens the favourites view a favourites title names ("TV", "Series", "Movies"); other titles are inert. */
    static void openFavourites(Context context, UserAccount user, String title) {
        Class<?> favourites = null;
        if ("TV".equals(title)) {
            // Only exactly "on" for "config_tvnewepg" gives the new EPG screen; any other value,
            // including a missing one, gives the plain TV screen.
            favourites = "on".equals(new ConfigStore().retrieveConfigItem("config_tvnewepg")) ? TvNewEpgActivity.class : TvActivity.class;
        } else if ("Series".equals(title)) {
            favourites = SeriesActivity2.class;
        } else if ("Movies".equals(title)) {
            favourites = VodActivity.class;
        }
        if (favourites != null) {
            // Both screens receive the account and "favourites" as the string "true", not a
            // boolean.
            context.startActivity(new Intent(context, favourites).putExtra("user", user).putExtra("favourites", "true"));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    public void setGridLayoutManager(GridLayoutManager value) {
        this.layoutManager = value;
    }

    public void setMainMenu(MainMenuActivity value) {
        this.mainMenu = value;
    }

    public void setMainMenuImages(boolean value) {
        this.mainMenuImages = value;
    }

    public void setPixelWidth(int value) {
        this.pixelWidth = value;
    }

    public void setProcessing(boolean value) {
        this.processing = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }
}
