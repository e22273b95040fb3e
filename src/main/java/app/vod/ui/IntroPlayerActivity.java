/*
 * Plays one intro video full screen in landscape, then hands off to the next screen, which is
 * either the VPN helper or MainActivity depending on a stored setting. On SDK 22 and up, onStart
 * builds an ExoPlayer for the address in Constants.LAF_INTRO. On older versions, or when setup
 * throws, it skips straight to the hand-off. The player field is shared by initializePlayer, its
 * listener and releasePlayer, and is null whenever no player is live. The end of the video or any
 * playback error releases the player, clears the keep-screen-on flag and calls startMainActivity,
 * which finishes this activity.
 */
package app.vod.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.mp4.FragmentedMp4Extractor;
import com.google.android.exoplayer2.extractor.mp4.Mp4Extractor;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import net.noone.smv.utility.Constants;

import com.brivetor.player.common.UiHelper;
import com.brivetor.player.common.ConfigStore;
import app.client.player.common.menu.VpnHelper;

public class IntroPlayerActivity extends AppCompatActivity  {

    /**
     * Null before onStart and after releasePlayer; releasePlayer checks this, so calling it again
     * does nothing.
     */
    private SimpleExoPlayer player;
    private PlayerView playerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_movie);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        playerView = findViewById(R.id.playerView);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs on every resume rather than once in onCreate, so the bars are hidden again each
        // time this screen comes back.
        UiHelper.HideBars(getWindow(), false);
    }

    @Override
    public void onStart() {
        try {
            super.onStart();
            // Below API 22 no player is built; the intro is skipped and the flow moves on at once.
            if (Util.SDK_INT >= 22) {
                initializePlayer();
            } else {
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                startMainActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
            getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            startMainActivity();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onStart builds a new player, so the one playing now is released here.
        releasePlayer();
    }

    /**
     * This function allows is to configure the movie
     */
    private  void initializePlayer() {
        // 1. createa a simpleplayer
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the selector choose among video tracks of different quality when
        // the source offers more than one.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setTrackSelector(trackSelector);
        player = builder.build();
        Uri uri = Uri.parse(Constants.LAF_INTRO);
        Log.d("Intro",Constants.LAF_INTRO);
        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("ScreamingMediaVOD");
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Edit lists are ignored for both plain and fragmented MP4, so samples play by their
        // stored timestamps without edit-list remapping.
        extractorsFactory.setMp4ExtractorFlags(Mp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        extractorsFactory.setFragmentedMp4ExtractorFlags(FragmentedMp4Extractor.FLAG_WORKAROUND_IGNORE_EDIT_LISTS);
        MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(MediaItem.fromUri(uri));
        playerView.setPlayer(player);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        // The second call replaces the first, so FIT is the resize mode in use.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
        // The two true arguments reset position and state, so playback starts from the beginning;
        // with play-when-ready set next, it starts as soon as enough is buffered.
        player.prepare(videoSource, true, true);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Only the ENDED state leads on; buffering, ready and idle changes are ignored.
                if (playbackState != Player.STATE_BUFFERING && playbackState == Player.STATE_ENDED) {
                    // 2. release the player
                    releasePlayer();
                    // 3. enabling the screen to sleep. We don't need to keep the screen on
                    getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    startMainActivity();
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException e) {
                e.printStackTrace();
                releasePlayer();
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                startMainActivity();
            }
        });
    }

    /**
     * this is to clean up the player after it's done plynong
     */
    private void releasePlayer() {
        // The null check lets both the end-of-video listener and onStop call this, while only the
        // first call releases the player.
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * this is to strart up the oage eigther after movie detection or has been shown
     */
    public void startMainActivity() {
        // Defaults to off, so the VPN screen is shown only when the feature flag is on and the
        // stored item equals on, ignoring case; a null from the store also leads to MainActivity.
        String config_vpnonlogon = "off";
        if (Constants.SHOWVPNONLOGON)
        {
            ConfigStore pc = new ConfigStore();
            pc.setThePath(this.getApplication().getFilesDir().getAbsolutePath());
            config_vpnonlogon = pc.retrieveConfigItem("config_vpn_on_logon");
        }
        if(config_vpnonlogon!=null && config_vpnonlogon.equalsIgnoreCase("on"))
        {
            Intent in = new Intent(IntroPlayerActivity.this,
                    VpnHelper.class);
            // Tells VpnHelper that it was launched from start-up.
            in.putExtra("fromlogon", "logon");
            startActivity(in);
            // finish removes this activity, so Back does not return to the intro.
            finish();
        } else {
// start main activity here.
            Intent in = new Intent(IntroPlayerActivity.this,
                    MainActivity.class);

            startActivity(in);
            finish();
        }
    }

    }
