package com.lanrevio.wordacademy.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;

import com.lanrevio.wordacademy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J35: the prize wheel spins and reports the slice it stops on. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void spinReportsTheActionItStopsOn() {
        Context context = RuntimeEnvironment.getApplication();
        WheelView wheel = new WheelView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.wv_wheelRadius, "100dp").addAttribute(R.attr.wv_innerRadius, "20dp").build());
        final List<Integer> reported = new ArrayList<>();

        wheel.spin(action -> reported.add(action.getValue())).start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // six slices of 60°: four turns, then the middle of the slice picked
        int slice = (int) ((wheel.getRotation() - 360 * 4) / 60);
        TypedArray actions = context.getResources().obtainTypedArray(R.array.wheel_actions);
        TypedArray action = context.getResources().obtainTypedArray(actions.getResourceId(slice, 0));
        assertEquals(1, reported.size());
        assertEquals(action.getInt(0, -1), (int) reported.get(0));
    }
}
