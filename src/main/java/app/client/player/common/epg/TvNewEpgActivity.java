/*
 * Builds a two-way scrolling programme guide in code: a vertical grid of rows inside a horizontal
 * scroll view, which sits inside a vertical one. onCreate fixes the current time, rounds it down
 * to the half hour as the left edge, and starts two loads. processFinish takes the first list
 * delivered as the channels and queues one programme load per channel. Each later list becomes the
 * next channel's row, so rows match channels only if results arrive in request order. Rows push
 * last out to the latest programme end, and once every channel has a row the time bar is put on
 * top, spanning origin to last.
 */
package app.client.player.common.epg;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.CategoryLayoutBuilder;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.data.epg.EpgEntry;

import net.noone.smv.players.TVPlay;

import java.util.LinkedList;

import app.vod.ui.TaskCallback;
import iptv.player.app.live.model.LiveStream;

/**
 * The grid guide of the favourite channels (extras "user", "favourites"="true"): a row a channel,
 * its programmes across as wide as they last from the last half hour on, a time bar above, in the
 * look of the layout's "newepg" section. A programme pick plays its channel.
 */
public class TvNewEpgActivity extends AppCompatActivity implements TaskCallback {
    /**
     * Pixel width of the channel-name column; the time bar is padded by the same amount so its
     * cells line up with the programme cells.
     */
    private static final int CHANNEL_WIDTH = 300;
    /**
     * Thirty minutes in milliseconds: the step of the time bar and of the rounding of origin.
     */
    private static final long HALF_HOUR = 1800000L;

    private UserAccount user;
    private EpgSettings look;
    private LinearLayout grid;
    private LinkedList<LiveStream> channels;
    /**
     * Rows added so far, which is also the index of the channel whose programmes arrive next.
     */
    private int rows;
    private long now;
    private long origin;
    /**
     * Right end of the time bar: one half hour after origin at first, then the latest programme
     * end seen in any row.
     */
    private long last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        look = CategoryLayoutBuilder.buildNewEPG();
        grid = new LinearLayout(this);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(look.EPGPADDINGLEFT, look.EPGPADDINGTOP, look.EPGPADDINGRIGHT, look.EPGPADDINGBOTTOM);
        HorizontalScrollView across = new HorizontalScrollView(this);
        across.addView(grid);
        ScrollView down = new ScrollView(this);
        down.setBackgroundColor(look.EPGBACKGROUND_COLOR);
        down.addView(across);
        setContentView(down);
        now = System.currentTimeMillis();
        // Rounds epoch time down to a half-hour boundary; for example, 10:47:12 gives 10:30:00.
        // The grid's left edge is therefore up to 30 minutes in the past.
        origin = now - now % HALF_HOUR;
        last = origin + HALF_HOUR;
        // The first of these two results to arrive is taken as the channel list in processFinish.
        load(TaskTypes.RequestType.TV_EPG, null);
        load(TaskTypes.RequestType.FAVOURITES_TV, null);
    }

    private void load(TaskTypes.RequestType type, String id) {
        new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, type, id).execute();
    }

    /** First the channels, then each channel's programmes in the order asked; the time bar comes last. */
    @Override
    public void processFinish(LinkedList result) {
        // A null channel list marks the first delivery; every later delivery is one channel's
        // programmes.
        if (channels == null) {
            channels = result;
            for (LiveStream channel : channels) {
                load(TaskTypes.RequestType.TV_FROM_DB_EPG, channel.getEpgChannelId());
            }
        } else {
            // Pairs the result with the channel at the running index, so a result delivered out of
            // order lands in the wrong row.
            addRow(channels.get(rows++), result);
        }
        // With an empty channel list this holds on the first delivery, so the bar is drawn with a
        // single half-hour cell and no rows.
        if (rows == channels.size()) {
            LinearLayout bar = new LinearLayout(this);
            bar.setPadding(CHANNEL_WIDTH, 0, 0, 0);
            // With origin 10:30 and last 12:10, this adds 10:30, 11:00, 11:30 and 12:00; the last
            // cell reaches past the end.
            for (long time = origin; time < last; time += HALF_HOUR) {
                bar.addView(text(String.format("%tR", time), look.EPGTIME_FONT_COLOUR, look.EPGTIME_FONT_SIZE), width(HALF_HOUR), LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            // Index 0 places the bar above the rows that were added before it.
            grid.addView(bar, 0);
        }
    }

    private void addRow(LiveStream channel, LinkedList<EpgEntry> programmes) {
        LinearLayout row = new LinearLayout(this);
        row.addView(text(channel.getName(), look.EPGCHANNEL_TEXT_COLOUR, look.EPGCHANNEL_FONT_SIZE), CHANNEL_WIDTH, look.EPGCHANNEL_HEIGHT);
        long at = origin;
        for (EpgEntry programme : programmes) {
            // Clips a programme that began before origin so that its cell starts at the left edge.
            long start = Math.max(programme.getStartTimeLong(), origin);
            long end = programme.getEndTimeLong();
            // Programmes that have already ended get no cell and do not move at or last.
            if (end <= now) {
                continue;
            }
            // A programme counts as current once it has started; ended ones were skipped above.
            boolean current = start <= now;
            TextView cell = text(programme.getTitle(), current ? look.EPGCURRENTPROGRAM_TEXT_COLOUR : look.EPGPROGRAM_TEXT_COLOUR, look.EPGPROGRAM_FONT_SIZE);
            cell.setBackgroundColor(current ? look.EPGCURRENTPROGRAM_COLOR : look.EPGPROGRAM_COLOR);
            cell.setFocusable(true);
            // On focus loss the cell goes back to its current or normal colours, which are
            // captured when the row is built.
            cell.setOnFocusChangeListener((v, focused) -> {
                cell.setBackgroundColor(focused ? look.EPGHIGHLIGHTED_PROGRAM_COLOR : current ? look.EPGCURRENTPROGRAM_COLOR : look.EPGPROGRAM_COLOR);
                cell.setTextColor(focused ? look.EPGHIGHLIGHTED_PROGRAM_TEXT_COLOR : current ? look.EPGCURRENTPROGRAM_TEXT_COLOUR : look.EPGPROGRAM_TEXT_COLOUR);
            });
            cell.setOnClickListener(v -> startActivity(TVPlay.intent(this, user, channel)));
            // Cells sit one after another in the row, so each left margin is the gap since the
            // previous cell's end. If the scale were 0.0002 px/ms, a half hour would be 360 px,
            // and a 10:30–11:00 programme that directly follows the last one would get 360 −
            // margin px width and a left margin equal to margin.
            LinearLayout.LayoutParams place = new LinearLayout.LayoutParams(width(end - start) - look.EPGPROGRAM_MARGIN, look.EPGCHANNEL_HEIGHT);
            place.leftMargin = width(start - at) + look.EPGPROGRAM_MARGIN;
            row.addView(cell, place);
            at = end;
            last = Math.max(last, end);
        }
        grid.addView(row);
    }

    private int width(long millis) {
        // Scales milliseconds to pixels; the cast drops any fraction.
        return (int) (millis * look.EPGDEFAULT_TIME_SCALE);
    }

    private TextView text(String value, int colour, float size) {
        TextView text = new TextView(this);
        text.setText(value);
        text.setTextColor(colour);
        // The look gives font sizes in raw pixels, not scaled units.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setSingleLine(true);
        return text;
    }

    @Override
    public void processFinish(String output, String _url) {
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }
}
