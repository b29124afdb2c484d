/*
 * Tests the screen that lists a locale's packs and then a pack's levels, opening it as the home
 * screen's Play button does, after importing the game data before each test. The rows helper turns
 * each laid-out row into a string (name, size, points and alpha for a pack, name and alpha for a
 * level, "ad" for the sponsored row), so an alpha of 1.0 means open and 0.5 means locked. The
 * click helper taps a row and lets the screen settle, and the controller field lets a test move
 * the screen through the game's round trip. A test can also store progression before the screen
 * starts, which then decides which packs and levels open.
 */
package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lanrevio.wordacademy.manager.InAppBillingManager;
import com.lanrevio.wordacademy.model.Level;
import com.lanrevio.wordacademy.model.Pack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** J3, J4, J23: the pack list, the level list and the game start, as the home screen's Play button opens them. */
@RunWith(RobolectricTestRunner.class)
public class ChooseLevelActivityTest {

    /**
     * Kept so that a test can pause, stop, restart and resume the screen around the game it
     * starts.
     */
    private ActivityController<ChooseLevelActivity> mController;
    private ChooseLevelActivity mActivity;

    @Before
    public void importData() throws Exception {
        // The lists read the content provider, so the data is imported before each test.
        DataImportTest.runImport();
    }

    /** Starts the screen with the intent MainActivity.playOnClick builds. */
    private void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseLevelActivity.class);
        mController = Robolectric.buildActivity(ChooseLevelActivity.class, intent).setup();
        mActivity = mController.get();
        Screens.settle();
    }

    /** One line per row: "name|size|points|alpha" for a pack, "level|alpha" for a level, "ad" for a sponsored row. */
    private List<String> rows(int listId) {
        AdapterView<?> list = (AdapterView<?>) mActivity.findViewById(listId);
        List<String> rows = new ArrayList<>();
        // Reads only the children now laid out. Child i matches adapter position i only while the
        // list is not scrolled, which holds for these short lists.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            Object item = list.getItemAtPosition(i);
            if (item instanceof Pack) {
                ImageView icon = (ImageView) row.findViewById(R.id.icon_pack_iv);
                // A pack's position picks its icon; only positions 0 to 2 are covered here.
                int[] icons = {R.drawable.ic_pack_01, R.drawable.ic_pack_02, R.drawable.ic_pack_03};
                assertEquals(icons[((Pack) item).getPosition()], shadowOf(icon.getDrawable()).getCreatedFromResId());
                rows.add(Screens.text(row, R.id.name_pack_tv) + "|" + Screens.text(row, R.id.size_pack_tv) + "|"
                        + Screens.text(row, R.id.point_pack_tv) + "|" + row.getAlpha());
            } else if (item instanceof Level) {
                rows.add(Screens.text(row, R.id.level_tv) + "|" + row.getAlpha());
            } else {
                assertEquals("Sponsored app", Screens.text(row, R.id.native_title));
                rows.add("ad");
            }
        }
        return rows;
    }

    private void click(int listId, int position) throws Exception {
        AdapterView<?> list = (AdapterView<?>) mActivity.findViewById(listId);
        // Passes the row view, position and ID, as a tap on that row would.
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Screens.settle();
    }

    @Test
    public void packListShowsTheLocalesPacksAndOnlyAnAvailableOneOpens() throws Exception {
        start();
        assertEquals("PACKS", Screens.text(mActivity, R.id.title_header_tv));
        // the selected locale (en) only; the sponsored row stands at the first locked pack
        assertEquals(List.of("Starter|2x2|10|1.0", "ad", "Beginner|3x3|20|0.5", "Student|4x4|30|0.5"), rows(R.id.pack_lv));

        // Position 2 is Beginner, which is locked, so tapping it leaves the pack list. Position 0
        // opens Starter's levels, where the second level stays locked until the first is solved.
        click(R.id.pack_lv, 2);
        assertEquals("PACKS", Screens.text(mActivity, R.id.title_header_tv));
        click(R.id.pack_lv, 0);
        assertEquals("Starter", Screens.text(mActivity, R.id.title_header_tv));
        assertEquals(List.of("Level 1|1.0", "Level 2|0.5"), rows(R.id.level_gv));

        // back: the pack list, then home
        mActivity.onBackPressed();
        Screens.settle();
        assertEquals("PACKS", Screens.text(mActivity, R.id.title_header_tv));
        assertEquals(4, rows(R.id.pack_lv).size());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void aLevelStartsTheGameAndTheReturnedPackShowsItsProgress() throws Exception {
        start();
        click(R.id.pack_lv, 0);
        // A tap on the locked second level starts nothing.
        click(R.id.level_gv, 1);
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        // The first level starts GameActivity with level index 0 and Starter (pack 1, two levels).
        click(R.id.level_gv, 0);
        Intent game = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals(0, game.getIntExtra(GameActivity.KEY_NUM_LEVEL, -1));
        Pack pack = game.getParcelableExtra(GameActivity.KEY_PACK);
        assertEquals(1, pack.getId());
        assertEquals(2, pack.getLevels().size());

        // the game solves the pack, stores it, goes on to the next pack, solves its first level and returns it
        mController.pause().stop();
        pack.getLevels().get(0).setResolved();
        pack.getLevels().get(1).setResolved();
        pack.setCompleted();
        Pack next = new Pack(2, "Beginner", 3, 10, Pack.STATUS_UNCOMPLETED, 1);
        new Level(3, "[[\"C\"]]", "[\"C\"]", Level.STATUS_UNRESOLVED, 0, 0f, "[]", false).setResolved();
        mController.restart();
        // The game's result carries the next pack under arg_pack. The screen then shows that
        // pack's levels, both open, because a level opens when the one before it is solved.
        shadowOf(mActivity).receiveResult(game, Activity.RESULT_OK, new Intent().putExtra("arg_pack", next));
        mController.resume();
        Screens.settle();
        assertEquals("Beginner", Screens.text(mActivity, R.id.title_header_tv));
        assertEquals(List.of("Level 1|1.0", "Level 2|1.0"), rows(R.id.level_gv));
        // The second level now starts, with index 1 in pack 2.
        click(R.id.level_gv, 1);
        game = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(1, game.getIntExtra(GameActivity.KEY_NUM_LEVEL, -1));
        assertEquals(2, ((Pack) game.getParcelableExtra(GameActivity.KEY_PACK)).getId());
    }

    @Test
    public void availabilityFollowsTheStoredProgression() throws Exception {
        // Starter completed: Beginner opens, Student stays locked and the sponsored row moves to it
        new Pack(1, "Starter", 2, 5, Pack.STATUS_UNCOMPLETED, 0).setCompleted();
        // Beginner's second level solved, its first not: a level opens when the one before it is solved
        new Level(4, "[[\"O\"]]", "[\"O\"]", Level.STATUS_UNRESOLVED, 0, 0f, "[]", false).setResolved();
        start();
        assertEquals(List.of("Starter|2x2|10|1.0", "Beginner|3x3|20|1.0", "ad", "Student|4x4|30|0.5"), rows(R.id.pack_lv));
        click(R.id.pack_lv, 1);
        assertEquals("Beginner", Screens.text(mActivity, R.id.title_header_tv));
        assertEquals(List.of("Level 1|1.0", "Level 2|0.5"), rows(R.id.level_gv));
    }

    @Test
    public void aPaidUserSeesNoSponsoredRow() throws Exception {
        // Paid users get the same list without the sponsored row.
        InAppBillingManager.setPaidUser();
        start();
        assertEquals(List.of("Starter|2x2|10|1.0", "Beginner|3x3|20|0.5", "Student|4x4|30|0.5"), rows(R.id.pack_lv));
    }
}
