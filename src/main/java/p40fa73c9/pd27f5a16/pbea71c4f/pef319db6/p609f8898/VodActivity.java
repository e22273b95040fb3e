/*
 * Shows a category's movies and one movie's detail on a single activity, swapping layouts in
 * place. The grid load and the detail load are both CategoriesLoadTask runs that report to the one
 * processFinish(LinkedList), and the movie field tells the two answers apart. showMovie sets movie
 * before its VOD_INFO task starts, and an empty answer or Back clears it. Back from a detail
 * starts a fresh grid load rather than finishing. When the domain has a custom layout with the
 * matching section, CategoryLayoutBuilder builds the views and the plain ones are hidden or
 * replaced.
 */
package p40fa73c9.pd27f5a16.pbea71c4f.pef319db6.p609f8898;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Hashtable;
import java.util.LinkedList;

import net.noone.smv.players.VODPlay;
import net.noone.smv.utility.Constants;

import app.forum.client.data.model.DataParams;
import app.media.player.vod.adapter.ContentAdapter;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.NameFilter;
import com.brivetor.player.common.SearchDialog;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.common.VerticalGridLayoutManager;

/**
 * The movies of one category ("categoryid": a category id, "lastmonth" or "random"), or the
 * favourite movies ("favourites"="true"), as a poster grid; a pick shows the movie's detail here,
 * with play and favourite buttons. Back from the detail reloads the grid.
 */
