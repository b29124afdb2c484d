package com.lanrevio.wordacademy;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.TextView;

import com.lanrevio.wordacademy.customview.*;
import com.lanrevio.wordacademy.database.WAPContract;
import com.lanrevio.wordacademy.manager.SettingsManager;
import com.lanrevio.wordacademy.model.*;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.*;

/** Test helpers: start the game screen as the level list does, swipe over its grid and read it. */
final class GameScreen {

    static ActivityController<GameActivity> sController;
    private static List<Integer> sRows, sColumns;

    private static Cursor query(String path, String selection, String... args) {
        return AppController.getInstance().getContentResolver().query(Uri.parse(WAPContract.BASE_CONTENT_URI + "/" + path),
                null, selection, args, "POSITION");
    }

    /** The pack at this position of the selected locale with its levels, as the level list builds it. */
    static Pack pack(int position) {
        // columns: P._id, NAME, SIZE, POINTS, .., PP.STATUS (7); E._id, GRID, WORDS, .., FIND_BY (5), SOLUTION, .., LP.STATUS (8), ..
        Cursor c = query("pack", "LOCALE_ID = ? AND POSITION = ?", "" + SettingsManager.getLocaleSelected().getId(), "" + position);
        c.moveToFirst();
        Pack pack = new Pack(c.getInt(0), c.getString(1), c.getInt(2), c.getInt(3), c.getInt(7), position);
        c = query("level_progression", "PACK_ID = ?", "" + pack.getId());
        while (c.moveToNext()) {
            Level level = new Level(c.getInt(0), c.getString(1), c.getString(2), c.getInt(8), c.getInt(9), c.getFloat(5),
                    c.getString(6), c.getInt(10) == 1);
            level.setPosition(c.getPosition() + 1);
            pack.addLevel(level);
        }
        return pack;
    }

    /** Stores these levels of the pack as solved, as earlier games would have. */
    static void solved(int packPosition, int... numLevels) throws InterruptedException {
        DataImportTest.runImport();
        for (int numLevel : numLevels) {
            pack(packPosition).getLevels().get(numLevel).setResolved();
        }
    }

    static GameActivity start(int packPosition, int numLevel) throws InterruptedException {
        // animations an earlier test left running stay in nineoldandroids' statics, under an older clock
        ValueAnimator.clearAllAnimations();
        DataImportTest.runImport();
        sController = Robolectric.buildActivity(GameActivity.class, new Intent(AppController.getInstance(), GameActivity.class)
                .putExtra(GameActivity.KEY_PACK, pack(packPosition)).putExtra(GameActivity.KEY_NUM_LEVEL, numLevel)).setup();
        idle(3);
        readGrid(sController.get());
        return sController.get();
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void click(View view) {
        view.performClick();
        idle(1);
    }

    static View fragmentView(GameActivity activity, String tag) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    private static List<View> children(GameActivity activity, Class<?> type) {
        ViewGroup game = activity.findViewById(R.id.game_v);
        List<View> children = new ArrayList<>();
        for (int i = 0; i < game.getChildCount(); i++) {
            if (type.isInstance(game.getChildAt(i))) {
                children.add(game.getChildAt(i));
            }
        }
        return children;
    }

    private static int center(View view, boolean x) {
        return Math.round((x ? view.getX() : view.getY()) + view.getWidth() / 2f);
    }

    /** Takes the rows and columns of the full grid, to aim at its cells until the next level. */
    static void readGrid(GameActivity activity) {
        TreeSet<Integer> rows = new TreeSet<>(), columns = new TreeSet<>();
        for (View letter : children(activity, TextViewQuestrialRegular.class)) {
            rows.add(center(letter, false));
            columns.add(center(letter, true));
        }
        sRows = List.copyOf(rows);
        sColumns = List.copyOf(columns);
    }

    /** Traces over the cells given as row, column pairs, then lets the animations run. */
    static void swipe(GameActivity activity, int... cells) {
        for (int i = 0; i <= cells.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int cell = Math.min(i, cells.length - 2);
            activity.findViewById(R.id.game_v).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, sColumns.get(cells[cell + 1]), sRows.get(cells[cell]), 0));
        }
        idle(3);
    }

    /** Traces each column from top to bottom, which solves the last level of each pack. */
    static void swipeColumns(GameActivity activity) {
        for (int column = 0; column < sColumns.size(); column++) {
            int[] cells = new int[sRows.size() * 2];
            for (int row = 0; row < sRows.size(); row++) {
                cells[row * 2] = row;
                cells[row * 2 + 1] = column;
            }
            swipe(activity, cells);
        }
        idle(5);
    }

    /** The letter shown at that cell, or null. */
    static TextView cell(GameActivity activity, int row, int column) {
        for (View letter : children(activity, TextViewQuestrialRegular.class)) {
            if (letter.isShown() && sRows.indexOf(center(letter, false)) == row && sColumns.indexOf(center(letter, true)) == column) {
                return (TextView) letter;
            }
        }
        return null;
    }

    /** The letters on the grid row by row, "." for an empty cell: "SUN/DOG/CAT". */
    static String grid(GameActivity activity) {
        StringBuilder sb = new StringBuilder();
        for (int row = 0; row < sRows.size(); row++) {
            for (int column = 0; column < sColumns.size(); column++) {
                TextView letter = cell(activity, row, column);
                sb.append(column == 0 && row > 0 ? "/" : "").append(letter == null ? "." : letter.getText());
            }
        }
        return sb.toString();
    }

    /** What the tag of word number n shows: the word once found, else dots and hinted letters. */
    static String tag(GameActivity activity, int n) {
        for (View tag : children(activity, TagView.class)) {
            if (((TextView) ((ViewGroup) tag).getChildAt(1)).getText().toString().equals("" + n)) {
                return ((TextView) ((ViewGroup) tag).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }
}
