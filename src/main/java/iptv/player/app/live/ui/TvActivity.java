/*
 * Runs one of three screens, chosen in onCreate from the intent: the live category grid, one
 * category's channels, or the favourite channels. Every load goes through CategoriesLoadTask and
 * returns in processFinish(LinkedList), which tells results apart by the layout in use and by
 * whether channels is still null. On the channel screens the guide table is requested first and
 * the channel list second. Showing the channels focuses the first one, which asks the database for
 * its guide by EPG channel id. Favourite state lives in ConfigStore under "Live", keyed by stream
 * id.
 */
package iptv.player.app.live.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.EpgHelper;
import com.brivetor.player.common.NameFilter;
import com.brivetor.player.common.SearchDialog;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.example.iptv.tv.adapters.CategoryAdapter;
import com.example.iptv.tv.adapters.EpgAdapter;

import net.noone.smv.players.TVPlay;
import net.noone.smv.utility.Constants;

import java.util.Hashtable;
import java.util.LinkedList;

import app.iptv.tv.ui.catchup.TvChannelAdapter;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import iptv.player.app.live.model.LiveStream;

/**
 * Live TV. Extras: "user"; "categoryid" for that category's channels, "favourites"="true" for the
 * favourite channels, neither for the live categories. Beside the channels the focused channel's
 * guide; a pick plays the channel, a long press toggles it as a favourite.
 */
public class TvActivity extends AppCompatActivity implements TaskCallback, TvChannelAdapter.ChannelListener {
    private UserAccount user;
    private boolean favourites;
    /**
     * Null until the channel list arrives, and that null is how processFinish tells the channel
     * list from a guide result. The same list object is handed to TvChannelAdapter and NameFilter,
     * and it is trimmed in place when a favourite is removed.
     */
    private LinkedList<LiveStream> channels;
    private TvChannelAdapter channelAdapter;
    /**
     * Only set when the custom layout is built, so it stays null on the plain layout.
     */
    private NameFilter names;
    private final EpgAdapter epgAdapter = new EpgAdapter(new LinkedList<>());

    /** The domain's custom layout is used when it has the screen's section. */
    private static boolean custom(boolean hasSection) {
        // All four conditions must hold: a domain flagged for a custom layout whose layout is
        // still null falls back to the plain one.
        return Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayoutURL() != null
                && Constants.CURRENT_DOMAIN.getCustomLayout() != null && hasSection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        // Only the exact string "true" turns favourites on; any other value, or no extra at all,
        // counts as false.
        favourites = "true".equals(getIntent().getStringExtra("favourites"));
        String categoryId = getIntent().getStringExtra("categoryid");
        // With neither extra only the categories load, and the method returns before any guide or
        // channel load.
        if (categoryId == null && !favourites) {
            setContentView(R.layout.activity_tv_categories);
            load(TaskTypes.RequestType.TV_CATEGORIES, null);
            return;
        }
        // The channel screens use the custom layout only when it has the old-EPG section.
        setContentView(custom(CategoryLayoutBuilder.hasoldepg) ? R.layout.activity_tv_custom : R.layout.activity_tv);
        // The guide is fetched (when the database has run out of it) before the channels come.
        load(TaskTypes.RequestType.TV_EPG, null);
        // In favourites mode categoryId may be null; it is passed as the id either way.
        load(favourites ? TaskTypes.RequestType.FAVOURITES_TV : TaskTypes.RequestType.TV_LIVE_STREAMS, categoryId);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }

