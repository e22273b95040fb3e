/*
 * Builds one stream URL from the intent and plays it with ExoPlayer in landscape. The player is
 * created in onCreate, paused in onStop and released in onDestroy, so it lives as long as the
 * activity. url chooses among three forms: a timeshift URL when an EPG entry is passed, otherwise
 * a series or movie file URL. The file's extension comes from the extra, or for movies from the
 * local catalogue, or defaults to mp4.
 */
package net.noone.smv.players;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import app.vod.ui.R;
import com.brivetor.player.common.EpgHelper;
import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.UserAccount;
import com.brivetor.player.data.epg.EpgEntry;

/**
 * Plays a movie ("user", "id", optional "extension"), a series episode ("type"="series") or a
 * past programme of a live channel ("epgentry": the channel's timeshift) with ExoPlayer.
 */
public class VODPlay extends AppCompatActivity {
    private SimpleExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_movie);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // onStop and onDestroy use this field, so it is set here, once for each activity instance.
        player = new SimpleExoPlayer.Builder(this).build();
        ((PlayerView) findViewById(R.id.playerView)).setPlayer(player);
        player.setMediaItem(MediaItem.fromUri(url(getIntent())));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    /** <server>/movie|series/<user>/<password>/<id>.<ext>, or <server>/timeshift/<user>/<password>/<minutes>/<start>/<id>.ts */
    private String url(Intent intent) {
        UserAccount user = intent.getParcelableExtra("user");
        String id = intent.getStringExtra("id");
        EpgEntry programme = intent.getParcelableExtra("epgentry");
        String kind;
        String file;
        if (programme != null) {
            // Whole minutes, truncated: a programme lasting 5,430,000 ms gives 90, not 91.
            long minutes = (programme.getEndTimeLong() - programme.getStartTimeLong()) / 60000;
            // The ROOT locale keeps the digits ASCII; a start at 20:30 ends the string in
            // ":20-30".
            String start = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.ROOT).format(EpgHelper.createCalendar(programme.getStart()).getTime());
            kind = "timeshift";
            // Timeshift always uses .ts, whatever extension was passed.
            file = minutes + "/" + start + "/" + id + ".ts";
        } else {
            boolean series = "series".equals(intent.getStringExtra("type"));
            String extension = intent.getStringExtra("extension");
            // A series without an extension defaults to mp4 with no lookup; a movie looks up its
            // stored extension.
            if (extension == null) extension = series ? "mp4" : storedExtension(id);
            kind = series ? "series" : "movie";
            file = id + "." + extension;
        }
        // For example, movie id 7 with mkv gives S/movie/u/p/7.mkv, and a 60-minute programme
        // gives S/timeshift/u/p/60/<start>/7.ts.
        return String.format("%s/%s/%s/%s/%s", user.getURLAndPort(), kind, user.getUsername(), user.getPassword(), file);
    }

    /** The movie's container extension from the catalogue (VOD_STREAMS), else "mp4". */
    private String storedExtension(String id) {
        // Opens the "vod" database in the files directory read-only; try-with-resources closes it
        // on every path.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(getFilesDir(), "vod").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            // stringForQuery throws when no row matches, which the catch turns into mp4; a row
            // whose value is null is handled below.
            String extension = DatabaseUtils.stringForQuery(db, "SELECT container_extension FROM VOD_STREAMS WHERE stream_id = ?", new String[]{id});
            return extension == null ? "mp4" : extension;
        } catch (Exception e) {
            // Any failure, such as a missing file, table or row, falls back to mp4.
            return "mp4";
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        UiHelper.HideBars(getWindow(), true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only pauses; the player is kept until onDestroy releases it.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
