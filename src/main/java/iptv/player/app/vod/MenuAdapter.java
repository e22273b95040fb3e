/*
 * Feeds one row of the custom layout's menu, holding either icons or categories in data. An icon
 * menu is linked to a target menu; when an icon takes focus, its title goes to the target's
 * setDataSet, which swaps the target's data for the category list stored under that key. With
 * centre on, the item count is Integer.MAX_VALUE and each position maps into data by modulo, so
 * the row scrolls without end. Binding decides per item whether to draw a text tile or an image
 * tile.
 */
package iptv.player.app.vod;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.forum.client.data.model.Category;
import app.vod.ui.R;
import com.example.iptv.tv.adapters.CategoryAdapter;

import com.brivetor.player.common.CategoryItem;
import com.brivetor.player.common.UserAccount;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.noone.smv.utility.Constants;

import java.util.HashMap;
import java.util.LinkedList;


/**
 * The custom layout's scrolling menus. An icon menu (CategoryItem) opens its class, or asks to
 * exit for "logout"; centred, it loops endlessly and the focused icon names the data set
 * ("tv", "vod", "series", "favs") its target menu lists. A target menu lists that set's
 * categories, and a pick opens the category's content (or, for "Favs", that favourites view).
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter2.Tile> {
    /**
     * Holds either the icons or the current set's categories; setDataSet replaces it, and it
     * becomes null for a key with no list.
     */
    private LinkedList data;
    /**
     * Keys are "tv", "vod", "series", "settings" and "favs", as the setters store them.
     */
    private final HashMap<String, LinkedList<Category>> dataSets = new HashMap<>();
    private Context context;
    private String dataSet;
    /**
     * The image size applies only when imageWidth is positive, and the height is set along with
     * it.
     */
    private int imageHeight;
    private int imageWidth;
    private int imagePaddingTop;
    private int imagePaddingRight;
    private int imagePaddingBottom;
    private int imagePaddingLeft;
    private LinearLayoutManager layoutManager;
    private RecyclerView parentRecycler;
    private MenuAdapter targetMenuAdapter;
    private UserAccount user;
    private boolean centre;

    public MenuAdapter(LinkedList data) {
        this.data = data;
    }

    @Override
    public MenuAdapter2.Tile onCreateViewHolder(ViewGroup parent, int viewType) {
        MenuAdapter2.Tile tile = new MenuAdapter2.Tile(LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_tile, parent, false));
        // A width of 0 or less keeps the inflated image size, even if a height was set.
        if (imageWidth > 0) {
            tile.image.getLayoutParams().width = imageWidth;
            tile.image.getLayoutParams().height = imageHeight;
        }
        tile.image.setPadding(imagePaddingLeft, imagePaddingTop, imagePaddingRight, imagePaddingBottom);
        return tile;
    }

    @Override
    public void onBindViewHolder(MenuAdapter2.Tile tile, int position) {
        // Modulo maps a centred menu's endless positions back into data: with 5 icons, position 12
        // shows icon 2.
        Object item = data.get(position % data.size());
        if (item instanceof Category) {
            Category category = (Category) item;
            tile.image.setVisibility(View.GONE);
            // Doubled single quotes in category names are shown as one.
            tile.text.setText(category.getCategoryName().replace("''", "'"));
            tile.itemView.setOnFocusChangeListener(MenuAdapter2.HIGHLIGHT);
            tile.itemView.setOnClickListener(v -> open(category));
        } else {
            CategoryItem icon = (CategoryItem) item;
            tile.text.setText(null);
            tile.image.setVisibility(View.VISIBLE);
            // The plain image loads first; on focus getImageURI2 is used when present.
            Constants.picasso.load(icon.getImageURI()).into(tile.image);
            tile.itemView.setOnFocusChangeListener((v, hasFocus) -> {
                MenuAdapter2.HIGHLIGHT.onFocusChange(v, hasFocus);
                Constants.picasso.load(hasFocus && icon.getImageURI2() != null ? icon.getImageURI2() : icon.getImageURI()).into(tile.image);
                if (hasFocus) {
                    // Focus drives the target menu, so moving across icons changes the category
                    // row it lists.
                    select(icon.getTitle());
                    if (centre) {
                        // The offset centres the tile: a 1920-wide parent and a 300-wide tile give
                        // (1920 - 300) / 2 = 810.
                        layoutManager.scrollToPositionWithOffset(tile.getAdapterPosition(), (parentRecycler.getWidth() - v.getWidth()) / 2);
                    }
                }
            });
            tile.itemView.setOnClickListener(v -> {
                // A linked class takes precedence over the logout title; an icon with neither does
                // nothing on click.
                if (icon.getClassToLinkTo() != null) {
                    context.startActivity(new Intent(context, icon.getClassToLinkTo()).putExtra("user", user));
                } else if ("logout".equals(icon.getTitle())) {
                    MenuAdapter2.confirmExit(context);
                }
            });
        }
    }

    /** The focused icon's title names the data set its target menu lists. */
    private void select(String title) {
        // Records the set on this menu as well, so getDataSet reports the focused icon's title.
        dataSet = title;
        if (targetMenuAdapter != null) {
            targetMenuAdapter.setDataSet(title);
        }
    }

    private void open(Category category) {
        // A "Favs" category opens the favourites view by its name instead of a category's content.
        if ("Favs".equals(category.getType())) {
            MenuAdapter2.openFavourites(context, user, category.getCategoryName());
            return;
        }
        CategoryAdapter.open(context, user, category);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for null or empty data, Integer.MAX_VALUE when centred, and otherwise the list
        // size.
        return data == null || data.isEmpty() ? 0 : centre ? Integer.MAX_VALUE : data.size();
    }

    public void setContext(Context value) {
        this.context = value;
    }

    /** Lists the categories of the named data set (none for an unknown or null name). */
    public void setDataSet(String value) {
        this.dataSet = value;
        // The map gives null for an unknown or null key, which getItemCount treats as empty.
        this.data = dataSets.get(value);
        notifyDataSetChanged();
    }

    public void setFavourites(LinkedList<Category> value) {
        dataSets.put("favs", value);
    }

    /** Takes the icon at the position (the one scrolled to) as the focused one. */
    public void setFocusedItemPosition(int value) {
        if (getItemCount() > 0) {
            // Casts the item to CategoryItem, so this expects icon data; the position is reduced
            // by modulo, as in binding.
            select(((CategoryItem) data.get(value % data.size())).getTitle());
        }
    }

    public void setImageHeight(int value) {
        this.imageHeight = value;
    }

    public void setImageWidth(int value) {
        this.imageWidth = value;
    }

    public void setImagePaddingTop(int value) {
        this.imagePaddingTop = value;
    }

    public void setImagePaddingRight(int value) {
        this.imagePaddingRight = value;
    }

    public void setImagePaddingBottom(int value) {
        this.imagePaddingBottom = value;
    }

    public void setImagePaddingLeft(int value) {
        this.imagePaddingLeft = value;
    }

    public void setLinearLayoutManager(LinearLayoutManager value) {
        this.layoutManager = value;
    }

    public void setLiveCats(LinkedList<Category> value) {
        dataSets.put("tv", value);
    }

    public void setParentRecycler(RecyclerView value) {
        this.parentRecycler = value;
    }

    public void setRecyclerView(RecyclerView value) {
        // Sets the same field as setParentRecycler.
        this.parentRecycler = value;
    }

    public void setSeriesCats(LinkedList<Category> value) {
        dataSets.put("series", value);
    }

    public void setSettingsCats(LinkedList<Category> value) {
        dataSets.put("settings", value);
    }

    public void setTargetMenuAdapter(MenuAdapter value) {
        this.targetMenuAdapter = value;
    }

    public void setUser(UserAccount value) {
        this.user = value;
    }

    public void setVodCats(LinkedList<Category> value) {
        dataSets.put("vod", value);
    }

    /** A centred menu loops endlessly and keeps its focused item in the middle. */
    public void setLinearLayoutManager(LinearLayoutManager layoutManager, boolean centre) {
        // Also sets centre, which switches on the endless count and the centring scroll.
        this.layoutManager = layoutManager;
        this.centre = centre;
    }

    public String getDataSet() {
        return dataSet;
    }
}
