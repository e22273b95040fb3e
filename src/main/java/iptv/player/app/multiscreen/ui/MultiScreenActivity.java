/*
 * Lays out one ExoPlayer view per allowed connection in rows of two, and loads the live channel
 * list beside them. Focusing a pane selects and highlights it. Picking a channel releases what the
 * selected pane was playing and starts the new stream there. players runs parallel to panes by
 * index, and every player still held is released in onDestroy.
 */
package iptv.player.app.multiscreen.ui;

import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import net.noone.smv.players.TVPlay;
import net.noone.smv.players.TVPlayExo;

import java.util.LinkedList;

import app.iptv.tv.ui.catchup.TvChannelAdapter;
import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import iptv.player.app.live.model.LiveStream;

/**
 * Several live channels at once (extra "user"): one ExoPlayer pane for each connection the account
 * allows, four at most, two a row. A channel picked in the list plays in the pane focused last.
 */
public class MultiScreenActivity extends AppCompatActivity implements TaskCallback, TvChannelAdapter.ChannelListener {
    private UserAccount user;
    private PlayerView[] panes;
    private SimpleExoPlayer[] players;
    /**
     * Index into both panes and players; select(0) in onCreate sets it before any pick.
     */
    private int selected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiscreen);
        user = getIntent().getParcelableExtra("user");
        // The connection count is parsed as an integer string and clamped to 1..4: "6" gives 4,
        // "0" gives 1 and "3" gives 3.
        int count = Math.max(1, Math.min(4, Integer.parseInt(user.getMax_connections())));
        panes = new PlayerView[count];
        players = new SimpleExoPlayer[count];
        LinearLayout grid = findViewById(R.id.multiPanes);
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at each even index, so three panes give rows [0, 1] and [2].
            if (i % 2 == 0) {
                row = new LinearLayout(this);
                // Each row gets weight 1, so the rows share the height equally.
                grid.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            // Copied to a final local so that each focus listener captures its own pane index.
            final int pane = i;
            panes[i] = new PlayerView(this);
            // No on-screen controls are shown, and the pane is made focusable so it can be
            // selected by focus.
            panes[i].setUseController(false);
            panes[i].setFocusable(true);
            panes[i].setPadding(4, 4, 4, 4);
            panes[i].setOnFocusChangeListener((v, focused) -> {
                if (focused) {
                    select(pane);
                }
            });
            // Panes share their row's width equally, so a lone last pane fills its row.
            row.addView(panes[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        }
        // Highlights the first pane up front, so a pick made before any pane is focused plays in
        // pane 0.
        select(0);
        // A null id requests the live streams without naming a category.
        new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, TaskTypes.RequestType.TV_LIVE_STREAMS, null).execute();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), true);
    }

    private void select(int pane) {
        selected = pane;
        for (int i = 0; i < panes.length; i++) {
            // Repaints every pane, so only the selected one has the highlighted background.
            panes[i].setBackgroundResource(i == pane ? R.drawable.image_view_display_highlighted : R.drawable.image_view_display);
        }
    }

    /** Every stored channel, in the list that feeds the panes. */
    @Override
    public void processFinish(LinkedList result) {
        RecyclerView list = findViewById(R.id.multiChannels);
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        list.setLayoutManager(manager);
        TvChannelAdapter adapter = new TvChannelAdapter(result);
        adapter.setContext(this);
        adapter.setUser(user);
        adapter.setGridLayoutManager(manager);
        adapter.setChannelListener(this);
        list.setAdapter(adapter);
        list.requestFocus();
    }

    @Override
    public void channelPicked(LiveStream channel) {
        if (players[selected] != null) {
            // The old player is released before it is replaced, so a pane never keeps a second
            // player running.
            players[selected].release();
        }
        players[selected] = TVPlayExo.play(this, panes[selected], TVPlay.liveUrl(user, channel.getStreamId()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Panes that were never given a channel still hold null.
        for (SimpleExoPlayer player : players) {
            if (player != null) {
                player.release();
            }
        }
    }

    @Override
    public void processFinish(String output, String _url) {
    }

    @Override
    public void processFinish(ControlPacket result, boolean showLoadingDialog) {
    }
}
