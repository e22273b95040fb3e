/*
 * Shows the channels that have an archive and, beside them, the focused channel's archived
 * programmes. Every load goes through CategoriesLoadTask and comes back in
 * processFinish(LinkedList), and whether channelAdapter exists yet decides if a result is the
 * channel list or a programme table. Showing the channels focuses the first one, which starts the
 * first programme load, and each later focus change starts another. The programme adapter is built
 * once with the activity and only has its list swapped, so its wiring to the channel adapter lasts
 * across loads.
 */
package iptv.player.app.catchup.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.EpgHelper;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.players.TVPlay;

import java.util.LinkedList;

import app.iptv.tv.ui.catchup.CatchupEpgAdapter;
import app.iptv.tv.ui.catchup.TvChannelAdapter;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import iptv.player.app.live.model.LiveStream;

/**
 * Catch-up TV. Extra: "user". The channels that have an archive; beside them the focused channel's
 * past programmes by day. A programme pick plays it from the archive (the adapter starts VODPlay),
 * a channel pick plays the channel live.
 */
public class CatchUpActivity extends AppCompatActivity implements TaskCallback, TvChannelAdapter.ChannelListener {
    /**
     * Read from the intent and passed to every load task, to the programme adapter and to the
     * player intent.
     */
    private UserAccount user;
    private TvChannelAdapter channelAdapter;
    /**
     * Created with the activity, so onResume can reach it before any channel has loaded.
     */
    private final CatchupEpgAdapter epgAdapter = new CatchupEpgAdapter(new LinkedList<>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = getIntent().getParcelableExtra("user");
        setContentView(R.layout.activity_tv);
        load(TaskTypes.RequestType.CATCHUP_TV_STREAMS, null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from the player, a programme can be picked again.
        epgAdapter.setProcessed(false);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), false);
    }

    private void load(TaskTypes.RequestType type, String id) {
        // The activity is both the context and the callback; id is null for the channel list and
        // the stream id for one channel's programme table.
        new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, type, id).execute();
    }

    /** First the channels, then each focused channel's past programmes under day headers. */
    @Override
    public void processFinish(LinkedList result) {
        // The channel list is the only load started before channelAdapter is set, so the first
        // result always lands here.
        if (channelAdapter == null) {
            showChannels(result);
        } else {
            // addCatchupHeaders turns the flat programme list into the list with day headers that
            // the adapter shows.
            epgAdapter.setTvChannelList(new EpgHelper().addCatchupHeaders(result));
            epgAdapter.notifyDataSetChanged();
        }
    }

    private void showChannels(LinkedList<LiveStream> channels) {
        RecyclerView list = findViewById(R.id.tvChannels);
        RecyclerView guide = findViewById(R.id.tvEpg);
        GridLayoutManager listManager = new GridLayoutManager(this, 1);
        list.setLayoutManager(listManager);
        channelAdapter = new TvChannelAdapter(channels);
        channelAdapter.setContext(this);
        channelAdapter.setGridLayoutManager(listManager);
        channelAdapter.setChannelListener(this);
        list.setAdapter(channelAdapter);

        GridLayoutManager guideManager = new GridLayoutManager(this, 1);
        guide.setLayoutManager(guideManager);
        epgAdapter.setUser(user);
        epgAdapter.setGridLayoutManager(guideManager);
        epgAdapter.setTvChannelListAdapter(channelAdapter);
        guide.setAdapter(epgAdapter);
        // An empty channel list leaves the programme pane empty, because getFirst would throw on
        // it.
        if (!channels.isEmpty()) {
            // Called directly, so the first channel's programmes load without waiting for a focus
            // event.
            channelFocused(channels.getFirst());
        }
        list.requestFocus();
    }

    @Override
    public void channelFocused(LiveStream channel) {
        // Set before the table is requested, so the adapter already names this channel when the
        // result arrives.
        epgAdapter.setChannelID(channel.getStreamId());
        load(TaskTypes.RequestType.CATCHUP_DATA_TABLE, channel.getStreamId());
    }

    @Override
    public void channelPicked(LiveStream channel) {
        startActivity(TVPlay.intent(this, user, channel));
    }

    @Override
    public void processFinish(String output, String _url) {
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }
}