    private void load(TaskTypes.RequestType type, String id) {
        new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, type, id).execute();
    }

    /** Categories on the category screen; else first the channels, then each focused channel's guide. */
    @Override
    public void processFinish(LinkedList result) {
        // Only the category layout has tvCategories, so its presence marks the category screen
        // whatever load finished.
        if (findViewById(R.id.tvCategories) != null) {
            showCategories(result);
        } else if (channels == null) {
            showChannels(result);
        } else {
            epgAdapter.setTvChannelList(new EpgHelper().addHeaders(result));
            epgAdapter.notifyDataSetChanged();
            // Cleared after each guide result, undoing the flag that favouriteToggled sets while
            // it empties the guide.
            epgAdapter.setFavouritesProcess(false);
        }
    }

    private void showCategories(LinkedList result) {
        RecyclerView list = findViewById(R.id.tvCategories);
        CategoryAdapter adapter = new CategoryAdapter(result);
        adapter.setUser(user);
        list.setAdapter(adapter);
        // The custom build places the list itself, so this branch sets no layout manager; the
        // plain branch uses three columns.
        if (custom(CategoryLayoutBuilder.hasLiveCats)) {
            CategoryLayoutBuilder.buildLiveCatsLayout(findViewById(R.id.rootactivity), this, this, user, list, adapter);
            adapter.imagePrefix = "live_";
            adapter.parseRemoteImages();
            adapter.customLayout = true;
        } else {
            list.setLayoutManager(new GridLayoutManager(this, 3));
        }
        list.requestFocus();
    }

    private void showChannels(LinkedList<LiveStream> result) {
        channels = result;
        // views is non-null only when the custom old-EPG layout is built, and it maps names such
        // as "channels" to the built views.
        Hashtable<String, Object> views = custom(CategoryLayoutBuilder.hasoldepg) ? CategoryLayoutBuilder.buildOldEPG(findViewById(R.id.rootactivity), this, user) : null;
        RecyclerView list = views != null ? (RecyclerView) views.get("channels") : findViewById(R.id.tvChannels);
        // The custom build may already have given the list a layout manager; a one-column grid is
        // added only when it has none.
        if (list.getLayoutManager() == null) {
            list.setLayoutManager(new GridLayoutManager(this, 1));
        }
        RecyclerView guide = findViewById(R.id.tvEpg);
        channelAdapter = new TvChannelAdapter(channels);
        channelAdapter.setContext(this);
        channelAdapter.setUser(user);
        // The cast expects any layout manager set by the custom build to be a GridLayoutManager.
        channelAdapter.setGridLayoutManager((GridLayoutManager) list.getLayoutManager());
        channelAdapter.setEpgRecyclerView(guide);
        channelAdapter.setChannelListener(this);
        list.setAdapter(channelAdapter);
        if (views != null) {
            names = new NameFilter(channels, channelAdapter);
            names.wire(views);
        }

        GridLayoutManager guideManager = new GridLayoutManager(this, 1);
        guide.setLayoutManager(guideManager);
        epgAdapter.setContext(this);
        epgAdapter.setUser(user);
        epgAdapter.setGridLayoutManager(guideManager);
        epgAdapter.setChannelRecyclerView(list);
        epgAdapter.setTvChannelListAdapter(channelAdapter);
        // Takes the inverse of the global 24-hour setting.
        epgAdapter.setShowTimesAs12Hr(!Constants.showTimeAs24Hour);
        guide.setAdapter(epgAdapter);
        if (!channels.isEmpty()) {
            channelFocused(channels.getFirst());
        }
        list.requestFocus();
    }

    @Override
    public void channelFocused(LiveStream channel) {
        // The guide is looked up by EPG channel id, not by stream id.
        load(TaskTypes.RequestType.TV_FROM_DB_EPG, channel.getEpgChannelId());
    }

    @Override
    public void channelPicked(LiveStream channel) {
        startActivity(TVPlay.intent(this, user, channel));
    }

    /** Stores or removes the favourite; in favourites mode a removed channel leaves the list. */
    @Override
    public void favouriteToggled(LiveStream channel) {
        // Reads the stored state and flips it, so a stored favourite is removed and any other
        // channel is added.
        boolean on = !new ConfigStore().isFavourite("Live", channel.getStreamId());
        new ConfigStore().setFavourite("Live", channel.getStreamId(), on);
        // Only in favourites mode does a removal change the list; on other screens the channel
        // stays.
        if (favourites && !on) {
            // Set before the guide is emptied; the next guide result clears it again.
            epgAdapter.setFavouritesProcess(true);
            // The index is taken before removal so that notifyItemRemoved gets the row's old
            // position. LiveStream does not override equals, so indexOf matches this same object.
            int position = channels.indexOf(channel);
            channels.remove(position);
            if (names != null) names.remove(channel);
            channelAdapter.notifyItemRemoved(position);
            // The guide is emptied because it belonged to the removed channel.
            epgAdapter.setTvChannelList(new LinkedList<>());
            epgAdapter.notifyDataSetChanged();
        }
        UiHelper.cToast(on ? "Added to favourites" : "Removed from favourites", this, this, Toast.LENGTH_SHORT);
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
