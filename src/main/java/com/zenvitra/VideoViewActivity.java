/*
 * Plays the URL from the intent in a VideoView whose controls come from MusicController, anchored
 * to and driving that same view. Playback starts at once in onCreate, pauses when the screen
 * pauses and is stopped before the activity is destroyed.
 */
package com.zenvitra;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.VideoView;

/**
 * Plays a video link that is not a YouTube page (the "videourl" extra) in a VideoView, with
 * MusicController as its always-visible controls.
 */
public class VideoViewActivity extends AppCompatActivity {

    VideoView videoView;
    MusicController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        videoView = (VideoView) findViewById(R.id.video_view);
        controller = new MusicController(this);
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        String videourl = getIntent().getStringExtra("videourl");
        // With no videourl extra nothing is loaded and the view stays empty.
        if (videourl != null) {
            videoView.setVideoURI(Uri.parse(videourl));
            videoView.requestFocus();
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before the activity is torn down, so the view releases its media player
        // first.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
