package net.noone.smv.players;

import android.content.Context;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import app.vod.ui.R;

/** The live player on ExoPlayer, chosen by the setting "tvexo"; the same extras as TVPlay. */
public class TVPlayExo extends TVPlay {
    private SimpleExoPlayer player;

    /** Plays the url in the view on a new player; the caller releases it. */
    public static SimpleExoPlayer play(Context context, PlayerView view, String url) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        view.setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        player.setPlayWhenReady(true);
        return player;
    }

    @Override
    protected int layout() {
        return R.layout.activity_tvplay_exo;
    }

    @Override
    protected void play(String url) {
        player = play(this, findViewById(R.id.playerView), url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
