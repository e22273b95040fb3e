/*
 * Robolectric tests that drive the live TV screen through its modes. TvActivity started with only
 * a user lists category tiles, and started with a categoryid or favourites extra it lists channels
 * plus a guide for the focused channel. The helpers shown, channel and guide first wait for the
 * screen's adapters to fill, and only then read views. The tests pass each screen's started intent
 * back into Harness.start to move on to the next screen. Several tests set static flags on
 * CategoryLayoutBuilder or Constants and clear them in finally blocks, because those statics
 * outlive a single test.
 */
package iptv.player.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.data.epg.EpgEntry;
import com.example.iptv.tv.adapters.CategoryAdapter;
import com.example.iptv.tv.adapters.EpgAdapter;

import iptv.player.app.series.ui.SeriesActivity2;
import net.noone.smv.utility.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class TvActivityTest {

    /**
     * Waits until the adapter holds at least one item, then measures the list and lays it out at
     * 1920 by 1080. Without this layout pass the list has no child views, so
     * findViewHolderForAdapterPosition would return null for every position.
     */
    static RecyclerView shown(TvActivity screen, int id) throws Exception {
        RecyclerView list = screen.findViewById(id);
        Harness.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1920, 1080);
        return list;
    }

    /**
     * Needs the list laid out by shown first, because a position with no bound holder makes
     * findViewHolderForAdapterPosition return null and this call would throw.
     */
    static TextView channel(RecyclerView channels, int position) {
        return channels.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.catchuptvChannelName);
    }

    /** The guide's programme titles, a header row as "|". */
    private static List<String> guide(TvActivity screen, String firstTitle) throws Exception {
        RecyclerView guide = screen.findViewById(R.id.tvEpg);
        // The wait checks that the entry at index 1 has the expected title, not just that the list
        // has content. After a channel switch the previous channel's entries are still in the list
        // for a while, and a looser check would read them.
        Harness.waitFor(() -> guide.getAdapter() != null && guide.getAdapter().getItemCount() > 1
                && firstTitle.equals(((EpgAdapter) guide.getAdapter()).getTvChannelList().get(1).getTitle()));
        EpgAdapter adapter = (EpgAdapter) guide.getAdapter();
        List<String> titles = new ArrayList<>();
        for (EpgEntry entry : adapter.getTvChannelList()) {
            // Entries whose description is the marker "**header**" become "|", so callers can
            // assert where headers fall or drop them with removeIf.
            titles.add("**header**".equals(entry.getDescription()) ? "|" : entry.getTitle());
        }
        return titles;
    }

    /**
     * Builds a channel-mode screen from one extra, for example ("categoryid", "1") for a
     * category's channels or ("favourites", "true") for the favourites list.
     */
    static TvActivity open(UserAccount user, String extra, String value) {
        return Harness.start(TvActivity.class, new Intent().putExtra("user", user).putExtra(extra, value));
    }

    @Test
    public void categoryOpensItsChannelsAndTheFocusedChannelShowsItsGuide() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        TvActivity categories = Harness.start(TvActivity.class, new Intent().putExtra("user", user));
        RecyclerView tiles = shown(categories, R.id.tvCategories);
        // The catalogue gives three category tiles, and News comes first at position 0.
        assertEquals(3, tiles.getAdapter().getItemCount());
        android.view.View news = tiles.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("News", ((TextView) news.findViewById(R.id.tile_text)).getText().toString());
        news.performClick();
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals("1", next.getStringExtra("categoryid"));

        TvActivity screen = Harness.start(TvActivity.class, next);
        RecyclerView channels = shown(screen, R.id.tvChannels);
        assertEquals("News One", channel(channels, 0).getText().toString());
        assertEquals("News Two", channel(channels, 1).getText().toString());
        // The first channel's guide loads without any focus change and begins with a header row.
        // removeIf then drops every header so the test compares only the titles, in order.
        List<String> first = guide(screen, "Rolling News");
        assertEquals("|", first.get(0));
        first.removeIf("|"::equals);
        assertEquals("[Rolling News, Late Review, Night Desk, Tomorrow Midday News, Tomorrow Talk]", first.toString());

        // Giving focus to the second row's icon, without a click, is enough to reload the guide
        // with that channel's programmes.
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.catchuptvChannelIcon).requestFocus();
        List<String> second = guide(screen, "Live Desk");
        second.removeIf("|"::equals);
        assertEquals("[Live Desk, Science Hour, Weekend Edition]", second.toString());
    }

    @Test
    public void favouriteToggledOnListsInFavouritesModeAndOffLeavesIt() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        RecyclerView news = shown(open(user, "categoryid", "1"), R.id.tvChannels);
        // A long press on a channel icon toggles that channel as a favourite. ConfigStore records
        // it under the "Live" type with stream id 102, which is News Two.
        news.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.catchuptvChannelIcon).performLongClick();
        assertTrue(new ConfigStore().isFavourite("Live", "102"));

        // Favourites mode lists only the one channel marked above.
        RecyclerView favourites = shown(open(user, "favourites", "true"), R.id.tvChannels);
        assertEquals(1, favourites.getAdapter().getItemCount());
        assertEquals("News Two", channel(favourites, 0).getText().toString());
        // A long press inside favourites mode removes the favourite and also empties the shown
        // list at once, without restarting the screen.
        favourites.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.catchuptvChannelIcon).performLongClick();
        assertEquals(0, favourites.getAdapter().getItemCount());
        assertFalse(new ConfigStore().isFavourite("Live", "102"));
    }

    @Test
    public void customDomainBuildsCategoriesAndChannelsFromItsLayout() throws Exception {
        UserAccount user = Harness.catalogue(Harness.login(1, "demo", "demo").getParcelableExtra("user"));
        // These flags make the builders use the domain's custom layout for the live categories and
        // for the oldepg channel and guide screen. The finally block clears them even if an
        // assertion fails.
        CategoryLayoutBuilder.hasLiveCats = CategoryLayoutBuilder.hasoldepg = true;
        // tile backgrounds without a width; a channel list with an image width and no column count
        Constants.CURRENT_DOMAIN.getCustomLayout().getJSONObject("categorybackgrounds").remove("width");
        // Index 5 is the sixth oldepg entry.
        Constants.CURRENT_DOMAIN.getCustomLayout().getJSONArray("oldepg").getJSONObject(5).remove("gec");
        try {
            RecyclerView tiles = shown(Harness.start(TvActivity.class, new Intent().putExtra("user", user)), R.id.tvCategories);
            // customLayout on the adapter shows the tiles came from the custom builder rather than
            // the plain layout.
            assertTrue(((CategoryAdapter) tiles.getAdapter()).customLayout);
            assertTrue(tiles.getLayoutManager() != null);

            TvActivity screen = open(user, "categoryid", "2");
            guide(screen, "Cup Final Live");
            // The custom channel screen has no view with the tvChannels id, yet the guide still
            // loads for category 2, with "Cup Final Live" as its first programme.
            assertNull(screen.findViewById(R.id.tvChannels));
        } finally {
            CategoryLayoutBuilder.hasLiveCats = CategoryLayoutBuilder.hasoldepg = false;
        }
    }

    @Test
    public void countsOnMenusShowTheChannelsAndSeriesOfEachCategory() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        // With subitem counts on, each tile shows its item count in brackets. News has two
        // channels, so it shows "News (2)", and the finally block turns the flag off again.
        Constants.CONFIG_SHOW_SUBITEM_COUNTS = true;
        try {
            RecyclerView live = shown(Harness.start(TvActivity.class, new Intent().putExtra("user", user)), R.id.tvCategories);
            assertEquals("News (2)", ((TextView) live.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tile_text)).getText().toString());
            RecyclerView series = Harness.start(SeriesActivity2.class, new Intent().putExtra("user", user)).findViewById(R.id.seriescategories);
            Harness.waitFor(() -> series.getChildCount() > 0);
            // The series screen uses the same flag. The child at index 1 is Comedy Series with one
            // series, which shows as "Comedy Series (1)".
            assertEquals("Comedy Series (1)", ((TextView) series.getChildAt(1).findViewById(R.id.tile_text)).getText().toString());
        } finally {
            Constants.CONFIG_SHOW_SUBITEM_COUNTS = false;
        }
    }
}
