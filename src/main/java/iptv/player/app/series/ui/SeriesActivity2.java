/*
 * Shows the series categories, one category's series, or the favourite series. onCreate decides
 * which from the intent and starts a single CategoriesLoadTask. processFinish shows the result
 * through CategoryAdapter for categories or ContentRows for series, either on a plain grid or
 * inside the custom layout. The static custom check is shared with RecyclerViewHost.
 */
package iptv.player.app.series.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.NameFilter;
import com.brivetor.player.common.SearchDialog;
import com.brivetor.player.common.ServerDomain;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UserAccount;
import com.example.iptv.tv.adapters.CategoryAdapter;

import net.noone.smv.utility.Constants;

import java.util.Hashtable;
import java.util.LinkedList;

import app.client.main.data.adapter.ContentRows;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;

/**
 * Series ("user"): without "categoryid" the series categories, with it that category's series,
 * with "favourites"="true" the favourite series; plain, or built from the custom layout's
 * "seriescats" / "seriescontentlist". A series opens in RecyclerViewHost.
 */
public class SeriesActivity2 extends AppCompatActivity implements TaskCallback {
    private UserAccount user;
    /**
     * True only when there is no category id and no favourites flag.
     */
    private boolean categories;
    private boolean custom;

    /** Whether the domain's custom layout is in use and has the screen's section. */
    static boolean custom(boolean hasSection) {
        ServerDomain domain = Constants.CURRENT_DOMAIN;
        // All four conditions must hold, or the plain layout is used.
        return domain.isUseCustomLayout() && domain.getCustomLayoutURL() != null && domain.getCustomLayout() != null && hasSection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_series_list);
        user = getIntent().getParcelableExtra("user");
        String categoryId = getIntent().getStringExtra("categoryid");
        boolean favourites = "true".equals(getIntent().getStringExtra("favourites"));
        categories = categoryId == null && !favourites;
        // The section checked depends on the screen: seriescats for categories, seriescontentlist
        // otherwise.
        custom = custom(categories ? CategoryLayoutBuilder.hasSeriesCats : CategoryLayoutBuilder.hasSeriesContentList);
        // Favourites win over a category id, so with both extras the favourite series load.
        TaskTypes.RequestType type = favourites ? TaskTypes.RequestType.FAVOURITES_SERIES
                : categories ? TaskTypes.RequestType.SERIES_CATEGORIES : TaskTypes.RequestType.SERIES;
        new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, type, categoryId).execute();
    }

    @Override
    public void processFinish(LinkedList result) {
        RecyclerView list = findViewById(R.id.seriescategories);
        if (!custom) {
            // The plain grid has 3 columns for categories and 5 for series; the custom build sets
            // its own layout.
            list.setLayoutManager(new GridLayoutManager(this, categories ? 3 : 5));
        }
        if (categories) {
            CategoryAdapter adapter = new CategoryAdapter(result);
            adapter.setUser(user);
            list.setAdapter(adapter);
            if (custom) {
                CategoryLayoutBuilder.buildSeriesCatsLayout(findViewById(R.id.rootactivity), this, this, user, list, adapter);
                // Image names get the "series_" prefix, as TvActivity uses "live_".
                adapter.imagePrefix = "series_";
                adapter.parseRemoteImages();
                adapter.customLayout = true;
            }
        } else {
            ContentRows rows = new ContentRows(result);
            rows.setUser(user);
            if (custom) {
                // The plain list is hidden and the custom build's "contentlist" replaces it, so
                // the adapter and focus go to that list.
                list.setVisibility(View.GONE);
                Hashtable<String, Object> views = CategoryLayoutBuilder.buildSeriesContentListLayout(findViewById(R.id.rootactivity), this, this, user, list, rows);
                list = (RecyclerView) views.get("contentlist");
                // Wires the name filter to the custom views over the same result list and adapter.
                new NameFilter(result, rows).wire(views);
            }
            list.setAdapter(rows);
        }
        list.requestFocus();
    }

    @Override
    public void processFinish(String output, String _url) {
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When onSearchKey reports the key as handled, default key handling is skipped.
        return SearchDialog.onSearchKey(this, user, keyCode) || super.onKeyDown(keyCode, event);
    }
}
