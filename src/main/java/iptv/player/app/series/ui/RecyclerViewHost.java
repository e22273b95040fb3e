/*
 * Starts the SERIES_INFO load for the series named in the intent, and builds the custom or the
 * plain overview while it runs. The load returns one list of seasons, each a list of episodes,
 * which fills seasons for seasonTiles to show. showSeason puts one season into the episodes list
 * and reveals series_detail, and back hides that view before leaving the screen. The favourite
 * switch reads and writes ConfigStore under "Series" with the series id.
 */
package iptv.player.app.series.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import java.util.Hashtable;
import java.util.LinkedList;

import app.client.main.data.adapter.DetailStyle;
import app.client.main.data.view.LayoutParams;
import app.media.player.main.adapter.BackdropRecyclerAdapter;
import app.media.player.main.adapter.SeriesDetailAdapter;
import app.media.player.main.model.SeriesItem;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import iptv.player.app.series.model.SearchFilter;

/**
 * One series ("user", "seriesheader" = SearchFilter): its overview with the season tiles and the
 * favourite switch; a season shows its episodes over the overview (back hides them); an episode
 * plays in VODPlay. The custom layout's "seriesoverviewlist" and "seriesdetail" build the two parts.
 */
public class RecyclerViewHost extends AppCompatActivity implements TaskCallback {
    private UserAccount user;
    private boolean custom;
    /**
     * Filled in place by processFinish; seasonTiles was built on this same list, so notifying it
     * is enough.
     */
    private final LinkedList<LinkedList<SeriesItem>> seasons = new LinkedList<>();
    private final BackdropRecyclerAdapter seasonTiles = new BackdropRecyclerAdapter(seasons);
    /**
     * The same style object is given to the custom detail build and to every SeriesDetailAdapter.
     */
    private final DetailStyle style = new DetailStyle();
    private RecyclerView episodes;
    /**
     * Kept so that processFinish can read the trailer and backdrop the task gathered.
     */
    private CategoriesLoadTask info;
    /**
     * Null on the plain layout, which skips the trailer and backdrop step.
     */
    private Hashtable<String, Object> overview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        final SearchFilter series = (SearchFilter) getIntent().getSerializableExtra("seriesheader");
        // Started before the layout is set; its result is only handled later, in processFinish.
        info = new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, TaskTypes.RequestType.SERIES_INFO, series.getSeriesId());
        info.execute();
        // The custom layout is used only when it has both sections; with either missing the plain
        // layout is used.
        custom = SeriesActivity2.custom(CategoryLayoutBuilder.hasSeriesOverviewList && CategoryLayoutBuilder.hasSeriesDetail);
        if (custom) {
            setContentView(R.layout.activity_series_overview_custom);
            // The detail build returns its views by name, and the episodes list is the one under
            // "episodes".
            episodes = (RecyclerView) CategoryLayoutBuilder.buildSeriesDetailLayout(findViewById(R.id.series_detail), this, this, user, new LayoutParams(), style).get("episodes");
            episodes.setLayoutManager(new LinearLayoutManager(this));
            overview = CategoryLayoutBuilder.buildSeriesOverviewLayout(findViewById(R.id.rootactivity), this, this, user, series, seasonTiles);
        } else {
            setContentView(R.layout.activity_series_overview);
            ((TextView) findViewById(R.id.series_name)).setText(series.getName());
            ((TextView) findViewById(R.id.series_plot)).setText(series.getPlots());
            Constants.picasso.load(series.getCover()).into((ImageView) findViewById(R.id.series_cover));
            episodes = findViewById(R.id.series_episodes);
            // On the plain layout the tiles are attached straight away.
            delayedRecyclerViewSetup();
        }
        // Both layouts must contain series_favourite; its initial state comes from the store.
        CompoundButton favourite = findViewById(R.id.series_favourite);
        favourite.setChecked(new ConfigStore().isFavourite("Series", series.getSeriesId()));
        // Each change is written to the store at once, keyed by the series id.
        favourite.setOnCheckedChangeListener((button, on) -> new ConfigStore().setFavourite("Series", series.getSeriesId(), on));
    }

    /** Puts the season tiles in their list; the custom overview calls it once the list is measured. */
    public void delayedRecyclerViewSetup() {
        ((RecyclerView) findViewById(R.id.seriesHeaderList)).setAdapter(seasonTiles);
    }

    public void showSeason(LinkedList<SeriesItem> season) {
        // A new adapter per season replaces any episodes shown before.
        episodes.setAdapter(new SeriesDetailAdapter(season, style));
        findViewById(R.id.series_detail).setVisibility(View.VISIBLE);
        episodes.requestFocus();
    }

    public void play(SeriesItem episode) {
        // VODPlay receives the episode id, the type "series" and the container extension.
        startActivity(new Intent(this, VODPlay.class).putExtra("user", user).putExtra("id", episode.getId())
                .putExtra("type", "series").putExtra("extension", episode.getContainerExtension()));
    }

    @Override
    public void onBackPressed() {
        View detail = findViewById(R.id.series_detail);
        // While episodes are shown, back only hides them, and a second back leaves the screen.
        if (detail.getVisibility() == View.VISIBLE) {
            detail.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void processFinish(LinkedList result) {
        // Appended rather than replaced; the info load is started only once, in onCreate.
        seasons.addAll(result);
        seasonTiles.notifyDataSetChanged();
        if (overview != null) {
            // The trailer and backdrop are read from the finished task.
            UiHelper.trailerAndBackdrop(this, overview, info.trailer, info.backdrop);
        }
    }

    @Override
    public void processFinish(String output, String _url) {
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }
}
