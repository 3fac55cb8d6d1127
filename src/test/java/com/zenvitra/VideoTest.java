/*
 * Checks that tapping an album's art opens the player its video link calls for: album 1 opens the
 * YouTube WebView player, album 2 opens the VideoView player, and album 3 opens nothing. setUp
 * signs in a user before each test. playVideoOf opens the album, checks that the play icon shows,
 * taps the art and returns the intent it started, which the test builds into the player.
 */
package com.zenvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

/** An album's video link opens the YouTube WebView player or the VideoView player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    static {
        TestBackend.server();
    }

    @Before
    public void setUp() {
        // Each test gets its own signed-in user.
        AlbumSongListActivityTest.signIn("Video Watcher");
    }

    /** Taps the album art of an album with a video and returns the screen it opens. */
    private Intent playVideoOf(String albumId) {
        AlbumSongListActivity album = AlbumSongListActivityTest.open(albumId);
        // The play icon shows only for an album with a video; album 3 shows it GONE.
        assertEquals(View.VISIBLE, album.findViewById(R.id.img_video_play).getVisibility());
        album.findViewById(R.id.img_album).performClick();
        return shadowOf(album).getNextStartedActivity();
    }

    @Test
    public void youtubeLinkPlaysInTheWebViewPlayer() {
        Intent next = playVideoOf("1");
        assertEquals(YoutubeVideoPlayer.class.getName(), next.getComponent().getClassName());
        YoutubeVideoPlayer player = Robolectric.buildActivity(YoutubeVideoPlayer.class, next).setup().get();
        WebView web = player.findViewById(R.id.webview_youtube);
        // The WebView loads the link itself, with JavaScript on.
        assertEquals("https://www.youtube.com/watch?v=zNvtRa0Cb1A", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void otherLinkPlaysInTheVideoViewWithMusicControls() {
        Intent next = playVideoOf("2");
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, next).setup().get();
        VideoView video = player.findViewById(R.id.video_view);
        ShadowVideoView shadow = shadowOf(video);
        assertEquals("https://media.example/videos/deep-sleep-preview.mp4", shadow.getVideoURIString());
        // START means the player already called start() on the view.
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
        assertTrue(player.controller instanceof MusicController);
    }

    @Test
    public void albumWithoutVideoShowsNoPlayIcon() {
        AlbumSongListActivity album = AlbumSongListActivityTest.open("3");
        assertEquals(View.GONE, album.findViewById(R.id.img_video_play).getVisibility());
        album.findViewById(R.id.img_album).performClick();
        // With no video, the tap starts nothing, so the shadow has no intent to return.
        assertNull(shadowOf(album).getNextStartedActivity());
    }
}
