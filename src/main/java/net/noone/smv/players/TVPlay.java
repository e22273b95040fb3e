/*
 * Plays a live channel: onCreate builds the stream URL from the account and id, plays it, and
 * shows the channel name from the extras. When no name was passed, it starts a load of all live
 * streams; processFinish(LinkedList) then shows the name of the stream whose id matches. layout
 * and play are the hooks that the ExoPlayer subclass overrides to use another view and player, and
 * intent picks between the two.
 */
package net.noone.smv.players;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.brivetor.player.common.CategoriesLoadTask;
import com.brivetor.player.common.ConfigStore;
import com.brivetor.player.common.ControlPacket;
import com.brivetor.player.common.TaskTypes;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;

import net.noone.smv.utility.Constants;

import java.util.LinkedList;

import app.vod.ui.R;
import app.vod.ui.TaskCallback;
import iptv.player.app.live.model.LiveStream;

/**
 * The live player on Android's own VideoView. Extras: "user" and "id" (stream id); optional
 * "channelname" (otherwise looked up from the stored channels), "categoryid" and "epgid".
 */
public class TVPlay extends AppCompatActivity implements TaskCallback {
    /**
     * Kept for processFinish, which compares each loaded stream's id against it.
     */
    private String id;

    /** The player the settings choose (TVPlayExo when "tvexo" is "on"), with the channel's extras. */
    public static Intent intent(Context context, UserAccount user, LiveStream channel) {
        // Only exactly "on" for "tvexo" chooses TVPlayExo; a missing setting gives TVPlay.
        return new Intent(context, "on".equals(new ConfigStore().retrieveConfigItem("tvexo")) ? TVPlayExo.class : TVPlay.class)
                .putExtra("categoryid", channel.getCategoryId()).putExtra("user", user).putExtra("id", channel.getStreamId())
                .putExtra("channelname", channel.getName()).putExtra("epgid", channel.getEpgChannelId());
    }

    /** The channel's live stream: .ts, or .m3u8 when Constants.M3U8. */
    public static String liveUrl(UserAccount user, String id) {
        // With URLAndPort S, user u, password p, id 42 and M3U8 false, this gives
        // S/live/u/p/42.ts.
        return String.format("%s/live/%s/%s/%s.%s", user.getURLAndPort(), user.getUsername(), user.getPassword(), id,
                Constants.M3U8 ? "m3u8" : "ts");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before play, which looks up its video view in it.
        setContentView(layout());
        UserAccount user = getIntent().getParcelableExtra("user");
        id = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("channelname");
        if (name == null) {
            // The name view is still set below with null, so it stays empty until the load finds
            // the stream.
            new CategoriesLoadTask(this, getFilesDir().getAbsolutePath(), user, this, TaskTypes.RequestType.TV_LIVE_STREAMS, null).execute();
        }
        ((TextView) findViewById(R.id.tvChannelName)).setText(name);
        play(liveUrl(user, id));
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume, not only the first, so the bars are hidden again after returning
        // to this screen.
        UiHelper.HideBars(getWindow(), true);
    }

    protected int layout() {
        return R.layout.activity_tvplay;
    }

    protected void play(String url) {
        VideoView video = findViewById(R.id.tvVideoView);
        video.setVideoURI(Uri.parse(url));
        video.start();
    }

    /** Every stored channel: the one played gives its name. */
    @Override
    public void processFinish(LinkedList result) {
        // Every stream is checked; if several share the id, the name of the last match stays.
        for (Object o : result) {
            if (((LiveStream) o).getStreamId().equals(id)) {
                ((TextView) findViewById(R.id.tvChannelName)).setText(((LiveStream) o).getName());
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
