package com.lanrevio.wordacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.SparseArray;
import android.view.Gravity;

import com.gardenor.util.application.OrderedBroadcastForwardingReceiver;
import com.gardenor.util.view.ForegroundLinearLayout;
import com.gardenor.util.view.font.FontButton;
import com.gardenor.util.view.font.FontTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** J39: the com.gardenor.util views and forwarding receiver. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GardenorViewsTest {

    @Test
    public void viewsDrawTheirFontAndForegroundAndKeepTheFontAcrossSavedState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ForegroundLinearLayout layout = new ForegroundLinearLayout(activity, null, 0);
        FontTextView text = new FontTextView(activity, null, 0);
        text.setId(1);
        text.setFreezesText(true);
        text.setText("Hi");
        text.setCustomTypeface("font/DejaVuSans.ttf");
        FontButton button = new FontButton(activity, null, 0);
        button.setCustomTypeface("font/DejaVuSans.ttf");
        layout.addView(text);
        layout.setForeground(new ColorDrawable(Color.RED));
        layout.setForegroundGravity(Gravity.FILL);
        activity.setContentView(layout);
        shadowOf(Looper.getMainLooper()).idle();

        Typeface font = text.getTypeface();
        assertNotEquals(Typeface.DEFAULT, font);
        assertSame(font, button.getTypeface());
        // the foreground is drawn over the text
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        layout.draw(new Canvas(bitmap));
        assertEquals(Color.RED, bitmap.getPixel(1, 1));

        SparseArray<Parcelable> state = new SparseArray<>();
        layout.saveHierarchyState(state);
        text.setText("changed");
        layout.restoreHierarchyState(state);
        assertEquals("Hi", text.getText().toString());
        assertSame(font, text.getTypeface());
    }

    @Test
    public void underlineIsAddedAndRemoved() {
        FontTextView text = new FontTextView(RuntimeEnvironment.getApplication(), null, 0);
        text.setText("word");
        text.setUnderlined(true);
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 4, UnderlineSpan.class).length);
        text.setText("other");
        assertEquals(1, ((Spanned) text.getText()).getSpans(0, 5, UnderlineSpan.class).length);
        text.setUnderlined(false);
        assertEquals("other", text.getText().toString());
        assertFalse(text.getText() instanceof Spanned
                && ((Spanned) text.getText()).getSpans(0, 5, UnderlineSpan.class).length > 0);
    }

    @Test
    public void forwardingReceiverResendsTheCarriedIntentAsOrderedBroadcast() {
        Context app = RuntimeEnvironment.getApplication();
        final List<Boolean> ordered = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                ordered.add(isOrderedBroadcast());
            }
        }, new IntentFilter("test.FORWARDED"), Context.RECEIVER_NOT_EXPORTED);

        app.sendBroadcast(new Intent(OrderedBroadcastForwardingReceiver.ACTION_FORWARD_INTENT).setPackage(app.getPackageName())
                .putExtra(OrderedBroadcastForwardingReceiver.EXTRA_FORWARDED_INTENT, new Intent("test.FORWARDED")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), ordered);
    }
}
