package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrevio.wordacademy.debug.DebugMenuAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J38: the debug menu's rows. */
@RunWith(RobolectricTestRunner.class)
public class DebugMenuAdapterTest {

    @Test
    public void rowsShowTheCommandsAndPositionIsFoundIgnoringCase() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(activity);
        DebugMenuAdapter adapter = new DebugMenuAdapter(activity, R.layout.item_debug_menu,
                Arrays.asList("Export database", "Unlock packs"));

        View row = adapter.getView(1, null, list);
        assertEquals("Unlock packs", ((TextView) row.findViewById(R.id.debug_title_tv)).getText().toString());
        // a recycled row is reused
        assertSame(row, adapter.getView(0, row, list));
        assertEquals("Export database", ((TextView) row.findViewById(R.id.debug_title_tv)).getText().toString());

        assertEquals(1, adapter.getPosition("UNLOCK PACKS"));
        // no match gives the size, not -1
        assertEquals(2, adapter.getPosition("Reset"));
    }
}
