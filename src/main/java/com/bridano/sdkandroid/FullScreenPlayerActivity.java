/*
 * Plays a video full screen with standard playback controls, taking its path from the launching
 * intent's "urlOfcampaignToPlay" extra and closing at once when that extra is missing. The current
 * position is saved in the instance-state bundle under "currentPosition" and read back in
 * onCreate, so a recreated activity, for example after rotation, seeks back to it before starting.
 * Playback pauses in onStop and restarts in onResume.
 */
package com.bridano.sdkandroid;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

public class FullScreenPlayerActivity extends Activity {

    private VideoView videoView;
    /**
     * Milliseconds into the video to resume from; 0 means start from the beginning, so a saved
     * position of exactly 0 skips the seek.
     */
    private int savedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.vc__activity_full_screen_player);

        videoView = (VideoView) findViewById(R.id.vc__fullscreen_player_video_view);

        if (savedInstanceState != null)
        {
            savedPosition = savedInstanceState.getInt("currentPosition");
        }

        if(getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("urlOfcampaignToPlay") != null){
            String urlOfcampaignToPlay = getIntent().getExtras().getString("urlOfcampaignToPlay");

            MediaController mediaController = new MediaController(this);
            mediaController.setAnchorView(videoView);
            videoView.setMediaController(mediaController);

            videoView.setVideoPath(urlOfcampaignToPlay);

            if (savedPosition != 0) {
                videoView.seekTo(savedPosition);
            }
            videoView.start();
        }else{
            finish();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", videoView.getCurrentPosition());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        if (videoView != null) {
           videoView.pause();
        }
    }
}
