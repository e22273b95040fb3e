/*
 * Checks the catch-up screen: only channels with an archive are listed, and a channel's past
 * programmes sit under day headers. It also checks that a programme pick starts VODPlay on a
 * timeshift URL, and that focusing a channel with nothing in its archive window empties the guide.
 * The rows helper lays a list out whole and reads each position's header or title.
 */
package iptv.player.app.catchup.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.UserAccount;
import com.google.android.exoplayer2.ui.PlayerView;

import net.noone.smv.players.VODPlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import app.vod.ui.Harness;
import app.vod.ui.R;

@RunWith(RobolectricTestRunner.class)
public class CatchUpActivityTest {

    private static CatchUpActivity open() throws Exception {
        UserAccount user = Harness.catalogue(Harness.user());
        return Harness.start(CatchUpActivity.class, new Intent().putExtra("user", user));
    }

    /** The list's rows as shown (laid out whole): a channel's name, a programme's title, a day header as "|" + its text. */
    private static List<String> rows(RecyclerView list) {
        // Laying out at 1920 by 3000 pixels is tall enough for every row to get a holder, so the
        // position lookup below finds each one.
        list.measure(0, 0);
        list.layout(0, 0, 1920, 3000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            TextView header = row.findViewById(R.id.catchup_tv_epg_header_line_textbox);
            // The channel list and the guide use different title ids, chosen by the list's own id.
            TextView text = row.findViewById(list.getId() == R.id.tvChannels ? R.id.catchuptvChannelName : R.id.catchup_epg_line_title);
            // A row that has the header text view is a day header.
            out.add(header != null ? "|" + header.getText() : text.getText().toString());
        }
        return out;
    }

    /** The guide once it shows News One's (the first channel's) programmes. */
    private static RecyclerView newsOne(CatchUpActivity screen) throws Exception {
        RecyclerView guide = screen.findViewById(R.id.tvEpg);
        // The guide waits until the first channel's programmes have arrived, not just until an
        // adapter exists.
        Harness.waitFor(() -> guide.getAdapter() != null && guide.getAdapter().getItemCount() > 0);
        return guide;
    }

    @Test
    public void onlyTheChannelsWithAnArchiveAreListed() throws Exception {
        RecyclerView channels = open().findViewById(R.id.tvChannels);
        Harness.waitFor(() -> channels.getAdapter() != null);
        // Of the catalogue's channels, only News One and Sport One have an archive.
        assertEquals("[News One, Sport One]", rows(channels).toString());
    }

    @Test
    public void aChannelsPastProgrammesComeUnderTheirDays() throws Exception {
        LocalDate today = LocalDate.now();
        // The last two programmes are set 3 and 2 hours before the current hour, so just after
        // midnight they fall on the day before; taking their dates from those times keeps the
        // expected headers right either way.
        LocalDateTime hour = LocalDateTime.now().truncatedTo(ChronoUnit.HOURS);
        Object[][] archived = {{today.minusDays(2), "World Report"}, {today.minusDays(2), "Documentary Hour"},
                {today.minusDays(1), "Midday News"}, {today.minusDays(1), "Afternoon Live"},
                {hour.minusHours(3).toLocalDate(), "Business Today"}, {hour.minusHours(2).toLocalDate(), "Weather Watch"}};
        List<String> expected = new ArrayList<>();
        Object day = null;
        // A header is added each time the day changes: the two programmes from two days back share
        // one header, then yesterday's two share the next.
        for (Object[] programme : archived) {
            if (!programme[0].equals(day)) {
                day = programme[0];
                // The pattern must match the screen's header text, and both use the default
                // locale.
                expected.add("|" + DateTimeFormatter.ofPattern("EEE d MMM").format((LocalDate) day));
            }
            expected.add((String) programme[1]);
        }
        assertEquals(expected, rows(newsOne(open())));
    }

    @Test
    public void aProgrammePickPlaysItsTimeshift() throws Exception {
        CatchUpActivity screen = open();
        RecyclerView guide = newsOne(screen);
        int midday = rows(guide).indexOf("Midday News");
        // The click goes to the row's description view.
        guide.findViewHolderForAdapterPosition(midday).itemView.findViewById(R.id.catchup_epg_line_description).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VODPlay.class.getName(), play.getComponent().getClassName());
        assertEquals("demo", ((UserAccount) play.getParcelableExtra("user")).getUsername());

        VODPlay player = Harness.start(VODPlay.class, play);
        // The path holds "demo" twice, yesterday's date with a 12-00 start and stream 101, as the
        // player gets it from the pick's Intent.
        assertEquals(Harness.BASE + "/timeshift/demo/demo/60/" + LocalDate.now().minusDays(1) + ":12-00/101.ts",
                ((PlayerView) player.findViewById(R.id.playerView)).getPlayer().getCurrentMediaItem().playbackProperties.uri.toString());
    }

    @Test
    public void aChannelWithNothingInItsArchiveWindowShowsNoProgrammes() throws Exception {
        CatchUpActivity screen = open();
        RecyclerView guide = newsOne(screen);
        RecyclerView channels = screen.findViewById(R.id.tvChannels);
        // Called only for its layout pass, so position 1 has a holder to focus.
        rows(channels);
        // Focusing Sport One's icon selects it, and its archive window holds no programmes, so the
        // guide drops to zero rows.
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.catchuptvChannelIcon).requestFocus();
        Harness.waitFor(() -> guide.getAdapter().getItemCount() == 0);
    }
}
