package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.bridano.sdkandroid.FullScreenPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** J36 (WebviewActivity) and J37 (FullScreenPlayerActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebAndVideoTest {

    @Test
    public void webviewShowsTitleAndRawPageAndUpCloses() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebviewActivity.Companion.start(host, "About", R.raw.example_page);
        Intent started = shadowOf(host).getNextStartedActivity();
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class, started).setup().get();

        Toolbar toolbar = activity.findViewById(R.id.title);
        assertEquals("About", toolbar.getTitle().toString());
        WebView webView = activity.findViewById(R.id.webview);
        assertTrue(shadowOf(webView).getLastLoadData().data.contains("<h1>Word Academy</h1>"));
        assertEquals("text/html", shadowOf(webView).getLastLoadData().mimeType);

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPlaysTheUrlAndResumesAtItsPositionAfterRecreation() {
        String url = "https://example.com/campaign.mp4";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullScreenPlayerActivity.class)
                .putExtra("urlOfcampaignToPlay", url);
        ActivityController<FullScreenPlayerActivity> controller = Robolectric.buildActivity(FullScreenPlayerActivity.class, intent).setup();
        VideoView video = controller.get().findViewById(com.bridano.sdkandroid.R.id.vc__fullscreen_player_video_view);
        assertEquals(url, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        video.seekTo(4200);
        controller.recreate();
        VideoView recreated = controller.get().findViewById(com.bridano.sdkandroid.R.id.vc__fullscreen_player_video_view);
        assertTrue(recreated != video);
        assertEquals(url, shadowOf(recreated).getVideoPath());
        assertEquals(4200, recreated.getCurrentPosition());
        assertTrue(recreated.isPlaying());

        // onStop pauses, onResume plays again
        controller.pause().stop();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(recreated).getCurrentVideoState());
        controller.restart().resume();
        assertTrue(recreated.isPlaying());
    }

    @Test
    public void playerWithoutUrlCloses() {
        assertTrue(Robolectric.buildActivity(FullScreenPlayerActivity.class).setup().get().isFinishing());
    }
}