public class VodActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Account read from the "user" extra, handed to every load task, to the layout builder and to
     * the player.
     */
    UserAccount user;
    /**
     * Non-null from the moment showMovie starts a detail load until Back or an empty answer, so
     * processFinish treats the next list as detail data.
     */
    private DataParams movie;
    /**
     * The running VOD_INFO task, kept so showDetail can read its trailer and backdrop after the
     * task finishes.
     */
    private CategoriesLoadTask info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Landscape is requested on every create, before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        user = getIntent().getParcelableExtra("user");
        loadMovies();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so the bars are hidden again on each return to this screen, for
        // example from the player.
        UiHelper.HideBars(this.getWindow(), false);
    }

    private void loadMovies() {
        // Only the exact string "true" selects favourites, so a missing extra gives the category
        // listing.
        boolean favourites = "true".equals(getIntent().getStringExtra("favourites"));
        // The task calls back processFinish(LinkedList) with the movies, and at that point movie
        // is null.
        new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this,
                favourites ? TaskTypes.RequestType.FAVOURITES_VOD : TaskTypes.RequestType.VOD_STREAMS,
                getIntent().getStringExtra("categoryid")).execute();
    }

    /** Opens a movie of the grid: its panel info arrives in processFinish. */
    public void showMovie(DataParams picked) {
        // Set before the task starts so its answer is routed to showDetail rather than rebuilding
        // the grid.
        movie = picked;
        info = new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, TaskTypes.RequestType.VOD_INFO, picked.getStreamId());
        info.execute();
    }

    @Override
    public void onBackPressed() {
        if (movie == null) {
            super.onBackPressed();
        } else {
            // Clearing movie first makes the reload's result rebuild the grid rather than be taken
            // as detail data.
            movie = null;
            loadMovies();
        }
    }

    private static boolean custom(boolean section) {
        // True only when the current domain uses a custom layout, has one set, and the builder
        // flagged the given section.
        return Constants.CURRENT_DOMAIN.isUseCustomLayout() && Constants.CURRENT_DOMAIN.getCustomLayout() != null && section;
    }

    @Override
    public void processFinish(LinkedList result) {
        // A set movie means this list answers the VOD_INFO request, so it must not rebuild the
        // grid.
        if (movie != null) {
            // An empty detail answer leaves the grid on screen and clears movie so Back leaves the
            // activity.
            if (result.isEmpty()) movie = null;
            else showDetail((DataParams) result.getFirst());
            return;
        }
        // The layout is set again on every grid load, which replaces a detail layout when coming
        // back from it.
        setContentView(R.layout.activity_vod);
        ContentAdapter adapter = new ContentAdapter(result, this);
        RecyclerView grid = findViewById(R.id.vodMoviesList);
        if (custom(CategoryLayoutBuilder.hasVodContentList)) {
            grid.setVisibility(View.GONE);
            // The plain grid stays hidden, and the builder's "contentlist" view takes over as the
            // grid that gets the adapter.
            Hashtable<String, Object> views = CategoryLayoutBuilder.buildVODContentListLayout(findViewById(R.id.rootactivity), this, this, user, grid, adapter);
            grid = (RecyclerView) views.get("contentlist");
            adapter.cellHeight = CategoryLayoutBuilder.gridRecyclerHeight;
            adapter.textSize = CategoryLayoutBuilder.gridRecyclerTextSize;
            new NameFilter(result, adapter).wire(views);
        } else {
            // The plain layout lays the posters out five to a row.
            grid.setLayoutManager(new VerticalGridLayoutManager(this, 5));
        }
        grid.setAdapter(adapter);
        grid.requestFocus();
    }

    private void showDetail(DataParams info) {
        setContentView(R.layout.activity_vod_detail);
        View play = findViewById(R.id.vod_play);
        ToggleButton favourite = findViewById(R.id.vod_favourite);
        if (custom(CategoryLayoutBuilder.hasVodDetail)) {
            findViewById(R.id.vod_plain).setVisibility(View.GONE);
            Hashtable<String, Object> views = CategoryLayoutBuilder.buildVODDetailLayout(findViewById(R.id.rootactivity), this, this, user, info);
            // A rating of "8.6" gives 4.3 stars. A null or non-numeric rating, or a missing rating
            // view, throws and leaves the bar as it is.
            try {
                // the panel rates out of 10, the bar shows 5 stars
                ((RatingBar) views.get("rating")).setRating(Float.parseFloat(info.getRating()) / 2);
            } catch (RuntimeException noRating) {
            }
            // The trailer view may be absent from the built layout, and trailerColours skips null
            // views.
            for (View button : new View[]{(View) views.get("trailer"), play, favourite}) {
                trailerColours(button);
            }
            // this.info is the task field, because the parameter named info hides it here.
            UiHelper.trailerAndBackdrop(this, views, this.info.trailer, this.info.backdrop);
        } else {
            ((TextView) findViewById(R.id.vod_title)).setText(info.getName());
            ((TextView) findViewById(R.id.vod_info)).setText(UiHelper.parseString("[genre]  |  [release]  |  [duration]  |  [mpaa]\nDirector: [director]\nCast: [actors]", user, info));
            ((TextView) findViewById(R.id.vod_plot)).setText(UiHelper.parseString("[plot]", user, info));
            String image = info.getMovie_image();
            // An empty image path is passed as null, which Picasso treats as no image and answers
            // with the placeholder, whereas an empty path string is rejected.
            Constants.picasso.load(image == null || image.isEmpty() ? null : image).placeholder(R.drawable.vodblank).into((ImageView) findViewById(R.id.vod_poster));
        }
        play.setOnClickListener(v -> startActivity(new Intent(this, VODPlay.class).putExtra("user", user)
                .putExtra("id", info.getStreamId()).putExtra("extension", info.getContainerExtension())));
        // The saved state is set before the listener is attached, so showing a detail writes
        // nothing to the store.
        favourite.setChecked(new ConfigStore().isFavourite("VOD", info.getStreamId()));
        favourite.setOnCheckedChangeListener((button, on) -> new ConfigStore().setFavourite("VOD", info.getStreamId(), on));
        play.requestFocus();
    }

    /** The custom layout's trailer button look (Constants.T_VOD_TRAILER_*): colour, focus colour, corner radius. */
    private static void trailerColours(View button) {
        // Nothing changes when the view is absent or no background colour is configured.
        if (button == null || Constants.T_VOD_TRAILER_BG == null) return;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.parseColor(Constants.T_VOD_TRAILER_BG));
        // A radius of -99 leaves the drawable's default square corners.
        if (Constants.T_VOD_TRAILER_RADIUS != -99) shape.setCornerRadius(Constants.T_VOD_TRAILER_RADIUS);
        button.setBackground(shape);
        // The same drawable is recoloured on focus changes, and it falls back to the background
        // colour when no focus colour is set.
        button.setOnFocusChangeListener((v, focused) -> shape.setColor(Color.parseColor(
                focused && Constants.T_VOD_TRAILER_HG != null ? Constants.T_VOD_TRAILER_HG : Constants.T_VOD_TRAILER_BG)));
    }

    /**
     * Only list results are used by this screen, so the string and packet callbacks do nothing.
     */
    @Override
    public void processFinish(String output, String _url) {
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The search dialog gets the key first, and the default handling runs only when it does
        // not consume it.
        return SearchDialog.onSearchKey(this, user, keyCode) || super.onKeyDown(keyCode, event);
    }
}
