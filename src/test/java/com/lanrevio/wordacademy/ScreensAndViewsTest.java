/*
 * Robolectric tests that open screens and custom views from a plain host Activity and check what
 * they show and how they behave. A screen that is started through an intent is captured from the
 * host's shadow and then built from that intent, so it receives the same extras. The video player
 * and the gardenor views are also checked across recreation and saved state. The font and
 * foreground checks need native graphics, so that text measures and pixels are really drawn. The
 * inflation test creates each view class by name with an attribute set, just as a layout file
 * would.
 */
package com.lanrevio.wordacademy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.bridano.sdkandroid.FullScreenPlayerActivity;
import com.gardenor.util.view.ForegroundLinearLayout;
import com.gardenor.util.view.font.*;
import com.lanrevio.wordacademy.debug.DebugMenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Screens and views started by a host: web page (J36), video (J37), debug rows (J38), gardenor views (J39). */
@RunWith(RobolectricTestRunner.class)
public class ScreensAndViewsTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own fresh,
     * fully set-up host.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void webviewShowsTitleAndRawPageAndUpCloses() {
        // start does not launch anything under Robolectric; it records the intent on the host, and
        // the next line pops that intent so the screen is built with the title and raw resource it
        // carries.
        WebviewActivity.Companion.start(host, "About", R.raw.example_page);
        WebviewActivity activity = Robolectric.buildActivity(WebviewActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        Toolbar toolbar = activity.findViewById(R.id.title);
        assertEquals("About", toolbar.getTitle().toString());
        WebView page = activity.findViewById(R.id.webview);
        // The raw resource's text is checked through the last loadData call, which shows that the
        // page was loaded as inline data rather than from a URL.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("<h1>Word Academy</h1>"));

        // The toolbar's Up control is its ImageButton child, so every ImageButton child is
        // clicked; the screen finishing shows that the Up handler closes it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerPlaysTheUrlAndKeepsItsPositionAcrossRecreation() {
        String url = "https://example.com/campaign.mp4";
        // The extra key must match exactly what the player reads, including its odd casing;
        // without this extra the player finishes at once, as the last assert shows.
        ActivityController<FullScreenPlayerActivity> player = Robolectric.buildActivity(FullScreenPlayerActivity.class,
                new Intent(host, FullScreenPlayerActivity.class).putExtra("urlOfcampaignToPlay", url)).setup();
        VideoView video = player.get().findViewById(com.bridano.sdkandroid.R.id.vc__fullscreen_player_video_view);
        assertEquals(url, shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());

        // The shadow VideoView records the seek position, so after recreate a position of 4200 on
        // the new view shows that the activity saved and restored it.
        video.seekTo(4200);
        player.recreate();
        VideoView recreated = player.get().findViewById(com.bridano.sdkandroid.R.id.vc__fullscreen_player_video_view);
        assertNotSame(video, recreated);
        assertEquals(url, shadowOf(recreated).getVideoPath());
        assertEquals(4200, recreated.getCurrentPosition());
        assertTrue(recreated.isPlaying());

        assertTrue(Robolectric.buildActivity(FullScreenPlayerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void debugRowsShowTheCommandsAndPositionIgnoresCase() {
        DebugMenuAdapter adapter = new DebugMenuAdapter(host, R.layout.item_debug_menu, Arrays.asList("Export database", "Unlock packs"));
        // Passing null as the convert view makes the adapter inflate R.layout.item_debug_menu for
        // position 1.
        View row = adapter.getView(1, null, new ListView(host));
        assertEquals("Unlock packs", ((TextView) row.findViewById(R.id.debug_title_tv)).getText().toString());
        // "UNLOCK PACKS" finds the entry stored as "Unlock packs" at index 1, and a command that
        // is not in the list gives -1.
        assertEquals(1, adapter.getPosition("UNLOCK PACKS"));
        assertEquals(-1, adapter.getPosition("Reset"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void gardenorViewsDrawTheirFontAndForegroundAndKeepTheFontAcrossSavedState() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(host, null, 0);
        FontTextView text = new FontTextView(host, null, 0);
        // The id and setFreezesText are what make saveHierarchyState record the text, keyed by id
        // 1; without them the restore would leave "changed".
        text.setId(1);
        text.setFreezesText(true);
        text.setText("Hi");
        text.setCustomTypeface("font/DejaVuSans.ttf");
        layout.addView(text);
        layout.setForeground(new ColorDrawable(Color.RED));
        host.setContentView(layout);
        // Idling runs the pending layout pass; without it the width and height would be 0 and
        // createBitmap would fail.
        shadowOf(Looper.getMainLooper()).idle();

        Typeface font = text.getTypeface();
        assertNotEquals(Typeface.DEFAULT, font);
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        // Pixel (1,1) is red, which shows the foreground drawable is drawn over the child text
        // rather than behind it.
        assertEquals(Color.RED, bitmap.getPixel(1, 1));

        SparseArray<Parcelable> state = new SparseArray<>();
        layout.saveHierarchyState(state);
        text.setText("changed");
        layout.restoreHierarchyState(state);
        assertEquals("Hi", text.getText().toString());
        // assertSame checks that the restore keeps the same Typeface instance instead of loading
        // the font file again.
        assertSame(font, text.getTypeface());
    }

    @Test
    public void underlineFollowsTheTextAndGoesAway() {
        FontTextView text = new FontTextView(host, null, 0);
        // The underline is set before the text, so the span must be applied to text set later;
        // "other" spans 0..5.
        text.setUnderlined(true);
        text.setText("other");
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 5, UnderlineSpan.class).length);
        text.setUnderlined(false);
        assertEquals(0, ((Spanned) text.getText()).getSpans(0, 5, UnderlineSpan.class).length);
        text.setUnderlined(true);
        // Setting null text while underlined must give an empty string rather than fail.
        text.setText(null);
        assertEquals("", text.getText().toString());
    }

    @Test
    public void gardenorViewsInflateFromALayoutAndFontViewsTakeTheirFont() throws Exception {
        LayoutInflater inflater = LayoutInflater.from(host);
        for (String name : new String[]{"FontTextView", "FontEditText", "FontCheckedTextView", "FontButton", "FontCheckBox"}) {
            // The prefix plus the short name gives the full class name, and the attribute set
            // carries only customTypeface, so the font can come only from that attribute.
            TextView view = (TextView) inflater.createView(name, "com.gardenor.util.view.font.", Robolectric.buildAttributeSet()
                    .addAttribute(com.gardenor.util.R.attr.customTypeface, "font/DejaVuSans.ttf").build());
            assertNotEquals(name, Typeface.DEFAULT, view.getTypeface());
        }
        for (String name : new String[]{"ForegroundLinearLayout", "ForegroundRelativeLayout", "StableScrollView", "StableNestedScrollView"}) {
            // The layout and scroll views are created with an empty attribute set; only successful
            // construction is checked.
            assertNotNull(inflater.createView(name, "com.gardenor.util.view.", Robolectric.buildAttributeSet().build()));
        }
    }
}
